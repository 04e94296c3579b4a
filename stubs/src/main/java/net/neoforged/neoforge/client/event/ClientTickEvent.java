// Stand-in for NeoForge (plain host for the ssw mod, written from its calls): fired around each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Fired after the client has done its own work for the tick. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
