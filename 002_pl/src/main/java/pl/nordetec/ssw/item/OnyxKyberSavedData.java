/*
 * Keeps one saved token per world, recording which Onyx crystal currently holds the world's single
 * slot. Callers get the instance with get. They then claim a fresh token when none is held,
 * overwrite it with track, or clear it with release, and each change marks the data dirty so the
 * next save writes it.
 */
package pl.nordetec.ssw.item;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistent allocator guaranteeing that only one Onyx Kyber Crystal exists per world. */
public final class OnyxKyberSavedData extends SavedData {
    /**
     * Storage key; a different name would load a separate, unclaimed instance.
     */
    private static final String DATA_NAME = "ssw_unique_onyx_kyber";

    /**
     * Null means no crystal holds the slot; it is the only state that is saved.
     */
    private UUID activeToken;

    public static OnyxKyberSavedData get(MinecraftServer server) {
        // Always uses the overworld's storage, so all dimensions share one instance; the null
        // argument is the data-fixer type.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(OnyxKyberSavedData::new, OnyxKyberSavedData::load, null),
                DATA_NAME);
    }

    /** Claims the world's unique Onyx token if it has not already been allocated. */
    public UUID claim() {
        // Returns null instead of the held token, so the caller can tell a second claim was
        // refused.
        if (activeToken != null) return null;
        activeToken = UUID.randomUUID();
        setDirty();
        return activeToken;
    }

    public boolean isClaimed() { return activeToken != null; }

    public UUID activeToken() { return activeToken; }

    /** Tracks an already-verified unique crystal discovered anywhere in the world. */
    public void track(UUID token) {
        if (token != null && !token.equals(activeToken)) {
            activeToken = token;
            setDirty();
        }
    }

    public void release(UUID token) {
        if (token != null && token.equals(activeToken)) {
            activeToken = null;
            setDirty();
        }
    }

    private static OnyxKyberSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        OnyxKyberSavedData data = new OnyxKyberSavedData();
        // A tag without the key loads as unclaimed.
        if (tag.hasUUID("ActiveToken")) data.activeToken = tag.getUUID("ActiveToken");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("DataVersion", 1);
        if (activeToken != null) tag.putUUID("ActiveToken", activeToken);
        return tag;
    }
}
