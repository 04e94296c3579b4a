// Stand-in for FML (plain host for the ssw mod, written from its calls): marker for events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
