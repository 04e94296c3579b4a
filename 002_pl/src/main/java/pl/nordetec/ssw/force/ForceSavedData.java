/*
 * Stores each player's ForceProfile by UUID in the overworld's saved data, so profiles persist
 * with the world. get loads or creates the shared instance, and profile hands out a player's
 * profile, creating a default one on first access. load and save convert the map to and from a
 * Players list of UUID and Profile pairs.
 */
package pl.nordetec.ssw.force;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ForceSavedData extends SavedData {
    private static final String DATA_NAME = "ssw_force_profiles";
    private final Map<UUID, ForceProfile> profiles = new HashMap<>();

    public static ForceSavedData get(MinecraftServer server) {
        // Always resolved through the overworld, so every dimension shares the one instance stored
        // under DATA_NAME.
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(ForceSavedData::new, ForceSavedData::load, null), DATA_NAME);
    }

    public ForceProfile profile(ServerPlayer player) {
        // Only creating a new profile marks the data dirty here.
        return profiles.computeIfAbsent(player.getUUID(), ignored -> {
            setDirty();
            return new ForceProfile();
        });
    }

    public static ForceSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        var data = new ForceSavedData();
        var players = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            var entry = players.getCompound(i);
            // List entries without a Player UUID are skipped.
            if (entry.hasUUID("Player")) {
                data.profiles.put(entry.getUUID("Player"),
                        ForceProfile.load(entry.getCompound("Profile")));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("DataVersion", 1);
        var players = new ListTag();
        profiles.forEach((uuid, profile) -> {
            var entry = new CompoundTag();
            entry.putUUID("Player", uuid);
            entry.put("Profile", profile.save());
            players.add(entry);
        });
        tag.put("Players", players);
        return tag;
    }
}
