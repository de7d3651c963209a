// Stand-in for DataFixerUpper's MapCodec (see README): builds a value from a JSON object's fields.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<JsonObject, A> decoder;

    private MapCodec(Function<JsonObject, A> decoder) { this.decoder = decoder; }

    /** A codec with no fields: it always gives this value. */
    public static <A> MapCodec<A> unit(A value) { return new MapCodec<>(fields -> value); }

    public A decode(JsonObject fields) { return decoder.apply(fields); }
}
