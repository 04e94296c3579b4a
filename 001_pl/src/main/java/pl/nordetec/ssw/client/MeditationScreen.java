/*
 * Shows a client screen with three pages (meditation, skill tree and ability loadout), switched by
 * tabs along the bottom of a centred panel. rebuildButtons creates the widgets for the current
 * page and fills nodeTooltips. render draws each page's decoration from the current
 * ClientForceState snapshot every frame, then the widgets and any hovered skill tooltip. Buttons
 * only send a ForceAction through ClientForceNetworkBridge and change nothing locally. tick
 * compares a fingerprint of the snapshot and the player's experience level against the values
 * saved at the last rebuild, and rebuilds the widgets when either differs, so server-driven
 * changes appear without reopening the screen.
 */
package pl.nordetec.ssw.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import pl.nordetec.ssw.config.SswGameplayConfig;
import pl.nordetec.ssw.force.ForceAbility;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.force.ForceSnapshot;

public final class MeditationScreen extends Screen {
    /**
     * Per-page panel heights picked by panelHeight. They set both the vertical centring in
     * panelTop and the tab row, which sits 30 px above the panel's bottom edge.
     */
    private static final int MEDITATION_HEIGHT = 286;
    private static final int SKILL_HEIGHT = 344;
    private static final int LOADOUT_HEIGHT = 326;
    private static final int PAGE_MEDITATION = 0;
    private static final int PAGE_SKILLS = 1;
    private static final int PAGE_LOADOUT = 2;
    /**
     * One colour per skill column; its length sets the column count in both addSkillTree and
     * renderSkillTree. Each index lines up with PATH_KEYS and with the switch cases in
     * addSkillTree (index 4 falls to the default case).
     */
    private static final int[] PATH_COLORS = {-13529857, -11541649, -10166, -6071041, -1033670};
    private static final String[] PATH_KEYS = {
            "skill.ssw.path.guardian", "skill.ssw.path.scholar", "skill.ssw.path.sentinel",
            "skill.ssw.path.balance", "skill.ssw.path.dark"
    };
    /**
     * Hover rectangles for the skill buttons, built alongside them. Cleared on every rebuild so
     * rectangles from a previous page or layout are never hit-tested.
     */
    private final List<NodeTooltip> nodeTooltips = new ArrayList<>();
    private int page;
    private int lastStateHash;
    /**
     * Starts at -1 but is overwritten by the rebuild in init before tick can compare it.
     */
    private int lastExperienceLevel = -1;

    public MeditationScreen() {
        super(Component.translatable("screen.ssw.meditation"));
    }

    @Override
    protected void init() { rebuildButtons(); }

    private void rebuildButtons() {
        // Both lists are emptied before rebuilding; otherwise a page switch would stack new
        // buttons and tooltips on the old ones.
        clearWidgets();
        nodeTooltips.clear();
        int center = width / 2;
        int top = panelTop();
        if (page == PAGE_MEDITATION) {
            // Sends the meditate action and closes the screen right away, so the meditation page
            // is never rebuilt after the press.
            addRenderableWidget(new HolocronButton(
                    center - 74, top + 195, 148, 26, Component.translatable("screen.ssw.meditate"),
                    () -> { ClientForceNetworkBridge.send(ForceAction.MEDITATE); onClose(); }));
        } else if (page == PAGE_SKILLS) {
            addSkillTree(top);
        } else {
            addLoadoutRows(center, top);
        }
        // Tabs sit 30 px above the panel bottom; e.g. on the skills page that is top + 344 - 30 =
        // top + 314.
        int tabY = top + panelHeight() - 30;
        // Three 96-px tabs with 6-px gaps: spans center-150..-54, -48..48 and 54..150, symmetric
        // around the centre.
        addTab(center - 150, tabY, 96, "screen.ssw.tab.meditation", PAGE_MEDITATION);
        addTab(center - 48, tabY, 96, "screen.ssw.tab.skills", PAGE_SKILLS);
        addTab(center + 54, tabY, 96, "screen.ssw.tab.loadout", PAGE_LOADOUT);
        // Saved after the widgets are built, so tick compares against exactly what is on screen.
        lastStateHash = stateHash(ClientForceState.get());
        // A missing player counts as level 0, the same fallback tick uses, so a null player does
        // not trigger endless rebuilds.
        lastExperienceLevel = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
    }

