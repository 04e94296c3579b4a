// Stand-in for DataFixerUpper (plain host for the ssw mod, written from its calls): reads a value from the fields of a JSON object (own small design).
package com.mojang.serialization;

import com.google.gson.JsonObject;
import java.util.function.BiConsumer;
import java.util.function.Function;

// decode reads the value from the fields of a gson JsonObject (JsonParseException when they do not fit);
// encode adds the value's fields to an object.
public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    public abstract void encode(A value, JsonObject into);

    public static <A> MapCodec<A> of(Function<JsonObject, ? extends A> decoder, BiConsumer<? super A, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) {
                return decoder.apply(json);
            }

            @Override
            public void encode(A value, JsonObject into) {
                encoder.accept(value, into);
            }
        };
    }

    // A codec that only reads; encoding its values is refused.
    public static <A> MapCodec<A> of(Function<JsonObject, ? extends A> decoder) {
        return of(decoder, (value, into) -> {
            throw new IllegalStateException("This codec only decodes: " + value);
        });
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return of(json -> to.apply(self.decode(json)), (value, into) -> self.encode(from.apply(value), into));
    }
}
