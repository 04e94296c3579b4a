/*
 * Builds a three-page client screen (meditation, skill tree, ability loadout) whose buttons are
 * rebuilt from the current ClientForceState snapshot and the player's experience level, while
 * render redraws the panel decoration every frame from the same snapshot. Button clicks never
 * change state locally: each sends a ForceAction through ClientForceNetworkBridge, and the screen
 * rebuilds only when tick sees the snapshot hash or experience level differ from the values
 * captured at the last rebuild. Skill buttons record matching hit boxes in nodeTooltips so render
 * can show descriptions on hover.
 */
package pl.nordetec.ssw.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import pl.nordetec.ssw.force.ForceAbility;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.force.ForceSnapshot;

public final class MeditationScreen extends Screen {
    /**
     * Shared by panelTop and render; the tab row at top + 296 with height 22 ends at 318, inside
     * this height.
     */
    private static final int PANEL_HEIGHT = 326;
    private static final int PAGE_MEDITATION = 0;
    private static final int PAGE_SKILLS = 1;
    private static final int PAGE_LOADOUT = 2;

    /**
     * Hit boxes recorded by addNode beside each skill button and cleared on every rebuild, so they
     * always match the widgets currently on screen.
     */
    private final List<NodeTooltip> nodeTooltips = new ArrayList<>();
    private int page;
    /**
     * Values captured at the end of rebuildButtons; tick compares the live ones against them to
     * decide whether the widgets are stale.
     */
    private int lastStateHash;
    private int lastExperienceLevel = -1;

    public MeditationScreen() {
        super(Component.translatable("screen.ssw.meditation"));
    }

    @Override
    protected void init() {
        // Screen.init runs again when the window is resized, so every position derived from width
        // and height is recomputed through this rebuild.
        rebuildButtons();
    }

    private void rebuildButtons() {
        // Widgets and tooltip boxes are cleared together so no hit box outlives its button.
        clearWidgets();
        nodeTooltips.clear();
        int centerX = width / 2;
        int top = panelTop();

        if (page == PAGE_MEDITATION) {
            addRenderableWidget(new HolocronButton(centerX - 58, top + 112, 116, 24,
                    Component.translatable("screen.ssw.meditate"), () -> {
                        // The request is sent before the screen closes, so it goes out even though
                        // the screen is gone right after.
                        ClientForceNetworkBridge.send(ForceAction.MEDITATE);
                        onClose();
                    }));
        } else if (page == PAGE_SKILLS) {
            addSkillTree(top);
        } else {
            addLoadoutRows(centerX, top);
        }

        addTab(centerX - 150, top + 296, 96, "screen.ssw.tab.meditation", PAGE_MEDITATION);
        addTab(centerX - 48, top + 296, 96, "screen.ssw.tab.skills", PAGE_SKILLS);
        addTab(centerX + 54, top + 296, 96, "screen.ssw.tab.loadout", PAGE_LOADOUT);

        // Snapshot taken after the widgets are built, so tick measures change relative to exactly
        // what is shown; a missing player counts as level 0, matching tick.
        lastStateHash = stateHash(ClientForceState.get());
        lastExperienceLevel = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
    }

    private void addTab(int x, int y, int width, String key, int targetPage) {
        HolocronButton tab = new HolocronButton(x, y, width, 22, Component.translatable(key), () -> {
            page = targetPage;
            rebuildButtons();
        });
        // The tab for the page already open is disabled, so clicking it cannot trigger a pointless
        // rebuild.
        tab.active = page != targetPage;
        addRenderableWidget(tab);
    }

