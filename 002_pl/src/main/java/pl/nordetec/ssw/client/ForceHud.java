/*
 * Draws the force HUD at the right edge of the screen: an abilities panel stacked above a force
 * panel, both centred vertically as one group, plus a status strip near the bottom centre. render
 * reads one ForceSnapshot from ClientForceState per call and turns its karma into an accent colour
 * through HolocronUi.accent. That colour is handed to every helper, so all panels share one tint.
 * Nothing is drawn without a player, when the GUI is hidden, or when ClientHudSettings turns the
 * HUD off. Later fills paint over earlier ones, so the order of the draw calls sets what lies on
 * top.
 */
package pl.nordetec.ssw.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.force.CrystalRitualSystem;
import pl.nordetec.ssw.force.ForceAbility;
import pl.nordetec.ssw.force.ForceSnapshot;

public final class ForceHud {
    private static final int FORCE_PANEL_WIDTH = 64;
    private static final int FORCE_PANEL_HEIGHT = 101;
    private static final int ABILITY_PANEL_WIDTH = 104;
    private static final int ABILITY_PANEL_HEIGHT = 38;
    private static final int PANEL_GAP = 4;

    private ForceHud() {
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.options.hideGui || !ClientHudSettings.isHudVisible()) {
            return;
        }

        ForceSnapshot snapshot = ClientForceState.get();
        // Force over max force is clamped to 0..1, so the percentage and the segmented bar never
        // run past full or below empty.
        float forceProgress = Math.max(0.0F, Math.min(1.0F, snapshot.force() / snapshot.maxForce()));
        int accent = HolocronUi.accent(snapshot.karma());
        // The group is 38 + 4 + 101 = 143 px tall; on a 240 px GUI the top lands at (240 - 143) /
        // 2 = 48, and small screens keep at least a 7 px margin.
        int groupHeight = ABILITY_PANEL_HEIGHT + PANEL_GAP + FORCE_PANEL_HEIGHT;
        int y = Math.max(7, (graphics.guiHeight() - groupHeight) / 2);
        // The force panel sits 7 px in from the right edge; on a 427 px GUI that puts it at 427 -
        // 64 - 7 = 356.
        int x = graphics.guiWidth() - FORCE_PANEL_WIDTH - 7;
        int forceY = y + ABILITY_PANEL_HEIGHT + PANEL_GAP;
        // The ability panel is 40 px wider than the force panel, so it starts 40 px further left
        // and the two right edges line up.
        int abilityX = x + FORCE_PANEL_WIDTH - ABILITY_PANEL_WIDTH;
        renderAbilityHotbar(graphics, minecraft, snapshot, abilityX, y, accent);
        HolocronUi.panel(graphics, x, forceY, FORCE_PANEL_WIDTH, FORCE_PANEL_HEIGHT, accent);

        graphics.drawCenteredString(minecraft.font,
                Component.translatable("hud.ssw.force"), x + FORCE_PANEL_WIDTH / 2, forceY + 5, HolocronUi.scale(accent, 1.4F));

        int coreCenterX = x + FORCE_PANEL_WIDTH / 2;
        int coreCenterY = forceY + 23;
        HolocronUi.diamond(graphics, coreCenterX, coreCenterY, 10, HolocronUi.alpha(accent, 135), 12);
        HolocronUi.diamond(graphics, coreCenterX, coreCenterY, 6, HolocronUi.alpha(accent, 220), 25);
        HolocronUi.diamond(graphics, coreCenterX, coreCenterY, 2, HolocronUi.alpha(HolocronUi.scale(accent, 1.35F), 255), 150);
        graphics.drawCenteredString(minecraft.font, Math.round(forceProgress * 100.0F) + "%", coreCenterX, coreCenterY - 4, 0xFFFFFFFF);

