// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): model overrides picked by item predicates (custom_model_data).
package net.minecraft.client.renderer.block.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides(List.of());
    private final List<Override> overrides;

    public ItemOverrides(List<Override> overrides) {
        this.overrides = List.copyOf(overrides);
    }

    // The last override whose every predicate value is reached wins; with none, the model itself.
    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        for (int index = overrides.size() - 1; index >= 0; index--) {
            Override override = overrides.get(index);
            if (override.matches(stack)) {
                return override.model();
            }
        }
        return model;
    }

    // A property this host does not know never matches, as an unregistered item property would not.
    private static float propertyValue(String property, ItemStack stack) {
        String name = property.startsWith("minecraft:") ? property.substring("minecraft:".length()) : property;
        if (name.equals("custom_model_data")) {
            CustomModelData data = stack.get(DataComponents.CUSTOM_MODEL_DATA);
            return data == null ? 0.0F : data.value();
        }
        return Float.NEGATIVE_INFINITY;
    }

    public record Override(Map<String, Float> predicates, BakedModel model) {
        boolean matches(ItemStack stack) {
            for (Map.Entry<String, Float> predicate : predicates.entrySet()) {
                if (propertyValue(predicate.getKey(), stack) < predicate.getValue()) {
                    return false;
                }
            }
            return true;
        }
    }
}