    private void addSkillTree(int top) {
        ForceSnapshot state = ClientForceState.get();
        // Experience levels are the currency; each node compares its cost against this value.
        int experience = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
        // Example: with width 300, treeWidth is 284, columnWidth is (284 - 24) / 3 = 86 and
        // nodeWidth is 78; above width 406 the tree stays 390 wide with columns of 122.
        int treeWidth = Math.min(390, width - 16);
        int left = width / 2 - treeWidth / 2;
        int columnWidth = (treeWidth - 24) / 3;
        int nodeWidth = columnWidth - 8;

        // Rows sit 34 pixels apart starting at top + 70; each node's unlocked flag is a level
        // requirement on the node above it or on another branch.
        addNode(left + 8, top + 70, nodeWidth, ForceAction.UPGRADE_FORCE_CAPACITY, "skill.ssw.capacity",
                state.forceLevel(), 5, 10, true, "skill.ssw.capacity.desc", experience);
        addNode(left + 8, top + 104, nodeWidth, ForceAction.UPGRADE_RESERVOIR_MINOR, "skill.ssw.reservoir",
                state.reservoirMinorLevel(), 3, 5, state.forceLevel() >= 2, "skill.ssw.reservoir.desc", experience);
        addNode(left + 8, top + 138, nodeWidth, ForceAction.UPGRADE_FORCE_REGENERATION, "skill.ssw.regeneration",
                state.forceRegenerationLevel(), 5, 10, state.reservoirMinorLevel() >= 1, "skill.ssw.regeneration.desc", experience);
        addNode(left + 8, top + 172, nodeWidth, ForceAction.UPGRADE_FORCE_EFFICIENCY, "skill.ssw.efficiency",
                state.forceEfficiencyLevel(), 5, 10, state.forceRegenerationLevel() >= 2, "skill.ssw.efficiency.desc", experience);

        int combatLeft = left + 8 + columnWidth;
        addNode(combatLeft, top + 70, nodeWidth, ForceAction.UPGRADE_PUSH, "skill.ssw.push",
                state.pushLevel(), 5, 10, true, "skill.ssw.push.desc", experience);
        addNode(combatLeft, top + 104, nodeWidth, ForceAction.UPGRADE_KINETIC_MINOR, "skill.ssw.kinetic",
                state.kineticMinorLevel(), 3, 5, state.pushLevel() >= 2, "skill.ssw.kinetic.desc", experience);
        // The extra pullLevel() > 1 test keeps the node unlocked once it is already above level 1,
        // even if the kinetic prerequisite is not met.
        addNode(combatLeft, top + 138, nodeWidth, ForceAction.UPGRADE_PULL, "skill.ssw.pull",
                state.pullLevel(), 5, 10, state.kineticMinorLevel() >= 1 || state.pullLevel() > 1, "skill.ssw.pull.desc", experience);
        addNode(combatLeft, top + 172, nodeWidth, ForceAction.UPGRADE_STASIS, "skill.ssw.stasis",
                state.stasisLevel(), 5, 10, state.pullLevel() >= 3, "skill.ssw.stasis.desc", experience);
        addNode(combatLeft, top + 206, nodeWidth, ForceAction.UPGRADE_LEAP, "skill.ssw.leap",
                state.leapLevel(), 5, 10, state.pushLevel() >= 2, "skill.ssw.leap.desc", experience);
        addNode(combatLeft, top + 240, nodeWidth, ForceAction.UPGRADE_SABER_MASTERY, "skill.ssw.saber_mastery",
                state.saberMasteryLevel(), 5, 10, state.kineticMinorLevel() >= 1, "skill.ssw.saber_mastery.desc", experience);

        int defenseLeft = left + 8 + columnWidth * 2;
        addNode(defenseLeft, top + 70, nodeWidth, ForceAction.UPGRADE_BARRIER, "skill.ssw.barrier",
                state.barrierLevel(), 5, 10, state.pullLevel() >= 2, "skill.ssw.barrier.desc", experience);
        addNode(defenseLeft, top + 104, nodeWidth, ForceAction.UPGRADE_VITALITY_MINOR, "skill.ssw.vitality",
                state.vitalityMinorLevel(), 3, 5, state.barrierLevel() >= 2, "skill.ssw.vitality.desc", experience);
        // As with pull, a level above 1 keeps this node unlocked regardless of vitality.
        addNode(defenseLeft, top + 138, nodeWidth, ForceAction.UPGRADE_MIND_CONTROL, "skill.ssw.mind_control",
                state.mindControlLevel(), 5, 10, state.vitalityMinorLevel() >= 1 || state.mindControlLevel() > 1, "skill.ssw.mind_control.desc", experience);
    }

