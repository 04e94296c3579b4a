/*
 * Lets the player edit client lighting and blade effect settings along with ritual and meditation
 * timings, working on a draft copy held in the screen's fields. The constructor copies the current
 * values from SswClientConfig and SswGameplayConfig, and init builds a toggle and sliders whose
 * callbacks write straight into that draft. Done pushes the draft into both configs and returns to
 * the parent screen, Cancel returns without saving, and Defaults overwrites the draft and rebuilds
 * the widgets so they show the new values. render draws the panel and the text labels at offsets
 * that line up with the widget rows init places.
 */
package pl.nordetec.ssw.client;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import pl.nordetec.ssw.config.SswGameplayConfig;

public final class SswConfigScreen extends Screen {
   /**
    * Panel size in GUI pixels; init and render both centre the panel with the same arithmetic, so
    * changing these moves widgets and labels together.
    */
   private static final int PANEL_WIDTH = 560;
   private static final int PANEL_HEIGHT = 270;

   /**
    * Screen restored by onClose, whether the user saved or cancelled.
    */
   private final Screen parent;
   /**
    * Draft values edited by the widgets; nothing reaches the config classes until saveAndClose
    * runs, so Cancel discards them.
    */
   private boolean environmentLightEnabled;
   private int environmentLightLevel;
   private double environmentLightRange;
   private double environmentLightFalloff;
   private float bladeGlowStrength;
   private float bladeBloomStrength;
   private int ritualDurationTicks;
   private int meditationDurationTicks;
   private int meditationCooldownTicks;

   public SswConfigScreen(Screen parent) {
      super(Component.translatable("screen.ssw.config.title"));
      this.parent = parent;
      this.environmentLightEnabled = SswClientConfig.environmentLightEnabled();
      this.environmentLightLevel = SswClientConfig.environmentLightLevel();
      this.environmentLightRange = SswClientConfig.environmentLightRange();
      this.environmentLightFalloff = SswClientConfig.environmentLightFalloff();
      this.bladeGlowStrength = SswClientConfig.bladeGlowStrength();
      this.bladeBloomStrength = SswClientConfig.bladeBloomStrength();
      this.ritualDurationTicks = SswGameplayConfig.ritualDurationTicks();
      this.meditationDurationTicks = SswGameplayConfig.meditationDurationTicks();
      this.meditationCooldownTicks = SswGameplayConfig.meditationCooldownTicks();
   }