    private void addTab(int x, int y, int width, String key, int targetPage) {
        HolocronButton button = new HolocronButton(x, y, width, 22, Component.translatable(key), () -> {
            // The page must be set before rebuilding, because panelTop, panelHeight and panelWidth
            // all read it to lay out the new page.
            page = targetPage;
            rebuildButtons();
        });
        // The tab of the page already shown is disabled; the other two stay clickable.
        button.active = page != targetPage;
        addRenderableWidget(button);
    }

    private void addSkillTree(int top) {
        ForceSnapshot state = ClientForceState.get();
        int experience = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
        // Same column geometry as renderSkillTree, so buttons land inside the drawn column frames.
        // Example: width 900 gives panelWidth 650, treeWidth 634, columnWidth 634/5 = 126
        // (truncated) and treeLeft 450 - 317 = 133.
        int treeWidth = panelWidth() - 16;
        int treeLeft = width / 2 - treeWidth / 2;
        int columnWidth = treeWidth / PATH_COLORS.length;
        // Rows step by 34 px and buttons are 27 px tall, leaving a 7-px gap. renderSkillTree draws
        // connectors in that gap: first node top+91..top+118, first connector from top+118.
        int y = top + 91;
        for (int path = 0; path < PATH_COLORS.length; path++) {
            // A 3-px inset on each side keeps buttons clear of the column frame.
            int nodeX = treeLeft + path * columnWidth + 3;
            int nodeWidth = columnWidth - 6;
            int color = PATH_COLORS[path];
            // Each case fills one column top to bottom. Arguments per node: current level,
            // maximum, XP cost, and an unlock test that usually reads an earlier node. Nodes with
            // a trailing "|| own level" test also count as unlocked once they already hold levels.
            // Cost-2 nodes cap at 3, cost-5 nodes at 5.
            switch (path) {
                case 0 -> {
                    addNode(nodeX, y, nodeWidth, ForceAction.UPGRADE_BARRIER, "skill.ssw.barrier", state.barrierLevel(), 5, 5, true, "skill.ssw.barrier.desc", experience, color);
                    addNode(nodeX, y + 34, nodeWidth, ForceAction.UPGRADE_VITALITY_MINOR, "skill.ssw.vitality", state.vitalityMinorLevel(), 3, 2, state.barrierLevel() >= 1, "skill.ssw.vitality.desc", experience, color);
                    addNode(nodeX, y + 68, nodeWidth, ForceAction.UPGRADE_SABER_MASTERY, "skill.ssw.saber_mastery", state.saberMasteryLevel(), 5, 5, state.vitalityMinorLevel() >= 1 || state.saberMasteryLevel() > 0, "skill.ssw.saber_mastery.desc", experience, color);
                    // Deflection branches from barrier again rather than from saber mastery, so
                    // the column is not a strict chain.
                    addNode(nodeX, y + 102, nodeWidth, ForceAction.UPGRADE_GUARDIAN_DEFLECTION_MINOR, "skill.ssw.deflection", state.advancedSkill(0), 3, 2, state.barrierLevel() >= 1, "skill.ssw.deflection.desc", experience, color);
                    addNode(nodeX, y + 136, nodeWidth, ForceAction.UPGRADE_GUARDIAN_REPULSE, "skill.ssw.repulse", state.advancedSkill(1), 5, 5, state.advancedSkill(0) >= 1, "skill.ssw.repulse.desc", experience, color);
                }
                case 1 -> {
                    addNode(nodeX, y, nodeWidth, ForceAction.UPGRADE_MIND_CONTROL, "skill.ssw.mind_control", state.mindControlLevel(), 5, 5, true, "skill.ssw.mind_control.desc", experience, color);
                    addNode(nodeX, y + 34, nodeWidth, ForceAction.UPGRADE_SCHOLAR_INSIGHT_MINOR, "skill.ssw.insight", state.advancedSkill(2), 3, 2, state.mindControlLevel() >= 1, "skill.ssw.insight.desc", experience, color);
                    addNode(nodeX, y + 68, nodeWidth, ForceAction.UPGRADE_STASIS, "skill.ssw.stasis", state.stasisLevel(), 5, 5, state.advancedSkill(2) >= 1 || state.stasisLevel() > 0, "skill.ssw.stasis.desc", experience, color);
                    addNode(nodeX, y + 102, nodeWidth, ForceAction.UPGRADE_SCHOLAR_WISDOM_MINOR, "skill.ssw.wisdom", state.advancedSkill(3), 3, 2, state.stasisLevel() >= 1, "skill.ssw.wisdom.desc", experience, color);
                    addNode(nodeX, y + 136, nodeWidth, ForceAction.UPGRADE_SCHOLAR_HEAL, "skill.ssw.heal", state.advancedSkill(4), 5, 5, state.advancedSkill(3) >= 1, "skill.ssw.heal.desc", experience, color);
                }
                case 2 -> {
                    addNode(nodeX, y, nodeWidth, ForceAction.UPGRADE_PUSH, "skill.ssw.push", state.pushLevel(), 5, 5, true, "skill.ssw.push.desc", experience, color);
                    // Requires push level 2, not 1. Pull below then opens on one kinetic level or
                    // on its own level exceeding 1.
                    addNode(nodeX, y + 34, nodeWidth, ForceAction.UPGRADE_KINETIC_MINOR, "skill.ssw.kinetic", state.kineticMinorLevel(), 3, 2, state.pushLevel() >= 2, "skill.ssw.kinetic.desc", experience, color);
                    addNode(nodeX, y + 68, nodeWidth, ForceAction.UPGRADE_PULL, "skill.ssw.pull", state.pullLevel(), 5, 5, state.kineticMinorLevel() >= 1 || state.pullLevel() > 1, "skill.ssw.pull.desc", experience, color);
                    addNode(nodeX, y + 102, nodeWidth, ForceAction.UPGRADE_SENTINEL_AGILITY_MINOR, "skill.ssw.agility", state.advancedSkill(5), 3, 2, state.pullLevel() >= 2, "skill.ssw.agility.desc", experience, color);
                    addNode(nodeX, y + 136, nodeWidth, ForceAction.UPGRADE_LEAP, "skill.ssw.leap", state.leapLevel(), 5, 5, state.advancedSkill(5) >= 1 || state.leapLevel() > 0, "skill.ssw.leap.desc", experience, color);
                    // Sixth node; only columns 2 and 3 have one, which is why renderSkillTree
                    // draws five connectors for exactly those columns.
                    addNode(nodeX, y + 170, nodeWidth, ForceAction.UPGRADE_SENTINEL_DASH, "skill.ssw.dash", state.advancedSkill(6), 5, 5, state.leapLevel() >= 1, "skill.ssw.dash.desc", experience, color);
                }
                case 3 -> {
                    addNode(nodeX, y, nodeWidth, ForceAction.UPGRADE_FORCE_CAPACITY, "skill.ssw.attunement", state.forceLevel(), 5, 5, true, "skill.ssw.attunement.desc", experience, color);
                    addNode(nodeX, y + 34, nodeWidth, ForceAction.UPGRADE_RESERVOIR_MINOR, "skill.ssw.centered_reserve", state.reservoirMinorLevel(), 3, 2, state.forceLevel() >= 2, "skill.ssw.centered_reserve.desc", experience, color);
                    addNode(nodeX, y + 68, nodeWidth, ForceAction.UPGRADE_FORCE_REGENERATION, "skill.ssw.serenity", state.forceRegenerationLevel(), 5, 5, state.reservoirMinorLevel() >= 1, "skill.ssw.serenity.desc", experience, color);
                    addNode(nodeX, y + 102, nodeWidth, ForceAction.UPGRADE_BALANCE_HARMONY_MINOR, "skill.ssw.harmony", state.advancedSkill(7), 3, 2, state.forceRegenerationLevel() >= 1, "skill.ssw.harmony.desc", experience, color);
                    addNode(nodeX, y + 136, nodeWidth, ForceAction.UPGRADE_FORCE_EFFICIENCY, "skill.ssw.controlled_passion", state.forceEfficiencyLevel(), 5, 5, state.advancedSkill(7) >= 1 || state.forceEfficiencyLevel() > 0, "skill.ssw.controlled_passion.desc", experience, color);
                    addNode(nodeX, y + 170, nodeWidth, ForceAction.UPGRADE_BALANCE_WAVE, "skill.ssw.wave", state.advancedSkill(8), 5, 5, state.forceEfficiencyLevel() >= 1, "skill.ssw.wave.desc", experience, color);
                }
                default -> {
                    // The dark column's root depends on the sentinel column's pull level, so
                    // unlike the other roots it starts locked.
                    addNode(nodeX, y, nodeWidth, ForceAction.UPGRADE_DARK_CHOKE, "skill.ssw.choke_mastery", state.advancedSkill(9), 5, 5, state.pullLevel() >= 2, "skill.ssw.choke_mastery.desc", experience, color);
                    addNode(nodeX, y + 34, nodeWidth, ForceAction.UPGRADE_DARK_CRUELTY_MINOR, "skill.ssw.cruelty", state.advancedSkill(10), 3, 2, state.advancedSkill(9) >= 1, "skill.ssw.cruelty.desc", experience, color);
                    addNode(nodeX, y + 68, nodeWidth, ForceAction.UPGRADE_DARK_LIGHTNING, "skill.ssw.lightning", state.advancedSkill(11), 5, 5, state.advancedSkill(10) >= 1, "skill.ssw.lightning.desc", experience, color);
                    // Drain needs lightning at 2, one step more than the other minor nodes ask of
                    // their parent.
                    addNode(nodeX, y + 102, nodeWidth, ForceAction.UPGRADE_DARK_DRAIN_MINOR, "skill.ssw.drain", state.advancedSkill(12), 3, 2, state.advancedSkill(11) >= 2, "skill.ssw.drain.desc", experience, color);
                    addNode(nodeX, y + 136, nodeWidth, ForceAction.UPGRADE_DARK_RAGE, "skill.ssw.rage", state.advancedSkill(13), 5, 5, state.advancedSkill(12) >= 1, "skill.ssw.rage.desc", experience, color);
                }
            }
        }
    }

