/*
 * Exercises the connector feature through Host: each test gives input as key states, use() calls
 * or payloads sent with toServer, advances ticks, then checks the server level's connectors,
 * dropped items and sounds and the client's riding flag. Field initialisers run before the
 * constructor body, so every test starts with a fresh Host, its cable and the player aimed at the
 * cable's midpoint, where t is 0.5. LauncherWrenchHandTest reuses WORLD and the static helpers.
 */
package com.telnotor.gancho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnotor.gancho.AddonGanchoNet.PlacePayload;
import com.telnotor.gancho.AddonGanchoNet.RemovePayload;
import com.telnotor.gancho.AddonGanchoNet.RidePayload;
import com.telnotor.gancho.client.CableMath;
import com.telnotor.gancho.client.ConnectorClipHandler;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The connector jobs, driven through the stand-in host. Scene: a cable from (0,3,0) to (10,3,0), the player below it. */
class ConnectorTest {
    /**
     * Search box for every entity query here, 128 blocks wide around the origin; entities outside
     * it are not counted.
     */
    static final AABB WORLD = new AABB(-64, -64, -64, 64, 64, 64);
    /**
     * Midpoint of the cable, x = (0+10)/2 = 5, so aiming here gives t = 0.5.
     */
    static final Vec3 MID = new Vec3(5, 3, 0);

    Host host = new Host(AddonGancho.class);
    LaunchedPlungerEntity[] darts = host.cable(new Vec3(0, 3, 0), new Vec3(10, 3, 0));

    ConnectorTest() {
        host.player.setPos(5, 1, 2);
        host.lookAt(MID);
    }

    /**
     * Server-side connectors in WORLD; callers take get(0), assuming at most one exists at a time.
     */
    static List<ConnectorEntity> connectors(Host host) {
        return host.serverLevel.getEntitiesOfClass(ConnectorEntity.class, WORLD);
    }

    static boolean holdsConnector(Host host) {
        return host.player.getInventory().contains(new ItemStack(AddonGancho.CONECTOR.get()));
    }

    static boolean droppedConnector(Host host) {
        return host.serverLevel.getEntitiesOfClass(ItemEntity.class, WORLD).stream()
                .anyMatch(e -> e.getItem().is(AddonGancho.CONECTOR.get()));
    }

    /** Clips on with the connector item at the cable's middle and rides it once it appears. */
    ConnectorEntity clipOnAndRide() {
        host.player.getInventory().add(new ItemStack(AddonGancho.CONECTOR.get()));
        host.lookAt(MID);
        host.use();
        host.tick(2);
        return connectors(host).get(0);
    }

    ConnectorEntity placeInCreative() {
        return placeInCreative(host, darts);
    }

    /** A creative player's PlacePayload for the middle of the cable. */
    static ConnectorEntity placeInCreative(Host host, LaunchedPlungerEntity[] darts) {
        // Creative mode: no connector is needed in the inventory and none is taken.
        host.player.getAbilities().instabuild = true;
        // Sent straight as the server player, bypassing the item: both dart ids and t = 0.5,
        // handled in one tick.
        host.toServer(host.serverPlayer, new PlacePayload(darts[0].getId(), darts[1].getId(), 0.5f));
        host.tick();
        return connectors(host).get(0);
    }

    @Test
    void connectorItemClipsOnAtTheAimedPointThenRidesIt() {
        host.player.getInventory().add(new ItemStack(AddonGancho.CONECTOR.get()));
        host.use();
        host.tick();
        ConnectorEntity c = connectors(host).get(0);
        assertEquals(0.5f, c.getT(), 1e-4);
        assertTrue(c.position().distanceTo(MID) < 1e-4);
        assertTrue(host.serverLevel.playedSounds.contains(AddonGancho.SOUND_CLIP_ATTACH.get()));
        assertFalse(holdsConnector(host));
        host.tick();
        assertTrue(ConnectorClipHandler.isRiding());
        assertEquals(host.player.getUUID(), c.getRiderUuid());
    }

