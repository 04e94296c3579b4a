/*
 * Runs a workbench menu that assembles a lightsaber from eight input slots (emitter, switch, grip,
 * pommel, lens, power cell, conductor, kyber crystal) into one result slot. A separate one-slot
 * saber container can hold a finished lightsaber. While it does, crafting is off and clicking a
 * hilt or crystal slot with a carried part swaps that part on the saber directly. The synced
 * selectedSoundProfile data slot is shared by crafting, swapping and the sound buttons. Saber or
 * input changes call createResult, and taking the result consumes one item from every input.
 * setMenuType must be called before any instance is built.
 */
package pl.nordetec.ssw.menu;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.item.LightsaberData;

public final class SaberForgeMenu extends ItemCombinerMenu {
    /**
     * Sound buttons send ids starting here, so button id 40 + n selects profile n; for example id
     * 42 selects profile 2.
     */
    public static final int SOUND_BUTTON_BASE = 40;
    /**
     * Input slot indices follow the order in createInputSlotDefinitions. Loops run
     * EMITTER_SLOT..CRYSTAL_SLOT to cover all eight inputs, so CRYSTAL_SLOT must stay the last
     * input.
     */
    private static final int EMITTER_SLOT = 0;
    private static final int SWITCH_SLOT = 1;
    private static final int GRIP_SLOT = 2;
    private static final int POMMEL_SLOT = 3;
    private static final int LENS_SLOT = 4;
    private static final int POWER_CELL_SLOT = 5;
    private static final int CONDUCTOR_SLOT = 6;
    private static final int CRYSTAL_SLOT = 7;
    private static final int RESULT_SLOT = 8;

    /**
     * A part's position in this array is the variant number stored on the saber and read back by
     * componentStack, so reordering changes what existing sabers show. Index 2 in each of the four
     * arrays is one of the dark sword requirements.
     */
    private static final String[] EMITTERS = {
            "blade_emitter",
            "shrouded_emitter",
            "precision_emitter",
            "fulcrum_emitter",
            "negotiator_emitter"
    };
    private static final String[] SWITCHES = {"control_box_switch", "ring_switch", "slim_switch", "fulcrum_switch", "negotiator_switch"};
    private static final String[] GRIPS = {"ridged_grip", "leather_grip", "alloy_grip", "fulcrum_grip", "negotiator_grip"};
    private static final String[] POMMELS = {"ring_pommel", "vented_pommel", "capped_pommel", "fulcrum_pommel", "negotiator_pommel"};

    /**
     * Set once through setMenuType and read by every constructor through getMenuType.
     */
    private static Supplier<MenuType<SaberForgeMenu>> menuType;

    /**
     * Holds the docked lightsaber in its slot 0. removed only empties it back to the player when
     * it is a SimpleContainer.
     */
    private final Container saberContainer;
    /**
     * Menu-wide index of the saber slot. It is read right before addSlot, so it is the first index
     * after every slot the superclass constructor created.
     */
    private final int saberMenuSlot;
    /**
     * Currently selected sound profile. It is registered with addDataSlot so the client sees it,
     * and it is rewritten on docking, swapping, button clicks and when a choice is not allowed.
     */
    private final DataSlot selectedSoundProfile = DataSlot.standalone();

