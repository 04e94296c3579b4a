// Stand-in for NeoForge (plain host for the ssw mod, written from its calls): what a payload handler knows about the packet it handles.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending server player on the server; the client's local player on the client. */
    Player player();
}