    @Test
    void placingNeedsAConnectorInSurvivalAndPlungedDarts() {
        host.toServer(host.serverPlayer, new PlacePayload(darts[0].getId(), darts[1].getId(), 0.5f));
        host.tick();
        assertTrue(connectors(host).isEmpty());
        // Creative lifts the inventory rule, so only the unplunged dart refuses this one; not even
        // a sound may play.
        darts[0].setPlunged(false);
        host.player.getAbilities().instabuild = true;
        host.toServer(host.serverPlayer, new PlacePayload(darts[0].getId(), darts[1].getId(), 0.5f));
        host.tick();
        assertTrue(host.serverLevel.playedSounds.isEmpty());
        darts[0].setPlunged(true);
        host.player.getInventory().add(new ItemStack(AddonGancho.CONECTOR.get()));
        placeInCreative();
        assertTrue(holdsConnector(host));
    }

    @Test
    void forwardSlidesTowardTheLookEasingInAndBackSlidesAway() {
        ConnectorEntity c = clipOnAndRide();
        // Idle ticks first, so the -0.08 below is the first tick with forward held, along -x
        // toward t = 0.
        host.tick(20);
        host.lookAt(new Vec3(0, 3, 0));
        host.mc.options.keyUp.setDown(true);
        double x = host.player.getX();
        host.tick();
        // 0.08 blocks is a t change of 0.008 on this 10-block cable; from t 0.5, getting under
        // 0.45 after six ticks needs over 0.5 blocks, more than 0.08 per tick on average, so the
        // speed grows.
        assertEquals(-0.08, host.player.getX() - x, 1e-3);
        host.tick(5);
        assertTrue(c.getT() < 0.45f);
        host.mc.options.keyUp.setDown(false);
        host.mc.options.keyDown.setDown(true);
        host.tick(20);
        assertTrue(c.getT() > 0.6f);
        assertEquals(host.player.getUUID(), c.getRiderUuid());
    }

    @Test
    void aNearVerticalCableUsesTheClimbingGrip() {
        // A vertical cable at x 5, z 5; the player stands 0.5 and 1 block off it and aims at t =
        // 0.4.
        host.cable(new Vec3(5, 0, 5), new Vec3(5, 10, 5));
        host.player.setPos(5.5, 2, 6);
        host.player.getInventory().add(new ItemStack(AddonGancho.CONECTOR.get()));
        host.lookAt(new Vec3(5, 4, 5));
        host.use();
        host.tick(60);
        // Yaw 90 faces -x in Minecraft, toward the cable; after 60 ticks the rider sits 0.525
        // blocks off it on x and 0.225 on z.
        assertEquals(90f, host.player.yBodyRot, 1e-3);
        assertEquals(5.525, host.player.getX(), 1e-3);
        assertEquals(5.225, host.player.getZ(), 1e-3);
    }

    @Test
    void oneRiderPerConnectorAndTheRiderClearsWhenUpdatesStop() {
        ConnectorEntity c = placeInCreative();
        ServerPlayer other = host.addPlayer(new Vec3(5, 1, -2));
        host.lookAt(c.position());
        host.use();
        assertTrue(ConnectorClipHandler.isRiding());
        // The other player claims the same connector; after one tick the server holds that player
        // as its rider.
        host.toServer(other, new RidePayload(c.getId(), 0.5f, 0f));
        host.tick();
        assertEquals(other.getUUID(), c.getRiderUuid());
        host.tick();
        // A tick later the local client is no longer riding: one rider per connector.
        assertFalse(ConnectorClipHandler.isRiding());
        // With no further RidePayload, the rider is cleared by eleven ticks after the other
        // player's only message.
        host.tick(9);
        assertNull(c.getRiderUuid());
    }

