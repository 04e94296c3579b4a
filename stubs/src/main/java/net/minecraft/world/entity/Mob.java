// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a living entity with AI: target, navigation, held items.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private static final float DEFAULT_DROP_CHANCE = 0.085F;

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    protected final PathNavigation navigation;
    protected final LookControl lookControl;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean aggressive;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
        this.lookControl = new LookControl(this);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    protected boolean isEffectiveAi() {
        return super.isEffectiveAi() && !noAi;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    // ---- equipment ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** Each held or worn stack drops with its slot's chance (8.5% unless set). */
    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        // Any killer can cause a drop here. Minecraft drops equipment with a chance of 1 or less
        // only after a player hit, adds the looting bonus, and damages the dropped item.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, DEFAULT_DROP_CHANCE);
            if (!stack.isEmpty() && chance > 0.0F && random.nextFloat() < chance) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // ---- interaction ----

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- AI ----

    /**
     * The server's thinking for one tick: chase and hit the target (mobs with attack damage, once a second), walk,
     * turn the head, then the mob's own step.
     */
    @Override
    protected void aiStep() {
        // Every mob with an attack-damage attribute chases and hits its target here. In Minecraft,
        // this needs a melee attack goal in the mob's goal selector.
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        if (target != null && (!target.isAlive() || target.level() != level())) {
            target = null;
        }
        if (target != null && getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            navigation.moveTo(target, 1.0D);
            lookControl.setLookAt(target, 30.0F, 30.0F);
            double reach = getBbWidth() * 2.0F * getBbWidth() * 2.0F + target.getBbWidth();
            if (distanceToSqr(target) <= reach && attackCooldown <= 0) {
                attackCooldown = 20;
                swing(InteractionHand.MAIN_HAND);
                doHurtTarget(target);
            }
        }
        navigation.tick();
        customServerAiStep();
        lookControl.tick();
    }

    protected void customServerAiStep() {
    }

    public boolean doHurtTarget(Entity target) {
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Drop chances are not saved or read here, unlike Minecraft's HandDropChances and
        // ArmorDropChances tags.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) {
            tag.putBoolean("NoAI", true);
        }
        ListTag hands = new ListTag();
        hands.add(getItemBySlot(EquipmentSlot.MAINHAND).saveOptional(RegistryAccess.EMPTY));
        hands.add(getItemBySlot(EquipmentSlot.OFFHAND).saveOptional(RegistryAccess.EMPTY));
        tag.put("HandItems", hands);
        ListTag armor = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(getItemBySlot(slot).saveOptional(RegistryAccess.EMPTY));
        }
        tag.put("ArmorItems", armor);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
        ListTag hands = tag.getList("HandItems", 10);
        if (hands.size() == 2) {
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.parseOptional(RegistryAccess.EMPTY, hands.getCompound(0)));
            setItemSlot(EquipmentSlot.OFFHAND, ItemStack.parseOptional(RegistryAccess.EMPTY, hands.getCompound(1)));
        }
        ListTag armor = tag.getList("ArmorItems", 10);
        EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        for (int i = 0; i < Math.min(armor.size(), slots.length); i++) {
            setItemSlot(slots[i], ItemStack.parseOptional(RegistryAccess.EMPTY, armor.getCompound(i)));
        }
    }
}
