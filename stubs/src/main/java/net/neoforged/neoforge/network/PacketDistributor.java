// Stand-in for NeoForge's PacketDistributor: hands payloads to the stand-in host's network.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.Host;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Delivers at once, in this call; NeoForge sends a packet over the connection.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Host.current().toServer(Host.current().serverPlayer, payload);
        for (CustomPacketPayload p : payloads) Host.current().toServer(Host.current().serverPlayer, p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Host.current().toClients(payload);
        for (CustomPacketPayload p : payloads) Host.current().toClients(p);
    }
}
