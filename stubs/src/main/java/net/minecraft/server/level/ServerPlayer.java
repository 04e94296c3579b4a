// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a player on the server: messages it was sent, menus, stats, permissions.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;
import standin.LoaderHooks;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final ClientInformation clientInformation;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;
    /** Everything this player was sent (chat and action bar), oldest first: the host reads, prints and clears it. */
    public final List<SentMessage> sentMessages = new ArrayList<>();
    /** Custom statistics awarded to this player, by id. */
    public final Map<ResourceLocation, Integer> stats = new LinkedHashMap<>();
    // Slot and data changes of this player's menus go to its client (what the menus' broadcastChanges reports).
    private final ContainerListener containerListener = new ContainerListener() {
        @Override
        public void slotChanged(AbstractContainerMenu menu, int slotId, ItemStack stack) {
            send(listener -> listener.handleContainerSetSlot(menu.containerId, slotId, stack));
        }

        @Override
        public void dataChanged(AbstractContainerMenu menu, int dataSlotIndex, int value) {
            send(listener -> listener.handleContainerSetData(menu.containerId, dataSlotIndex, value));
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), gameProfile);
        this.server = server;
        this.clientInformation = clientInformation;
        inventoryMenu.addSlotListener(containerListener);
    }

    // A packet to this player's client, once it has a connection.
    private void send(Packet<ClientGamePacketListener> packet) {
        if (connection != null) {
            connection.send(packet);
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    @Override
    protected int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    // ---- messages ----

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean actionBar) {
        sentMessages.add(new SentMessage(message, actionBar));
    }

    public record SentMessage(Component message, boolean actionBar) {
    }

    // ---- menus ----

    /** Closes what is open, gives the next container id (1..100), opens the provider's menu and tells the client (screen, then contents). */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        int containerId = containerCounter;
        Component title = provider.getDisplayName();
        send(listener -> listener.handleOpenScreen(menu.getType(), containerId, title));
        menu.addSlotListener(containerListener);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** The server closes the menu: the client is told, then the menu is closed here. */
    @Override
    public void closeContainer() {
        int containerId = containerMenu.containerId;
        send(listener -> listener.handleContainerClose(containerId));
        doCloseContainer();
    }

    /** The open menu is told it is closed (carried stack back to the inventory) and the inventory menu is current again. */
    public void doCloseContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    // ---- stats ----

    @Override
    public void awardStat(ResourceLocation stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    // ---- world ----

    /** Drops the stack into the level (see Player.drop). */
    @Override
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        ItemEntity item = super.drop(stack, throwRandomly, includeThrowerName);
        if (item != null) {
            level().addFreshEntity(item);
        }
        return item;
    }

    /** Moves the player; into another level if given one (the loaders hear of the dimension change). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level == from) {
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(level);
        moveTo(x, y, z, yRot, xRot);
        level.addDuringTeleport(this);
        LoaderHooks.playerChangedDimension(this, from, level);
    }

    /** Takes over what survives a respawn: the ender chest always; everything else when alive (End return). */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        getEnderChestInventory().fromTag(that.getEnderChestInventory().createTag(level().registryAccess()), level().registryAccess());
        if (keepEverything) {
            for (int slot = 0; slot < that.getInventory().getContainerSize(); slot++) {
                getInventory().setItem(slot, that.getInventory().getItem(slot));
            }
            getInventory().selected = that.getInventory().selected;
            setHealth(that.getHealth());
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
        }
        getAbilities().instabuild = that.getAbilities().instabuild;
        getAbilities().invulnerable = that.getAbilities().invulnerable;
        getAbilities().mayfly = that.getAbilities().mayfly;
    }

    // ---- ticking ----

    /** The player tick, then the open menu: sends its changes, and is closed once no longer valid. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Dimension", level().dimension().location().toString());
    }
}
