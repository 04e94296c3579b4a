// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the players on the server, operators, joining, leaving, respawning.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import standin.LoaderHooks;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> operators = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    // ---- operators ----

    public void op(GameProfile profile) {
        operators.put(profile.getId(), server.getOperatorUserPermissionLevel());
    }

    public boolean isOp(GameProfile profile) {
        return operators.containsKey(profile.getId());
    }

    /** The operator level of the profile, 0 for a non-operator. */
    public int getOpLevel(GameProfile profile) {
        return operators.getOrDefault(profile.getId(), 0);
    }

    // ---- joining and leaving ----

    /**
     * A player joins: its saved data (playerdata/<uuid>.dat) is read if there is one, it gets a connection, and it
     * is put into its level.
     */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = load(player);
        ServerLevel level = player.serverLevel();
        if (saved != null && saved.contains("Dimension")) {
            ResourceLocation id = ResourceLocation.tryParse(saved.getString("Dimension"));
            ServerLevel savedLevel = id == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
            if (savedLevel != null && savedLevel != level) {
                player.setLevel(savedLevel);
                level = savedLevel;
            }
        }
        new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        level.addNewPlayer(player);
    }

    /** Reads the player's saved data into it, if there is a file. */
    public CompoundTag load(ServerPlayer player) {
        Path file = playerFile(player.getUUID());
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            player.load(tag);
            return tag;
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read player data " + file, exception);
        }
    }

    /** A player leaves: the loaders hear it, it is saved, and taken out of its level and this list. */
    public void remove(ServerPlayer player) {
        LoaderHooks.playerDisconnect(player);
        save(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    public void removeAll() {
        for (ServerPlayer player : List.copyOf(players)) {
            remove(player);
        }
    }

    /**
     * Replaces the player by a fresh one at its level's spawn (after death, or alive when coming back from the
     * End), keeping the connection and the entity id; the loaders hear of the respawn.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        players.remove(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, player.getGameProfile(), player.clientInformation());
        fresh.connection = player.connection;
        fresh.connection.player = fresh;
        fresh.restoreFrom(player, keepAllPlayerData);
        fresh.setId(player.getId());
        players.add(fresh);
        level.addNewPlayer(fresh);
        LoaderHooks.playerRespawn(player, fresh, keepAllPlayerData);
        return fresh;
    }

    // ---- saving ----

    public void saveAll() {
        for (ServerPlayer player : players) {
            save(player);
        }
    }

    /** Writes playerdata/<uuid>.dat (compressed NBT: the player's entity data with inventory and Dimension). */
    protected void save(ServerPlayer player) {
        Path file = playerFile(player.getUUID());
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not save player data " + file, exception);
        }
    }

    private Path playerFile(UUID uuid) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(uuid + ".dat");
    }
}