    /**
     * Uses a null level access and a fresh one-slot saber container.
     */
    public SaberForgeMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL, new SimpleContainer(1));
    }

    public SaberForgeMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        this(containerId, inventory, access, new SimpleContainer(1));
    }

    /**
     * The saber container must be non-null. The saber slot is added after the superclass builds
     * the input, result and inventory slots, and the data slot is registered after it is seeded
     * from any saber already present.
     */
    public SaberForgeMenu(int containerId, Inventory inventory, ContainerLevelAccess access, Container saberContainer) {
        super(getMenuType(), containerId, inventory, access);
        this.saberContainer = Objects.requireNonNull(saberContainer);
        this.saberMenuSlot = this.slots.size();
        // Saber slot: accepts only a single lightsaber.
        this.addSlot(new Slot(saberContainer, 0, 86, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isLightsaber(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            // Placing or removing a saber adopts the docked saber's sound profile, then recomputes
            // the result (cleared while a saber is docked) and pushes the change to the client.
            @Override
            public void setChanged() {
                super.setChanged();
                if (isLightsaber(saberStack())) {
                    selectedSoundProfile.set(LightsaberData.soundProfile(saberStack()));
                }
                createResult();
                broadcastChanges();
            }
        });
        // Seeds the profile from a saber the supplied container may already hold, before
        // createResult checks it.
        if (isLightsaber(saberStack())) {
            selectedSoundProfile.set(LightsaberData.soundProfile(saberStack()));
        }
        this.addDataSlot(selectedSoundProfile);
        createResult();
    }

    /**
     * Must be called before construction; getMenuType throws while this is unset.
     */
    public static void setMenuType(Supplier<MenuType<SaberForgeMenu>> type) {
        menuType = Objects.requireNonNull(type);
    }

    @Override
    protected ItemCombinerMenuSlotDefinition createInputSlotDefinitions() {
        // Each hilt slot accepts any of its five variants, the next three accept one specific
        // item, the crystal slot accepts any kyber item, and the result sits at slot index 8.
        return ItemCombinerMenuSlotDefinition.create()
                .withSlot(EMITTER_SLOT, 8, 35, stack -> isOneOf(stack, EMITTERS))
                .withSlot(SWITCH_SLOT, 26, 35, stack -> isOneOf(stack, SWITCHES))
                .withSlot(GRIP_SLOT, 44, 35, stack -> isOneOf(stack, GRIPS))
                .withSlot(POMMEL_SLOT, 62, 35, stack -> isOneOf(stack, POMMELS))
                .withSlot(LENS_SLOT, 8, 58, stack -> stack.is(item("focusing_lens")))
                .withSlot(POWER_CELL_SLOT, 26, 58, stack -> stack.is(item("diatium_power_cell")))
                .withSlot(CONDUCTOR_SLOT, 44, 58, stack -> stack.is(item("power_field_conductor")))
                .withSlot(CRYSTAL_SLOT, 62, 58, SaberForgeMenu::isKyber)
                .withResultSlot(RESULT_SLOT, 230, 47)
                .build();
    }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return state.is(block("saber_workbench"));
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // A saber container made by this menu, not a workbench's, goes back to the player too.
        if (saberContainer instanceof SimpleContainer) {
            this.access.execute((level, pos) -> this.clearContainer(player, saberContainer));
        }
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasItem) {
        // The result can only be taken when every required part is present, no saber is docked,
        // and a result was actually built.
        return hasRequiredInputs() && !isRebuilding() && !this.resultSlots.getItem(0).isEmpty();
    }

    @Override
    protected void onTake(Player player, ItemStack result) {
        result.onCraftedBy(player.level(), player, result.getCount());
        // Consumes exactly one item from each of the eight inputs, whatever their stack sizes.
        for (int slot = EMITTER_SLOT; slot <= CRYSTAL_SLOT; slot++) {
            this.inputSlots.getItem(slot).shrink(1);
        }
        this.inputSlots.setChanged();
        // Plays the sound only when the access has a level and position.
        this.access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1.0F, 1.0F));
    }

    public void createResult() {
        // A dark sword profile that the current parts no longer allow falls back to SOUND_CHOSEN
        // before anything is built.
        if (this.selectedSoundProfile.get() == LightsaberData.SOUND_DARK_SWORD && !isSoundProfileUnlocked(LightsaberData.SOUND_DARK_SWORD)) {
            this.selectedSoundProfile.set(LightsaberData.SOUND_CHOSEN);
        }
        // A docked saber puts the menu in rebuild mode, where nothing is crafted.
        if (isLightsaber(saberStack())) {
            this.resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }
        if (!hasRequiredInputs()) {
            this.resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }

        ItemStack result = new ItemStack(item("lightsaber"));
        // Variant numbers come from the positions in the name arrays, and the crystal value is
        // converted from the kyber stack. The cracked flag and onyx token are copied from the
        // crystal next.
        LightsaberData.configure(
                result,
                variantIndex(this.inputSlots.getItem(EMITTER_SLOT), EMITTERS),
                variantIndex(this.inputSlots.getItem(SWITCH_SLOT), SWITCHES),
                variantIndex(this.inputSlots.getItem(GRIP_SLOT), GRIPS),
                variantIndex(this.inputSlots.getItem(POMMEL_SLOT), POMMELS),
                KyberCrystalData.toLightsaberCrystal(this.inputSlots.getItem(CRYSTAL_SLOT)),
                false
        );
        LightsaberData.setCracked(result, KyberCrystalData.isCracked(this.inputSlots.getItem(CRYSTAL_SLOT)));
        LightsaberData.setOnyxToken(result, KyberCrystalData.onyxToken(this.inputSlots.getItem(CRYSTAL_SLOT)));
        // If the saber data refuses the selected profile, the selection and the result both drop
        // to SOUND_CHOSEN, keeping the data slot in step with what the item holds.
        if (!LightsaberData.setSoundProfile(result, this.selectedSoundProfile.get())) {
            this.selectedSoundProfile.set(LightsaberData.SOUND_CHOSEN);
            LightsaberData.setSoundProfile(result, LightsaberData.SOUND_CHOSEN);
        }
        this.resultSlots.setItem(0, result);
    }

    @Override
    public int getSlotToQuickMoveTo(ItemStack stack) {
        // Sends each part type to its own input slot and a lightsaber to the saber slot.
        if (isOneOf(stack, EMITTERS)) {
            return EMITTER_SLOT;
        }
        if (isOneOf(stack, SWITCHES)) {
            return SWITCH_SLOT;
        }
        if (isOneOf(stack, GRIPS)) {
            return GRIP_SLOT;
        }
        if (isOneOf(stack, POMMELS)) {
            return POMMEL_SLOT;
        }
        if (stack.is(item("focusing_lens"))) {
            return LENS_SLOT;
        }
        if (stack.is(item("diatium_power_cell"))) {
            return POWER_CELL_SLOT;
        }
        if (stack.is(item("power_field_conductor"))) {
            return CONDUCTOR_SLOT;
        }
        if (isKyber(stack)) {
            return CRYSTAL_SLOT;
        }
        if (isLightsaber(stack)) {
            return this.saberMenuSlot;
        }
        // Any other item maps to the emitter slot; canMoveIntoInputSlots rejects such items before
        // they get there.
        return EMITTER_SLOT;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Indices outside the menu yield an empty stack instead of an exception.
        if (slotIndex < 0 || slotIndex >= this.slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot source = this.slots.get(slotIndex);
        // Only lightsabers take the custom path; every other stack uses the inherited shift-click
        // handling.
        if (!source.hasItem() || !isLightsaber(source.getItem())) {
            return super.quickMoveStack(player, slotIndex);
        }

        ItemStack stack = source.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        // From the saber slot, the saber goes into the player inventory range between the result
        // slot and the saber slot, filled from the end. From anywhere else it goes to the saber
        // slot, but only when that slot is empty.
        if (slotIndex == this.saberMenuSlot) {
            moved = this.moveItemStackTo(stack, this.getResultSlot() + 1, this.saberMenuSlot, true);
        } else {
            moved = this.saberStack().isEmpty() && this.moveItemStackTo(stack, this.saberMenuSlot, this.saberMenuSlot + 1, false);
        }
        // An empty return tells the caller that nothing moved.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            source.setByPlayer(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        source.onTake(player, stack);
        return original;
    }

    @Override
    public boolean canMoveIntoInputSlots(ItemStack stack) {
        // Nothing shift-clicks into the inputs while a saber is docked, because those slots then
        // act as swap targets.
        if (isRebuilding()) {
            return false;
        }
        return isOneOf(stack, EMITTERS)
                || isOneOf(stack, SWITCHES)
                || isOneOf(stack, GRIPS)
                || isOneOf(stack, POMMELS)
                || stack.is(item("focusing_lens"))
                || stack.is(item("diatium_power_cell"))
                || stack.is(item("power_field_conductor"))
                || isKyber(stack)
                || isLightsaber(stack);
    }

    /**
     * Builds the stack the screen draws: a docked saber is copied with count 1 and its active flag
     * cleared, so the docked item itself is not changed.
     */
    public ItemStack createPreviewStack() {
        ItemStack original = saberStack();
        boolean rebuilding = isLightsaber(original);
        if (rebuilding) {
            ItemStack preview = original.copyWithCount(1);
            LightsaberData.setActive(preview, false);
            return preview;
        }

        // With no saber docked and every input empty, there is nothing to preview.
        boolean hasAssemblyPart = false;
        for (int slot = EMITTER_SLOT; slot <= CRYSTAL_SLOT; slot++) {
            if (!this.inputSlots.getItem(slot).isEmpty()) {
                hasAssemblyPart = true;
                break;
            }
        }
        if (!hasAssemblyPart) {
            return ItemStack.EMPTY;
        }

        // Variants missing from their slots default to 0 and a missing crystal to 0, so a partial
        // set of parts still previews. The onyx token is kept only when the chosen crystal is
        // onyx.
        ItemStack preview = new ItemStack(item("lightsaber"));
        int emitter = selectedVariant(EMITTER_SLOT, EMITTERS, rebuilding ? LightsaberData.emitter(original) : 0);
        int saberSwitch = selectedVariant(SWITCH_SLOT, SWITCHES, rebuilding ? LightsaberData.saberSwitch(original) : 0);
        int grip = selectedVariant(GRIP_SLOT, GRIPS, rebuilding ? LightsaberData.grip(original) : 0);
        int pommel = selectedVariant(POMMEL_SLOT, POMMELS, rebuilding ? LightsaberData.pommel(original) : 0);
        int crystal = rebuilding
                ? selectedCrystal(original)
                : this.inputSlots.getItem(CRYSTAL_SLOT).isEmpty()
                ? 0
                : KyberCrystalData.toLightsaberCrystal(this.inputSlots.getItem(CRYSTAL_SLOT));
        LightsaberData.configure(preview, emitter, saberSwitch, grip, pommel, crystal, false);
        LightsaberData.setCracked(preview, rebuilding ? selectedCrackedState(original) : KyberCrystalData.isCracked(this.inputSlots.getItem(CRYSTAL_SLOT)));
        LightsaberData.setOnyxToken(preview, selectedOnyxToken(original, crystal));
        LightsaberData.setSoundProfile(preview, this.selectedSoundProfile.get());
        return preview;
    }

    public int selectedSoundProfile() {
        return this.selectedSoundProfile.get();
    }

    /**
     * Returns false for profile numbers outside 0..SOUND_PROFILE_COUNT-1. Every in-range profile
     * except the dark sword is always allowed.
     */
    public boolean isSoundProfileUnlocked(int profile) {
        if (profile < 0 || profile >= LightsaberData.SOUND_PROFILE_COUNT) {
            return false;
        }
        if (profile != LightsaberData.SOUND_DARK_SWORD) {
            return true;
        }
        ItemStack saber = saberStack();
        // With a saber docked, the saber's own data decides.
        if (isLightsaber(saber)) {
            return LightsaberData.isDarkSwordConfiguration(saber);
        }
        // Otherwise the inputs must hold variant 2 in all four hilt slots (precision_emitter,
        // slim_switch, alloy_grip, capped_pommel) plus a kyber crystal that converts to
        // CRYSTAL_ONYX.
        return variantIndex(this.inputSlots.getItem(EMITTER_SLOT), EMITTERS) == 2
                && variantIndex(this.inputSlots.getItem(SWITCH_SLOT), SWITCHES) == 2
                && variantIndex(this.inputSlots.getItem(GRIP_SLOT), GRIPS) == 2
                && variantIndex(this.inputSlots.getItem(POMMEL_SLOT), POMMELS) == 2
                && isKyber(this.inputSlots.getItem(CRYSTAL_SLOT))
                && KyberCrystalData.toLightsaberCrystal(this.inputSlots.getItem(CRYSTAL_SLOT)) == LightsaberData.CRYSTAL_ONYX;
    }

    /**
     * Button ids below 40 give negative profiles and are rejected by the unlock check.
     */
    public boolean clickMenuButton(Player player, int id) {
        int profile = id - SOUND_BUTTON_BASE;
        if (!isSoundProfileUnlocked(profile)) {
            return false;
        }
        this.selectedSoundProfile.set(profile);
        ItemStack saber = saberStack();
        // A docked saber is rewritten in place and its container is marked changed. Otherwise the
        // crafted result is rebuilt with the new profile.
        if (isLightsaber(saber)) {
            LightsaberData.setSoundProfile(saber, profile);
            this.saberContainer.setChanged();
        } else {
            createResult();
        }
        broadcastChanges();
        // Pitch rises with the profile; for example profile 2 gives 1.0 + 2 * 0.04 = 1.08.
        this.access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.45F, 1.0F + profile * 0.04F));
        return true;
    }

    public boolean isRebuilding() {
        return isLightsaber(saberStack());
    }

    /**
     * Supplies the stack to draw in input slot n. Outside rebuild mode this is the slot's real
     * item, or empty for indices outside 0..7.
     */
    public ItemStack componentStack(int slot) {
        if (!isRebuilding() || slot < EMITTER_SLOT || slot > CRYSTAL_SLOT) {
            return slot >= EMITTER_SLOT && slot <= CRYSTAL_SLOT ? this.inputSlots.getItem(slot) : ItemStack.EMPTY;
        }
        ItemStack saber = saberStack();
        // In rebuild mode the hilt parts and crystal are rebuilt from the saber's data, and the
        // lens, cell and conductor are always shown as present. Stored variants must lie within
        // the five-entry arrays, because they are used directly as indices.
        return switch (slot) {
            case EMITTER_SLOT -> new ItemStack(item(EMITTERS[LightsaberData.emitter(saber)]));
            case SWITCH_SLOT -> new ItemStack(item(SWITCHES[LightsaberData.saberSwitch(saber)]));
            case GRIP_SLOT -> new ItemStack(item(GRIPS[LightsaberData.grip(saber)]));
            case POMMEL_SLOT -> new ItemStack(item(POMMELS[LightsaberData.pommel(saber)]));
            case LENS_SLOT -> new ItemStack(item("focusing_lens"));
            case POWER_CELL_SLOT -> new ItemStack(item("diatium_power_cell"));
            case CONDUCTOR_SLOT -> new ItemStack(item("power_field_conductor"));
            case CRYSTAL_SLOT -> crystalFrom(saber);
            default -> ItemStack.EMPTY;
        };
    }

    /**
     * Only the four hilt slots and the crystal slot can be swapped on a docked saber.
     */
    public boolean isReplaceableComponent(int slot) {
        return (slot >= EMITTER_SLOT && slot <= POMMEL_SLOT) || slot == CRYSTAL_SLOT;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // While a saber is docked, the input slots act as swap targets for its installed components.
        if (isRebuilding() && slotId >= EMITTER_SLOT && slotId <= CRYSTAL_SLOT) {
            // Only plain pickup clicks swap a part. Every other click type on these slots is
            // swallowed and never reaches the superclass.
            if (clickType == ClickType.PICKUP) {
                exchangeComponent(slotId, player);
            }
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Swaps the carried part onto the docked saber and hands back the part it replaces. Nothing
     * happens when the hand is empty, the slot is not swappable, or the carried item would change
     * nothing.
     */
    private void exchangeComponent(int slot, Player player) {
        ItemStack replacement = getCarried();
        if (replacement.isEmpty() || !isReplaceableComponent(slot)) {
            return;
        }

        ItemStack saber = saberStack();
        ItemStack previous;
        boolean changed;
        if (slot == CRYSTAL_SLOT) {
            previous = crystalFrom(saber);
            // -1 marks a carried item that is not a kyber crystal, so changed stays false.
            int nextCrystal = isKyber(replacement) ? KyberCrystalData.toLightsaberCrystal(replacement) : -1;
            // A crystal counts as a change when its crystal value, cracked state or onyx token
            // differs. For example, an uncracked crystal of the same value swapped for a cracked
            // copy is still a swap.
            changed = nextCrystal >= 0 && (nextCrystal != LightsaberData.crystal(saber)
                    || KyberCrystalData.isCracked(replacement) != LightsaberData.isCracked(saber)
                    || !Objects.equals(KyberCrystalData.onyxToken(replacement), LightsaberData.onyxToken(saber)));
            if (changed) {
                LightsaberData.setCrystal(saber, nextCrystal);
                LightsaberData.setCracked(saber, KyberCrystalData.isCracked(replacement));
                LightsaberData.setOnyxToken(saber, KyberCrystalData.onyxToken(replacement));
                // The saber is switched off after its crystal changes.
                LightsaberData.setActive(saber, false);
            }
        } else {
            String[] variants = variantsFor(slot);
            // variantIndex gives -1 when the carried item is not a variant of this slot, for
            // example a grip carried onto the emitter slot, which leaves changed false.
            int nextVariant = variantIndex(replacement, variants);
            int currentVariant = currentVariant(saber, slot);
            changed = nextVariant >= 0 && nextVariant != currentVariant;
            // The returned part is built from the current variant before configure overwrites it.
            previous = new ItemStack(item(variants[currentVariant]));
            if (changed) {
                // Only the clicked slot's variant changes; the other three parts and the crystal
                // are copied from the saber.
                LightsaberData.configure(
                        saber,
                        slot == EMITTER_SLOT ? nextVariant : LightsaberData.emitter(saber),
                        slot == SWITCH_SLOT ? nextVariant : LightsaberData.saberSwitch(saber),
                        slot == GRIP_SLOT ? nextVariant : LightsaberData.grip(saber),
                        slot == POMMEL_SLOT ? nextVariant : LightsaberData.pommel(saber),
                        LightsaberData.crystal(saber),
                        false
                );
            }
        }
        if (!changed) {
            return;
        }

        // The data slot is re-read from the edited saber so the client's selection matches what
        // the saber now stores.
        this.selectedSoundProfile.set(LightsaberData.soundProfile(saber));
        takeReplacementAndReturnPrevious(player, replacement, previous);
        this.inputSlots.setChanged();
        this.saberContainer.setChanged();
        broadcastChanges();
        this.access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.75F, 1.15F));
    }

    private void takeReplacementAndReturnPrevious(Player player, ItemStack replacement, ItemStack previous) {
        // A single carried part is simply exchanged in the hand. With a larger stack, for example
        // three grips, two stay carried and the old grip goes to the inventory or is dropped.
        if (replacement.getCount() == 1) {
            setCarried(previous);
            return;
        }
        replacement.shrink(1);
        giveBack(player, previous);
    }

    /**
     * Throws for any slot other than the four hilt slots; callers first filter with
     * isReplaceableComponent and the crystal check.
     */
    private static String[] variantsFor(int slot) {
        return switch (slot) {
            case EMITTER_SLOT -> EMITTERS;
            case SWITCH_SLOT -> SWITCHES;
            case GRIP_SLOT -> GRIPS;
            case POMMEL_SLOT -> POMMELS;
            default -> throw new IllegalArgumentException("Not a hilt component slot: " + slot);
        };
    }

    /**
     * Returns 0 for non-hilt slots.
     */
    private static int currentVariant(ItemStack saber, int slot) {
        return switch (slot) {
            case EMITTER_SLOT -> LightsaberData.emitter(saber);
            case SWITCH_SLOT -> LightsaberData.saberSwitch(saber);
            case GRIP_SLOT -> LightsaberData.grip(saber);
            case POMMEL_SLOT -> LightsaberData.pommel(saber);
            default -> 0;
        };
    }

    /**
     * Rebuilds a kyber stack from the saber: the onyx crystal value picks the onyx item, and the
     * color, cracked flag and onyx token are copied over.
     */
    private static ItemStack crystalFrom(ItemStack saber) {
        int crystal = LightsaberData.crystal(saber);
        ItemStack stack = new ItemStack(item(crystal == LightsaberData.CRYSTAL_ONYX ? "onyx_kyber_crystal" : "kyber_crystal"));
        KyberCrystalData.setColor(stack, KyberCrystalData.fromLightsaberCrystal(crystal));
        KyberCrystalData.setCracked(stack, LightsaberData.isCracked(saber));
        KyberCrystalData.setOnyxToken(stack, LightsaberData.onyxToken(saber));
        return stack;
    }

    /**
     * Checks that each slot holds an acceptable item, not how many; onTake then takes one from
     * each.
     */
    private boolean hasRequiredInputs() {
        return isOneOf(this.inputSlots.getItem(EMITTER_SLOT), EMITTERS)
                && isOneOf(this.inputSlots.getItem(SWITCH_SLOT), SWITCHES)
                && isOneOf(this.inputSlots.getItem(GRIP_SLOT), GRIPS)
                && isOneOf(this.inputSlots.getItem(POMMEL_SLOT), POMMELS)
                && this.inputSlots.getItem(LENS_SLOT).is(item("focusing_lens"))
                && this.inputSlots.getItem(POWER_CELL_SLOT).is(item("diatium_power_cell"))
                && this.inputSlots.getItem(CONDUCTOR_SLOT).is(item("power_field_conductor"))
                && isKyber(this.inputSlots.getItem(CRYSTAL_SLOT));
    }

    private boolean hasRebuildChanges() {
        ItemStack saber = saberStack();
        if (!isLightsaber(saber)) {
            return false;
        }
        return isDifferentPart(EMITTER_SLOT, EMITTERS, LightsaberData.emitter(saber))
                || isDifferentPart(SWITCH_SLOT, SWITCHES, LightsaberData.saberSwitch(saber))
                || isDifferentPart(GRIP_SLOT, GRIPS, LightsaberData.grip(saber))
                || isDifferentPart(POMMEL_SLOT, POMMELS, LightsaberData.pommel(saber))
                || isDifferentCrystal(saber);
    }

    /**
     * True only when the slot holds a variant of this part type that differs from the saber's; an
     * empty or unrelated slot is false.
     */
    private boolean isDifferentPart(int slot, String[] variants, int currentVariant) {
        int replacement = variantIndex(this.inputSlots.getItem(slot), variants);
        return replacement >= 0 && replacement != currentVariant;
    }

    /**
     * Compares only the converted crystal value, so a stack differing only in cracked state or
     * onyx token does not count.
     */
    private boolean isDifferentCrystal(ItemStack saber) {
        ItemStack replacement = this.inputSlots.getItem(CRYSTAL_SLOT);
        int currentCrystal = LightsaberData.crystal(saber);
        return !replacement.isEmpty() && KyberCrystalData.toLightsaberCrystal(replacement) != currentCrystal;
    }

    /**
     * Returns the slot's variant position, or the fallback when the slot holds none of the listed
     * variants.
     */
    private int selectedVariant(int slot, String[] variants, int fallback) {
        int selected = variantIndex(this.inputSlots.getItem(slot), variants);
        return selected < 0 ? fallback : selected;
    }

    private int selectedCrystal(ItemStack original) {
        int current = LightsaberData.crystal(original);
        ItemStack replacement = this.inputSlots.getItem(CRYSTAL_SLOT);
        if (replacement.isEmpty()) {
            return current;
        }
        return KyberCrystalData.toLightsaberCrystal(replacement);
    }

    private boolean selectedCrackedState(ItemStack original) {
        ItemStack replacement = this.inputSlots.getItem(CRYSTAL_SLOT);
        return replacement.isEmpty() ? LightsaberData.isCracked(original) : KyberCrystalData.isCracked(replacement);
    }

    private UUID selectedOnyxToken(ItemStack original, int selectedCrystal) {
        if (selectedCrystal != LightsaberData.CRYSTAL_ONYX) {
            return null;
        }
        ItemStack replacement = this.inputSlots.getItem(CRYSTAL_SLOT);
        return replacement.isEmpty() ? LightsaberData.onyxToken(original) : KyberCrystalData.onyxToken(replacement);
    }

    private void consumeReplacement(Player player, ItemStack originalSaber, int slot, String[] variants, int currentVariant) {
        ItemStack replacement = this.inputSlots.getItem(slot);
        int replacementVariant = variantIndex(replacement, variants);
        if (replacementVariant < 0 || replacementVariant == currentVariant) {
            return;
        }
        giveBack(player, new ItemStack(item(variants[currentVariant])));
        replacement.shrink(1);
    }

    private void consumeCrystalReplacement(Player player, ItemStack originalSaber) {
        ItemStack replacement = this.inputSlots.getItem(CRYSTAL_SLOT);
        int currentCrystal = LightsaberData.crystal(originalSaber);
        if (replacement.isEmpty() || KyberCrystalData.toLightsaberCrystal(replacement) == currentCrystal) {
            return;
        }
        ItemStack oldCrystal = new ItemStack(item(currentCrystal == LightsaberData.CRYSTAL_ONYX ? "onyx_kyber_crystal" : "kyber_crystal"));
        KyberCrystalData.setColor(oldCrystal, KyberCrystalData.fromLightsaberCrystal(currentCrystal));
        KyberCrystalData.setCracked(oldCrystal, LightsaberData.isCracked(originalSaber));
        KyberCrystalData.setOnyxToken(oldCrystal, LightsaberData.onyxToken(originalSaber));
        giveBack(player, oldCrystal);
        replacement.shrink(1);
    }

    /**
     * True when a saber is docked, the crystal slot holds a different crystal value, and no hilt
     * slot holds a differing variant.
     */
    public boolean isCrystalExchangeOnly() {
        ItemStack saber = saberStack();
        return isLightsaber(saber)
                && isDifferentCrystal(saber)
                && !isDifferentPart(EMITTER_SLOT, EMITTERS, LightsaberData.emitter(saber))
                && !isDifferentPart(SWITCH_SLOT, SWITCHES, LightsaberData.saberSwitch(saber))
                && !isDifferentPart(GRIP_SLOT, GRIPS, LightsaberData.grip(saber))
                && !isDifferentPart(POMMEL_SLOT, POMMELS, LightsaberData.pommel(saber));
    }

    /**
     * Fills the inventory first and drops whatever Inventory.add could not place.
     */
    private static void giveBack(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private ItemStack saberStack() {
        return this.saberContainer.getItem(0);
    }

    /**
     * True when the stack is any entry of the given part list.
     */
    private static boolean isOneOf(ItemStack stack, String[] paths) {
        return variantIndex(stack, paths) >= 0;
    }

    private static boolean isLightsaber(ItemStack stack) {
        return stack.is(item("lightsaber"));
    }

    /**
     * Checks the item's class, so any KyberCrystalItem subclass, onyx included, counts.
     */
    private static boolean isKyber(ItemStack stack) {
        return stack.getItem() instanceof KyberCrystalItem;
    }

    /**
     * Returns the first matching position, or -1 when the stack is none of the listed items,
     * including when it is empty.
     */
    private static int variantIndex(ItemStack stack, String[] paths) {
        for (int index = 0; index < paths.length; index++) {
            if (stack.is(item(paths[index]))) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Looks items up by path in the "ssw" namespace each time it is called.
     */
    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    private static Block block(String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    /**
     * Throws IllegalStateException when setMenuType has not been called yet.
     */
    private static MenuType<SaberForgeMenu> getMenuType() {
        if (menuType == null) {
            throw new IllegalStateException("Saber Workbench menu type has not been registered");
        }
        return menuType.get();
    }
}
