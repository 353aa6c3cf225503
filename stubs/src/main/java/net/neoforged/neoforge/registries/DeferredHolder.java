// Stand-in for NeoForge's DeferredHolder: makes its value once, when first asked, and registers it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id, Supplier<? extends T> factory) {
        this.registryKey = registryKey;
        this.id = id;
        this.factory = factory;
    }

    @Override
    public T get() {
        // Creates and registers on first get at any time; NeoForge's holder only looks up the
        // value.
        if (value == null) {
            value = factory.get();
            BuiltInRegistries.byKey(registryKey).register(id, value);
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