    private void addNode(int x, int y, int width, ForceAction action, String nameKey, int level, int maximum,
                         int cost, boolean unlocked, String descriptionKey, int experience, int accent) {
        // Cost 2 gets a hollow diamond and any other cost a filled one, so minor and major nodes
        // differ at a glance.
        String marker = cost == 2 ? "◇ " : "◆ ";
        // Example: level 2, maximum 5, cost 5 renders as "◆ <name>  2/5 · 5".
        Component label = Component.literal(marker).append(Component.translatable(nameKey))
                .append(Component.literal("  " + level + "/" + maximum + " · " + cost));
        HolocronButton button = new HolocronButton(x, y, width, 27, label,
                () -> ClientForceNetworkBridge.send(action), accent);
        // All three conditions must hold: unlocked, not maxed and enough experience levels. E.g. 4
        // levels against a cost of 5 leaves the button disabled.
        button.active = unlocked && level < maximum && experience >= cost;
        addRenderableWidget(button);
        // Same rectangle as the button (27 px tall), so hovering the button shows its tooltip.
        nodeTooltips.add(new NodeTooltip(x, y, width, 27, descriptionKey, unlocked, cost));
    }

    private void addLoadoutRows(int center, int top) {
        // Fills columns of six rows. Positions 0-5 go at x = center-194 and 6-11 at center+4; rows
        // are 34 px apart starting at top+70.
        for (int position = 0; position < ForceAbility.values().length; position++) {
            int column = position / 6;
            int row = position % 6;
            addLoadoutRow(center - 194 + column * 198, top + 70 + row * 34, position);
        }
    }

