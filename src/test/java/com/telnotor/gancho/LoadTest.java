/*
 * Builds a Host with the mod class and checks what loading registers: the creative tab's items in
 * order with nothing else, the connector entity type, the exact set of six payload ids, and the
 * connector renderer.
 */
package com.telnotor.gancho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.telnotor.gancho.client.ConnectorEntityRenderer;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.Host;

class LoadTest {
    @Test
    void loadingRegistersTheTabEntityPayloadsAndRenderer() {
        Host host = new Host(AddonGancho.class);
        assertEquals(List.of(AddonGancho.PLUNGER_LAUNCHER_TEST.get(), AddonGancho.CONECTOR.get()),
                AddonGancho.GANCHO_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertInstanceOf(ConnectorEntity.class, AddonGancho.CONNECTOR_ENTITY.get().create(host.serverLevel));
        // Set equality on paths only: order is ignored and no other payload may be registered.
        assertEquals(Set.of("place_connector", "remove_connector", "ride_connector", "remove_cable", "grab_hand", "hand_link"),
                PayloadRegistrar.REGISTERED.keySet().stream().map(t -> t.id().path()).collect(Collectors.toSet()));
        assertInstanceOf(ConnectorEntityRenderer.class, Host.RENDERERS.get(AddonGancho.CONNECTOR_ENTITY.get()));
    }
}
