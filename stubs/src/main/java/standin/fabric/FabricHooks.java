// Stand-in host (not part of Minecraft): forwards the host's moments (LoaderHooks) to the Fabric API events.
package standin.fabric;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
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
import standin.LoaderHooks;

final class FabricHooks implements LoaderHooks.Listener {
    @Override
    public void serverTickEnd(MinecraftServer server) {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    @Override
    public void serverStopping(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    // Fabric fires this when a player's connection closes; a player without a connection never had one to close.
    @Override
    public void playerDisconnect(ServerPlayer player) {
        if (player.connection != null) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, player.server);
        }
    }

    @Override
    public void playerRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, alive);
    }

    @Override
    public void playerChangedDimension(ServerPlayer player, ServerLevel from, ServerLevel to) {
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, from, to);
    }

    // Only deaths on the server side reach ServerLivingEntityEvents.
    @Override
    public void livingDeath(LivingEntity entity, DamageSource source) {
        if (!entity.level().isClientSide()) {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source);
        }
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context,
            Commands.CommandSelection selection) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, selection);
    }

    @Override
    public void clientTickEnd(Minecraft client) {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    @Override
    public void renderHud(GuiGraphics graphics, DeltaTracker deltaTracker) {
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, deltaTracker);
    }
}
