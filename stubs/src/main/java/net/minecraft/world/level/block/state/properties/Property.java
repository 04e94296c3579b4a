// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a named block state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    // In a fixed order; the first one is the value of a definition's first state.
    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String valueName) {
        return getPossibleValues().stream().filter(value -> getName(value).equals(valueName)).findFirst();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Property<?> property && name.equals(property.name)
                && valueClass.equals(property.valueClass) && getPossibleValues().equals(property.getPossibleValues());
    }

    @Override
    public int hashCode() {
        return 31 * (31 * name.hashCode() + valueClass.hashCode()) + getPossibleValues().hashCode();
    }

    @Override
    public String toString() {
        return "Property{name=" + name + ", values=" + getPossibleValues() + "}";
    }
}
