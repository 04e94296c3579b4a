/*
 * Runs a workbench menu with two modes that depend on the extra one-item saber slot. When that
 * slot holds no lightsaber, the eight input slots take four hilt parts, a lens, a power cell, a
 * conductor and a kyber crystal. Once all eight are valid, createResult builds a configured
 * lightsaber in the result slot, and onTake consumes one of each input. With a lightsaber in the
 * saber slot the menu rebuilds it instead: the result stays empty, componentStack describes the
 * saber's parts, and a pickup click with a matching carried item swaps that part directly on the
 * saber. A synced sound-profile value, chosen through menu buttons, is written onto the crafted
 * result or the saber being rebuilt, and setMenuType must be called before any constructor runs.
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
     * Button ids for sound choice are this base plus the profile index, so id 42 selects profile
     * 2. clickMenuButton subtracts the base again, so ids below 40 give negative profiles, which
     * are rejected.
     */
    public static final int SOUND_BUTTON_BASE = 40;
    /**
     * Indices 0 to 7 are both input-container slots and menu slot ids, because the inherited
     * constructor adds the input slots first; clicked, componentStack and quickMoveStack all rely
     * on that.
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
     * An item's position in each array is the variant index handed to LightsaberData. Index 2 of
     * all four arrays is the hilt the dark-sword unlock checks for, so reordering changes which
     * item each stored index maps to.
     */
    private static final String[] EMITTERS = {"blade_emitter", "shrouded_emitter", "precision_emitter", "snips_emitter", "protector_emitter"};
    private static final String[] SWITCHES = {"control_box_switch", "ring_switch", "slim_switch", "snips_switch", "protector_switch"};
    private static final String[] GRIPS = {"ridged_grip", "leather_grip", "alloy_grip", "snips_grip", "protector_grip"};
    private static final String[] POMMELS = {"ring_pommel", "vented_pommel", "capped_pommel", "snips_pommel", "protector_pommel"};

    /**
     * Set once through setMenuType and read by getMenuType during construction.
     */
    private static Supplier<MenuType<SaberForgeMenu>> menuType;

    /**
     * Holds the one saber being rebuilt. It is either supplied by the caller or a private one-slot
     * container from the shorter constructors, which removed() hands back to the player.
     */
    private final Container saberContainer;
    /**
     * Menu index of the saber slot, known only after the inherited input, result and inventory
     * slots exist. quickMoveStack treats every index between the result slot and this one as the
     * player's inventory.
     */
    private final int saberMenuSlot;
    /**
     * Registered with addDataSlot so that the selected profile is synchronised to the client along
     * with the menu.
     */
    private final DataSlot selectedSoundProfile = DataSlot.standalone();

    /**
     * With ContainerLevelAccess.NULL, every access.execute call here does nothing, so no sounds
     * play and removed() returns nothing; the saber slot starts empty.
     */
    public SaberForgeMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL, new SimpleContainer(1));
    }

    /**
     * Uses a fresh private saber container, which removed() gives back to the player when the menu
     * closes.
     */
    public SaberForgeMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        this(containerId, inventory, access, new SimpleContainer(1));
    }

    public SaberForgeMenu(int containerId, Inventory inventory, ContainerLevelAccess access, Container saberContainer) {
        super(getMenuType(), containerId, inventory, access);
        this.saberContainer = Objects.requireNonNull(saberContainer);
        // Legacy defaults are filled in before anything reads the saber's parts or profile, and
        // setChanged marks the supplied container dirty.
        if (isLightsaber(saberStack())) {
            LightsaberData.ensureLegacyDefaults(saberStack());
            saberContainer.setChanged();
        }
        // Read before addSlot, so it equals the index the new slot receives.
        saberMenuSlot = this.slots.size();
        this.addSlot(new Slot(saberContainer, 0, 86, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isLightsaber(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            // Any change to the saber slot reloads the profile from the new saber, switches the
            // result between crafting and rebuild mode, and pushes the changes to the client.
            @Override
            public void setChanged() {
                super.setChanged();
                if (isLightsaber(saberStack())) {
                    selectedSoundProfile.set(LightsaberData.soundProfile(saberStack()));
                }
                SaberForgeMenu.this.createResult();
                SaberForgeMenu.this.broadcastChanges();
            }
        });
        // Seeds the profile from a saber that is already present; otherwise the DataSlot keeps its
        // initial value.
        if (isLightsaber(saberStack())) {
            selectedSoundProfile.set(LightsaberData.soundProfile(saberStack()));
        }
        addDataSlot(selectedSoundProfile);
        this.createResult();
    }

    /**
     * Must run before any constructor, since construction calls getMenuType; the supplier lets the
     * registered type be looked up lazily.
     */
    public static void setMenuType(Supplier<MenuType<SaberForgeMenu>> type) {
        menuType = Objects.requireNonNull(type);
    }

    @Override
    protected ItemCombinerMenuSlotDefinition createInputSlotDefinitions() {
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
        // The inherited removal returns the eight input stacks to the player.
        super.removed(player);
        // A saber container made by this menu, not a workbench's, goes back to the player too.
        if (saberContainer instanceof SimpleContainer) {
            this.access.execute((level, pos) -> this.clearContainer(player, saberContainer));
        }
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasItem) {
        return hasRequiredInputs() && !isRebuilding() && !this.resultSlots.getItem(0).isEmpty();
    }

    @Override
    protected void onTake(Player player, ItemStack result) {
        result.onCraftedBy(player.level(), player, result.getCount());
        for (int slot = EMITTER_SLOT; slot <= CRYSTAL_SLOT; slot++) {
            this.inputSlots.getItem(slot).shrink(1);
        }
        // Marking the inputs changed makes the menu rebuild the result, which clears it if any
        // slot ran out.
        this.inputSlots.setChanged();
        this.access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1.0F, 1.0F));
    }

    @Override
    public void createResult() {
        // Demotion happens first, so a dark-sword selection whose parts were removed falls back to
        // SOUND_CHOSEN before the result is built.
        if (selectedSoundProfile.get() == LightsaberData.SOUND_DARK_SWORD && !isSoundProfileUnlocked(LightsaberData.SOUND_DARK_SWORD)) {
            selectedSoundProfile.set(LightsaberData.SOUND_CHOSEN);
        }
        // In rebuild mode changes are made on the saber itself, so nothing is offered in the
        // result slot.
        if (isLightsaber(saberStack())) {
            this.resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }
        if (!hasRequiredInputs()) {
            this.resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }

        // Hilt parts map to their array indices. The crystal value, cracked state and onyx token
        // all come from the crystal stack.
        ItemStack result = new ItemStack(item("lightsaber"));
        LightsaberData.configure(
                result,
                variantIndex(inputSlots.getItem(EMITTER_SLOT), EMITTERS),
                variantIndex(inputSlots.getItem(SWITCH_SLOT), SWITCHES),
                variantIndex(inputSlots.getItem(GRIP_SLOT), GRIPS),
                variantIndex(inputSlots.getItem(POMMEL_SLOT), POMMELS),
                KyberCrystalData.toLightsaberCrystal(inputSlots.getItem(CRYSTAL_SLOT)),
                false
        );
        LightsaberData.setCracked(result, KyberCrystalData.isCracked(inputSlots.getItem(CRYSTAL_SLOT)));
        LightsaberData.setOnyxToken(result, KyberCrystalData.onyxToken(inputSlots.getItem(CRYSTAL_SLOT)));
        // A false return means the selection was refused, so both the synced selection and the
        // result fall back to SOUND_CHOSEN.
        if (!LightsaberData.setSoundProfile(result, selectedSoundProfile.get())) {
            selectedSoundProfile.set(LightsaberData.SOUND_CHOSEN);
            LightsaberData.setSoundProfile(result, LightsaberData.SOUND_CHOSEN);
        }
        this.resultSlots.setItem(0, result);
    }

    @Override
    public int getSlotToQuickMoveTo(ItemStack stack) {
        // Items that match nothing are pointed at the emitter slot, whose filter then refuses
        // them.
        if (isOneOf(stack, EMITTERS)) {
            return EMITTER_SLOT;
        } else if (isOneOf(stack, SWITCHES)) {
            return SWITCH_SLOT;
        } else if (isOneOf(stack, GRIPS)) {
            return GRIP_SLOT;
        } else if (isOneOf(stack, POMMELS)) {
            return POMMEL_SLOT;
        } else if (stack.is(item("focusing_lens"))) {
            return LENS_SLOT;
        } else if (stack.is(item("diatium_power_cell"))) {
            return POWER_CELL_SLOT;
        } else if (stack.is(item("power_field_conductor"))) {
            return CONDUCTOR_SLOT;
        } else if (isKyber(stack)) {
            return CRYSTAL_SLOT;
        } else if (isLightsaber(stack)) {
            return saberMenuSlot;
        }
        return EMITTER_SLOT;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Lightsaber stacks are handled here; every other stack goes through the inherited logic.
        if (slotIndex < 0 || slotIndex >= this.slots.size()) {
            return ItemStack.EMPTY;
        }

        Slot source = this.slots.get(slotIndex);
        if (!source.hasItem() || !isLightsaber(source.getItem())) {
            return super.quickMoveStack(player, slotIndex);
        }

        ItemStack stack = source.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        // Out of the saber slot, the saber goes into the player-inventory range, searched from its
        // end. Into the saber slot, it moves only while that slot is empty, since it holds one
        // item.
        if (slotIndex == saberMenuSlot) {
            moved = this.moveItemStackTo(stack, RESULT_SLOT + 1, saberMenuSlot, true);
        } else {
            moved = saberStack().isEmpty() && this.moveItemStackTo(stack, saberMenuSlot, saberMenuSlot + 1, false);
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // The source is cleared when fully moved and otherwise only marked changed, and then
        // onTake fires. A non-empty return reports that a move happened, and EMPTY reports none.
        if (stack.isEmpty()) {
            source.setByPlayer(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        source.onTake(player, stack);
        return original;
    }

    /**
     * Answers false for everything while a saber is being rebuilt. Otherwise it answers true only
     * for items that one input slot or the saber slot accepts.
     */
    public boolean canMoveIntoInputSlots(ItemStack stack) {
        if (isRebuilding()) return false;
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
     * In rebuild mode returns a switched-off single copy of the saber. Otherwise it returns EMPTY
     * until some input holds an item, then a lightsaber built from whatever parts are present.
     */
    public ItemStack createPreviewStack() {
        ItemStack original = saberStack();
        boolean rebuilding = isLightsaber(original);
        if (rebuilding) {
            ItemStack preview = original.copyWithCount(1);
            LightsaberData.setActive(preview, false);
            return preview;
        }
        boolean hasAssemblyPart = false;
        for (int slot = EMITTER_SLOT; slot <= CRYSTAL_SLOT; slot++) {
            if (!inputSlots.getItem(slot).isEmpty()) {
                hasAssemblyPart = true;
                break;
            }
        }
        if (!hasAssemblyPart) {
            return ItemStack.EMPTY;
        }

        ItemStack preview = new ItemStack(item("lightsaber"));
        // Absent or unrecognised hilt parts fall back to variant 0; for example, only an
        // alloy_grip in the inputs gives emitter 0, switch 0, grip 2 and pommel 0.
        int emitter = selectedVariant(EMITTER_SLOT, EMITTERS, rebuilding ? LightsaberData.emitter(original) : 0);
        int saberSwitch = selectedVariant(SWITCH_SLOT, SWITCHES, rebuilding ? LightsaberData.saberSwitch(original) : 0);
        int grip = selectedVariant(GRIP_SLOT, GRIPS, rebuilding ? LightsaberData.grip(original) : 0);
        int pommel = selectedVariant(POMMEL_SLOT, POMMELS, rebuilding ? LightsaberData.pommel(original) : 0);
        // An empty crystal slot gives crystal value 0.
        int crystal = rebuilding ? selectedCrystal(original)
                : inputSlots.getItem(CRYSTAL_SLOT).isEmpty() ? 0 : KyberCrystalData.toLightsaberCrystal(inputSlots.getItem(CRYSTAL_SLOT));
        LightsaberData.configure(preview, emitter, saberSwitch, grip, pommel, crystal, false);
        LightsaberData.setCracked(preview, rebuilding ? selectedCrackedState(original) : KyberCrystalData.isCracked(inputSlots.getItem(CRYSTAL_SLOT)));
        LightsaberData.setOnyxToken(preview, selectedOnyxToken(original, crystal));
        LightsaberData.setSoundProfile(preview, selectedSoundProfile.get());
        return preview;
    }

    public int selectedSoundProfile() {
        return selectedSoundProfile.get();
    }

    public boolean isSoundProfileUnlocked(int profile) {
        // Profiles outside 0 to SOUND_PROFILE_COUNT minus one are never unlocked, which is how
        // clickMenuButton rejects stray button ids.
        if (profile < 0 || profile >= LightsaberData.SOUND_PROFILE_COUNT) {
            return false;
        }
        if (profile != LightsaberData.SOUND_DARK_SWORD) {
            return true;
        }

        // Profile 4 is reserved for the dark sword configuration
        ItemStack saber = saberStack();
        // A saber being rebuilt decides by its own stored configuration. Otherwise the inputs must
        // be index 2 of every hilt array (precision_emitter, slim_switch, alloy_grip,
        // capped_pommel) plus a crystal mapping to CRYSTAL_ONYX, while lens, power cell and
        // conductor are ignored.
        if (isLightsaber(saber)) {
            return LightsaberData.isDarkSwordConfiguration(saber);
        }
        return variantIndex(inputSlots.getItem(EMITTER_SLOT), EMITTERS) == 2
                && variantIndex(inputSlots.getItem(SWITCH_SLOT), SWITCHES) == 2
                && variantIndex(inputSlots.getItem(GRIP_SLOT), GRIPS) == 2
                && variantIndex(inputSlots.getItem(POMMEL_SLOT), POMMELS) == 2
                && isKyber(inputSlots.getItem(CRYSTAL_SLOT))
                && KyberCrystalData.toLightsaberCrystal(inputSlots.getItem(CRYSTAL_SLOT)) == LightsaberData.CRYSTAL_ONYX;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // For example, id 43 gives profile 3, which later plays the click at pitch 1.0 + 3 × 0.04
        // = 1.12.
        int profile = id - SOUND_BUTTON_BASE;
        if (!isSoundProfileUnlocked(profile)) {
            return false;
        }

        selectedSoundProfile.set(profile);
        ItemStack saber = saberStack();
        // In rebuild mode the profile is written straight onto the saber; in crafting mode the
        // result is rebuilt so that the new profile lands on it.
        if (isLightsaber(saber)) {
            LightsaberData.setSoundProfile(saber, profile);
            saberContainer.setChanged();
        } else {
            createResult();
        }
        broadcastChanges();
        access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.45F, 1.0F + profile * 0.04F));
        return true;
    }

    public boolean isRebuilding() {
        return isLightsaber(saberStack());
    }

    /**
     * Outside rebuild mode returns the real input contents for slots 0 to 7 and EMPTY elsewhere.
     * In rebuild mode it returns new stacks describing the saber: hilt parts from their stored
     * variants (EMPTY if missing), fixed lens, cell and conductor items, and a crystal made by
     * crystalFrom, so changing these stacks does not touch the saber.
     */
    public ItemStack componentStack(int slot) {
        if (!isRebuilding() || slot < EMITTER_SLOT || slot > CRYSTAL_SLOT) {
            return slot >= EMITTER_SLOT && slot <= CRYSTAL_SLOT ? inputSlots.getItem(slot) : ItemStack.EMPTY;
        }

        ItemStack saber = saberStack();
        return switch (slot) {
            case EMITTER_SLOT -> componentOrEmpty(saber, LightsaberData.PART_EMITTER, EMITTERS, LightsaberData.emitter(saber));
            case SWITCH_SLOT -> componentOrEmpty(saber, LightsaberData.PART_SWITCH, SWITCHES, LightsaberData.saberSwitch(saber));
            case GRIP_SLOT -> componentOrEmpty(saber, LightsaberData.PART_GRIP, GRIPS, LightsaberData.grip(saber));
            case POMMEL_SLOT -> componentOrEmpty(saber, LightsaberData.PART_POMMEL, POMMELS, LightsaberData.pommel(saber));
            case LENS_SLOT -> new ItemStack(item("focusing_lens"));
            case POWER_CELL_SLOT -> new ItemStack(item("diatium_power_cell"));
            case CONDUCTOR_SLOT -> new ItemStack(item("power_field_conductor"));
            case CRYSTAL_SLOT -> crystalFrom(saber);
            default -> ItemStack.EMPTY;
        };
    }

    public boolean isReplaceableComponent(int slot) {
        // Only hilt parts and the crystal can be swapped on a saber; lens, power cell and
        // conductor stay fixed.
        return slot >= EMITTER_SLOT && slot <= POMMEL_SLOT || slot == CRYSTAL_SLOT;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // While rebuilding, only pickup clicks on slots 0 to 7 do anything, by exchanging a part;
        // quick-move, swap, throw and other click types there are ignored.
        if (!isRebuilding() || slotId < EMITTER_SLOT || slotId > CRYSTAL_SLOT) {
            super.clicked(slotId, button, clickType, player);
            return;
        }
        if (clickType == ClickType.PICKUP) {
            exchangeComponent(slotId, player);
        }
    }

    private void exchangeComponent(int slot, Player player) {
        ItemStack replacement = getCarried();
        // The carried stack is the replacement, so a click with an empty cursor, or on the lens,
        // cell or conductor slot, does nothing.
        if (replacement.isEmpty() || !isReplaceableComponent(slot)) {
            return;
        }
        ItemStack saber = saberStack();
        ItemStack previous;
        boolean changed;
        if (slot == CRYSTAL_SLOT) {
            previous = crystalFrom(saber);
            // A carried item that is not a kyber crystal maps to -1 and changes nothing. The swap
            // counts as a change if value, cracked state or onyx token differs, so the same value
            // with another token still swaps.
            int nextCrystal = isKyber(replacement) ? KyberCrystalData.toLightsaberCrystal(replacement) : -1;
            changed = nextCrystal >= 0 && (nextCrystal != LightsaberData.crystal(saber)
                    || KyberCrystalData.isCracked(replacement) != LightsaberData.isCracked(saber)
                    || !Objects.equals(KyberCrystalData.onyxToken(replacement), LightsaberData.onyxToken(saber)));
            if (changed) {
                LightsaberData.setCrystal(saber, nextCrystal);
                LightsaberData.setCracked(saber, KyberCrystalData.isCracked(replacement));
                LightsaberData.setOnyxToken(saber, KyberCrystalData.onyxToken(replacement));
                // The saber is switched off whenever its crystal changes.
                LightsaberData.setActive(saber, false);
            }
        } else {
            String[] variants = variantsFor(slot);
            // A carried item from another part family, such as a pommel dropped on the emitter
            // slot, gives -1 and leaves the saber unchanged.
            int nextVariant = variantIndex(replacement, variants);
            int currentVariant = currentVariant(saber, slot);
            int dataPart = dataPartForSlot(slot);
            // Filling a missing part gives nothing back, and offering the variant the saber
            // already has counts as no change.
            boolean missing = !LightsaberData.hasPart(saber, dataPart);
            changed = nextVariant >= 0 && (missing || nextVariant != currentVariant);
            previous = missing ? ItemStack.EMPTY : new ItemStack(item(variants[currentVariant]));
            if (changed) {
                LightsaberData.replacePart(saber, dataPart, nextVariant);
            }
        }

        if (!changed) {
            return;
        }
        // Re-reads the saber's profile after the change, so that the synced value matches what is
        // stored on the saber.
        selectedSoundProfile.set(LightsaberData.soundProfile(saber));
        takeReplacementAndReturnPrevious(player, replacement, previous);
        this.inputSlots.setChanged();
        this.saberContainer.setChanged();
        broadcastChanges();
        this.access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.75F, 1.15F));
    }

    /**
     * With one carried item, the cursor takes the old part in its place, or becomes empty if there
     * was none. With more, one is used and the old part goes to the inventory or is dropped: a
     * saber with leather_grip and a cursor of 3 alloy_grip ends with alloy_grip, 2 left carried,
     * and leather_grip given back.
     */
    private void takeReplacementAndReturnPrevious(Player player, ItemStack replacement, ItemStack previous) {
        if (replacement.getCount() == 1) {
            setCarried(previous);
        } else {
            replacement.shrink(1);
            giveBack(player, previous);
        }
    }

    /**
     * Only the four hilt slots have variant arrays; any other slot throws.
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
     * Reads the saber's stored index for a hilt slot; other slots give 0.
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

    private static int dataPartForSlot(int slot) {
        return switch (slot) {
            case EMITTER_SLOT -> LightsaberData.PART_EMITTER;
            case SWITCH_SLOT -> LightsaberData.PART_SWITCH;
            case GRIP_SLOT -> LightsaberData.PART_GRIP;
            case POMMEL_SLOT -> LightsaberData.PART_POMMEL;
            default -> throw new IllegalArgumentException("Not a hilt component slot: " + slot);
        };
    }

    /**
     * Builds the item for a stored variant index, or EMPTY when the saber lacks that part.
     */
    private static ItemStack componentOrEmpty(ItemStack saber, int dataPart, String[] variants, int variant) {
        return LightsaberData.hasPart(saber, dataPart) ? new ItemStack(item(variants[variant])) : ItemStack.EMPTY;
    }

    /**
     * True only in rebuild mode, for a hilt slot whose part the saber lacks.
     */
    public boolean isMissingPart(int slot) {
        return isRebuilding() && slot >= EMITTER_SLOT && slot <= POMMEL_SLOT
                && !LightsaberData.hasPart(saberStack(), dataPartForSlot(slot));
    }

    /**
     * Rebuilds the saber's crystal as an item: the onyx item for CRYSTAL_ONYX, otherwise the plain
     * kyber item with the matching colour, carrying over cracked state and onyx token.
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
     * Each of the eight inputs must match its slot. Counts are not checked, since onTake takes one
     * of each.
     */
    private boolean hasRequiredInputs() {
        return isOneOf(inputSlots.getItem(EMITTER_SLOT), EMITTERS)
                && isOneOf(inputSlots.getItem(SWITCH_SLOT), SWITCHES)
                && isOneOf(inputSlots.getItem(GRIP_SLOT), GRIPS)
                && isOneOf(inputSlots.getItem(POMMEL_SLOT), POMMELS)
                && inputSlots.getItem(LENS_SLOT).is(item("focusing_lens"))
                && inputSlots.getItem(POWER_CELL_SLOT).is(item("diatium_power_cell"))
                && inputSlots.getItem(CONDUCTOR_SLOT).is(item("power_field_conductor"))
                && isKyber(inputSlots.getItem(CRYSTAL_SLOT));
    }

    private boolean hasRebuildChanges() {
        ItemStack saber = saberStack();
        if (!isLightsaber(saber)) {
            return false;
        }
        return isDifferentPart(saber, EMITTER_SLOT, EMITTERS, LightsaberData.emitter(saber))
                || isDifferentPart(saber, SWITCH_SLOT, SWITCHES, LightsaberData.saberSwitch(saber))
                || isDifferentPart(saber, GRIP_SLOT, GRIPS, LightsaberData.grip(saber))
                || isDifferentPart(saber, POMMEL_SLOT, POMMELS, LightsaberData.pommel(saber))
                || isDifferentCrystal(saber);
    }

    /**
     * True when the slot holds a recognised variant that the saber lacks or has in a different
     * variant; an item outside the array counts as no change.
     */
    private boolean isDifferentPart(ItemStack saber, int slot, String[] variants, int currentVariant) {
        int replacement = variantIndex(inputSlots.getItem(slot), variants);
        return replacement >= 0 && (!LightsaberData.hasPart(saber, dataPartForSlot(slot)) || replacement != currentVariant);
    }

    /**
     * Compares only the crystal value, so a crystal of the same value with another cracked state
     * or token counts as unchanged here, unlike in exchangeComponent.
     */
    private boolean isDifferentCrystal(ItemStack saber) {
        ItemStack replacement = inputSlots.getItem(CRYSTAL_SLOT);
        int currentCrystal = LightsaberData.crystal(saber);
        return !replacement.isEmpty() && KyberCrystalData.toLightsaberCrystal(replacement) != currentCrystal;
    }

    /**
     * A -1 from variantIndex means the slot's item is not in the array, and the fallback is used
     * instead.
     */
    private int selectedVariant(int slot, String[] variants, int fallback) {
        int selected = variantIndex(inputSlots.getItem(slot), variants);
        return selected < 0 ? fallback : selected;
    }

    private int selectedCrystal(ItemStack original) {
        int current = LightsaberData.crystal(original);
        ItemStack replacement = inputSlots.getItem(CRYSTAL_SLOT);
        return replacement.isEmpty() ? current : KyberCrystalData.toLightsaberCrystal(replacement);
    }

    private boolean selectedCrackedState(ItemStack original) {
        ItemStack replacement = inputSlots.getItem(CRYSTAL_SLOT);
        return replacement.isEmpty() ? LightsaberData.isCracked(original) : KyberCrystalData.isCracked(replacement);
    }

    /**
     * Returns null for any crystal that is not onyx. For onyx it prefers the token on the input
     * crystal and falls back to the original saber's token.
     */
    private UUID selectedOnyxToken(ItemStack original, int selectedCrystal) {
        if (selectedCrystal != LightsaberData.CRYSTAL_ONYX) {
            return null;
        }
        ItemStack replacement = inputSlots.getItem(CRYSTAL_SLOT);
        return replacement.isEmpty() ? LightsaberData.onyxToken(original) : KyberCrystalData.onyxToken(replacement);
    }

    private void consumeReplacement(Player player, ItemStack originalSaber, int slot, String[] variants, int currentVariant) {
        ItemStack replacement = inputSlots.getItem(slot);
        int replacementVariant = variantIndex(replacement, variants);
        boolean missing = !LightsaberData.hasPart(originalSaber, dataPartForSlot(slot));
        if (replacementVariant < 0 || !missing && replacementVariant == currentVariant) {
            return;
        }
        if (!missing) {
            giveBack(player, new ItemStack(item(variants[currentVariant])));
        }
        replacement.shrink(1);
    }

    private void consumeCrystalReplacement(Player player, ItemStack originalSaber) {
        ItemStack replacement = inputSlots.getItem(CRYSTAL_SLOT);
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
     * True when a saber is present, the crystal slot holds a different crystal value, and no hilt
     * input differs from the saber.
     */
    public boolean isCrystalExchangeOnly() {
        ItemStack saber = saberStack();
        return isLightsaber(saber)
                && isDifferentCrystal(saber)
                && !isDifferentPart(saber, EMITTER_SLOT, EMITTERS, LightsaberData.emitter(saber))
                && !isDifferentPart(saber, SWITCH_SLOT, SWITCHES, LightsaberData.saberSwitch(saber))
                && !isDifferentPart(saber, GRIP_SLOT, GRIPS, LightsaberData.grip(saber))
                && !isDifferentPart(saber, POMMEL_SLOT, POMMELS, LightsaberData.pommel(saber));
    }

    private static void giveBack(Player player, ItemStack stack) {
        // The inventory is tried first, and whatever it refuses is dropped at the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private ItemStack saberStack() {
        // The saber slot and all these helpers read the same container slot 0.
        return saberContainer.getItem(0);
    }

    private static boolean isOneOf(ItemStack stack, String[] paths) {
        return variantIndex(stack, paths) >= 0;
    }

    private static boolean isLightsaber(ItemStack stack) {
        return stack.is(item("lightsaber"));
    }

    private static boolean isKyber(ItemStack stack) {
        return stack.getItem() instanceof KyberCrystalItem;
    }

    /**
     * Linear search returning the array position of the first path whose item the stack is, or -1.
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
     * Every item and block lookup uses the ssw namespace and goes through the registry on each
     * call.
     */
    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    private static Block block(String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    private static MenuType<SaberForgeMenu> getMenuType() {
        // Fails with an exception if setMenuType was never called.
        if (menuType == null) {
            throw new IllegalStateException("Saber Workbench menu type has not been registered");
        }
        return menuType.get();
    }
}
