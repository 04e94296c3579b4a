// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a player: profile, inventory, abilities, experience, menus.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    protected PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        defineAttribute(Attributes.ATTACK_DAMAGE, 1.0D);
        defineAttribute(Attributes.ATTACK_SPEED, 4.0D);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.1D);
        moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yRot, 0.0F);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    @Override
    public float getEyeHeight() {
        return isShiftKeyDown() ? 1.27F : super.getEyeHeight();
    }

    /** A status or chat line for this player; the server side records and sends it. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    // ---- experience ----

    public void giveExperienceLevels(int levels) {
        // No level-up sound plays in this stub, unlike Minecraft, which plays one when a gain
        // lands on a multiple of five levels.
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // ---- equipment (the hands are the selected hotbar slot and the offhand slot) ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {
            }
        }
    }

    /** Throws the stack from the eyes in the look direction; the item can be picked up after 40 ticks. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    /**
     * The last argument is ignored here, while Minecraft records the player as thrower when it is
     * true; the forward throw also lacks Minecraft's small random spread.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        if (level().isClientSide) {
            swing(InteractionHand.MAIN_HAND);
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            double speed = random.nextFloat() * 0.5D;
            double angle = random.nextFloat() * Math.PI * 2.0D;
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2D, Math.cos(angle) * speed);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3D).add(0.0D, 0.1D, 0.0D));
        }
        return item;
    }

    // ---- menus ----

    /** Opens a container menu; only the server side does (and answers the new container id). */
    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    // ---- stats ----

    public void awardStat(ResourceLocation stat) {
        awardStat(stat, 1);
    }

    public void awardStat(ResourceLocation stat, int amount) {
    }

    // ---- fighting and interacting ----

    /** A melee hit with the held item: attack-damage attribute as damage; on a hit the item hears of it. */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        // Damage is the attribute value alone, with no attack-strength scaling, critical hits,
        // sweeping, knockback or enchantment bonus as in Minecraft.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living
                && weapon.hurtEnemy(living, this)) {
            weapon.postHurtEnemy(living, this);
        }
    }

    /** Right-click on an entity: the entity answers first. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Unlike Minecraft, there is no fallback to the held item's interactLivingEntity when the
        // entity passes, and spectators are not handled apart.
        InteractionResult result = entity.interact(this, hand);
        return result.consumesAction() ? result : InteractionResult.PASS;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Invulnerability here blocks every source, while Minecraft lets sources that bypass
        // invulnerability, such as the void, through.
        return !abilities.invulnerable && super.hurt(source, amount);
    }

    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        // Everything drops regardless of the keepInventory rule, and vanishing-cursed items are
        // kept, both of which Minecraft checks first.
        for (List<ItemStack> compartment : List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                ItemStack stack = compartment.get(slot);
                if (!stack.isEmpty()) {
                    ItemEntity item = drop(stack, true, false);
                    if (item != null) {
                        level().addFreshEntity(item);
                    }
                    compartment.set(slot, ItemStack.EMPTY);
                }
            }
        }
    }

    /** A dead player stays until it respawns (the player list makes a new one). */
    @Override
    protected void tickDeath() {
        // The body is never removed in this stub; Minecraft removes a dying living entity once its
        // death time reaches 20.
        deathTime++;
    }

    // ---- ticking ----

    /** Living tick, then touching nearby entities (item pickup), the inventory's item ticks and the cooldowns. */
    @Override
    public void tick() {
        super.tick();
        if (isAlive() && !isSpectator()) {
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1.0D, 0.5D, 1.0D))) {
                if (!entity.isRemoved()) {
                    entity.playerTouch(this);
                }
            }
        }
        inventory.tick();
        cooldowns.tick();
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpTotal", totalExperience);
        abilities.addSaveData(tag);
        tag.put("EnderItems", enderChestInventory.createTag(RegistryAccess.EMPTY));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        experienceProgress = tag.getFloat("XpP");
        totalExperience = tag.getInt("XpTotal");
        abilities.loadSaveData(tag);
        enderChestInventory.fromTag(tag.getList("EnderItems", 10), RegistryAccess.EMPTY);
    }
}