    private void addNode(int x, int y, int width, ForceAction action, String nameKey, int level, int max,
                         int cost, boolean unlocked, String descriptionKey, int experience) {
        // Cost 5 (the minor nodes capped at 3 levels) gets a hollow marker and cost 10 a filled
        // one; the label then reads e.g. "2/5 · 10".
        String marker = cost == 5 ? "◇ " : "◆ ";
        Component label = Component.literal(marker).append(Component.translatable(nameKey))
                .append(Component.literal("  " + level + "/" + max + " · " + cost));
        HolocronButton button = new HolocronButton(x, y, width, 27, label,
                () -> ClientForceNetworkBridge.send(action));
        // All three must hold: for a node at 3/5 costing 10, a player with 9 levels sees it
        // disabled, one with 10 can click it.
        button.active = unlocked && level < max && experience >= cost;
        addRenderableWidget(button);
        // Recorded even for disabled buttons, so a locked node still shows the locked tooltip on
        // hover.
        nodeTooltips.add(new NodeTooltip(x, y, width, 27, descriptionKey, unlocked, cost));
    }

    private void addLoadoutRows(int centerX, int top) {
        // Six slots spaced 34 pixels apart, matching the diamonds drawn by renderLoadout.
        for (int position = 0; position < 6; position++) {
            addLoadoutRow(centerX, top + 62 + position * 34, position);
        }
    }

    private void addLoadoutRow(int centerX, int y, int position) {
        ForceSnapshot state = ClientForceState.get();
        // The slot position resolves to an ability id in the snapshot, then to the ability whose
        // translation key labels the row.
        ForceAbility ability = ForceAbility.byId(state.abilityAtOrderPosition(position));
        addRenderableWidget(new HolocronButton(centerX - 142, y, 210, 25,
                Component.literal((position + 1) + "  ").append(Component.translatable(ability.translationKey())),
                () -> {
                }));
        // The reordered list comes back as a new snapshot; tick then sees a changed hash and
        // rebuilds the rows.
        addRenderableWidget(new HolocronButton(centerX + 75, y, 30, 25, Component.literal("↑"),
                () -> ClientForceNetworkBridge.send(orderAction(position, true))));
        addRenderableWidget(new HolocronButton(centerX + 112, y, 30, 25, Component.literal("↓"),
                () -> ClientForceNetworkBridge.send(orderAction(position, false))));
    }

