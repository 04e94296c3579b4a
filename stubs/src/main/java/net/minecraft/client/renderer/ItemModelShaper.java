// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the item model of each item, by its registry id.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemModelShaper {
    private final ModelManager modelManager;

    public ItemModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel getItemModel(ItemStack stack) {
        BakedModel model = getItemModel(stack.getItem());
        return model == null ? modelManager.getMissingModel() : model;
    }

    public BakedModel getItemModel(Item item) {
        return modelManager.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(item)));
    }

    public ModelManager getModelManager() {
        return modelManager;
    }
}
