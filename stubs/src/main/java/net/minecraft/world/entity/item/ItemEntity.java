// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** Ticks a dropped item lasts before it vanishes (five minutes). */
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** A stack dropped at the point with a small random toss, as Minecraft scatters drops. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2D - 0.1D, 0.2D, level.random.nextDouble() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setOldPosAndRot();
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04D;
    }

    /** Falls and slides (drag 0.98, ground friction 0.588), counts the pickup delay down, and vanishes after 6000 ticks. */
    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        baseTick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        applyGravity();
        move(getDeltaMovement());
        double horizontal = onGround() ? 0.588D : 0.98D;
        setDeltaMovement(getDeltaMovement().x * horizontal, getDeltaMovement().y * 0.98D, getDeltaMovement().z * horizontal);
        if (!level().isClientSide && ++age >= LIFETIME) {
            discard();
        }
    }

    /** Damage wears the item down (5 points); at zero it is destroyed. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (getItem().isEmpty() || isRemoved()) {
            return false;
        }
        if (level().isClientSide) {
            return true;
        }
        hurtMarked = true;
        health = (int) (health - amount);
        if (health <= 0) {
            discard();
        }
        return true;
    }

    /** A player touching the item takes what fits into the inventory once the pickup delay is over. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay != 0) {
            return;
        }
        ItemStack stack = getItem();
        int count = stack.getCount();
        if (player.getInventory().add(stack)) {
            player.take(this, count);
            if (stack.isEmpty()) {
                discard();
                stack.setCount(count);
            }
        }
    }

    @Override
    public Component getName() {
        return hasCustomName() ? getCustomName() : getItem().getHoverName();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Health", (short) health);
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (!getItem().isEmpty()) {
            tag.put("Item", getItem().save(RegistryAccess.EMPTY));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        health = tag.getShort("Health");
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        setItem(ItemStack.parseOptional(RegistryAccess.EMPTY, tag.getCompound("Item")));
        if (getItem().isEmpty()) {
            discard();
        }
    }
}
