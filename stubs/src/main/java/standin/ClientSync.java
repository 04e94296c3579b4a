// Stand-in host (not part of Minecraft): keeps the client's level and player in step with the server, as vanilla's packets do.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What the server's packets would carry, as direct calls. The server player's menus send their own slot, data,
 * open and close packets into its connection's outbox (delivered here, in order). Everything else is compared and
 * copied: the hotbar slot and sneaking (both ways, as the client's packets say), block changes with their block entity update packets, and every entity of the
 * player's level (created with the same id and UUID, kept in step, removed). A respawn or a move to another level
 * gives the client a new local player (and level), as vanilla's respawn packet does.
 */
final class ClientSync {
    private final Host host;
    private final Minecraft client;
    // The hotbar slot both sides agreed on last; a change on either side since then is sent to the other.
    private int selected = -1;
    // Whether the sneak key was down when last looked at; pressing or releasing it is the client's sneak command.
    private boolean sneakKey;
    // Entity id -> the server's swing time when last looked at (-1: not swinging); a swing begun since is shown once.
    private final Map<Integer, Integer> swings = new HashMap<>();

    ClientSync(Host host) {
        this.host = host;
        this.client = host.client;
    }

    /** The client joins the server (a login): its own level and local player, then everything in the level. */
    void join() {
        ServerPlayer player = host.player;
        ClientLevel level = new ClientLevel(player.level().dimension());
        LocalPlayer local = new LocalPlayer(client, level, player.getGameProfile());
        local.setId(player.getId());
        client.startSession(level, local);
        arrive(player);
        update();
    }

    /** Delivers what the server has sent since the last call; the host calls it each tick and around the player's actions. */
    void update() {
        if (client.player == null || !host.server.isRunning()) {
            return;
        }
        ServerPlayer player = host.server.getPlayerList().getPlayer(client.player.getUUID());
        if (player == null) {
            return;
        }
        if (player != host.player || !player.level().dimension().equals(client.level.dimension())) {
            host.player = player;
            respawn(player);
        }
        selectedSlot(player);
        sneak(player);
        player.containerMenu.broadcastChanges();
        deliver(player);
        blocks(player);
        entities(player);
    }

    /** Every slot of the player's inventory menu again (vanilla's sendAllDataToRemote), e.g. to undo a client's guess. */
    void sendAllInventory(ServerPlayer player) {
        ClientPacketListener connection = client.getConnection();
        for (Slot slot : player.inventoryMenu.slots) {
            connection.handleContainerSetSlot(player.inventoryMenu.containerId, slot.index, slot.getItem());
        }
    }

    // A new local player with the server player's id, in a new level when the dimension changed (vanilla's respawn).
    private void respawn(ServerPlayer player) {
        boolean sameLevel = player.level().dimension().equals(client.level.dimension());
        ClientLevel level = sameLevel ? client.level : new ClientLevel(player.level().dimension());
        LocalPlayer local = new LocalPlayer(client, level, player.getGameProfile());
        local.setId(player.getId());
        if (!sameLevel) {
            client.setLevel(level);
        }
        client.player = local;
        level.addEntity(local);
        arrive(sameLevel ? null : player);
        sendAllInventory(player);
        local.getInventory().selected = player.getInventory().selected;
        selected = player.getInventory().selected;
    }

    // Entering a level: the blocks and block entities it already has (the chunk data); with null only the player.
    private void arrive(ServerPlayer player) {
        if (player != null) {
            ServerLevel level = player.serverLevel();
            level.blockUpdates.clear();
            for (Map.Entry<BlockPos, BlockState> block : level.blockStates().entrySet()) {
                client.level.setBlock(block.getKey(), block.getValue(), 3);
            }
            for (BlockEntity blockEntity : level.blockEntities()) {
                BlockEntity copy = client.level.getBlockEntity(blockEntity.getBlockPos());
                if (copy != null && copy.getType() == blockEntity.getType()) {
                    copy.loadWithComponents(blockEntity.getUpdateTag(level.registryAccess()), client.level.registryAccess());
                }
            }
            client.player.getInventory().selected = player.getInventory().selected;
            selected = player.getInventory().selected;
        }
        swings.clear();
    }

    // The client's choice wins when both changed (the server applies the client's carried-item packet last).
    private void selectedSlot(ServerPlayer player) {
        int clientSlot = client.player.getInventory().selected;
        if (clientSlot != selected) {
            player.getInventory().selected = clientSlot;
        } else if (player.getInventory().selected != selected) {
            client.player.getInventory().selected = player.getInventory().selected;
        }
        selected = player.getInventory().selected;
    }

    // The sneak key pressed or released sets both sides; otherwise the client shows the server's state (follow).
    private void sneak(ServerPlayer player) {
        boolean down = client.options.keyShift.isDown();
        if (down != sneakKey) {
            sneakKey = down;
            client.player.setShiftKeyDown(down);
            player.setShiftKeyDown(down);
        }
    }

    // The player's packets reach this client in order; other players have no client here, so theirs go nowhere.
    @SuppressWarnings("unchecked")
    private void deliver(ServerPlayer player) {
        for (ServerPlayer other : host.server.getPlayerList().getPlayers()) {
            if (other != player && other.connection != null) {
                other.connection.outbox.clear();
            }
        }
        List<Packet<?>> packets = List.copyOf(player.connection.outbox);
        player.connection.outbox.clear();
        for (Packet<?> packet : packets) {
            ((Packet<ClientGamePacketListener>) packet).handle(client.getConnection());
        }
    }

    // Changed blocks of the player's level reach the client with their block entity's update packet; other levels'
    // changes are dropped (their blocks come whole when the player arrives there).
    private void blocks(ServerPlayer player) {
        for (ServerLevel level : host.server.getAllLevels()) {
            Set<BlockPos> changed = new LinkedHashSet<>(level.blockUpdates);
            level.blockUpdates.clear();
            if (level != player.serverLevel()) {
                continue;
            }
            for (BlockPos pos : changed) {
                client.level.setBlock(pos, level.getBlockState(pos), 3);
                BlockEntity blockEntity = level.getBlockEntity(pos);
                Packet<ClientGamePacketListener> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
                if (packet != null) {
                    packet.handle(client.getConnection());
                }
            }
        }
    }

    private void entities(ServerPlayer player) {
        ClientLevel level = client.level;
        Set<Integer> present = new HashSet<>();
        for (Entity entity : player.serverLevel().getAllEntities()) {
            if (entity.isRemoved()) {
                continue;
            }
            Entity copy = level.getEntity(entity.getId());
            if (copy == null || !copy.getUUID().equals(entity.getUUID())) {
                copy = spawn(entity, player, level);
            }
            if (copy != null) {
                present.add(entity.getId());
                follow(entity, copy);
            }
        }
        for (Entity copy : level.entitiesForRendering()) {
            if (!present.contains(copy.getId())) {
                level.removeEntity(copy.getId(), Entity.RemovalReason.DISCARDED);
                swings.remove(copy.getId());
            }
        }
    }

    // The add-entity packet: same id and UUID, placed where the server has it. Types with no factory (other than
    // players) are not sent.
    private Entity spawn(Entity entity, ServerPlayer player, ClientLevel level) {
        Entity copy;
        if (entity == player) {
            copy = client.player;
        } else if (entity instanceof Player other) {
            copy = new RemotePlayer(level, other.getGameProfile());
        } else {
            copy = entity.getType().create(level);
        }
        if (copy == null) {
            return null;
        }
        copy.setId(entity.getId());
        copy.setUUID(entity.getUUID());
        copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        level.addEntity(copy);
        return copy;
    }

    // What the movement, motion and entity data packets carry each tick.
    private void follow(Entity entity, Entity copy) {
        copy.setPos(entity.getX(), entity.getY(), entity.getZ());
        copy.setYRot(entity.getYRot());
        copy.setXRot(entity.getXRot());
        copy.setDeltaMovement(entity.getDeltaMovement());
        copy.setOnGround(entity.onGround());
        copy.setNoGravity(entity.isNoGravity());
        copy.setShiftKeyDown(entity.isShiftKeyDown());
        copy.setCustomName(entity.getCustomName());
        copy.setCustomNameVisible(entity.isCustomNameVisible());
        if (entity instanceof ItemEntity item && copy instanceof ItemEntity itemCopy && !ItemStack.matches(item.getItem(), itemCopy.getItem())) {
            itemCopy.setItem(item.getItem().copy());
        }
        if (entity instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) {
            maxHealth(living, livingCopy);
            livingCopy.setHealth(living.getHealth());
            livingCopy.yHeadRot = living.yHeadRot;
            livingCopy.yBodyRot = living.yBodyRot;
            if (copy != client.player) {
                equipment(living, livingCopy);
                swing(living, livingCopy);
            }
        }
        if (copy == client.player && entity instanceof Player player) {
            LocalPlayer local = client.player;
            local.experienceLevel = player.experienceLevel;
            local.experienceProgress = player.experienceProgress;
            local.totalExperience = player.totalExperience;
            local.getAbilities().invulnerable = player.getAbilities().invulnerable;
            local.getAbilities().flying = player.getAbilities().flying;
            local.getAbilities().mayfly = player.getAbilities().mayfly;
            local.getAbilities().instabuild = player.getAbilities().instabuild;
        }
    }

    // The attributes packet, for the one attribute the client's health depends on (base and modifiers).
    private static void maxHealth(LivingEntity living, LivingEntity copy) {
        AttributeInstance from = living.getAttribute(Attributes.MAX_HEALTH);
        AttributeInstance to = copy.getAttribute(Attributes.MAX_HEALTH);
        if (from == null || to == null) {
            return;
        }
        to.setBaseValue(from.getBaseValue());
        Set<AttributeModifier> wanted = from.getModifiers();
        for (AttributeModifier modifier : to.getModifiers()) {
            if (!wanted.contains(modifier)) {
                to.removeModifier(modifier.id());
            }
        }
        for (AttributeModifier modifier : wanted) {
            if (to.getModifier(modifier.id()) == null) {
                to.addTransientModifier(modifier);
            }
        }
    }

    private static void equipment(LivingEntity living, LivingEntity copy) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot != EquipmentSlot.BODY && !ItemStack.matches(living.getItemBySlot(slot), copy.getItemBySlot(slot))) {
                copy.setItemSlot(slot, living.getItemBySlot(slot).copy());
            }
        }
    }

    // Vanilla's animate packet: a swing begun on the server since the last look (none before, or its time went back).
    private void swing(LivingEntity living, LivingEntity copy) {
        int last = swings.getOrDefault(living.getId(), -1);
        if (living.swinging && (last < 0 || living.swingTime < last)) {
            copy.swing(living.swingingArm);
        }
        swings.put(living.getId(), living.swinging ? living.swingTime : -1);
    }
}
