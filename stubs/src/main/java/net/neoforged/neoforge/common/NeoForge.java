// Stand-in for NeoForge (plain host for the ssw mod, written from its calls): the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    static {
        // The served bus logs through log4j-api and no log4j-core is served: use log4j-api's own simple logger.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    // Mod-bus events (registration, client setup) are posted on each mod's own bus, never here.
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(eventType -> {
        if (IModBusEvent.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException(eventType + " is a mod bus event; it is never posted on NeoForge.EVENT_BUS");
        }
    }).build();

    private NeoForge() {
    }
}