    @Test
    void jumpCtrlJumpAndSneakLetGoAndGiveTheConnectorBack() {
        clipOnAndRide();
        LivingFallEvent fall = NeoForge.EVENT_BUS.post(new LivingFallEvent(host.serverPlayer, 5f, 1f));
        assertTrue(fall.isCanceled());
        host.mc.options.keyJump.setDown(true);
        host.tick();
        host.mc.options.keyJump.setDown(false);
        assertFalse(ConnectorClipHandler.isRiding());
        // 0.42 is Minecraft's normal jump speed, so a plain jump lets go with an ordinary hop.
        assertEquals(0.42, host.player.getDeltaMovement().y, 1e-6);
        assertTrue(connectors(host).isEmpty());
        assertTrue(holdsConnector(host));
        // Fall protection still holds just after letting go and has ended 20 ticks later.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingFallEvent(host.serverPlayer, 5f, 1f)).isCanceled());
        host.tick(20);
        assertFalse(NeoForge.EVENT_BUS.post(new LivingFallEvent(host.serverPlayer, 5f, 1f)).isCanceled());

        host.player.setPos(5, 1, 2);
        clipOnAndRide();
        Screen.controlDown = true;
        host.mc.options.keyJump.setDown(true);
        host.tick();
        Screen.controlDown = false;
        host.mc.options.keyJump.setDown(false);
        // The velocity after the tick is exactly the unit look vector times 1.2, with nothing
        // added.
        Vec3 launch = host.player.getLookAngle().scale(1.2);
        assertTrue(host.player.getDeltaMovement().distanceTo(launch) < 1e-6);

        host.player.setPos(5, 1, 2);
        clipOnAndRide();
        host.player.setShiftKeyDown(true);
        host.tick();
        assertFalse(ConnectorClipHandler.isRiding());
        assertTrue(connectors(host).isEmpty());
        assertTrue(holdsConnector(host));
    }

    @Test
    void sneakUseOnAConnectorRemovesItAndGivesItBack() {
        host.player.getInventory().add(new ItemStack(AddonGancho.CONECTOR.get()));
        // Sneaking makes use place without riding; it stays set, so the later use removes instead.
        host.player.setShiftKeyDown(true);
        host.use();
        host.tick();
        ConnectorEntity c = connectors(host).get(0);
        assertFalse(ConnectorClipHandler.isRiding());
        // A player 35 blocks from the connector asks to remove it and is refused.
        host.toServer(host.addPlayer(new Vec3(40, 1, 0)), new RemovePayload(c.getId()));
        host.tick();
        assertTrue(c.isAlive());
        host.lookAt(c.position());
        host.use();
        host.tick();
        assertTrue(connectors(host).isEmpty());
        assertTrue(host.serverLevel.playedSounds.contains(AddonGancho.SOUND_CLIP_DETACH.get()));
        assertTrue(holdsConnector(host));
    }

    @Test
    void connectorFollowsItsCableSurvivesSavingAndDropsWhenADartFails() {
        ConnectorEntity c = placeInCreative();
        // Raising one dart by 2 moves the connector along: t stays 0.5, so it sits at (5,4,0).
        darts[1].setPos(10, 5, 0);
        host.tick();
        assertTrue(c.position().distanceTo(new Vec3(5, 4, 0)) < 1e-4);

        // The world reloads and the connector ticks before its darts' chunks are back.
        CompoundTag tag = c.saveWithoutId(new CompoundTag());
        // Keeps the old darts so their UUIDs can be copied after darts is replaced.
        LaunchedPlungerEntity[] saved = darts;
        // The helpers now see this new world; the constructor does not run again, so the player is
        // not repositioned.
        host = new Host(AddonGancho.class);
        ConnectorEntity loaded = AddonGancho.CONNECTOR_ENTITY.get().create(host.serverLevel);
        loaded.load(tag);
        host.serverLevel.addFreshEntity(loaded);
        // A tick with both anchors absent must neither remove the connector nor drop its item.
        host.tick();
        assertTrue(loaded.isAlive());
        assertFalse(droppedConnector(host));
        // Darts at the moved positions; the saved UUIDs are what let the loaded connector find its
        // anchors next tick.
        darts = host.cable(new Vec3(0, 3, 0), new Vec3(10, 5, 0));
        darts[0].setUUID(saved[0].getUUID());
        darts[1].setUUID(saved[1].getUUID());
        host.tick();
        assertEquals(darts[0], loaded.getAnchorA());
        assertEquals(darts[1], loaded.getAnchorB());
        assertEquals(c.getPlaceYaw(), loaded.getPlaceYaw());
        assertTrue(c.getPlaceYaw() != 0f);
        assertTrue(loaded.position().distanceTo(new Vec3(5, 4, 0)) < 1e-4);

        darts[0].setPlunged(false);
        host.tick();
        assertFalse(loaded.isAlive());
        assertTrue(droppedConnector(host));

        darts[0].setPlunged(true);
        // Clears the first drop so droppedConnector only sees the second; placeInCreative uses the
        // new darts, since the field was replaced.
        host.serverLevel.getEntitiesOfClass(ItemEntity.class, WORLD).forEach(ItemEntity::discard);
        ConnectorEntity next = placeInCreative();
        darts[1].discard();
        host.tick();
        assertFalse(next.isAlive());
        assertTrue(droppedConnector(host));
    }

