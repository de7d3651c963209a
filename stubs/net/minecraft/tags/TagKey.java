// Stand-in for Minecraft's TagKey (see README). A tag is the set its stand-in registry gives it
// plus every data/<namespace>/tags/<registry>/<path>.json found on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(Identifier registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> BUILT_IN = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<Identifier>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return new TagKey<>(registryKey.identifier(), location);
    }

    /** Adds a built-in entry, as the game's own data would. */
    public void add(Identifier id) {
        BUILT_IN.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(id);
    }

    public boolean contains(Identifier id) {
        // Files are read once, on first lookup, and kept; the game rebinds tags from data packs on
        // each reload.
        return BUILT_IN.getOrDefault(this, Set.of()).contains(id) || LOADED.computeIfAbsent(this, TagKey::load).contains(id);
    }

    private static Set<Identifier> load(TagKey<?> tag) {
        Set<Identifier> values = new HashSet<>();
        String file = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.getPath() + "/" + tag.location.getPath() + ".json";
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        // Entries naming another tag with # are not expanded here, unlike the
                        // game's tag loader.
                        values.add(Identifier.parse(value.getAsString()));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return values;
    }
}
