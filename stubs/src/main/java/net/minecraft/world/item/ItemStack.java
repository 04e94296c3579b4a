// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a count of an item plus the components changed from the item's defaults.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;
    // Changes against the item's default components: a value, or Optional.empty() for a removed default.
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.patch = new LinkedHashMap<>();
    }

    private ItemStack(Void empty) {
        this.item = null;
        this.count = 0;
        this.patch = new LinkedHashMap<>();
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) {
        this.item = item;
        this.count = count;
        this.patch = new LinkedHashMap<>(patch);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    // Takes up to amount items off this stack into a new stack.
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, patch);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    // The same count and changed components on another item.
    public ItemStack transmuteCopy(ItemLike other, int count) {
        return isEmpty() ? EMPTY : new ItemStack(other.asItem(), count, patch);
    }

    public ItemStack transmuteCopy(ItemLike other) {
        return transmuteCopy(other, getCount());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) value(type);
    }

    private Object value(DataComponentType<?> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) {
            return changed.orElse(null);
        }
        return item == null ? null : item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    // Returns the previous value.
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        T previous = (T) value(type);
        if (value == null) {
            removeValue(type);
            return previous;
        }
        Object standard = item == null ? null : item.components().get(type);
        if (value.equals(standard)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        removeValue(type);
        return previous;
    }

    private void removeValue(DataComponentType<?> type) {
        if (item != null && item.components().containsKey(type)) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public boolean isDamageableItem() {
        // There is no unbreakable check here; in Minecraft a stack with the unbreakable component
        // is not damageable.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getMaxDamage(), getOrDefault(DataComponents.DAMAGE, 0)));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(getMaxDamage(), damage)));
    }

    // Wears the item; it breaks (one is used up) once its damage reaches the maximum. Creative players do not wear items.
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike Minecraft, this runs on the client too and ignores Unbreaking, and breaking tells
        // the entity nothing, so no break sound plays.
        if (!isDamageableItem() || entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        }
    }

    public boolean hasFoil() {
        // The enchantment glint override component is not consulted here, unlike Minecraft, where
        // it wins over the item's isFoil.
        return !isEmpty() && item.isFoil(this);
    }

    public Component getHoverName() {
        // The item_name component is skipped here; Minecraft uses it before the item's own name
        // when no custom name is set.
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        // Advanced tooltips here add only the item id. Minecraft also shows durability and the
        // component count, and even ordinary tooltips there list enchantments, attributes and
        // more.
        if (flag.isAdvanced()) {
            lines.add(Component.literal(BuiltInRegistries.ITEM.getKey(getItem()).toString()));
        }
        return lines;
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) {
            item.inventoryTick(this, level, entity, slot, selected);
        }
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public void onCraftedBy(Level level, Player player, int amount) {
        // The amount is ignored here; Minecraft uses it to add to the player's crafted-item
        // statistic.
        getItem().onCraftedBy(this, level, player);
    }

    public boolean hurtEnemy(LivingEntity target, Player attacker) {
        // No item-used statistic is awarded here, unlike Minecraft, which awards it when the
        // item's hurtEnemy returns true; mineBlock below likewise awards none.
        return getItem().hurtEnemy(this, target, attacker);
    }

    public void postHurtEnemy(LivingEntity target, Player attacker) {
        getItem().postHurtEnemy(this, target, attacker);
    }

    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        getItem().mineBlock(this, level, state, pos, player);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty()) {
            return first.isEmpty() && second.isEmpty();
        }
        return first.item == second.item && first.patch.equals(second.patch);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first == second || first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    // NBT form: {id, count, components: {"<type id>": value, "!<type id>": {} for a removed default}}.
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = prefix instanceof CompoundTag compound ? compound : new CompoundTag();
        // The registries argument is not used. Each value is written by its type's own encode,
        // while Minecraft encodes through registry-aware operations.
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        if (!patch.isEmpty()) {
            CompoundTag components = new CompoundTag();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) {
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString();
                if (entry.getValue().isPresent()) {
                    components.put(id, encode(entry.getKey(), entry.getValue().get()));
                } else {
                    components.put("!" + id, new CompoundTag());
                }
            }
            tag.put("components", components);
        }
        return tag;
    }

    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value) {
        return type.encode((T) value);
    }

    // Empty when the tag names no known item (or air) or holds a bad count.
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) {
            return Optional.empty();
        }
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id) || BuiltInRegistries.ITEM.get(id) == Items.AIR) {
            return Optional.empty();
        }
        int count = compound.contains("count") ? compound.getInt("count") : 1;
        if (count < 1 || count > 99) {
            return Optional.empty();
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
        CompoundTag components = compound.getCompound("components");
        for (String key : components.getAllKeys()) {
            boolean removed = key.startsWith("!");
            ResourceLocation typeId = ResourceLocation.tryParse(removed ? key.substring(1) : key);
            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type == null) {
                continue;
            }
            if (removed) {
                stack.remove(type);
            } else {
                decodeInto(stack, type, components.get(key));
            }
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    private static <T> void decodeInto(ItemStack stack, DataComponentType<T> type, Tag tag) {
        T value = type.decode(tag);
        if (value != null) {
            stack.set(type, value);
        }
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