    @Test
    void rendersTheConnectorOnItsCableOrUnderItsRiderAndOutlinesTheAimedOne() {
        ConnectorEntity c = placeInCreative();
        host.lookAt(c.position());
        var drawn = host.mc.getItemRenderer().drawn;
        var lines = host.mc.renderBuffers().bufferSource().vertices;
        assertTrue(host.renderFrame(1f));
        // Positions are relative to the eye: cable point minus eye, lowered 0.3125.
        Vec3 body = MID.subtract(host.player.getEyePosition()).add(0, -0.3125, 0);
        // Three item draws, first the connector body, second its tube.
        assertEquals(3, drawn.size());
        assertTrue(drawn.get(0).stack().is(AddonGancho.CONECTOR.get()));
        assertTrue(drawn.get(0).at().distance(new Vector3f((float) body.x, (float) body.y, (float) body.z)) < 1e-4);
        assertTrue(drawn.get(1).stack().is(AddonGancho.CONNECTOR_TUBE.get()));
        // Two line vertices per entry of CableMath.BOXES, outlining the aimed connector.
        assertEquals(2 * CableMath.BOXES.length, lines.size());

        host.use();
        host.lookAt(new Vec3(0, 3, 0));
        host.mc.options.keyUp.setDown(true);
        host.tick(10);
        host.lookAt(c.position());
        drawn.clear();
        lines.clear();
        assertFalse(host.renderFrame(1f));
        Vec3 eye = host.player.getEyePosition();
        // Under its rider, the connector is drawn 0.25 toward -x from the player's x.
        assertEquals(host.player.getX() - 0.25 - eye.x, drawn.get(0).at().x, 1e-4);
        assertTrue(lines.isEmpty());
    }

    @Test
    void cableMathClampsToTheSegment() {
        Vec3 a = new Vec3(0, 0, 0), b = new Vec3(10, 0, 0);
        // Projection clamped to [0,1]: x 2.5 of 10 gives 0.25 and the y, z offsets are ignored; -3
        // clamps to 0, 13 to 1.
        assertEquals(0.25, CableMath.paramOnSegment(a, b, new Vec3(2.5, 4, 1)), 1e-9);
        assertEquals(0.0, CableMath.paramOnSegment(a, b, new Vec3(-3, 0, 0)));
        assertEquals(1.0, CableMath.paramOnSegment(a, b, new Vec3(13, 0, 0)));
        assertEquals(0.0, CableMath.paramOnSegment(a, a, new Vec3(1, 1, 1)));
        assertTrue(CableMath.closestPointOnSegment(a, b, new Vec3(4, 2, -2)).distanceTo(new Vec3(4, 0, 0)) < 1e-9);
        assertTrue(CableMath.closestPointOnSegment(a, b, new Vec3(12, 2, 0)).distanceTo(b) < 1e-9);
    }
}
