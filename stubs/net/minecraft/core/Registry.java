// Stand-in for Minecraft's Registry (see README): holds what is registered, in order, both ways.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration: " + id);
        registry.ids.put(value, id);
        return value;
    }

    public ResourceKey<Registry<T>> key() { return key; }
    public Identifier getKey(T value) { return ids.get(value); }
    /**
     * An unknown id gives null here; Minecraft's defaulted registries, like blocks and items, give
     * their default entry.
     */
    public T getValue(Identifier id) { return byId.get(id); }
    public Stream<T> stream() { return byId.values().stream(); }
}