    private void addLoadoutRow(int x, int y, int position) {
        ForceSnapshot state = ClientForceState.get();
        // The snapshot stores ability ids by order position; the id is resolved to its
        // ForceAbility for the label.
        ForceAbility ability = ForceAbility.byId(state.abilityAtOrderPosition(position));
        // The name button does nothing when pressed and serves as a label for the row.
        addRenderableWidget(new HolocronButton(x, y, 142, 25, Component.literal((position + 1) + "  ")
                .append(Component.translatable(ability.translationKey())), () -> {}));
        // Arrows only request a reorder. The row labels change after the snapshot's ability order
        // changes, which alters the fingerprint and makes tick rebuild.
        addRenderableWidget(new HolocronButton(x + 148, y, 20, 25, Component.literal("↑"),
                () -> ClientForceNetworkBridge.send(orderAction(position, true))));
        addRenderableWidget(new HolocronButton(x + 172, y, 20, 25, Component.literal("↓"),
                () -> ClientForceNetworkBridge.send(orderAction(position, false))));
    }

    @Override
    public void tick() {
        super.tick();
        int experience = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
        // Polls every tick. Either a fingerprint change or an experience-level change (which
        // alters node affordability) rebuilds the current page.
        if (stateHash(ClientForceState.get()) != lastStateHash || experience != lastExperienceLevel) rebuildButtons();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        ForceSnapshot state = ClientForceState.get();
        // The accent colour derives from karma and is recomputed each frame, so it follows karma
        // without a rebuild.
        int accent = HolocronUi.accent(state.karma());
        HolocronUi.crispBackdrop(graphics, width, height, accent);
        int center = width / 2;
        int top = panelTop();
        int panelWidth = panelWidth();
        int left = center - panelWidth / 2;
        HolocronUi.panel(graphics, left, top, panelWidth, panelHeight(), accent);
        // One-pixel divider under the title and subtitle, inset 8 px from the panel sides.
        graphics.fill(left + 8, top + 43, left + panelWidth - 8, top + 44, HolocronUi.alpha(accent, 115));
        HolocronUi.diamond(graphics, left + 17, top + 20, 5, accent, 35);
        HolocronUi.diamond(graphics, left + panelWidth - 17, top + 20, 5, accent, 35);
        graphics.drawCenteredString(font, pageTitle(), center, top + 12, HolocronUi.scale(accent, 1.45F));
        graphics.drawCenteredString(font, pageSubtitle(), center, top + 27, -3090718);
        // Page bodies are drawn before the widgets so buttons layer on top of the decoration.
        if (page == PAGE_MEDITATION) renderMeditation(graphics, center, top, state, accent);
        else if (page == PAGE_SKILLS) renderSkillTree(graphics, left, top, panelWidth, state, accent);
        else renderLoadout(graphics, center, top, state, accent);
        HolocronUi.renderWidgets(this, graphics, mouseX, mouseY, partialTick);
        // Drawn after the widgets so the tooltip stays above the buttons.
        renderNodeTooltip(graphics, mouseX, mouseY);
    }