        HolocronUi.segmentedBar(graphics, x + 7, forceY + 36, 50, 3, forceProgress, accent, 8);
        drawFittedCenteredString(graphics, minecraft.font,
                Component.literal(Math.round(snapshot.force()) + " / " + Math.round(snapshot.maxForce())),
                coreCenterX, forceY + 41, 50, 0xFFDDE7F4);

        graphics.fill(x + 7, forceY + 53, x + FORCE_PANEL_WIDTH - 7, forceY + 54, HolocronUi.alpha(accent, 70));
        graphics.drawString(minecraft.font, Component.translatable("hud.ssw.karma"), x + 7, forceY + 57, 0xFF8795AA, false);
        String karmaValue = Integer.toString(snapshot.karma());
        graphics.drawString(minecraft.font, karmaValue, x + FORCE_PANEL_WIDTH - 7 - minecraft.font.width(karmaValue), forceY + 57, HolocronUi.scale(accent, 1.35F), true);
        drawFittedCenteredString(graphics, minecraft.font, karmaName(snapshot.karma()), coreCenterX, forceY + 68, 50, accent);

        // Karma track spans -250..250; the marker is clamped to that range.
        int barX = x + 8;
        int barWidth = 48;
        // The clamped karma is shifted by MIN_KARMA and divided by 500, then spread over barWidth
        // - 2 = 46 px so the 2 px marker never leaves the track; with the range the comment above
        // gives, karma 0 lands at barX + 23.
        int markerX = barX + Math.round((Math.max(SswKarmaApi.MIN_KARMA, Math.min(SswKarmaApi.MAX_KARMA, snapshot.karma())) - SswKarmaApi.MIN_KARMA) / 500.0F * (barWidth - 2));
        graphics.fill(barX, forceY + 81, barX + barWidth, forceY + 83, 0xFF273044);
        // The faint vertical tick marks the track midpoint, 24 px in, as the neutral reference.
        graphics.fill(barX + barWidth / 2, forceY + 79, barX + barWidth / 2 + 1, forceY + 85, 0x667A86A0);
        graphics.fill(markerX, forceY + 77, markerX + 2, forceY + 87, accent);

