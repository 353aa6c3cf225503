/*
 * Checks, through Host, the test launcher's two linked and flagged darts with their cooldown and
 * wear, that a sneaking wrench use cuts only those flagged cables and drops their connectors, and
 * that grabbing a rider's hand links only when the target rides and is in reach. Scenes reuse
 * ConnectorTest's WORLD and helpers.
 */
package com.telnotor.gancho;

import static com.telnotor.gancho.ConnectorTest.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnotor.gancho.AddonGanchoNet.RemoveCablePayload;
import com.telnotor.gancho.AddonGanchoNet.RidePayload;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

import standin.Host;

class LauncherWrenchHandTest {
    /**
     * A plain Item registered as create:wrench, with no use behaviour of its own; the mod's
     * handling is what the tests see.
     */
    static final Item WRENCH = DeferredRegister.createItems("create").register("wrench", () -> new Item(new Item.Properties())).get();

    Host host = new Host(AddonGancho.class);

    List<LaunchedPlungerEntity> darts() {
        return host.serverLevel.getEntitiesOfClass(LaunchedPlungerEntity.class, WORLD);
    }

    /** Two shots of the test launcher from the selected slot, plunged at a and b. */
    void fireTestCable(Vec3 a, Vec3 b) {
        // The launcher is on cooldown after a shot, so 20 ticks pass first; get(0) and get(1) are
        // the fired darts only while no other darts exist.
        host.use();
        host.tick(20);
        host.use();
        host.plunge(darts().get(0), a);
        host.plunge(darts().get(1), b);
    }

    @Test
    void testLauncherFiresTwoLinkedTestDartsWithCooldownAndWear() {
        host.player.getInventory().add(new ItemStack(AddonGancho.PLUNGER_LAUNCHER_TEST.get()));
        ItemStack launcher = host.player.getMainHandItem();
        host.use();
        assertTrue(host.player.getCooldowns().isOnCooldown(launcher.getItem()));
        host.tick(20);
        host.use();
        List<LaunchedPlungerEntity> darts = darts();
        assertEquals(2, darts.size());
        assertSame(darts.get(1), darts.get(0).getOther());
        assertSame(darts.get(0), darts.get(1).getOther());
        // The no_join flag is set by PlungerLauncherTest on the darts each shot adds.
        assertTrue(darts.stream().allMatch(d -> d.getPersistentData().getBoolean("addon_gancho:no_join")));
        // One point of wear per shot.
        assertEquals(2, launcher.getDamageValue());
        assertEquals(450, launcher.getMaxDamage());
    }

    @Test
    void sneakWrenchCutsTestCablesOnlyAndTheirConnectorsDrop() {
        var inv = host.player.getInventory();
        inv.add(new ItemStack(AddonGancho.PLUNGER_LAUNCHER_TEST.get()));
        inv.add(new ItemStack(AddonGancho.CONECTOR.get()));
        inv.add(new ItemStack(WRENCH));
        host.player.getAbilities().instabuild = true;
        fireTestCable(new Vec3(0, 3, 0), new Vec3(10, 3, 0));
        // Made after firing so the helper's get(0) and get(1) were the test darts.
        LaunchedPlungerEntity[] plain = host.cable(new Vec3(0, 3, 4), new Vec3(10, 3, 4));
        host.player.setPos(5, 1, 2);
        host.player.setShiftKeyDown(true);
        // Slots fill in order, 0 launcher, 1 connector, 2 wrench; sneaking with slot 1 places a
        // connector on the test cable without riding.
        inv.selected = 1;
        host.lookAt(new Vec3(3, 3, 0));
        host.use();
        host.tick();
        ConnectorEntity c = ConnectorTest.connectors(host).get(0);
        List<LaunchedPlungerEntity> test = darts().stream().filter(d -> !List.of(plain).contains(d)).toList();
        // From 70 blocks away the cut is refused and all four darts remain.
        host.player.setPos(5, 1, 70);
        host.toServer(host.serverPlayer, new RemoveCablePayload(test.get(0).getId(), test.get(1).getId()));
        host.tick();
        assertEquals(4, darts().size());
        host.player.setPos(5, 1, 2);

        inv.selected = 2;
        host.lookAt(new Vec3(6, 3, 0));
        host.use();
        host.tick();
        // Only the plain darts remain, and the cut cable's connector breaks off and drops its
        // item.
        assertEquals(List.of(plain[0], plain[1]), darts());
        assertFalse(c.isAlive());
        assertTrue(ConnectorTest.droppedConnector(host));

        host.lookAt(new Vec3(6, 3, 4));
        host.use();
        host.tick();
        // The unflagged cable survives the same wrench use.
        assertTrue(plain[0].isAlive() && plain[1].isAlive());
    }

    @Test
    void grabbingARiderInReachLinksTheHandsOnTheClient() {
        LaunchedPlungerEntity[] cable = host.cable(new Vec3(0, 3, 0), new Vec3(10, 3, 0));
        host.player.setPos(5, 1, 2);
        ConnectorEntity c = ConnectorTest.placeInCreative(host, cable);
        ServerPlayer rider = host.addPlayer(new Vec3(5, 1, -1));
        ServerPlayer walker = host.addPlayer(new Vec3(4, 1, 2));
        host.toServer(rider, new RidePayload(c.getId(), 0.5f, 0f));
        host.tick();

        AddonGanchoNet.sendGrabHand(walker.getId());
        host.tick(2);
        // A player who is not riding cannot be grabbed.
        assertNull(AddonGanchoNet.holderOf(walker.getUUID()));
        AddonGanchoNet.sendGrabHand(rider.getId());
        host.tick(2);
        assertEquals(host.player.getUUID(), AddonGanchoNet.holderOf(rider.getUUID()));
        AddonGanchoNet.sendReleaseHand();
        host.tick(2);
        assertNull(AddonGanchoNet.holderOf(rider.getUUID()));

        // The ride is refreshed so expiry is not the cause; 13 blocks from the rider, the grab
        // fails.
        host.player.setPos(5, 1, 12);
        host.toServer(rider, new RidePayload(c.getId(), 0.5f, 0f));
        AddonGanchoNet.sendGrabHand(rider.getId());
        host.tick(2);
        assertNull(AddonGanchoNet.holderOf(rider.getUUID()));
    }
}
