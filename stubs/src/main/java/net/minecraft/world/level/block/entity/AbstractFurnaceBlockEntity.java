// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a working furnace burning fuel and cooking by the recipes of one type.
// Slots: 0 input, 1 fuel, 2 result.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    protected static final int SLOT_INPUT = 0;
    protected static final int SLOT_FUEL = 1;
    protected static final int SLOT_RESULT = 2;
    public static final int BURN_TIME_STANDARD = 200;
    // Burn ticks per fuel item.
    private static final Map<Item, Integer> FUEL = Map.of(
            Items.COAL, 1600,
            Items.CHARCOAL, 1600,
            Items.BLAZE_ROD, 2400,
            Items.STICK, 100);

    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    // What a furnace menu shows: 0 fuel left, 1 fuel's full burn time, 2 cooking progress, 3 total cooking time.
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                case 3 -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                case 3 -> cookingTotalTime = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };
    private final RecipeManager.CachedCheck<SingleRecipeInput, ? extends AbstractCookingRecipe> quickCheck;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.quickCheck = RecipeManager.createCheck(recipeType);
    }

    /**
     * Only the four items in FUEL count as fuel here, while Minecraft's furnace also burns many
     * others, such as lava buckets, logs and planks.
     */
    public static boolean isFuel(ItemStack stack) {
        return FUEL.containsKey(stack.getItem());
    }

    protected int getBurnDuration(ItemStack fuel) {
        return fuel.isEmpty() ? 0 : FUEL.getOrDefault(fuel.getItem(), 0);
    }

    private boolean isLit() {
        return litTime > 0;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        litTime = tag.getShort("BurnTime");
        cookingProgress = tag.getShort("CookTime");
        cookingTotalTime = tag.getShort("CookTimeTotal");
        litDuration = getBurnDuration(items.get(SLOT_FUEL));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putShort("BurnTime", (short) litTime);
        tag.putShort("CookTime", (short) cookingProgress);
        tag.putShort("CookTimeTotal", (short) cookingTotalTime);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    // One server tick: burn down; light new fuel when there is something to cook; cook, and move the result out when done.
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        boolean changed = false;
        if (furnace.isLit()) {
            furnace.litTime--;
        }
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        ItemStack input = furnace.items.get(SLOT_INPUT);
        boolean hasInput = !input.isEmpty();
        boolean hasFuel = !fuel.isEmpty();
        if (furnace.isLit() || hasFuel && hasInput) {
            RecipeHolder<? extends AbstractCookingRecipe> recipe = hasInput
                    ? furnace.quickCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null) : null;
            int maxStackSize = furnace.getMaxStackSize();
            if (!furnace.isLit() && furnace.canBurn(level.registryAccess(), recipe, maxStackSize)) {
                furnace.litTime = furnace.getBurnDuration(fuel);
                furnace.litDuration = furnace.litTime;
                if (furnace.isLit()) {
                    changed = true;
                    fuel.shrink(1);
                    if (fuel.isEmpty()) {
                        // Minecraft puts the fuel's crafting remainder here, so a lava bucket
                        // leaves an empty bucket; this stub always empties the slot, which gives
                        // the same result for the four fuels it knows.
                        furnace.items.set(SLOT_FUEL, ItemStack.EMPTY);
                    }
                }
            }
            if (furnace.isLit() && furnace.canBurn(level.registryAccess(), recipe, maxStackSize)) {
                furnace.cookingProgress++;
                if (furnace.cookingProgress == furnace.cookingTotalTime) {
                    furnace.cookingProgress = 0;
                    furnace.cookingTotalTime = getTotalCookTime(level, furnace);
                    // Minecraft also records the recipe as used when the smelt succeeds, so that
                    // experience can be paid out later; this stub keeps no such record and saves
                    // none.
                    furnace.burn(level.registryAccess(), recipe, maxStackSize);
                    changed = true;
                }
            } else {
                furnace.cookingProgress = 0;
            }
        } else if (!furnace.isLit() && furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.max(0, Math.min(furnace.cookingTotalTime, furnace.cookingProgress - 2));
        }
        if (wasLit != furnace.isLit()) {
            changed = true;
            state = state.setValue(AbstractFurnaceBlock.LIT, furnace.isLit());
            level.setBlock(pos, state, 3);
        }
        if (changed) {
            furnace.setChanged();
        }
    }

    // There is a recipe, and the result slot is empty or holds the same result with room left.
    private boolean canBurn(HolderLookup.Provider registries, RecipeHolder<? extends AbstractCookingRecipe> recipe, int maxStackSize) {
        if (items.get(SLOT_INPUT).isEmpty() || recipe == null) {
            return false;
        }
        ItemStack result = recipe.value().assemble(new SingleRecipeInput(items.get(SLOT_INPUT)), registries);
        if (result.isEmpty()) {
            return false;
        }
        ItemStack present = items.get(SLOT_RESULT);
        if (present.isEmpty()) {
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(present, result)) {
            return false;
        }
        int total = present.getCount() + result.getCount();
        return total <= maxStackSize && total <= present.getMaxStackSize();
    }

    private void burn(HolderLookup.Provider registries, RecipeHolder<? extends AbstractCookingRecipe> recipe, int maxStackSize) {
        if (!canBurn(registries, recipe, maxStackSize)) {
            return;
        }
        ItemStack input = items.get(SLOT_INPUT);
        ItemStack result = recipe.value().assemble(new SingleRecipeInput(input), registries);
        ItemStack present = items.get(SLOT_RESULT);
        if (present.isEmpty()) {
            items.set(SLOT_RESULT, result.copy());
        } else {
            present.grow(result.getCount());
        }
        // Minecraft also turns an empty bucket in the fuel slot into a water bucket when a wet
        // sponge is dried; this stub has no such case.
        input.shrink(1);
        if (input.isEmpty()) {
            items.set(SLOT_INPUT, ItemStack.EMPTY);
        }
    }

    // The matching recipe's cooking time, or the standard 200 ticks.
    private static int getTotalCookTime(Level level, AbstractFurnaceBlockEntity furnace) {
        SingleRecipeInput input = new SingleRecipeInput(furnace.getItem(SLOT_INPUT));
        return furnace.quickCheck.getRecipeFor(input, level)
                .map(recipe -> recipe.value().getCookingTime())
                .orElse(BURN_TIME_STANDARD);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    // A new kind of input restarts the cooking.
    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack present = items.get(slot);
        boolean sameItem = !stack.isEmpty() && ItemStack.isSameItemSameComponents(present, stack);
        items.set(slot, stack);
        stack.setCount(Math.min(stack.getCount(), getMaxStackSize(stack)));
        if (slot == SLOT_INPUT && !sameItem && level != null) {
            cookingTotalTime = getTotalCookTime(level, this);
            cookingProgress = 0;
            setChanged();
        }
    }

    // Nothing goes into the result slot; only fuel goes into the fuel slot.
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) {
            return false;
        }
        // Minecraft also lets an empty bucket into the fuel slot when that slot does not already
        // hold one; here only the listed fuels are accepted.
        return slot != SLOT_FUEL || isFuel(stack);
    }
}
