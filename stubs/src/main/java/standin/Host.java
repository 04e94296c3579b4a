// Stand-in host (not part of Minecraft): starts the mod on one loader, the server with one operator player, and the client joined.
package standin;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import standin.fabric.FabricHost;
import standin.neoforge.NeoForgeHost;

/** One game: the loader loads the mod, then the server starts, one operator joins and the client joins with it. */
public final class Host {
    public enum Loader { FABRIC, NEOFORGE }

    public final Loader loader;
    public final Path gameDir;
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client;

    private Host(Loader loader, Path gameDir, MinecraftServer server, ServerPlayer player, Minecraft client) {
        this.loader = loader;
        this.gameDir = gameDir;
        this.server = server;
        this.player = player;
        this.client = client;
    }

    /** Loads the mod as the loader does and starts the game in gameDir; one loader per JVM. */
    public static Host start(Loader loader, Path gameDir) throws Exception {
        Path dir = gameDir.toAbsolutePath().normalize();
        new Minecraft(dir.toFile());
        if (loader == Loader.FABRIC) {
            FabricHost.start(dir, true);
        } else {
            NeoForgeHost.start(dir, Dist.CLIENT);
        }
        MinecraftServer server = new MinecraftServer(dir, "world");
        Minecraft client = Minecraft.getInstance();
        client.setSingleplayerServer(server);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()), "Player");
        server.getPlayerList().op(profile);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(player);
        ClientLevel level = new ClientLevel(player.level().dimension());
        client.startSession(level, new LocalPlayer(client, level, profile));
        return new Host(loader, dir, server, player, client);
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        server.tickServer(() -> true);
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Stops as Minecraft does: the client leaves, the server stops (stopping hooks run, everything is saved). */
    public void stop() {
        client.disconnect();
        server.stopServer();
    }
}
