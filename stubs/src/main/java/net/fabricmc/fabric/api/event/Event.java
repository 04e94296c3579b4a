// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): an event, a list of callbacks behind one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private final List<T> callbacks = new ArrayList<>();
    private volatile T invoker;

    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        rebuild();
    }

    public T invoker() {
        return invoker;
    }

    public synchronized void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        callbacks.add(listener);
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        T[] array = (T[]) Array.newInstance(type, callbacks.size());
        invoker = invokerFactory.apply(callbacks.toArray(array));
    }
}
