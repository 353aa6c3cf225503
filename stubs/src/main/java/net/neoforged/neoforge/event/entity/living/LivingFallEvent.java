// Stand-in for NeoForge's LivingFallEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingFallEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;

    /**
     * Drops distance and multiplier, which NeoForge's event exposes.
     */
    public LivingFallEvent(LivingEntity entity, float distance, float damageMultiplier) {
        this.entity = entity;
    }

    public LivingEntity getEntity() { return entity; }
}
