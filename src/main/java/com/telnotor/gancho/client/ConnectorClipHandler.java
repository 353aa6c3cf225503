package com.telnotor.gancho.client;

import com.telnotor.gancho.AddonGancho;
import com.telnotor.gancho.AddonGanchoNet;
import com.telnotor.gancho.ConnectorEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@EventBusSubscriber(modid = AddonGancho.MODID, value = Dist.CLIENT)
public final class ConnectorClipHandler {

    private static final double ATTACH_REACH = 6.0;
    private static final double RAY_THICKNESS = 0.7;     // generous cable grab zone
    // Riding: the player is pulled toward the cable and slides along it.
    private static final double CLIMB_SPEED = 0.55;      // blocks/tick while holding W/S
    private static final double SNAP_STRENGTH = 0.35;    // how hard the player is pulled to the cable

    private static final double MAX_SPEED = 0.9;         // hard ceiling on the commanded velocity
    private static final double DROP_RANGE = 8.0;        // the rider lets go when the grip is farther than this from the cable

    private static final double ACCEL = 0.08;            // acceleration per tick toward climb speed
    // Grip offsets from the rider's feet for a horizontal cable
    // (right = perpendicular to the facing, back = connector offset along the facing).
    private static final double GRIP_UP_H = 2.25;
    private static final double GRIP_RIGHT_H = 0.2;
    private static final double CONNECTOR_BACK_H = -0.25;
    // Grip offsets for a near-vertical (climbing) cable.
    private static final double GRIP_UP_V = 1.9;
    private static final double GRIP_RIGHT_V = 0.225;
    private static final double CONNECTOR_BACK_V = 0.0;
    private static final double GRIP_FWD_H = 0.0;
    private static final double GRIP_FWD_V = 0.525;

    // A cable whose |cable.y| exceeds this is treated as a climbing (vertical) one.
    private static final double VERTICAL_THRESHOLD = 0.7;

    private static final double HOP_FWD = 0.45;
    private static final double HOP_UP = 0.42;           // upward speed of a plain jump-off
    private static final double LAUNCH_FAR = 1.2;        // ctrl+jump speed along the look direction

    private static ConnectorEntity riding = null;
    private static double ridingSpeed = 0.0;             // current signed climb speed (eased)
    private static double ridingFacingSign = 1.0;        // facing along the cable — only reassigned when |speed| > 0.02
    private static Vec3 ridingRightDir = new Vec3(1, 0, 0);
    private static Vec3 ridingFaceDir = new Vec3(0, 0, 1);
    private static boolean ridingFaceLocked = false;     // vertical climb: locked perpendicular to cable
    private static double ridingGripUp = GRIP_UP_H;
    private static double ridingGripRight = GRIP_RIGHT_H;
    private static double ridingConnBack = CONNECTOR_BACK_H;
    private static double ridingGripFwd = GRIP_FWD_H;
    private static UUID ridingPlayerId = null;
    // Fall-damage grace: ticks after leaving the cable during which fall damage is cancelled.
    private static int fallGrace = 0;
    // Cable of a requested connector, ridden once it syncs (expires after pendingExpire ticks).
    private static int pendingA = -1;
    private static int pendingB = -1;
    private static int pendingExpire = 0;

    private ConnectorClipHandler() {
    }

    /** True while this client is riding a connector. */
    public static boolean isRiding() {
        return riding != null;
    }

    /** Requests a connector on the aimed-at cable and rides it once it appears. */
    public static boolean onRopeUse() {
        Minecraft mc = Minecraft.getInstance();
        CableHit hit = raycastCable(mc);
        if (hit != null) {
            AddonGanchoNet.sendPlace(hit.a.getId(), hit.b.getId(), (float) hit.t);
            // Remember the cable so the spawned connector can be ridden once it syncs.
            pendingA = hit.a.getId();
            pendingB = hit.b.getId();
            pendingExpire = 30;
            return true;
        }
        return false;
    }