    private void renderMeditation(GuiGraphics graphics, int center, int top, ForceSnapshot state, int accent) {
        int coreY = top + 105;
        float pulse = HolocronUi.pulse();
        // Only the outer diamond's size follows the pulse: 38 scaled by the pulse factor and
        // rounded. The two inner diamonds keep fixed sizes.
        HolocronUi.diamond(graphics, center, coreY, Math.round(38 * pulse), HolocronUi.alpha(accent, 80), 8);
        HolocronUi.diamond(graphics, center, coreY, 29, HolocronUi.alpha(accent, 205), 13);
        HolocronUi.diamond(graphics, center, coreY, 18, HolocronUi.alpha(accent, 245), 22);
        // The same force/maxForce fraction feeds the bar below; e.g. a fraction of 0.75 shows
        // "75%".
        int percent = Math.round(state.force() / state.maxForce() * 100.0F);
        graphics.drawCenteredString(font, percent + "%", center, coreY - 4, 0xFFFFFFFF);
        HolocronUi.segmentedBar(graphics, center - 104, top + 151, 208, 7,
                state.force() / state.maxForce(), accent, 13);
        // Two 88-px stat boxes placed symmetrically: center-178..center-90 and
        // center+90..center+178.
        drawMeditationStat(graphics, center - 178, top + 83, 88, "screen.ssw.meditation.stat.duration",
                seconds(SswGameplayConfig.meditationDurationTicks()), accent);
        drawMeditationStat(graphics, center + 90, top + 83, 88, "screen.ssw.meditation.stat.cooldown",
                seconds(SswGameplayConfig.meditationCooldownTicks()), accent);
        graphics.drawCenteredString(font, Component.translatable("screen.ssw.meditation_hint"), center, top + 166, -1972496);
        graphics.drawCenteredString(font, Component.translatable("screen.ssw.meditation_xp_note"), center, top + 228,
                HolocronUi.alpha(accent, 225));
        // Two 140-px rules leave an 88-px gap around the small diamond drawn at the centre.
        graphics.fill(center - 184, top + 237, center - 44, top + 238, HolocronUi.alpha(accent, 70));
        graphics.fill(center + 44, top + 237, center + 184, top + 238, HolocronUi.alpha(accent, 70));
        HolocronUi.diamond(graphics, center, top + 237, 4, HolocronUi.alpha(accent, 205), 22);
    }