    @Override
    public void tick() {
        super.tick();
        int experience = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
        // Force amount and karma are left out of the hash because render reads them each frame;
        // only values that shape buttons force a rebuild.
        if (stateHash(ClientForceState.get()) != lastStateHash || experience != lastExperienceLevel) {
            rebuildButtons();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        ForceSnapshot state = ClientForceState.get();
        // Karma picks the accent colour that tints every panel element drawn below.
        int accent = HolocronUi.accent(state.karma());
        HolocronUi.crispBackdrop(graphics, width, height, accent);

        int centerX = width / 2;
        int top = panelTop();
        // Clamped so the panel keeps a 4-pixel margin each side on narrow windows.
        int panelWidth = Math.min(406, width - 8);
        int left = centerX - panelWidth / 2;
        HolocronUi.panel(graphics, left, top, panelWidth, PANEL_HEIGHT, accent);
        graphics.fill(left + 8, top + 43, left + panelWidth - 8, top + 44, HolocronUi.alpha(accent, 115));
        HolocronUi.diamond(graphics, left + 17, top + 20, 5, accent, 35);
        HolocronUi.diamond(graphics, left + panelWidth - 17, top + 20, 5, accent, 35);
        graphics.drawCenteredString(font, pageTitle(), centerX, top + 12, HolocronUi.scale(accent, 1.45F));
        graphics.drawCenteredString(font, pageSubtitle(), centerX, top + 27, 0xFFD0D6E2);

        if (page == PAGE_MEDITATION) {
            renderMeditation(graphics, centerX, top, state, accent);
        } else if (page == PAGE_SKILLS) {
            renderSkillTree(graphics, left, top, panelWidth, state, accent);
        } else {
            renderLoadout(graphics, centerX, top, state, accent);
        }

        // Widgets draw over the decoration, and the node tooltip draws last so it sits above the
        // buttons.
        HolocronUi.renderWidgets(this, graphics, mouseX, mouseY, partialTick);
        renderNodeTooltip(graphics, mouseX, mouseY);
    }

    private void renderMeditation(GuiGraphics graphics, int centerX, int top, ForceSnapshot state, int accent) {
        int coreY = top + 88;
        HolocronUi.diamond(graphics, centerX - 102, coreY, 29, HolocronUi.alpha(accent, 185), 12);
        HolocronUi.diamond(graphics, centerX - 102, coreY, 18, HolocronUi.alpha(accent, 230), 20);
        // Example: force 37.5 of 50 gives 0.75, so 75% is shown; the same ratio fills the bar
        // below.
        int percent = Math.round(state.force() / state.maxForce() * 100.0F);
        graphics.drawCenteredString(font, percent + "%", centerX - 102, coreY - 4, 0xFFFFFFFF);
        HolocronUi.segmentedBar(graphics, centerX - 157, top + 153, 110, 6,
                state.force() / state.maxForce(), accent, 11);
        graphics.drawString(font, Component.translatable("screen.ssw.meditation_hint"), centerX - 26, top + 62, 0xFFE1E6F0, false);
        graphics.drawString(font, Component.translatable("screen.ssw.meditation_duration"), centerX - 26, top + 88, 0xFFADB7C8, false);
        graphics.drawString(font, Component.translatable("screen.ssw.meditation_xp_note"), centerX - 26, top + 102,
                HolocronUi.alpha(accent, 230), false);
    }

    private void renderSkillTree(GuiGraphics graphics, int left, int top, int panelWidth, ForceSnapshot state, int accent) {
        int experience = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
        // Example: 27 levels give 2 full points (cost 10) and (27 % 10) / 5 = 1 half point (cost
        // 5).
        int fullPoints = experience / 10;
        int halfPoints = (experience % 10) / 5;
        graphics.drawCenteredString(font, Component.translatable("screen.ssw.xp_currency", experience, fullPoints, halfPoints),
                width / 2, top + 47, 0xFFFFFFFF);
        // Repeats the geometry of addSkillTree, so both must change together or headers and
        // connectors drift off the buttons.
        int columnWidth = (Math.min(390, width - 16) - 24) / 3;
        int treeLeft = width / 2 - Math.min(390, width - 16) / 2;
        String[] branches = {"skill.ssw.branch.core", "skill.ssw.branch.combat", "skill.ssw.branch.defense"};
        for (int column = 0; column < 3; column++) {
            // Centre of the node buttons in this column: column start plus half of nodeWidth.
            int branchCenter = treeLeft + 8 + column * columnWidth + (columnWidth - 8) / 2;
            graphics.drawCenteredString(font, Component.translatable(branches[column]), branchCenter, top + 59,
                    HolocronUi.scale(accent, 1.2F));
            // One connector between each pair of stacked nodes: 4 core, 6 combat and 3 defense
            // nodes give 3, 5 and 2.
            int rows = column == 0 ? 3 : column == 1 ? 5 : 2;
            for (int row = 0; row < rows; row++) {
                // A node at top + 70 with height 27 ends at top + 97, and the next starts at top +
                // 104, so each connector fills that gap.
                int startY = top + 97 + row * 34;
                graphics.fill(branchCenter, startY, branchCenter + 1, startY + 8, HolocronUi.alpha(accent, 95));
                HolocronUi.diamond(graphics, branchCenter, startY + 4, 2, HolocronUi.alpha(accent, 180), 15);
            }
        }
        graphics.drawString(font, Component.translatable("screen.ssw.skill_cost_legend"), left + 12, top + 278, 0xFF9FAABC, false);
    }

    private void renderLoadout(GuiGraphics graphics, int centerX, int top, ForceSnapshot state, int accent) {
        graphics.drawCenteredString(font, Component.translatable("screen.ssw.loadout_hint"), centerX, top + 50, 0xFFB8C2D2);
        for (int row = 0; row < 6; row++) {
            // Offset 12 below the row top of addLoadoutRow centres each diamond on its 25-pixel
            // row.
            int rowY = top + 74 + row * 34;
            HolocronUi.diamond(graphics, centerX - 156, rowY, 3, HolocronUi.alpha(accent, 190), 18);
            // The last row gets no line because nothing follows it.
            if (row < 5) {
                graphics.fill(centerX - 156, rowY + 4, centerX - 155, rowY + 30, HolocronUi.alpha(accent, 70));
            }
        }
        graphics.drawCenteredString(font, Component.translatable("control.ssw.pull_modes"), centerX, top + 272,
                HolocronUi.alpha(accent, 225));
    }

    private void renderNodeTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (page != PAGE_SKILLS) {
            return;
        }
        // The first box containing the cursor wins; boxes do not overlap with the current layout.
        for (NodeTooltip tooltip : nodeTooltips) {
            if (tooltip.contains(mouseX, mouseY)) {
                Component text = tooltip.unlocked
                        ? Component.translatable(tooltip.descriptionKey)
                        .append(Component.translatable("screen.ssw.skill_cost", tooltip.cost))
                        : Component.translatable("screen.ssw.skill_locked");
                graphics.renderTooltip(font, text, mouseX, mouseY);
                return;
            }
        }
    }

