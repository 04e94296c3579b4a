// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): kinds of saved files a data fixer upgrades (this host upgrades none).
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
