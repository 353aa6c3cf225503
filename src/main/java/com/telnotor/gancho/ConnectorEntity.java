package com.telnotor.gancho;

import dev.ryanhcode.sable.Sable;
import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sits on the cable between two plunger darts at parameter t. Its position is rewritten from the
 * darts every tick, never by movement.
 */
public class ConnectorEntity extends Entity {

    // Synced: anchor dart network ids (client lookup), normalized position along chord, and the mounted player.
    private static final EntityDataAccessor<Integer> ANCHOR_A_ID = SynchedEntityData.defineId(ConnectorEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ANCHOR_B_ID = SynchedEntityData.defineId(ConnectorEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> PARAM_T = SynchedEntityData.defineId(ConnectorEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Optional<UUID>> RIDER = SynchedEntityData.defineId(ConnectorEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    // Synced rider yaw (degrees), set together with the rider.
    private static final EntityDataAccessor<Float> RIDER_YAW = SynchedEntityData.defineId(ConnectorEntity.class, EntityDataSerializers.FLOAT);

    // Persisted anchor links by dart UUID.
    private UUID anchorAUuid, anchorBUuid;
    // Ticks left before the synced rider is cleared unless refreshed via setRider.
    private int riderTimeout = 0;

    public ConnectorEntity(EntityType<?> type, Level level) {
        super(type, level);
        // The position comes only from setPos, so physics and gravity must stay off or they would
        // pull it off the cable between ticks.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // -1 means no network id is known yet. resolve then falls back to the saved UUID, and the
        // server tick waits.
        builder.define(ANCHOR_A_ID, -1);
        builder.define(ANCHOR_B_ID, -1);
        builder.define(PARAM_T, 0.5f);
        builder.define(RIDER, Optional.empty());
        builder.define(RIDER_YAW, 0f);
        // PLACE_YAW is declared below, but static fields are set before any instance exists, so it
        // is defined by the time this runs.
        builder.define(PLACE_YAW, 0f);
    }

    // Synced yaw (degrees) captured at placement.
    private static final EntityDataAccessor<Float> PLACE_YAW = SynchedEntityData.defineId(ConnectorEntity.class, EntityDataSerializers.FLOAT);

    /** Yaw (deg) captured at placement. */
    public float getPlaceYaw() { return entityData.get(PLACE_YAW); }
    public void setPlaceYaw(float deg) { entityData.set(PLACE_YAW, deg); }

    public UUID getRiderUuid() { return entityData.get(RIDER).orElse(null); }

    // Synced yaw of the current rider.
    public float getRiderYaw() { return entityData.get(RIDER_YAW); }

    /** Set the rider and its yaw (deg). Renews the heartbeat; null clears the rider. */
    public void setRider(UUID rider, float deg) { entityData.set(RIDER, Optional.ofNullable(rider)); entityData.set(RIDER_YAW, deg); riderTimeout = 10; }

    // Bind to both darts, sync their ids and t, and move to the resulting cable position.
    public void setup(LaunchedPlungerEntity a, LaunchedPlungerEntity b, float t) {
        anchorAUuid = a.getUUID();
        anchorBUuid = b.getUUID();
        entityData.set(ANCHOR_A_ID, a.getId());
        entityData.set(ANCHOR_B_ID, b.getId());
        entityData.set(PARAM_T, t);
        Vec3 p = cableWorldPos();
        this.setPos(p.x, p.y, p.z);
    }

    // Normalized position along the chord (0 at anchor A, 1 at anchor B).
    public float getT() { return entityData.get(PARAM_T); }
    /**
     * Clamped to [0, 1]; for example 1.3 is stored as 1, the anchor B end.
     */
    public void setT(float t) { entityData.set(PARAM_T, Math.max(0f, Math.min(1f, t))); }

    public LaunchedPlungerEntity getAnchorA() { return resolve(ANCHOR_A_ID, anchorAUuid); }
    public LaunchedPlungerEntity getAnchorB() { return resolve(ANCHOR_B_ID, anchorBUuid); }

    // Resolve the synced network id (client render) or the saved UUID (server load, before tracking).
    private LaunchedPlungerEntity resolve(EntityDataAccessor<Integer> id, UUID fallback) {
        int nid = entityData.get(id);
        // Network ids are per session, so this path works only once the dart is loaded and
        // tracked.
        if (nid != -1 && this.level().getEntity(nid) instanceof LaunchedPlungerEntity p) return p;
        if (!this.level().isClientSide && fallback != null && this.level() instanceof ServerLevel sl
                && sl.getEntity(fallback) instanceof LaunchedPlungerEntity p) {
            // Caching the found id makes later lookups take the fast path and syncs the id to
            // clients.
            entityData.set(id, p.getId());
            return p;
        }
        // Null means the anchor is missing. Callers either wait or drop the connector.
        return null;
    }

    // World-space point at t between both darts' attach points projected out of their sub-levels; own position if an anchor is missing.
    public Vec3 cableWorldPos() {
        LaunchedPlungerEntity a = getAnchorA(), b = getAnchorB();
        if (a == null || b == null) return this.position();
        Vec3 wa = Sable.HELPER.projectOutOfSubLevel(this.level(), a.getAttachmentPos());
        Vec3 wb = Sable.HELPER.projectOutOfSubLevel(this.level(), b.getAttachmentPos());
        // Linear interpolation, e.g. wa=(0,0,0), wb=(8,0,0), t=0.25 gives (2,0,0).
        return wa.add(wb.subtract(wa).scale(getT()));
    }

    @Override
    public void tick() {
        LaunchedPlungerEntity a = getAnchorA(), b = getAnchorB();
        // An anchor not found since loading may be in a chunk that has not loaded yet: wait for it.
        if (!this.level().isClientSide && (a == null && entityData.get(ANCHOR_A_ID) == -1 || b == null && entityData.get(ANCHOR_B_ID) == -1)) return;
        // Both darts must be plunged; if either is gone or unplunged, drop the connector item and remove self.
        if (!this.level().isClientSide && (a == null || b == null || !a.isPlunged() || !b.isPlunged())) {
            // The item is spawned before discard so it appears at the connector's last position.
            this.spawnAtLocation(new ItemStack(AddonGancho.CONECTOR.get()));
            this.discard();
            return;
        }
        // Server-side heartbeat: clear the synced rider after ~half a second without a refresh.
        if (!this.level().isClientSide && entityData.get(RIDER).isPresent()) {
            // setRider resets this to 10, so without a refresh the rider is cleared on the 11th
            // tick.
            if (riderTimeout > 0) riderTimeout--;
            else entityData.set(RIDER, Optional.empty());
        }
        // On the client an anchor may be unresolved; the connector then keeps its last position.
        if (a != null && b != null) {
            Vec3 p = cableWorldPos();
            this.setPos(p.x, p.y, p.z);
        }
    }

    /**
     * Lets the connector be targeted by the crosshair for interaction.
     */
    @Override public boolean isPickable() { return true; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Without these keys the UUIDs stay null and resolve has no fallback.
        if (tag.hasUUID("AnchorA")) anchorAUuid = tag.getUUID("AnchorA");
        if (tag.hasUUID("AnchorB")) anchorBUuid = tag.getUUID("AnchorB");
        // A missing ParamT reads as 0, which places the connector at anchor A.
        entityData.set(PARAM_T, tag.getFloat("ParamT"));
        entityData.set(PLACE_YAW, tag.getFloat("PlaceYaw"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (anchorAUuid != null) tag.putUUID("AnchorA", anchorAUuid);
        if (anchorBUuid != null) tag.putUUID("AnchorB", anchorBUuid);
        // The rider and network ids are not saved; ids are re-resolved from the anchor UUIDs after
        // load.
        tag.putFloat("ParamT", getT());
        tag.putFloat("PlaceYaw", getPlaceYaw());
    }
}
