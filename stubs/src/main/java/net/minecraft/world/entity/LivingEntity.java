// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an entity with health, attributes, effects and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import standin.LoaderHooks;

/**
 * Only max health (20) and movement speed (0.7) are defined for every living entity. Minecraft
 * also gives each living entity armor, knockback resistance and other attributes by default.
 * Damage here ignores armor, resistance effects, absorption and knockback.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    protected float lastHurt;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    public float attackAnim;
    public float oAttackAnim;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MAX_HEALTH, 20.0D);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.7D);
        this.health = (float) getMaxHealth();
    }

    /** Gives this entity the attribute with the base value (what Minecraft's default-attribute tables do). */
    protected final void defineAttribute(Holder<Attribute> attribute, double baseValue) {
        attributes.computeIfAbsent(attribute, AttributeInstance::new).setBaseValue(baseValue);
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.getValue();
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    /**
     * Takes damage on the server: within the 10 ticks after a hit only damage above the last hit counts (the
     * difference), then health drops and at zero the entity dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) {
            return false;
        }
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        hurtMarked = true;
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /**
     * Always false in this stub; Minecraft's version checks the entity's invulnerable flag and the
     * damage type.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /** Death: the loaders' death event (one hook for both), then the drops. The body is removed 20 ticks later. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        LoaderHooks.livingDeath(this, source);
        if (!level().isClientSide) {
            dropAllDeathLoot(source);
        }
    }

    /**
     * Drops nothing here; subclasses override it. Minecraft's version also rolls the entity's loot
     * table and drops experience.
     */
    protected void dropAllDeathLoot(DamageSource source) {
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // The 3-block allowance is fixed here, with no jump boost or safe-fall-distance attribute
        // as in Minecraft. Example: a fall of 5.5 with multiplier 1 gives ceil(2.5) = 3 damage.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage <= 0) {
            return false;
        }
        hurt(source, damage);
        return true;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        // A weaker or equal-but-shorter effect is dropped outright. Minecraft keeps a
        // lower-amplifier, longer effect hidden, so it resumes when the stronger one ends.
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current != null && (current.getAmplifier() > effect.getAmplifier()
                || current.getAmplifier() == effect.getAmplifier() && current.getDuration() >= effect.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        effect.getEffect().value().addAttributeModifiers(this, effect.getAmplifier());
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> iterator = activeEffects.values().iterator();
        while (iterator.hasNext()) {
            MobEffectInstance effect = iterator.next();
            if (!effect.tick()) {
                iterator.remove();
                effect.getEffect().value().removeAttributeModifiers(this);
            }
        }
    }

    // ---- equipment ----

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** Moves the attribute modifiers of changed equipment over (what the item in a slot gives its holder). */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack previous = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack current = getItemBySlot(slot);
            if (ItemStack.matches(previous, current)) {
                continue;
            }
            forEachModifier(previous, slot, false);
            forEachModifier(current, slot, true);
            lastEquipment.put(slot, current.copy());
        }
    }

    private void forEachModifier(ItemStack stack, EquipmentSlot slot, boolean add) {
        if (stack.isEmpty()) {
            return;
        }
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            AttributeInstance instance = getAttribute(entry.attribute());
            if (instance == null || !entry.slot().test(slot)) {
                continue;
            }
            instance.removeModifier(entry.modifier().id());
            if (add) {
                instance.addTransientModifier(entry.modifier());
            }
        }
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
        swingTime = 0;
    }

    /** Minecraft sends the pickup animation here; this host has nothing to show for it. */
    public void take(Entity entity, int amount) {
    }

    /** Drops a copy of the stack at the entity's feet as an item entity. */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level().isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack.copy());
        item.setDefaultPickUpDelay();
        level().addFreshEntity(item);
        return item;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (to.distanceToSqr(from) > 128.0D * 128.0D) {
            return false;
        }
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    /**
     * Always the right arm here, while Minecraft's mobs and players can be left-handed.
     */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Always false in this stub; Minecraft reads the entity's elytra-flight flag.
     */
    public boolean isFallFlying() {
        return false;
    }

    public boolean isBaby() {
        return false;
    }

    // ---- ticking ----

    @Override
    protected double getDefaultGravity() {
        return 0.08D;
    }

    /**
     * Whether this entity thinks and moves by itself this tick: only on the server (a mob with NoAI does neither). A
     * client copy takes its position from the server (the host's sync), as vanilla's non-local entities do.
     */
    protected boolean isEffectiveAi() {
        return !level().isClientSide;
    }

    /** Counters and effects, the AI step on the server, then movement; a dead body counts its 20 ticks down. */
    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) {
            hurtTime--;
        }
        oAttackAnim = attackAnim;
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        // The swing lasts a fixed 6 ticks here; in Minecraft, haste and mining fatigue change its
        // length.
        attackAnim = swingTime / 6.0F;
        tickEffects();
        if (isDeadOrDying()) {
            tickDeath();
        } else if (isEffectiveAi() && !level().isClientSide) {
            aiStep();
        }
        if (isEffectiveAi()) {
            super.tick();
        } else {
            baseTick();
        }
        yBodyRot = getYRot();
        detectEquipmentUpdates();
    }

    protected void aiStep() {
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only health and the two timers are saved. Minecraft also saves absorption, attributes
        // and active effects.
        tag.putFloat("Health", health);
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            health = tag.getFloat("Health");
        }
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