    /** Places a connector on the aimed-at cable unless a connector is already aimed at. */
    public static boolean onRopePlace() {
        Minecraft mc = Minecraft.getInstance();
        // Aiming at a connector: leave the click to onUseKey.
        if (raycastConnector(mc) != null) return false;
        // Hook onto the aimed-at cable point.
        CableHit hit = raycastCable(mc);
        if (hit != null) {
            AddonGanchoNet.sendPlace(hit.a.getId(), hit.b.getId(), (float) hit.t);
            return true;
        }
        return false;
    }

    private static final ResourceLocation CREATE_WRENCH = ResourceLocation.fromNamespaceAndPath("create", "wrench");

    private static boolean isCreateWrench(ItemStack stack) {
        // Matching by registry key means Create's item classes are never referenced. An empty
        // stack never matches.
        return !stack.isEmpty()
                && CREATE_WRENCH.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /** Use key: sneak + wrench cuts the aimed-at cable; otherwise grab or (sneaking) remove the aimed-at connector. */
    @SubscribeEvent
    public static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the use key is handled. Attacks pass through untouched.
        if (!event.isUseItem()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Right-click does nothing while riding.
        if (riding != null) return;

        // Sneak + wrench: cut the cable you're looking at.
        if (mc.player.isShiftKeyDown() && isCreateWrench(mc.player.getMainHandItem())) {
            CableHit hit = raycastCable(mc);
            if (hit != null) {
                AddonGanchoNet.sendRemoveCable(hit.a.getId(), hit.b.getId());
                // Local swing so the wrench looks like it cut something.
                mc.player.swing(InteractionHand.MAIN_HAND);
                // The swing is already done locally, so the default swing is suppressed.
                // Cancelling also keeps the item's own use from running.
                event.setSwingHand(false);
                event.setCanceled(true);
            }
            // With no cable aimed at, the event is left alone and the wrench acts normally.
            return;
        }

        // Connector grip/removal — whatever is held.
        ConnectorEntity aimed = raycastConnector(mc);
        // With no connector aimed at, the click falls through to normal item use.
        if (aimed == null) return;
        if (mc.player.isShiftKeyDown()) {
            AddonGanchoNet.sendRemove(aimed.getId());
            mc.player.swing(InteractionHand.MAIN_HAND);
        } else {
            startRide(aimed);
        }
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    private static void startRide(ConnectorEntity e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        UUID rider = e.getRiderUuid();
        // A connector with no rider can be taken, but one held by another player's UUID cannot.
        if (rider != null && !rider.equals(mc.player.getUUID())) return;
        riding = e;
        // Every ride starts at rest and unlocked. The grip offsets are recomputed on the first
        // tick.
        ridingSpeed = 0.0;
        ridingFaceLocked = false;
        ridingPlayerId = mc.player.getUUID();
    }

    private static void stopRiding(boolean returnConnector) {
        if (returnConnector && riding != null) {
            // Ask the server to remove the connector we were riding.
            AddonGanchoNet.sendRemove(riding.getId());
        }
        riding = null;
        ridingSpeed = 0.0;
        // Fall damage stays cancelled for 20 ticks after any dismount, including drops.
        fallGrace = 20;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // This counts down before the pause check, so the grace also expires while the game is
        // paused.
        if (fallGrace > 0) fallGrace--;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.isPaused()) return;

        // Start riding the requested connector once it has synced.
        if (riding == null && pendingExpire > 0) {
            pendingExpire--;
            ConnectorEntity match = findConnector(mc, pendingA, pendingB);
            if (match != null) {
                startRide(match);
                // Clearing the request stops later ticks from searching again.
                pendingA = pendingB = -1;
                pendingExpire = 0;
            }
        }

        if (riding == null) return;

        LocalPlayer player = mc.player;
        LaunchedPlungerEntity da = riding.getAnchorA();
        LaunchedPlungerEntity db = riding.getAnchorB();
        // Off the cable when the connector is dead or an anchor is missing or not plunged.
        boolean drop = !riding.isAlive()
                || da == null || db == null
                || !da.isPlunged() || !db.isPlunged();
        if (drop) {
            stopRiding(false);
            return;
        }

        // Another player claimed this hold — stop clipping.
        UUID curRider = riding.getRiderUuid();
        if (curRider != null && !curRider.equals(player.getUUID())) {
            stopRiding(false);
            return;
        }

        // Jump dismounts. Plain jump hops off a little above the cable with a small
        // forward boost from your look; ctrl+jump launches you along the look direction.
        if (mc.options.keyJump.isDown()) {
            Vec3 look = player.getLookAngle();
            if (Screen.hasControlDown()) {
                player.setDeltaMovement(look.scale(LAUNCH_FAR));
            } else {
                Vec3 lookH = new Vec3(look.x, 0, look.z);
                // Looking straight up or down leaves no horizontal component, so the hop goes
                // toward +Z.
                lookH = lookH.lengthSqr() < 1e-6 ? new Vec3(0, 0, 1) : lookH.normalize();
                player.setDeltaMovement(lookH.scale(HOP_FWD).add(0, HOP_UP, 0));
            }
            // The new velocity is set before stopRiding, which does not touch the player's motion.
            player.hurtMarked = true;
            stopRiding(true);
            return;
        }
        if (player.isShiftKeyDown()) { stopRiding(true); return; }

        Vec3 a = CableMath.worldAttach(da);
        Vec3 b = CableMath.worldAttach(db);
        Vec3 cableAxis = b.subtract(a);
        // On a zero-length cable the ride is kept but nothing is moved or synced this tick.
        if (cableAxis.lengthSqr() < 1.0E-6) return;
        cableAxis = cableAxis.normalize();
        // A near-vertical cable is a climbing one — different grip, body perpendicular.
        boolean verticalCable = Math.abs(cableAxis.y) > VERTICAL_THRESHOLD;
        ridingGripUp = verticalCable ? GRIP_UP_V : GRIP_UP_H;
        ridingGripRight = verticalCable ? GRIP_RIGHT_V : GRIP_RIGHT_H;
        ridingConnBack = verticalCable ? CONNECTOR_BACK_V : CONNECTOR_BACK_H;
        ridingGripFwd = verticalCable ? GRIP_FWD_V : GRIP_FWD_H;

        // W moves toward whichever cable end the player looks at. A look exactly perpendicular to
        // the cable counts as positive.
        double lookSign = player.getLookAngle().dot(cableAxis) >= 0 ? 1.0 : -1.0;
        double target = 0;
        // If both W and S are held, W wins.
        if (mc.options.keyUp.isDown())        target = CLIMB_SPEED * lookSign;
        else if (mc.options.keyDown.isDown()) target = -CLIMB_SPEED * lookSign;

        // Ease the speed toward the target — direction changes glide, never snap.
        ridingSpeed = approach(ridingSpeed, target, ACCEL);
        // Only reassign facing when actually moving — prevents flip-flop at zero.
        if (ridingSpeed > 0.02) ridingFacingSign = 1.0;
        else if (ridingSpeed < -0.02) ridingFacingSign = -1.0;

        Vec3 faceDir;
        if (verticalCable) {
            // Vertical cable: face horizontally, opposite the grip direction.
            Vec3 gripDir = CableMath.gripDir(cableAxis);
            Vec3 fh = new Vec3(gripDir.x, 0, gripDir.z);
            // When the grip direction has no horizontal part, the facing falls back to +Z.
            faceDir = (fh.lengthSqr() < 1.0E-6) ? new Vec3(0, 0, 1) : fh.normalize().scale(-1.0);
            ridingFaceDir = faceDir;
            ridingFaceLocked = true;
        } else {
            // Horizontal cable: face along the cable in the direction of travel.
            faceDir = new Vec3(cableAxis.x, 0, cableAxis.z);
            if (faceDir.lengthSqr() > 1.0E-6) faceDir = faceDir.normalize().scale(ridingFacingSign);
            else faceDir = new Vec3(0, 0, 1);
            ridingFaceDir = faceDir;
            ridingFaceLocked = false;
        }
        // This is the facing turned 90° to the player's right, so facing +Z (yaw 0) gives right =
        // -X.
        ridingRightDir = new Vec3(-faceDir.z, 0, faceDir.x);
        // Converts the facing to Minecraft yaw and is the inverse of the faceDir formula in
        // remoteRiddenConnectorPos. (0,0,1) gives 0° and (-1,0,0) gives 90°.
        float yaw = (float) Math.toDegrees(Math.atan2(-faceDir.x, faceDir.z));
        player.yBodyRot = yaw;
        // Setting the previous body rotation too stops the body from visibly turning between
        // ticks.
        player.yBodyRotO = yaw;

        // Where the grip sits, then place the connector under it on the cable.
        Vec3 grip = player.position().add(0, ridingGripUp, 0)
                .add(ridingRightDir.scale(ridingGripRight))
                .add(faceDir.scale(ridingGripFwd));
        Vec3 closest = CableMath.closestPointOnSegment(a, b, grip);
        // The check uses squared distances, so the cut-off is 64, meaning 8 blocks.
        if (closest.distanceToSqr(grip) > DROP_RANGE * DROP_RANGE) {
            // Too far from the cable — let go.
            stopRiding(true);
            return;
        }
        // The connector sits ridingConnBack behind the grip along the facing. With
        // CONNECTOR_BACK_H = -0.25 it sits 0.25 blocks ahead; on vertical cables it sits right at
        // the grip.
        float t = (float) CableMath.paramOnSegment(a, b, grip.subtract(faceDir.scale(ridingConnBack)));
        // Setting t locally shows the new position before the server echoes it back.
        riding.setT(t); // render locally
        AddonGanchoNet.sendRide(riding.getId(), t, yaw);

        // Move along the cable at the eased speed.
        Vec3 along = cableAxis.scale(ridingSpeed);

        // Stop climbing when blocked by a wall or standing on the ground.
        if (player.horizontalCollision || player.onGround()) {
            // Zeroing the speed makes the easing start again from rest. The snap pull still
            // applies.
            ridingSpeed = 0.0;
            along = Vec3.ZERO;
        }

        // Pulls 35% of the grip-to-cable gap each tick, plus the slide. A 1-block gap at full
        // speed gives 0.35 sideways plus 0.55 along.
        Vec3 desired = closest.subtract(grip).scale(SNAP_STRENGTH).add(along);
        double len = desired.length();
        // Caps the length at 0.9 while keeping the direction, so a desired length of 1.8 is
        // halved. len > MAX_SPEED also guarantees len is not zero.
        if (len > MAX_SPEED) desired = desired.scale(MAX_SPEED / len);

        player.setDeltaMovement(desired);
        // No fall distance builds up while riding; mark the velocity dirty so it is applied.
        player.fallDistance = 0.0F;
        player.hurtMarked = true;
    }

    private static double approach(double current, double target, double step) {
        if (current < target) return Math.min(current + step, target);
        if (current > target) return Math.max(current - step, target);
        return current;
    }

    /** World position of the connector this client is riding, computed from its own
     *  predicted player at FRAME-LERPED time — so the connector locks under the rider
     *  with no tick-quantization. Returns null when we aren't riding this connector
     *  (e.g. a remote rider), letting the caller fall back to another position. */
    public static Vec3 localRiddenConnectorPos(ConnectorEntity entity, Vec3 ra, Vec3 rb, float pt) {
        // This is an identity check, so only the exact instance being ridden is positioned from
        // the local player.
        if (entity != riding) return null;
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return null;
        double rx = Mth.lerp(pt, p.xo, p.getX());
        double ry = Mth.lerp(pt, p.yo, p.getY());
        double rz = Mth.lerp(pt, p.zo, p.getZ());
        Vec3 grip = new Vec3(rx, ry + ridingGripUp, rz)
                .add(ridingRightDir.scale(ridingGripRight))
                .add(ridingFaceDir.scale(ridingGripFwd))
                .subtract(ridingFaceDir.scale(ridingConnBack));
        return CableMath.closestPointOnSegment(ra, rb, grip);
    }

    /** Estimates where a REMOTE rider's grip sits from that rider's synced
     *  body yaw and interpolated feet position, and returns the closest cable point to it. */
    public static Vec3 remoteRiddenConnectorPos(Player rider, float riderYaw, Vec3 ra, Vec3 rb, float pt) {
        double rx = Mth.lerp(pt, rider.xo, rider.getX());
        double ry = Mth.lerp(pt, rider.yo, rider.getY());
        double rz = Mth.lerp(pt, rider.zo, rider.getZ());
        // Detect a vertical cable the same way the riding client does.
        Vec3 axis = rb.subtract(ra);
        // The length check keeps normalize() away from a zero-length cable. Such a cable is
        // treated as horizontal.
        boolean vertical = axis.lengthSqr() > 1.0E-9 && Math.abs(axis.normalize().y) > VERTICAL_THRESHOLD;
        double gripUp = vertical ? GRIP_UP_V : GRIP_UP_H;
        double gripRight = vertical ? GRIP_RIGHT_V : GRIP_RIGHT_H;
        double gripFwd = vertical ? GRIP_FWD_V : GRIP_FWD_H;
        double connBack = vertical ? CONNECTOR_BACK_V : CONNECTOR_BACK_H;
        double yawRad = Math.toRadians(riderYaw);
        Vec3 faceDir = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad)); // Minecraft yaw convention
        Vec3 rightDir = new Vec3(-faceDir.z, 0, faceDir.x);
        Vec3 grip = new Vec3(rx, ry + gripUp, rz)
                .add(rightDir.scale(gripRight))
                .add(faceDir.scale(gripFwd))
                .subtract(faceDir.scale(connBack));
        return CableMath.closestPointOnSegment(ra, rb, grip);
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player p)) return;
        // ridingPlayerId is set on the first ride and kept afterwards. Before any ride it is null,
        // so this returns.
        if (!p.getUUID().equals(ridingPlayerId)) return;
        // Fall damage is cancelled while riding or during the grace after letting go.
        if (riding == null && fallGrace <= 0) return;
        event.setCanceled(true);
    }

    /** Hide the first-person hand while riding. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (riding != null) event.setCanceled(true);
    }

    /** Outline the aimed-at connector while not riding. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (riding != null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        ConnectorEntity aimed = raycastConnector(mc);
        if (aimed == null) return;  // not looking at a hook → no overlay
        LaunchedPlungerEntity da = aimed.getAnchorA();
        LaunchedPlungerEntity db = aimed.getAnchorB();
        if (da == null || db == null) return;

        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 a = CableMath.worldAttachRender(da, pt);
        Vec3 b = CableMath.worldAttachRender(db, pt);
        Vec3 pos = a.add(b.subtract(a).scale(aimed.getT()));
        Vec3 cam = event.getCamera().getPosition();

        PoseStack ps = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());

        ps.pushPose();
        ps.translate(pos.x - cam.x, pos.y - cam.y, pos.z - cam.z);
        // Same orientation and model offset as the connector raycast.
        ps.mulPose(CableMath.orientation(b.subtract(a), aimed.getPlaceYaw()));
        // Matches the oy offset in raycastConnector, so the outline is where clicks hit.
        ps.translate(0.0F, 0.3125F, 0.0F);
        for (float[] bx : CableMath.BOXES) {
            LevelRenderer.renderLineBox(ps, lines,
                    bx[0] / 16.0 - 0.5, bx[1] / 16.0 - 0.5, bx[2] / 16.0 - 0.5,
                    bx[3] / 16.0 - 0.5, bx[4] / 16.0 - 0.5, bx[5] / 16.0 - 0.5,
                    0.45F, 0.45F, 0.45F, 0.95F);
        }
        ps.popPose();
        // Flushes the line buffer now, so the outline is drawn in this stage.
        buffer.endBatch();
    }

    // --- shared raycast helpers ---

    private record CableHit(LaunchedPlungerEntity a, LaunchedPlungerEntity b, double t) {
    }

    private static CableHit raycastCable(Minecraft mc) {
        LocalPlayer player = mc.player;
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        CableHit best = null;
        // Starting at RAY_THICKNESS means only a sample closer than 0.7 blocks to a cable counts.
        // With no such sample the result is null.
        double bestDist = RAY_THICKNESS;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof LaunchedPlungerEntity dart) || !dart.isPlunged()) continue;
            LaunchedPlungerEntity other = dart.getOther();
            if (other == null || !other.isPlunged()) continue;
            if (dart.getId() > other.getId()) continue; // consider each pair once
            Vec3 a = CableMath.worldAttach(dart);
            Vec3 b = CableMath.worldAttach(other);
            // Samples the view ray every 0.2 blocks out to ATTACH_REACH and keeps the single
            // closest cable sample across all pairs.
            for (double t = 0.0; t <= ATTACH_REACH; t += 0.2) {
                Vec3 p = eye.add(look.scale(t));
                double param = CableMath.paramOnSegment(a, b, p);
                double d = a.add(b.subtract(a).scale(param)).distanceTo(p);
                if (d < bestDist) {
                    bestDist = d;
                    best = new CableHit(dart, other, param);
                }
            }
        }
        return best;
    }

    /** Nearest ConnectorEntity whose rotated model AABB is crossed by the ray. */
    private static ConnectorEntity raycastConnector(Minecraft mc) {
        LocalPlayer player = mc.player;
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Model offset: the connector model sits y+0.3125 above its position.
        float ox = 0f;
        float oy = 0.3125f;
        float oz = 0f;
        ConnectorEntity best = null;
        double bestT = Double.MAX_VALUE;
        // Only connectors within ATTACH_REACH of the player's box are tested, matching the ray
        // length.
        for (ConnectorEntity ce : mc.level.getEntitiesOfClass(ConnectorEntity.class, player.getBoundingBox().inflate(ATTACH_REACH))) {
            LaunchedPlungerEntity da = ce.getAnchorA();
            LaunchedPlungerEntity db = ce.getAnchorB();
            if (da == null || db == null) continue;
            Vec3 a = CableMath.worldAttach(da);
            Vec3 b = CableMath.worldAttach(db);
            Vec3 pos = a.add(b.subtract(a).scale(ce.getT()));
            Quaternionf rot = CableMath.orientation(b.subtract(a), ce.getPlaceYaw());
            // March the ray, test each sample against the rotated model boxes (cheap, no per-face ray math).
            for (double t = 0.0; t <= ATTACH_REACH; t += 0.12) {
                // Samples at or past the nearest hit so far cannot win, so this connector's march
                // stops early.
                if (t >= bestT) break;
                Vec3 w = eye.add(look.scale(t));
                // to the entity's local model space (inverse rotation)
                Vector3f v = new Vector3f(
                        (float) (w.x - pos.x),
                        (float) (w.y - pos.y),
                        (float) (w.z - pos.z));
                // JOML's conjugate() changes the quaternion it is called on, so a copy is taken to
                // keep rot intact for later samples. For a unit quaternion the conjugate is the
                // inverse rotation.
                new Quaternionf(rot).conjugate().transform(v);
                // Removes the model offset, then maps the centred model to 0..16 pixel units. A
                // local point (0, 0.3125, 0) becomes (8, 8, 8), the model centre.
                v.sub(ox, oy, oz).add(0.5f, 0.5f, 0.5f).mul(16f);
                if (insideAnyBox(v)) {
                    bestT = t;
                    best = ce;
                    break;
                }
            }
        }
        return best;
    }

    private static ConnectorEntity findConnector(Minecraft mc, int dartA, int dartB) {
        for (ConnectorEntity ce : mc.level.getEntitiesOfClass(ConnectorEntity.class,
                mc.player.getBoundingBox().inflate(64.0))) {
            LaunchedPlungerEntity da = ce.getAnchorA(), db = ce.getAnchorB();
            if (da == null || db == null) continue;
            if ((da.getId() == dartA && db.getId() == dartB)
                    || (da.getId() == dartB && db.getId() == dartA)) {
                return ce;
            }
        }
        return null;
    }

    private static boolean insideAnyBox(Vector3f m) {
        // m is in 0..16 model space, box table uses the same units.
        float margin = 0.5f;
        for (float[] bx : CableMath.BOXES) {
            if (m.x >= bx[0] - margin && m.x <= bx[3] + margin
                    && m.y >= bx[1] - margin && m.y <= bx[4] + margin
                    && m.z >= bx[2] - margin && m.z <= bx[5] + margin) return true;
        }
        return false;
    }
}
