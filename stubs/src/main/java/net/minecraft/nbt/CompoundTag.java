// Stand-in for Minecraft's CompoundTag: a typed map of named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putUUID(String key, UUID value) { values.put(key, value); }
    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }
    public UUID getUUID(String key) { return (UUID) values.get(key); }
    public void putFloat(String key, float value) { values.put(key, value); }
    /**
     * Only putFloat values read back; Minecraft's also converts other numeric tags.
     */
    public float getFloat(String key) { return values.get(key) instanceof Float f ? f : 0f; }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
}
