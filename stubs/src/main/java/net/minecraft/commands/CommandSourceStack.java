// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): who runs a command, where, and with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Carries who runs a command, where, on which server and with which permission level, and routes
 * feedback to the source and, for broadcast successes, to other operators and the console.
 */
public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
            int permissionLevel, String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    /** Feedback to the source; with broadcastToAdmins also to the other operators (grey, italic) and the console. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        boolean toSource = source.acceptsSuccess();
        boolean toAdmins = broadcastToAdmins && source.shouldInformAdmins();
        if (!toSource && !toAdmins) {
            return;
        }
        Component component = message.get();
        if (toSource) {
            source.sendSystemMessage(component);
        }
        if (toAdmins) {
            broadcastToAdmins(component);
        }
    }

    /**
     * Sent whatever the sendCommandFeedback and logAdminCommands game rules say; Minecraft checks
     * them before telling players and the console.
     */
    private void broadcastToAdmins(Component message) {
        Component notice = Component.translatableWithFallback("chat.type.admin", "[%s: %s]", getDisplayName(), message)
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != source && server.getPlayerList().isOp(player.getGameProfile())) {
                player.sendSystemMessage(notice);
            }
        }
        if (source != server) {
            server.sendSystemMessage(notice);
        }
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure()) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }
}
