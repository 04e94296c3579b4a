// Stand-in host (not part of Minecraft): the one seam through which the Minecraft stand-ins fire the loaders' events.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * The Fabric and NeoForge stand-ins each add one listener that forwards these moments to their own events. The
 * Minecraft stand-ins call the static methods below at the point Minecraft (with the loader's hooks) would.
 */
public final class LoaderHooks {
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private LoaderHooks() {
    }

    public static void register(Listener listener) {
        LISTENERS.add(listener);
    }

    /** End of MinecraftServer.tickServer, after every level and entity ticked. */
    public static void serverTickEnd(MinecraftServer server) {
        LISTENERS.forEach(listener -> listener.serverTickEnd(server));
    }

    /** Start of MinecraftServer.stopServer, before players and levels are saved. */
    public static void serverStopping(MinecraftServer server) {
        LISTENERS.forEach(listener -> listener.serverStopping(server));
    }

    /** A player leaves (PlayerList.remove), before it is saved and taken out of its level. */
    public static void playerDisconnect(ServerPlayer player) {
        LISTENERS.forEach(listener -> listener.playerDisconnect(player));
    }

    /** PlayerList.respawn made a fresh player object; alive is true for a return from the End, false after death. */
    public static void playerRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
        LISTENERS.forEach(listener -> listener.playerRespawn(oldPlayer, newPlayer, alive));
    }

    /** A player has moved from one level to another (ServerPlayer.teleportTo across levels). */
    public static void playerChangedDimension(ServerPlayer player, ServerLevel from, ServerLevel to) {
        LISTENERS.forEach(listener -> listener.playerChangedDimension(player, from, to));
    }

    /** LivingEntity.die, once per death, before the drops (server and client side alike; listeners filter). */
    public static void livingDeath(LivingEntity entity, DamageSource source) {
        LISTENERS.forEach(listener -> listener.livingDeath(entity, source));
    }

    /** End of the Commands constructor, after the vanilla commands. */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context,
            Commands.CommandSelection selection) {
        LISTENERS.forEach(listener -> listener.registerCommands(dispatcher, context, selection));
    }

    /** End of Minecraft.tick (the client tick), after screens, entities and sounds ticked. */
    public static void clientTickEnd(Minecraft client) {
        LISTENERS.forEach(listener -> listener.clientTickEnd(client));
    }

    /** Gui.render, each frame with a level loaded: the loaders' HUD layers and HUD callbacks draw here. */
    public static void renderHud(GuiGraphics graphics, DeltaTracker deltaTracker) {
        LISTENERS.forEach(listener -> listener.renderHud(graphics, deltaTracker));
    }

    public interface Listener {
        default void serverTickEnd(MinecraftServer server) {
        }

        default void serverStopping(MinecraftServer server) {
        }

        default void playerDisconnect(ServerPlayer player) {
        }

        default void playerRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
        }

        default void playerChangedDimension(ServerPlayer player, ServerLevel from, ServerLevel to) {
        }

        default void livingDeath(LivingEntity entity, DamageSource source) {
        }

        default void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context,
                Commands.CommandSelection selection) {
        }

        default void clientTickEnd(Minecraft client) {
        }

        default void renderHud(GuiGraphics graphics, DeltaTracker deltaTracker) {
        }
    }
}
