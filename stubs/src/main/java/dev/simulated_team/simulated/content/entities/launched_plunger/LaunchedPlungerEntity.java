// Stand-in for Simulated's LaunchedPlungerEntity: a dart with an owner, a linked dart and a plunged flag (no flight physics).
package dev.simulated_team.simulated.content.entities.launched_plunger;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * No tick here, so darts never fly or plunge by themselves, unlike Simulated's.
 */
public class LaunchedPlungerEntity extends Entity {
    private static final EntityType<LaunchedPlungerEntity> TYPE =
            EntityType.Builder.<LaunchedPlungerEntity>of(LaunchedPlungerEntity::new, MobCategory.MISC).sized(0.25f, 0.25f).build("launched_plunger");

    private Entity owner;
    private LaunchedPlungerEntity other;
    private boolean plunged;

    public LaunchedPlungerEntity(EntityType<? extends LaunchedPlungerEntity> type, Level level) {
        super(type, level);
    }

    public LaunchedPlungerEntity(Level level) {
        this(TYPE, level);
    }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }
    public LaunchedPlungerEntity getOther() { return other; }
    public void setOther(LaunchedPlungerEntity other) { this.other = other; }
    public boolean isPlunged() { return plunged; }
    public void setPlunged(boolean plunged) { this.plunged = plunged; }

    /** Where the cable attaches: the dart's position. */
    public Vec3 getAttachmentPos() {
        return position();
    }
}
