// Stand-in for Minecraft's ExtraCodecs (see README).
package net.minecraft.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    /** Ids to values, filled while the game starts. */
    public static final class LateBoundIdMapper<I, V> {
        private final Map<I, V> values = new ConcurrentHashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            if (values.putIfAbsent(id, value) != null) throw new IllegalArgumentException("Duplicate id " + id);
            return this;
        }

        public V getValue(I id) { return values.get(id); }
    }
}
