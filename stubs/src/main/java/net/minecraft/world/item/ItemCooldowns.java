// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted down each tick.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /** item → {ticks left, total ticks} */
    private final Map<Item, int[]> cooldowns = new HashMap<>();

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new int[] {ticks, ticks});
    }

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0f) > 0f;
    }

    public float getCooldownPercent(Item item, float partialTicks) {
        int[] c = cooldowns.get(item);
        return c == null ? 0f : Math.max(0f, (c[0] - partialTicks) / c[1]);
    }

    public void tick() {
        cooldowns.values().forEach(c -> c[0]--);
        cooldowns.values().removeIf(c -> c[0] <= 0);
    }
}
