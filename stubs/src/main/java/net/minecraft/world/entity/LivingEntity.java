// Stand-in for Minecraft's LivingEntity: body rotation and arm swing.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO;
    public boolean swinging;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Just sets the flag, unlike Minecraft's timed swing.
     */
    public void swing(InteractionHand hand) {
        swinging = true;
    }
}