   @Override
   protected void init() {
      // Centres the panel, e.g. an 854 by 480 GUI gives left 147 and top 105; the left column
      // starts 48 pixels below the top and each later row sits 30 pixels lower.
      int left = width / 2 - PANEL_WIDTH / 2;
      int top = height / 2 - PANEL_HEIGHT / 2;
      int controlX = left + 124;
      int controlWidth = 140;
      int y = top + 48;

      addRenderableWidget(CycleButton.onOffBuilder(environmentLightEnabled)
            .create(controlX, y, controlWidth, 20, Component.translatable("screen.ssw.config.environment_light"),
                  (button, value) -> environmentLightEnabled = value));
      y += 30;

      // The light level slider moves continuously over 0 to 15, but the draft and the label are
      // both rounded, so a position of 7.6 saves and shows 8.
      addSlider(controlX, y, controlWidth, 0.0D, 15.0D, environmentLightLevel,
            value -> environmentLightLevel = (int) Math.round(value),
            value -> Component.literal(Integer.toString((int) Math.round(value))));
      y += 30;

      addSlider(controlX, y, controlWidth, 1.0D, 12.0D, environmentLightRange,
            value -> environmentLightRange = value,
            SswConfigScreen::decimal);
      y += 30;

      addSlider(controlX, y, controlWidth, 0.5D, 5.0D, environmentLightFalloff,
            value -> environmentLightFalloff = value,
            SswConfigScreen::decimal);
      y += 30;

      addSlider(controlX, y, controlWidth, 0.0D, 3.0D, bladeGlowStrength,
            value -> bladeGlowStrength = (float) value,
            SswConfigScreen::decimal);
      y += 30;

      addSlider(controlX, y, controlWidth, 0.0D, 2.0D, bladeBloomStrength,
            value -> bladeBloomStrength = (float) value,
            SswConfigScreen::decimal);

      // Gameplay sliders sit in the right half with 50 pixel spacing; their ranges match the
      // clamps in SswGameplayConfig.save, so the slider offers no value that save would change.
      int gameplayControlX = left + 402;
      int gameplayY = top + 78;
      addSlider(gameplayControlX, gameplayY, controlWidth, 20.0D, 7200.0D, ritualDurationTicks,
            value -> ritualDurationTicks = (int) Math.round(value), SswConfigScreen::ticks);
      gameplayY += 50;
      addSlider(gameplayControlX, gameplayY, controlWidth, 20.0D, 2400.0D, meditationDurationTicks,
            value -> meditationDurationTicks = (int) Math.round(value), SswConfigScreen::ticks);
      gameplayY += 50;
      addSlider(gameplayControlX, gameplayY, controlWidth, 0.0D, 2400.0D, meditationCooldownTicks,
            value -> meditationCooldownTicks = (int) Math.round(value), SswConfigScreen::ticks);

      // Three 100 pixel buttons with 8 pixel gaps, centred on the screen width: -158..-58, -50..50
      // and 58..158 from the middle.
      int buttonY = top + PANEL_HEIGHT - 34;
      addRenderableWidget(Button.builder(Component.translatable("screen.ssw.config.defaults"),
            button -> resetDraftToDefaults()).bounds(width / 2 - 158, buttonY, 100, 20).build());
      addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
            .bounds(width / 2 - 50, buttonY, 100, 20).build());
      addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
            .bounds(width / 2 + 58, buttonY, 100, 20).build());
   }

   /**
    * The setter receives the slider position mapped back into minimum..maximum, and the formatter
    * builds the label from that same value.
    */
   private void addSlider(int x, int y, int width, double minimum, double maximum, double initial,
                          DoubleConsumer setter, DoubleFunction<Component> formatter) {
      addRenderableWidget(new ValueSlider(x, y, width, minimum, maximum, initial, setter, formatter));
   }

   @Override
   public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      // Dims the whole screen first, then draws the panel fill, the top and bottom edge strips and
      // the outline over it.
      graphics.fill(0, 0, width, height, 0xA8000008);
      int left = width / 2 - PANEL_WIDTH / 2;
      int top = height / 2 - PANEL_HEIGHT / 2;
      int right = left + PANEL_WIDTH;
      int bottom = top + PANEL_HEIGHT;
      graphics.fill(left, top, right, bottom, 0xE8121020);
      graphics.fill(left, top, right, top + 2, 0xFF8A55FF);
      graphics.fill(left, bottom - 2, right, bottom, 0xFF472B78);
      graphics.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFF6F45C9);
      graphics.drawCenteredString(font, title, width / 2, top + 14, 0xFFC7B4FF);
      // Each label's y is its widget's y plus 6, in both columns, which puts the text level with
      // the 20 pixel high widget of the same row.
      graphics.drawString(font, Component.translatable("screen.ssw.config.environment_light"), left + 26, top + 54, 0xFFE3DCF5);
      graphics.drawString(font, Component.translatable("screen.ssw.config.light_level"), left + 26, top + 84, 0xFFE3DCF5);
      graphics.drawString(font, Component.translatable("screen.ssw.config.light_range"), left + 26, top + 114, 0xFFE3DCF5);
      graphics.drawString(font, Component.translatable("screen.ssw.config.light_falloff"), left + 26, top + 144, 0xFFE3DCF5);
      graphics.drawString(font, Component.translatable("screen.ssw.config.blade_glow"), left + 26, top + 174, 0xFFE3DCF5);
      graphics.drawString(font, Component.translatable("screen.ssw.config.blade_bloom"), left + 26, top + 204, 0xFFE3DCF5);
      // One pixel vertical divider between the effect column and the gameplay column.
      graphics.fill(left + 280, top + 38, left + 281, top + 224, 0x705D42A0);
      graphics.drawCenteredString(font, Component.translatable("screen.ssw.config.gameplay_timings"),
            left + 420, top + 48, 0xFFC7B4FF);
      graphics.drawCenteredString(font, Component.translatable("screen.ssw.config.tick_hint"),
            left + 420, top + 61, 0xFF9FA9BD);
      graphics.drawString(font, Component.translatable("screen.ssw.config.ritual_duration"), left + 296, top + 84, 0xFFE3DCF5);
      graphics.drawString(font, Component.translatable("screen.ssw.config.meditation_duration"), left + 296, top + 134, 0xFFE3DCF5);
      graphics.drawString(font, Component.translatable("screen.ssw.config.meditation_cooldown"), left + 296, top + 184, 0xFFE3DCF5);
      // Widgets are drawn last so they appear over the panel background.
      HolocronUi.renderWidgets(this, graphics, mouseX, mouseY, partialTick);
   }

   /**
    * Writes the client settings and then the gameplay timings before returning to the parent.
    */
   private void saveAndClose() {
      SswClientConfig.save(environmentLightEnabled, environmentLightLevel, environmentLightRange,
            environmentLightFalloff, bladeGlowStrength, bladeBloomStrength);
      SswGameplayConfig.save(ritualDurationTicks, meditationDurationTicks, meditationCooldownTicks);
      onClose();
   }

   /**
    * Only the draft changes here; rebuildWidgets clears the widgets and runs init again, which is
    * needed because each slider took its starting position from the draft when it was built.
    */
   private void resetDraftToDefaults() {
      environmentLightEnabled = SswClientConfig.defaultEnvironmentLightEnabled();
      environmentLightLevel = SswClientConfig.defaultEnvironmentLightLevel();
      environmentLightRange = SswClientConfig.defaultEnvironmentLightRange();
      environmentLightFalloff = SswClientConfig.defaultEnvironmentLightFalloff();
      bladeGlowStrength = SswClientConfig.defaultBladeGlowStrength();
      bladeBloomStrength = SswClientConfig.defaultBladeBloomStrength();
      ritualDurationTicks = SswGameplayConfig.defaultRitualDurationTicks();
      meditationDurationTicks = SswGameplayConfig.defaultMeditationDurationTicks();
      meditationCooldownTicks = SswGameplayConfig.defaultMeditationCooldownTicks();
      rebuildWidgets();
   }

   /**
    * Shared by Cancel and Done; the null check skips the screen switch when no client is attached.
    */
   @Override
   public void onClose() {
      if (minecraft != null) {
         minecraft.setScreen(parent);
      }
   }

   /**
    * Uses Locale.ROOT so the decimal separator does not depend on the user's locale, e.g. 2.75
    * always shows as 2.75.
    */
   private static Component decimal(double value) {
      return Component.literal(String.format(Locale.ROOT, "%.2f", value));
   }

   /**
    * Shows ticks and seconds at 20 ticks per second, e.g. 1200.4 rounds to 1200 and shows as 1200
    * t = 60.0 s.
    */
   private static Component ticks(double value) {
      int rounded = (int) Math.round(value);
      return Component.literal(String.format(Locale.ROOT, "%d t = %.1f s", rounded, rounded / 20.0D));
   }

   /**
    * Maps the base class's normalized 0..1 position onto a real range and reports changes through
    * the supplied callbacks.
    */
   private static final class ValueSlider extends AbstractSliderButton {
      private final double minimum;
      private final double maximum;
      private final DoubleConsumer setter;
      private final DoubleFunction<Component> formatter;

      private ValueSlider(int x, int y, int width, double minimum, double maximum, double initial,
                          DoubleConsumer setter, DoubleFunction<Component> formatter) {
         // Normalizes the start value into 0..1 and clamps values outside the range to an end;
         // e.g. 1200 ticks on the 20..7200 slider starts at about 0.164.
         super(x, y, width, 20, Component.empty(), Mth.clamp((initial - minimum) / (maximum - minimum), 0.0D, 1.0D));
         this.minimum = minimum;
         this.maximum = maximum;
         this.setter = setter;
         this.formatter = formatter;
         // Runs after the fields are set, so the first label already uses the formatter and range.
         updateMessage();
      }

      /**
       * Inverse of the constructor's mapping, e.g. position 0.5 on the 0.5..5.0 falloff slider
       * gives 2.75.
       */
      private double actualValue() {
         return minimum + value * (maximum - minimum);
      }

      @Override
      protected void updateMessage() {
         setMessage(formatter == null ? Component.empty() : formatter.apply(actualValue()));
      }

      @Override
      protected void applyValue() {
         // Runs as the position changes and writes only into the screen's draft field, not into
         // any config.
         setter.accept(actualValue());
      }
   }
}
