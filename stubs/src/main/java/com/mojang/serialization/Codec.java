// Stand-in for DataFixerUpper (plain host for the ssw mod, written from its calls): a two-way JSON converter (own small design, no DynamicOps).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

// decode reads a value from gson JSON and throws JsonParseException when the JSON does not fit;
// encode writes the value back as JSON.
public interface Codec<A> {
    /**
     * Decoding failures are thrown here as JsonParseException, whereas DataFixerUpper's Codec
     * decodes through DynamicOps into a DataResult that carries the error instead of throwing.
     */
    A decode(JsonElement json);

    JsonElement encode(A value);

    /**
     * Here the decoder comes first and both are plain JSON functions, unlike DataFixerUpper's
     * Codec.of, which takes an Encoder first and then a Decoder.
     */
    static <A> Codec<A> of(Function<JsonElement, ? extends A> decoder, Function<? super A, ? extends JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decode(JsonElement json) {
                if (json == null || json.isJsonNull()) {
                    throw new JsonParseException("Missing value");
                }
                try {
                    return decoder.apply(json);
                } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
                    throw new JsonParseException("Cannot read " + json + ": " + e.getMessage(), e);
                }
            }

            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }
        };
    }

    Codec<String> STRING = of(json -> {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
            throw new JsonParseException("Not a string: " + json);
        }
        return json.getAsString();
    }, JsonPrimitive::new);
    Codec<Integer> INT = of(json -> number(json).intValue(), JsonPrimitive::new);
    Codec<Float> FLOAT = of(json -> number(json).floatValue(), JsonPrimitive::new);

    private static Number number(JsonElement json) {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException("Not a number: " + json);
        }
        return json.getAsNumber();
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(json -> to.apply(self.decode(json)), value -> self.encode(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(json -> {
            if (!json.isJsonArray()) {
                throw new JsonParseException("Not a list: " + json);
            }
            List<A> result = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                result.add(self.decode(element));
            }
            return result;
        }, list -> {
            JsonArray array = new JsonArray();
            for (A value : list) {
                array.add(self.encode(value));
            }
            return array;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(object -> {
            if (!object.has(name)) {
                throw new JsonParseException("No key " + name + " in " + object);
            }
            return self.decode(object.get(name));
        }, (value, object) -> object.add(name, self.encode(value)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(object -> object.has(name) && !object.get(name).isJsonNull()
                        ? Optional.of(self.decode(object.get(name))) : Optional.<A>empty(),
                (value, object) -> value.ifPresent(present -> object.add(name, self.encode(present))));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> value.equals(defaultValue) ? Optional.empty() : Optional.of(value));
    }

    /**
     * DataFixerUpper's Codec has no such static helper; here null or any JSON that is not an
     * object throws JsonParseException.
     */
    static JsonObject object(JsonElement json) {
        if (json == null || !json.isJsonObject()) {
            throw new JsonParseException("Not a JSON object: " + json);
        }
        return json.getAsJsonObject();
    }
}
