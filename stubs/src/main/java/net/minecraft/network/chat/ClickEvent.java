// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): what clicking a chat text does.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.util.StringRepresentable;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent other && action == other.action && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action implements StringRepresentable {
        SUGGEST_COMMAND;
    }
}