    private Component pageTitle() {
        // Any value other than skills or loadout falls back to the meditation title, as the page
        // branches in rebuildButtons and render do.
        return Component.translatable(switch (page) {
            case PAGE_SKILLS -> "screen.ssw.skills";
            case PAGE_LOADOUT -> "screen.ssw.loadout";
            default -> "screen.ssw.meditation";
        });
    }

    private Component pageSubtitle() {
        return Component.translatable(switch (page) {
            case PAGE_SKILLS -> "screen.ssw.skills_subtitle";
            case PAGE_LOADOUT -> "screen.ssw.loadout_subtitle";
            default -> "screen.ssw.meditation_subtitle";
        });
    }

    private int panelTop() {
        // Centres the panel vertically but never above y = 4; with height 240, 120 - 163 = -43 is
        // raised to 4.
        return Math.max(4, height / 2 - PANEL_HEIGHT / 2);
    }

    private static ForceAction orderAction(int position, boolean up) {
        return switch (position) {
            case 0 -> up ? ForceAction.ORDER_0_UP : ForceAction.ORDER_0_DOWN;
            case 1 -> up ? ForceAction.ORDER_1_UP : ForceAction.ORDER_1_DOWN;
            case 2 -> up ? ForceAction.ORDER_2_UP : ForceAction.ORDER_2_DOWN;
            case 3 -> up ? ForceAction.ORDER_3_UP : ForceAction.ORDER_3_DOWN;
            case 4 -> up ? ForceAction.ORDER_4_UP : ForceAction.ORDER_4_DOWN;
            // Position 5 and any other value map to the last slot's actions.
            default -> up ? ForceAction.ORDER_5_UP : ForceAction.ORDER_5_DOWN;
        };
    }

    private static int stateHash(ForceSnapshot state) {
        // Combines the six order slots and every skill level as a base-31 polynomial, so a change
        // to any of them usually alters the result.
        int result = state.abilityOrder0();
        result = 31 * result + state.abilityOrder1();
        result = 31 * result + state.abilityOrder2();
        result = 31 * result + state.abilityOrder3();
        result = 31 * result + state.abilityOrder4();
        result = 31 * result + state.abilityOrder5();
        result = 31 * result + state.forceLevel();
        result = 31 * result + state.pushLevel();
        result = 31 * result + state.pullLevel();
        result = 31 * result + state.barrierLevel();
        result = 31 * result + state.mindControlLevel();
        result = 31 * result + state.stasisLevel();
        result = 31 * result + state.leapLevel();
        result = 31 * result + state.forceRegenerationLevel();
        result = 31 * result + state.forceEfficiencyLevel();
        result = 31 * result + state.saberMasteryLevel();
        result = 31 * result + state.reservoirMinorLevel();
        result = 31 * result + state.vitalityMinorLevel();
        result = 31 * result + state.kineticMinorLevel();
        return result;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeping this false lets the game keep running behind the screen in singleplayer.
        return false;
    }

    private record NodeTooltip(int x, int y, int width, int height, String descriptionKey, boolean unlocked, int cost) {
        boolean contains(int mouseX, int mouseY) {
            // Half-open ranges: the left and top edges are inside, x + width and y + height are
            // not.
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
