// Stand-in for Minecraft's CompoundTag (see README): named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public Optional<Boolean> getBoolean(String key) { return get(key, Boolean.class); }
    public Optional<Integer> getInt(String key) { return get(key, Integer.class); }
    public Optional<Long> getLong(String key) { return get(key, Long.class); }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object v = values.get(key);
        // Only an exact type match is found here; the game's tag reads any numeric value as int or
        // long.
        return type.isInstance(v) ? Optional.of(type.cast(v)) : Optional.empty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }
}
