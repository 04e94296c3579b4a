// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): what hovering over a chat text shows.
package net.minecraft.network.chat;

public class HoverEvent {
}
