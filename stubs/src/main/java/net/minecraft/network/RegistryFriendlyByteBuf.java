// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a FriendlyByteBuf that also knows the game's registries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryFriendlyByteBuf(ByteBuf source) {
        this(source, RegistryAccess.EMPTY);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
