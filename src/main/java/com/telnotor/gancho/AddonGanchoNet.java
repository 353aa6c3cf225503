package com.telnotor.gancho;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Bridge cliente↔servidor para los conectores colocados en el cable.
 *
 * - {@link RidePayload}: cliente → servidor, monta al jugador en un conector con su t y yaw.
 * - {@link PlacePayload}: cliente → servidor, pide colocar un nuevo conector entre dos
 *   dardos (ya plunged).
 * - {@link RemovePayload}: cliente → servidor, pide quitar un conector.
 * - {@link RemoveCablePayload}: cliente → servidor, pide quitar los dardos de prueba de un cable.
 * - {@link GrabHandPayload}: cliente → servidor, agarra o suelta a otro jugador con la mano.
 * - {@link HandLinkPayload}: servidor → todos los clientes, estado del agarre por la mano.
 */
@EventBusSubscriber(modid = AddonGancho.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class AddonGanchoNet {

    // ---- estado compartido de "quién arrastra a quién" ----
    /** holderUUID → targetUUID: qué jugador arrastra a cuál con la mano (lado cliente). */
    public static final Map<UUID, UUID> HAND_LINKS = new ConcurrentHashMap<>();

    /** Lado servidor: la vinculación real (holderUUID → targetUUID) que confirma el servidor. */
    private static final Map<UUID, UUID> SERVER_LINKS = new ConcurrentHashMap<>();

    /** Helper accesible desde fuera del payload. Devuelve el UUID del jugador cuya mano
     *  está vinculada a {@code targetPlayer}, o null. */
    public static UUID holderOf(UUID targetPlayer) {
        // Linear scan of the client map. If several holders point at the same target, the first
        // one in iteration order wins. Returns null when nobody holds the target.
        for (var e : HAND_LINKS.entrySet()) {
            if (e.getValue().equals(targetPlayer)) return e.getKey();
        }
        return null;
    }

    /**
     * Static-only holder of payloads and handlers. It is never instantiated.
     */
    private AddonGanchoNet() {}

    // ---------------- Payloads ----------------

    /** "Coloca un conector entre estos dos dardos a esta altura t". Cliente → servidor. */
    public record PlacePayload(int dartA, int dartB, float t) implements CustomPacketPayload {
        /**
         * Each payload needs its own path under MODID. The codec writes dartA, dartB and then t,
         * and both sides must use that order.
         */
        public static final Type<PlacePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, "place_connector"));
        public static final StreamCodec<RegistryFriendlyByteBuf, PlacePayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, PlacePayload::dartA,
                        ByteBufCodecs.VAR_INT, PlacePayload::dartB,
                        ByteBufCodecs.FLOAT,   PlacePayload::t,
                        PlacePayload::new);
        /**
         * Returns this record's own TYPE so the registrar can route it to the matching codec and
         * handler.
         */
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** "Quita este conector". Cliente → servidor. */
    public record RemovePayload(int entityId) implements CustomPacketPayload {
        public static final Type<RemovePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, "remove_connector"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RemovePayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, RemovePayload::entityId,
                        RemovePayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** "Estoy en este conector a esta altura t". Cliente → servidor; el servidor
     *  actualiza el conector. */
    public record RidePayload(int entityId, float t, float yaw) implements CustomPacketPayload {
        public static final Type<RidePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, "ride_connector"));
        /**
         * Field order on the wire is entityId, t, yaw. The constructor reference must take them in
         * that same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RidePayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, RidePayload::entityId,
                        ByteBufCodecs.FLOAT,   RidePayload::t,
                        ByteBufCodecs.FLOAT,   RidePayload::yaw,
                        RidePayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** "Quita el cable que une estos dos dardos". Cliente → servidor. */
    public record RemoveCablePayload(int dartA, int dartB) implements CustomPacketPayload {
        public static final Type<RemoveCablePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, "remove_cable"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RemoveCablePayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, RemoveCablePayload::dartA,
                        ByteBufCodecs.VAR_INT, RemoveCablePayload::dartB,
                        RemoveCablePayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** "Agarra al jugador {targetId} con tu mano". Negativo = soltar. Cliente → servidor. */
    public record GrabHandPayload(int targetId) implements CustomPacketPayload {
        public static final Type<GrabHandPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, "grab_hand"));
        /**
         * The VAR_INT carries negative values, which is how -1 reaches the server as "release".
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, GrabHandPayload> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, GrabHandPayload::targetId, GrabHandPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Estado broadcast: el jugador {@code holder} ahora arrastra a {@code target} con la mano.
     *  Si {@code active} es false, suelta. Servidor → todos los clientes. */
    public record HandLinkPayload(UUID holder, UUID target, boolean active) implements CustomPacketPayload {
        public static final Type<HandLinkPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, "hand_link"));
        /**
         * On release the server fills target with the holder's UUID. Clients ignore target when
         * active is false.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, HandLinkPayload> CODEC =
                StreamCodec.composite(
                        UUIDUtil.STREAM_CODEC, HandLinkPayload::holder,
                        UUIDUtil.STREAM_CODEC, HandLinkPayload::target,
                        ByteBufCodecs.BOOL,    HandLinkPayload::active,
                        HandLinkPayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // ---------------- Registro ----------------

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version "1". Client and server must register the same version and payloads.
        // Changing a codec layout means bumping this.
        final PayloadRegistrar r = event.registrar("1");
        r.playToServer(PlacePayload.TYPE, PlacePayload.CODEC, AddonGanchoNet::handlePlace);
        r.playToServer(RemovePayload.TYPE, RemovePayload.CODEC, AddonGanchoNet::handleRemove);
        r.playToServer(RidePayload.TYPE, RidePayload.CODEC, AddonGanchoNet::handleRide);
        r.playToServer(RemoveCablePayload.TYPE, RemoveCablePayload.CODEC, AddonGanchoNet::handleRemoveCable);
        r.playToServer(GrabHandPayload.TYPE, GrabHandPayload.CODEC, AddonGanchoNet::handleGrab);
        // The only server-to-client payload. Every other payload is accepted only when it arrives
        // from a client.
        r.playToClient(HandLinkPayload.TYPE, HandLinkPayload.CODEC, AddonGanchoNet::handleHandLinkClient);
    }

    // ---------------- Handlers (lado servidor) ----------------

    private static void handlePlace(PlacePayload p, IPayloadContext ctx) {
        // Handlers run on the network thread, so entity and world access is deferred to the main
        // server thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!(sp.level() instanceof ServerLevel level)) return;

            Entity a = level.getEntity(p.dartA());
            Entity b = level.getEntity(p.dartB());
            // Ids come from the client, so both must resolve to plunger entities in the sender's
            // level before anything is spawned.
            if (!(a instanceof LaunchedPlungerEntity da) || !(b instanceof LaunchedPlungerEntity db)) return;
            if (!da.isPlunged() || !db.isPlunged()) return;
            // Solo en creative (sin consumir) o con el ítem conector en el inventario.
            if (!sp.getAbilities().instabuild && !hasConnector(sp)) return;

            ConnectorEntity conn = new ConnectorEntity(AddonGancho.CONNECTOR_ENTITY.get(), level);
            conn.setup(da, db, p.t());
            conn.setPlaceYaw(sp.getYRot()); // hacia donde miraba el jugador
            // The item is consumed only after the connector is spawned. A rejected request never
            // costs the player an item.
            level.addFreshEntity(conn);
            level.playSound(null, conn.getX(), conn.getY(), conn.getZ(),
                    AddonGancho.SOUND_CLIP_ATTACH.get(), SoundSource.PLAYERS, 1f, 1f);
            if (!sp.getAbilities().instabuild) consumeOne(sp);
        });
    }

    private static void handleRemove(RemovePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!(sp.level() instanceof ServerLevel level)) return;

            Entity en = level.getEntity(p.entityId());
            if (!(en instanceof ConnectorEntity conn) || !conn.isAlive()) return;
            // 100 is 10 blocks squared, so the player must be within 10 blocks of the connector.
            if (conn.distanceToSqr(sp) >= 100) return;
            level.playSound(null, conn.getX(), conn.getY(), conn.getZ(),
                    AddonGancho.SOUND_CLIP_DETACH.get(), SoundSource.PLAYERS, 1f, 1f);
            conn.discard();
            if (!sp.getAbilities().instabuild) giveOne(sp);
        });
    }

    private static void handleRide(RidePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!(sp.level() instanceof ServerLevel level)) return;
            Entity en = level.getEntity(p.entityId());
            if (!(en instanceof ConnectorEntity conn)) return;
            if (conn.distanceToSqr(sp) >= 100) return;
            // Un solo rider por enganche: si ya hay otro, no admitimos a este jugador.
            UUID current = conn.getRiderUuid();
            // The current rider may resend to update t and yaw. A different player is turned away
            // until the rider UUID is cleared.
            if (current != null && !current.equals(sp.getUUID())) return;
            // Fijar t antes que el rider.
            conn.setT(p.t());
            conn.setRider(sp.getUUID(), p.yaw());
        });
    }

    private static void handleRemoveCable(RemoveCablePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!(sp.level() instanceof ServerLevel level)) return;
            // Each dart is checked on its own, so one may be discarded while the other stays.
            discardTestDart(level, sp, p.dartA());
            discardTestDart(level, sp, p.dartB());
        });
    }

    /** Descarta un dardo SOLO si es un dardo de prueba ("no_join") y está a menos de
     *  64 bloques del jugador. */
    private static void discardTestDart(ServerLevel level, ServerPlayer sp, int id) {
        Entity en = level.getEntity(id);
        if (en instanceof LaunchedPlungerEntity d
                && d.getPersistentData().getBoolean("addon_gancho:no_join")
                && d.distanceToSqr(sp) < 64 * 64) {
            d.discard();
        }
    }

    // ---------------- Arrastre por la mano (lado servidor) ----------------

    private static void handleGrab(GrabHandPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!(sp.level() instanceof ServerLevel level)) return;
            UUID holder = sp.getUUID();
            // Any negative id means release. sendReleaseHand uses -1.
            if (p.targetId() < 0) {
                // soltar
                if (SERVER_LINKS.remove(holder) != null) {
                    PacketDistributor.sendToAllPlayers(
                            new HandLinkPayload(holder, holder, false));
                }
                return;
            }
            Entity en = level.getEntity(p.targetId());
            if (!(en instanceof ServerPlayer target) || target == sp) return;
            // 64 is 8 blocks squared.
            if (sp.distanceToSqr(target) > 64) return;            // mano a alcance
            if (!isConnectorRider(level, target.getUUID(), target)) return; // target debe ir montado en un conector cercano
            // put replaces any earlier target of this holder. Clients overwrite their entry the
            // same way when the broadcast arrives.
            SERVER_LINKS.put(holder, target.getUUID());
            PacketDistributor.sendToAllPlayers(
                    new HandLinkPayload(holder, target.getUUID(), true));
        });
    }

    /** ¿Hay algún ConnectorEntity cerca con {@code who} como rider? */
    private static boolean isConnectorRider(ServerLevel level, UUID who, Entity near) {
        // The search box is the target's hitbox grown by 8 blocks on every side.
        for (var c : level.getEntitiesOfClass(ConnectorEntity.class, near.getBoundingBox().inflate(8))) {
            if (who.equals(c.getRiderUuid())) return true;
        }
        return false;
    }

    private static void handleHandLinkClient(HandLinkPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The client map only mirrors these broadcasts and is keyed by holder, so one holder
            // has at most one target.
            if (p.active()) HAND_LINKS.put(p.holder(), p.target());
            else HAND_LINKS.remove(p.holder());
        });
    }

    private static boolean hasConnector(ServerPlayer sp) {
        // Matches by item, so any connector stack in any slot counts.
        return sp.getInventory().contains(new ItemStack(AddonGancho.CONECTOR.get()));
    }

    private static void consumeOne(ServerPlayer sp) {
        var inv = sp.getInventory();
        // Shrinks the first matching slot in inventory index order. hasConnector was checked
        // first, so a match exists unless the inventory changed in between.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).getItem() == AddonGancho.CONECTOR.get()) {
                inv.getItem(i).shrink(1);
                return;
            }
        }
    }

    private static void giveOne(ServerPlayer sp) {
        var stack = new ItemStack(AddonGancho.CONECTOR.get());
        // A stack that cannot be inserted is dropped at the player rather than lost.
        if (!sp.getInventory().add(stack)) sp.drop(stack, false);
    }

    // ---------------- Helpers de envío (lado cliente) ----------------

    public static void sendPlace(int dartA, int dartB, float t) {
        // Client-side senders. The server re-validates everything these carry.
        PacketDistributor.sendToServer(new PlacePayload(dartA, dartB, t));
    }

    public static void sendRemove(int entityId) {
        PacketDistributor.sendToServer(new RemovePayload(entityId));
    }

    public static void sendRide(int entityId, float t, float yaw) {
        PacketDistributor.sendToServer(new RidePayload(entityId, t, yaw));
    }

    public static void sendRemoveCable(int dartA, int dartB) {
        PacketDistributor.sendToServer(new RemoveCablePayload(dartA, dartB));
    }

    /** Cliente local: pide al servidor que use la mano sobre {@code targetId} (-1 para soltar). */
    public static void sendGrabHand(int targetId) {
        PacketDistributor.sendToServer(new GrabHandPayload(targetId));
    }

    public static void sendReleaseHand() { sendGrabHand(-1); }
}
