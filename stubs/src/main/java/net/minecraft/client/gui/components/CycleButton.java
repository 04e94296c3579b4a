// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a button that steps through a list of values.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
                Function<T, Component> valueStringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.name = name;
        this.values = values;
        this.index = index;
        this.value = values.get(index);
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(value -> Component.translatable(value ? "options.on" : "options.off"))
                .withValues(List.of(Boolean.TRUE, Boolean.FALSE))
                .withInitialValue(initialValue);
    }

    // Shift steps backwards, as in the vanilla options screens.
    @Override
    public void onPress() {
        cycleValue(Screen.hasShiftDown() ? -1 : 1);
    }

    /**
     * This stub has no mouseScrolled override, so scrolling over the button does nothing. In
     * Minecraft, scrolling up steps back one value and scrolling down steps forward one.
     */
    private void cycleValue(int delta) {
        index = Math.floorMod(index + delta, values.size());
        value = values.get(index);
        updateMessage();
        onValueChange.onValueChange(this, value);
    }

    private void updateMessage() {
        // The name and value are joined with a literal ": ", while Minecraft builds this label
        // from the translated "options.generic_value" key.
        setMessage(Component.empty().append(name).append(": ").append(valueStringifier.apply(value)));
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            T start = initialValue != null ? initialValue : values.getFirst();
            int index = Math.max(0, values.indexOf(start));
            return new CycleButton<>(x, y, width, height, name, values, index, valueStringifier, onValueChange);
        }
    }
}
