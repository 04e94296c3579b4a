// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the attribute modifiers an item gives in its slots.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers, boolean showInTooltip) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of(), true);

    public ItemAttributeModifiers {
        modifiers = List.copyOf(modifiers);
    }

    public static Builder builder() {
        return new Builder();
    }

    // NBT form: a list of {type, id, amount, operation, slot}; modifiers on unregistered attributes are not saved.
    public static Tag save(ItemAttributeModifiers value) {
        ListTag list = new ListTag();
        for (Entry entry : value.modifiers) {
            entry.attribute().unwrapKey().ifPresent(key -> {
                CompoundTag tag = new CompoundTag();
                tag.putString("type", key.location().toString());
                tag.putString("id", entry.modifier().id().toString());
                tag.putDouble("amount", entry.modifier().amount());
                tag.putString("operation", entry.modifier().operation().name().toLowerCase(Locale.ROOT));
                tag.putString("slot", entry.slot().name().toLowerCase(Locale.ROOT));
                list.add(tag);
            });
        }
        return list;
    }

    /**
     * Anything but a list tag gives null. The saved entries carry no tooltip flag, so a loaded
     * value always has showInTooltip true, whereas Minecraft's own codec for this component stores
     * and restores show_in_tooltip.
     */
    public static ItemAttributeModifiers load(Tag tag) {
        if (!(tag instanceof ListTag list)) {
            return null;
        }
        Builder builder = builder();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.getCompound(index);
            BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(entry.getString("type"))).ifPresent(attribute ->
                    builder.add(attribute,
                            new AttributeModifier(ResourceLocation.parse(entry.getString("id")), entry.getDouble("amount"),
                                    AttributeModifier.Operation.valueOf(entry.getString("operation").toUpperCase(Locale.ROOT))),
                            EquipmentSlotGroup.valueOf(entry.getString("slot").toUpperCase(Locale.ROOT))));
        }
        return builder.build();
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();

        Builder() {
        }

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() {
            return new ItemAttributeModifiers(entries, true);
        }
    }
}