    private void drawMeditationStat(GuiGraphics graphics, int x, int y, int statWidth, String labelKey, String value, int accent) {
        HolocronUi.frame(graphics, x, y, statWidth, 45, HolocronUi.alpha(accent, 105));
        graphics.fill(x + 7, y + 5, x + statWidth - 7, y + 6, HolocronUi.alpha(accent, 95));
        graphics.drawCenteredString(font, Component.translatable(labelKey), x + statWidth / 2, y + 11,
                HolocronUi.scale(accent, 1.2F));
        graphics.drawCenteredString(font, value, x + statWidth / 2, y + 27, 0xFFFFFFFF);
    }

    private void renderSkillTree(GuiGraphics graphics, int left, int top, int panelWidth, ForceSnapshot state, int accent) {
        // Experience is read fresh here because it can change between rebuilds, and the header
        // shows it as the spending currency.
        int experience = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
        graphics.drawCenteredString(font, Component.translatable("screen.ssw.xp_currency", experience), width / 2, top + 47, 0xFFFFFFFF);
        int treeWidth = panelWidth - 16;
        int treeLeft = width / 2 - treeWidth / 2;
        int columnWidth = treeWidth / PATH_COLORS.length;
        for (int path = 0; path < PATH_COLORS.length; path++) {
            int color = PATH_COLORS[path];
            int columnX = treeLeft + path * columnWidth;
            int centerX = columnX + columnWidth / 2;
            // A column frame 229 px tall (top+61 to top+290) encloses up to six rows; the last
            // button spans top+261..top+288.
            HolocronUi.frame(graphics, columnX + 1, top + 61, columnWidth - 2, 229,
                    HolocronUi.alpha(color, 72));
            graphics.fill(columnX + 5, top + 64, columnX + columnWidth - 5, top + 66,
                    HolocronUi.alpha(HolocronUi.scale(color, 1.25F), 210));
            // Long path names are shrunk to fit the column less 8 px instead of overflowing into
            // neighbours.
            drawFittedCenteredString(graphics, Component.translatable(PATH_KEYS[path]), centerX, top + 70,
                    columnWidth - 8, HolocronUi.scale(color, 1.22F));
            // One connector between each pair of nodes. Columns 2 and 3 hold six nodes, the others
            // five; this must stay in step with addSkillTree.
            int connectorCount = path == 2 || path == 3 ? 5 : 4;
            for (int row = 0; row < connectorCount; row++) {
                // Example: row 0 sits at top+118, directly under the first button, and the 8-px
                // line ends at top+126, inside the 7-px gap before the next button.
                int connectorY = top + 118 + row * 34;
                graphics.fill(centerX, connectorY, centerX + 1, connectorY + 8, HolocronUi.alpha(color, 105));
                HolocronUi.diamond(graphics, centerX, connectorY + 4, 2, HolocronUi.alpha(color, 205), 17);
            }
        }
        // Placed under the columns (which end at top+290) and above the tab row at top+314.
        graphics.drawString(font, Component.translatable("screen.ssw.skill_cost_legend"), left + 12, top + 292,
                -6313284, false);
    }

    private void renderLoadout(GuiGraphics graphics, int center, int top, ForceSnapshot state, int accent) {
        graphics.drawCenteredString(font, Component.translatable("screen.ssw.loadout_hint"), center, top + 50, -4668718);
        for (int position = 0; position < ForceAbility.values().length; position++) {
            int column = position / 6;
            int row = position % 6;
            // Markers sit 6 px left of each row's x (center-200 against center-194) and at the
            // row's y plus 12, beside the 25-px-tall name button.
            int markerX = center - 200 + column * 198;
            int y = top + 82 + row * 34;
            HolocronUi.diamond(graphics, markerX, y, 3, HolocronUi.alpha(accent, 190), 18);
        }
        graphics.drawCenteredString(font, Component.translatable("control.ssw.pull_modes"), center, top + 286,
                HolocronUi.alpha(accent, 225));
    }

