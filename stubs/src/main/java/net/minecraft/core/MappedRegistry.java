// Stand-in for Minecraft's MappedRegistry: an ordered map of ids and entries.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    /**
     * A repeated id silently replaces the entry; Minecraft's registry throws instead.
     */
    public void register(ResourceLocation id, T value) {
        entries.put(id, value);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return entries.entrySet().stream().filter(e -> e.getValue() == value)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    @Override
    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return entries.keySet();
    }
}
