// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the base of everything that lives in a level.
package net.minecraft.world.entity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public int tickCount;
    public int invulnerableTime;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Moves the entity over to another level object (dimension change); the levels' entity lists are kept by the caller. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- position, rotation, size ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    /** Places the entity and sets its rotation, resetting the previous-tick values (a teleport, not a move). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        xo = xOld = position.x;
        yo = yOld = position.y;
        zo = zOld = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    protected AABB makeBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + getBbHeight(), position.z + half);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public Vec3 getEyePosition(float partialTick) {
        double x = xo + (position.x - xo) * partialTick;
        double y = yo + (position.y - yo) * partialTick + getEyeHeight();
        double z = zo + (position.z - zo) * partialTick;
        return new Vec3(x, y, z);
    }

    /** Unit vector of where the entity looks: yaw 0 faces +Z (south), yaw 90 faces -X, positive pitch looks down. */
    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getViewVector(float partialTick) {
        if (partialTick == 1.0F) {
            return calculateViewVector(getXRot(), getYRot());
        }
        return calculateViewVector(xRotO + (getXRot() - xRotO) * partialTick, yRotO + (getYRot() - yRotO) * partialTick);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    /** The block (or miss) the entity looks at within the distance, from its eyes. */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                includeFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- movement ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0D : getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0D) {
            setDeltaMovement(deltaMovement.add(0.0D, -gravity, 0.0D));
        }
    }

    /**
     * Moves by the vector, stopping at solid blocks (each non-air block is a full cube; below the level's floor
     * everything is solid), axis by axis as Minecraft does: Y first, then X, then Z. Landing sets onGround and
     * hands the fall over to checkFallDamage.
     */
    public void move(Vec3 movement) {
        double dy = collideAxis(bb, 1, movement.y);
        AABB moved = bb.move(new Vec3(0.0D, dy, 0.0D));
        double dx = collideAxis(moved, 0, movement.x);
        moved = moved.move(new Vec3(dx, 0.0D, 0.0D));
        double dz = collideAxis(moved, 2, movement.z);
        horizontalCollision = dx != movement.x || dz != movement.z;
        verticalCollision = dy != movement.y;
        boolean landed = verticalCollision && movement.y < 0.0D;
        setPos(position.x + dx, position.y + dy, position.z + dz);
        setOnGround(landed);
        checkFallDamage(dy, landed);
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(dx != movement.x ? 0.0D : deltaMovement.x, verticalCollision ? 0.0D : deltaMovement.y,
                    dz != movement.z ? 0.0D : deltaMovement.z);
        }
    }

    private double collideAxis(AABB box, int axis, double amount) {
        if (amount == 0.0D) {
            return 0.0D;
        }
        double epsilon = 1.0E-7D;
        int minX = (int) Math.floor(box.minX + epsilon), maxX = (int) Math.floor(box.maxX - epsilon);
        int minY = (int) Math.floor(box.minY + epsilon), maxY = (int) Math.floor(box.maxY - epsilon);
        int minZ = (int) Math.floor(box.minZ + epsilon), maxZ = (int) Math.floor(box.maxZ - epsilon);
        double result = amount;
        if (axis == 1) {
            int from = amount > 0 ? maxY + 1 : minY - 1;
            int to = amount > 0 ? (int) Math.floor(box.maxY + amount) : (int) Math.floor(box.minY + amount);
            for (int y = from; amount > 0 ? y <= to : y >= to; y += amount > 0 ? 1 : -1) {
                if (anySolid(minX, maxX, y, y, minZ, maxZ)) {
                    return amount > 0 ? Math.min(result, y - box.maxY) : Math.max(result, y + 1 - box.minY);
                }
            }
        } else if (axis == 0) {
            int from = amount > 0 ? maxX + 1 : minX - 1;
            int to = amount > 0 ? (int) Math.floor(box.maxX + amount) : (int) Math.floor(box.minX + amount);
            for (int x = from; amount > 0 ? x <= to : x >= to; x += amount > 0 ? 1 : -1) {
                if (anySolid(x, x, minY, maxY, minZ, maxZ)) {
                    return amount > 0 ? Math.min(result, x - box.maxX) : Math.max(result, x + 1 - box.minX);
                }
            }
        } else {
            int from = amount > 0 ? maxZ + 1 : minZ - 1;
            int to = amount > 0 ? (int) Math.floor(box.maxZ + amount) : (int) Math.floor(box.minZ + amount);
            for (int z = from; amount > 0 ? z <= to : z >= to; z += amount > 0 ? 1 : -1) {
                if (anySolid(minX, maxX, minY, maxY, z, z)) {
                    return amount > 0 ? Math.min(result, z - box.maxZ) : Math.max(result, z + 1 - box.minZ);
                }
            }
        }
        return result;
    }

    private boolean anySolid(int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (level.isSolidAt(new BlockPos(x, y, z))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Counts the fall while going down and lands it (causeFallDamage) on touching the ground. */
    protected void checkFallDamage(double dy, boolean landed) {
        if (landed) {
            if (fallDistance > 0.0F) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            fallDistance = 0.0F;
        } else if (dy < 0.0D) {
            fallDistance -= (float) dy;
        }
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Always false here. Minecraft returns true while the entity is riding a vehicle.
     */
    public boolean isPassenger() {
        return false;
    }

    /**
     * Always false here. Minecraft checks whether the entity is in water or a bubble column.
     */
    public boolean isInWaterOrBubble() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    // ---- ticking ----

    /** One game tick: counters, then gravity, movement and drag (0.98 vertical; 0.91 in the air, 0.546 on the ground). */
    public void tick() {
        // Minecraft's Entity.tick only calls baseTick and leaves gravity, movement and drag to
        // subclasses. This stub runs all three for every entity.
        baseTick();
        applyGravity();
        move(deltaMovement);
        double horizontal = onGround() ? 0.546D : 0.91D;
        setDeltaMovement(deltaMovement.x * horizontal, deltaMovement.y * 0.98D, deltaMovement.z * horizontal);
    }

    public void baseTick() {
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
    }

    /** Called on every entity a player touches during the player's tick. */
    public void playerTouch(Player player) {
    }

    // ---- interaction and damage ----

    public boolean isPickable() {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    // ---- removal ----

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /**
     * Only records the first reason here. Minecraft also dismounts the entity and its passengers,
     * and it tells the level's callback, which takes the entity out of the level.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    /** Brings a removed entity back (a player moving between levels). */
    protected void unsetRemoved() {
        removalReason = null;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    // ---- tags and names ----

    public Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    // ---- commands ----

    @Override
    public void sendSystemMessage(Component message) {
    }

    /**
     * Always true here. Minecraft answers with the sendCommandFeedback game rule of the entity's
     * level.
     */
    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    protected int getPermissionLevel() {
        return 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()),
                level instanceof ServerLevel serverLevel ? serverLevel : null, getPermissionLevel(),
                getName().getString(), getDisplayName(), getServer(), this);
    }

    // ---- saving ----

    /** Writes the entity with its type id (how entities sit in a chunk's entity list). */
    public boolean save(CompoundTag tag) {
        if (isRemoved() || type.getFactory() == null) {
            return false;
        }
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes fewer keys than Minecraft, which also saves fire, air, invulnerability, portal
        // cooldown and more.
        tag.put("Pos", doubleList(position.x, position.y, position.z));
        tag.put("Motion", doubleList(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            // Saved as a plain string here. Minecraft writes the custom name as JSON text of the
            // component.
            tag.putString("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.putBoolean("CustomNameVisible", true);
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String entry : tags) {
                list.add(StringTag.valueOf(entry));
            }
            tag.put("Tags", list);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        if (motion.size() == 3) {
            setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
        }
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        if (tag.contains("CustomName", Tag.TAG_STRING)) {
            // Read back as literal text here. Minecraft parses the stored JSON, so a name saved by
            // Minecraft would show here as raw JSON.
            customName = Component.literal(tag.getString("CustomName"));
        }
        customNameVisible = tag.getBoolean("CustomNameVisible");
        noGravity = tag.getBoolean("NoGravity");
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            tags.add(list.getString(i));
        }
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    private static ListTag doubleList(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.valueOf(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