    private void renderNodeTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // nodeTooltips is empty on other pages anyway; this guard also skips the loop there.
        if (page != PAGE_SKILLS) return;
        for (NodeTooltip tooltip : nodeTooltips) {
            // Returns on the first hit, so at most one tooltip is drawn; node rectangles do not
            // overlap in this layout.
            if (tooltip.contains(mouseX, mouseY)) {
                // Locked nodes show only a generic locked message, without the description or
                // cost.
                Component text = tooltip.unlocked
                        ? Component.translatable(tooltip.descriptionKey)
                        .append(Component.translatable("screen.ssw.skill_cost", tooltip.cost))
                        : Component.translatable("screen.ssw.skill_locked");
                graphics.renderTooltip(font, text, mouseX, mouseY);
                return;
            }
        }
    }

    private void drawFittedCenteredString(GuiGraphics graphics, Component text, int centerX, int y,
                                          int maximumWidth, int color) {
        int textWidth = font.width(text);
        // Only ever shrinks: e.g. text 150 px wide in 118 px gives scale 0.787. Text that already
        // fits stays at 1.0.
        float scale = textWidth > maximumWidth ? maximumWidth / (float) textWidth : 1.0F;
        graphics.pose().pushPose();
        // Translating to the centre point before scaling makes the text shrink around its centre;
        // it is then drawn at the local origin.
        graphics.pose().translate(centerX, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawCenteredString(font, text, 0, 0, color);
        graphics.pose().popPose();
    }

    private Component pageTitle() {
        return Component.translatable(page == PAGE_SKILLS ? "screen.ssw.skills"
                : page == PAGE_LOADOUT ? "screen.ssw.loadout" : "screen.ssw.meditation");
    }

    private Component pageSubtitle() {
        return Component.translatable(page == PAGE_SKILLS ? "screen.ssw.skills_subtitle"
                : page == PAGE_LOADOUT ? "screen.ssw.loadout_subtitle" : "screen.ssw.meditation_subtitle");
    }

    /**
     * Centres the panel vertically but never above y=4. E.g. height 300 on the skills page gives
     * 150 - 172 = -22, clamped to 4.
     */
    private int panelTop() { return Math.max(4, height / 2 - panelHeight() / 2); }

    private int panelHeight() {
        return page == PAGE_SKILLS ? SKILL_HEIGHT : page == PAGE_LOADOUT ? LOADOUT_HEIGHT : MEDITATION_HEIGHT;
    }

    private int panelWidth() {
        int preferred = page == PAGE_SKILLS ? 650 : page == PAGE_LOADOUT ? 620 : 520;
        // The preferred width is capped at the window width less 8 px; all column and row geometry
        // follows this value.
        return Math.min(preferred, width - 8);
    }

    private static ForceAction orderAction(int position, boolean up) {
        // Maps a list position to its up/down order action. Positions 10 and above all map to the
        // position-10 actions.
        return switch (position) {
            case 0 -> up ? ForceAction.ORDER_0_UP : ForceAction.ORDER_0_DOWN;
            case 1 -> up ? ForceAction.ORDER_1_UP : ForceAction.ORDER_1_DOWN;
            case 2 -> up ? ForceAction.ORDER_2_UP : ForceAction.ORDER_2_DOWN;
            case 3 -> up ? ForceAction.ORDER_3_UP : ForceAction.ORDER_3_DOWN;
            case 4 -> up ? ForceAction.ORDER_4_UP : ForceAction.ORDER_4_DOWN;
            case 5 -> up ? ForceAction.ORDER_5_UP : ForceAction.ORDER_5_DOWN;
            case 6 -> up ? ForceAction.ORDER_6_UP : ForceAction.ORDER_6_DOWN;
            case 7 -> up ? ForceAction.ORDER_7_UP : ForceAction.ORDER_7_DOWN;
            case 8 -> up ? ForceAction.ORDER_8_UP : ForceAction.ORDER_8_DOWN;
            case 9 -> up ? ForceAction.ORDER_9_UP : ForceAction.ORDER_9_DOWN;
            default -> up ? ForceAction.ORDER_10_UP : ForceAction.ORDER_10_DOWN;
        };
    }

    // Fingerprint of the displayed state; a change triggers a widget rebuild in tick().
    private static int stateHash(ForceSnapshot state) {
        // Covers ability order, advanced skills and every base level the buttons depict. Force,
        // max force and karma are left out because render reads them each frame and they do not
        // need a rebuild.
        int result = Arrays.hashCode(state.abilityOrder());
        result = 31 * result + Arrays.hashCode(state.advancedSkills());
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

    /**
     * 20 ticks per second; e.g. 600 ticks gives "30.0 s". Locale.ROOT keeps the decimal point a
     * dot in every locale.
     */
    private static String seconds(int ticks) { return String.format(Locale.ROOT, "%.1f s", ticks / 20.0); }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    private record NodeTooltip(int x, int y, int width, int height, String descriptionKey,
                               boolean unlocked, int cost) {
        /**
         * Half-open bounds: a button 27 px tall at y=100 matches mouse y from 100 to 126.
         */
        boolean contains(int mouseX, int mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