        Component meditationHint = Component.literal("[ ").append(keyLabel(SswKeyMappings.MEDITATION)).append(" ]");
        HolocronUi.diamond(graphics, x + 7, forceY + 94, 2, accent, 35);
        HolocronUi.diamond(graphics, x + FORCE_PANEL_WIDTH - 7, forceY + 94, 2, accent, 35);
        drawFittedCenteredString(graphics, minecraft.font, meditationHint, coreCenterX, forceY + 89, 43,
                HolocronUi.scale(accent, 1.2F));
        // The status strip is drawn last and placed independently of the panels above.
        renderStatus(graphics, minecraft, snapshot, accent);
    }

    /**
     * Lays three slots of 30 px on a 32 px pitch starting 5 px in, so slot 2 ends at x + 99 and
     * leaves a 5 px margin in the 104 px panel. A slot counts as unlocked only when its ability
     * level is above zero; otherwise both the name and the key label are greyed. Every slot button
     * is drawn active and not hovered.
     */
    private static void renderAbilityHotbar(GuiGraphics graphics, Minecraft minecraft, ForceSnapshot snapshot, int x, int y, int accent) {
        HolocronUi.panel(graphics, x, y, ABILITY_PANEL_WIDTH, ABILITY_PANEL_HEIGHT, accent);
        graphics.drawCenteredString(minecraft.font,
                Component.translatable("hud.ssw.abilities"), x + ABILITY_PANEL_WIDTH / 2, y + 4, HolocronUi.scale(accent, 1.3F));

        for (int slot = 0; slot < 3; ++slot) {
            ForceAbility ability = ForceAbility.byId(snapshot.abilityAtSlot(slot));
            boolean unlocked = snapshot.abilityLevel(ability) > 0;
            int slotX = x + 5 + slot * 32;
            int centerX = slotX + 15;
            HolocronUi.button(graphics, slotX, y + 14, 30, 21, accent, false, true);
            graphics.drawCenteredString(minecraft.font, ability.shortName(), centerX, y + 15,
                    unlocked ? HolocronUi.scale(accent, 1.3F) : 0xFF656A76);
            graphics.fill(slotX + 3, y + 25, slotX + 27, y + 34, HolocronUi.alpha(accent, 48));
            drawFittedCenteredString(graphics, minecraft.font, keyLabel(SswKeyMappings.abilityKey(slot)), centerX, y + 25, 22,
                    unlocked ? 0xFFFFFFFF : 0xFF777B84);
        }
    }

    /**
     * Unbound keys show "-" instead of an empty label.
     */
    private static Component keyLabel(KeyMapping mapping) {
        return mapping.isUnbound()
                ? Component.literal("-")
                : mapping.getTranslatedKeyMessage();
    }

    /**
     * Shrinks text only, never enlarges it: text 80 px wide with maxWidth 50 draws at scale 0.625.
     * Translating before scaling keeps the text centred on centerX with its top at y. The push/pop
     * pair confines the transform to this one string.
     */
    private static void drawFittedCenteredString(GuiGraphics graphics, Font font,
                                                 Component text,
                                                 int centerX, int y, int maxWidth, int color) {
        int textWidth = font.width(text);
        float scale = textWidth > maxWidth ? (float) maxWidth / textWidth : 1.0F;
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawCenteredString(font, text, 0, 0, color);
        graphics.pose().popPose();
    }

    /**
     * Only one status is shown, chosen in the order crystal ritual, meditation, barrier, holding,
     * choking. Tick counts become whole seconds rounded up, (ticks + 19) / 20, so 21 ticks show 2
     * and 20 ticks show 1. The strip is the text width plus 30 px, leaving room for the diamond at
     * x + 10, and the text is moved 4 px right of centre to clear it.
     */
    private static void renderStatus(GuiGraphics graphics, Minecraft minecraft, ForceSnapshot snapshot, int accent) {
        Component status = null;
        if (snapshot.crystalRitualTicks() > 0) {
            status = Component.translatable(snapshot.crystalRitualType() == CrystalRitualSystem.TYPE_BLEEDING
                    ? "hud.ssw.crystal_bleeding" : "hud.ssw.crystal_purification",
                    (snapshot.crystalRitualTicks() + 19) / 20);
        } else if (snapshot.meditationTicks() > 0) {
            status = Component.translatable("hud.ssw.meditating", (snapshot.meditationTicks() + 19) / 20);
        } else if (snapshot.barrierTicks() > 0) {
            status = Component.translatable("hud.ssw.barrier");
        } else if (snapshot.holding()) {
            status = Component.translatable("hud.ssw.holding");
        } else if (snapshot.choking()) {
            status = Component.translatable("hud.ssw.choking");
        }

        if (status != null) {
            int width = minecraft.font.width(status) + 30;
            int x = (graphics.guiWidth() - width) / 2;
            int y = graphics.guiHeight() - 68;
            HolocronUi.panel(graphics, x, y, width, 19, accent);
            HolocronUi.diamond(graphics, x + 10, y + 9, 4, accent, 45);
            graphics.drawCenteredString(minecraft.font, status, graphics.guiWidth() / 2 + 4, y + 6, accent);
        }
    }

    /**
     * The dark test runs first and both bounds are inclusive, so dark wins if the two thresholds
     * ever overlap; anything strictly between them is balance.
     */
    private static Component karmaName(int karma) {
        if (karma <= SswKarmaApi.DARK_ALIGNMENT_THRESHOLD) {
            return Component.translatable("hud.ssw.karma.dark");
        }
        if (karma >= SswKarmaApi.LIGHT_ALIGNMENT_THRESHOLD) {
            return Component.translatable("hud.ssw.karma.light");
        }
        return Component.translatable("hud.ssw.karma.balance");
    }
}
