// The stand-in host driver: loads the mod as FML does and runs one world (client and integrated server) as the game loop does.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    public static final IEventBus MOD_BUS = new EventBus();
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    public static ModContainer container;
    private static Host current;

    /**
     * One list backs both levels, so both sides hold the same entity objects; in Minecraft each
     * side keeps its own, synced by packets.
     */
    private final List<Entity> store = new ArrayList<>();
    private final Deque<Runnable> serverWork = new ArrayDeque<>();
    private final Deque<Runnable> clientWork = new ArrayDeque<>();
    public final Minecraft mc = new Minecraft();
    public final ServerLevel serverLevel = new ServerLevel(store);
    public final ClientLevel clientLevel = new ClientLevel(store);
    public final LocalPlayer player = new LocalPlayer(clientLevel);
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel, player);

    /** Loads the mod (once per run, as the game does) and opens a new world with the local player in it. */
    public Host(Class<?> modClass) {
        if (container == null) load(modClass);
        if (current != null) List.copyOf(current.store).forEach(Entity::discard); // leaving the last world unloads it
        current = this;
        store.add(player);
        store.add(serverPlayer);
        mc.player = player;
        mc.level = clientLevel;
        tick(); // the client ticks once while joining
    }

    public static Host current() {
        return current;
    }

    private static void load(Class<?> modClass) {
        try {
            container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, container);
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                    EventBusSubscriber sub = Class.forName(name, false, modClass.getClassLoader()).getAnnotation(EventBusSubscriber.class);
                    if (sub != null) (sub.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(Class.forName(name));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load " + modClass, e);
        }
        // A single RegisterEvent for all registries; NeoForge posts one per registry.
        MOD_BUS.post(new RegisterEvent());
        EntityRenderersEvent.RegisterRenderers renderers = MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        renderers.providers.forEach((type, provider) -> RENDERERS.put(type, provider.create(new EntityRendererProvider.Context())));
        MOD_BUS.post(new FMLClientSetupEvent());
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            BuiltInRegistries.CREATIVE_MODE_TAB.get(id).buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
    }

    /** One game tick: client work and tick, the local player's move (sent to the server), server work and entity ticks. */
    public void tick() {
        // Client and server run in turn on one thread here, in this fixed order; in the game the
        // integrated server has its own thread.
        runAll(clientWork);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        player.setOldPosAndRot();
        // The local player moves by its motion alone, with no gravity, friction or collision as in
        // the game.
        player.setPos(player.position().add(player.getDeltaMovement()));
        sendMove();
        runAll(serverWork);
        for (Entity e : List.copyOf(store)) {
            // Players are not ticked here; in the game both sides tick them.
            if (!(e instanceof Player) && e.isAlive()) {
                e.setOldPosAndRot();
                e.tick();
            }
        }
        player.getCooldowns().tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** The use key: the input event, then unless cancelled the held item's use on the client and on the server. */
    public void use() {
        var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, mc.options.keyUse, InteractionHand.MAIN_HAND));
        ItemStack held = player.getMainHandItem();
        if (event.isCanceled()) {
            if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
            return;
        }
        if (held.isEmpty() || player.getCooldowns().isOnCooldown(held.getItem())) return;
        // Only the main hand is tried; the game moves on to the off hand when the main hand
        // passes.
        held.getItem().use(clientLevel, player, InteractionHand.MAIN_HAND);
        sendMove();
        held.getItem().use(serverLevel, serverPlayer, InteractionHand.MAIN_HAND);
    }

    /** Turns the local player to look at a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /** Another player, whose own client is elsewhere: it exists on the server only. */
    public ServerPlayer addPlayer(Vec3 pos) {
        ServerPlayer other = new ServerPlayer(serverLevel, null);
        other.setPos(pos);
        store.add(other);
        return other;
    }

    /** Two plain Simulated darts, linked and plunged at a and b. */
    public LaunchedPlungerEntity[] cable(Vec3 a, Vec3 b) {
        LaunchedPlungerEntity da = new LaunchedPlungerEntity(serverLevel), db = new LaunchedPlungerEntity(serverLevel);
        da.setOther(db);
        db.setOther(da);
        plunge(da, a);
        plunge(db, b);
        serverLevel.addFreshEntity(da);
        serverLevel.addFreshEntity(db);
        return new LaunchedPlungerEntity[] {da, db};
    }

    /** Where a dart lands: the host puts it there, plunged. */
    public void plunge(LaunchedPlungerEntity dart, Vec3 at) {
        dart.setPos(at);
        dart.setPlunged(true);
    }

    /**
     * One frame: the entity renderers, the level stage event and the hand. Returns whether the hand was drawn.
     * What was drawn stays in mc.getItemRenderer().drawn and mc.renderBuffers().bufferSource().vertices.
     */
    @SuppressWarnings("unchecked")
    public boolean renderFrame(float partialTick) {
        Camera camera = new Camera(player.getEyePosition());
        Vec3 cam = camera.getPosition();
        for (Entity e : clientLevel.entitiesForRendering()) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) RENDERERS.get(e.getType());
            if (renderer == null) continue;
            PoseStack pose = new PoseStack();
            pose.translate(Mth.lerp(partialTick, e.xo, e.getX()) - cam.x, Mth.lerp(partialTick, e.yo, e.getY()) - cam.y,
                    Mth.lerp(partialTick, e.zo, e.getZ()) - cam.z);
            // Light is fixed at full brightness and no entity is culled; the game culls off-screen
            // entities and passes each its own light.
            renderer.render(e, e.getYRot(), partialTick, pose, mc.renderBuffers().bufferSource(), 0xF000F0);
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), runsNormally -> partialTick, camera));
        return !NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled();
    }

    /** A payload arriving at the server from a player's client. */
    public void toServer(ServerPlayer sender, CustomPacketPayload payload) {
        deliver(payload, true, sender, serverWork);
    }

    /** A payload the server sends to every client (this host has one: the local player's). */
    public void toClients(CustomPacketPayload payload) {
        deliver(payload, false, player, clientWork);
    }

    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver, Deque<Runnable> work) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + "bound payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        // The handler runs inside the sender's call; in the game it runs when the packet arrives,
        // on the receiving side.
        registration.handler().handle(registration.codec().decode(buf), new IPayloadContext() {
            @Override public Player player() { return receiver; }
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, work::add); }
        });
    }

    /** The movement packet: the server player takes the local player's position, rotation and sneaking. */
    private void sendMove() {
        serverPlayer.setOldPosAndRot();
        // The server player takes the values as they are; the game's server checks moves before
        // accepting them.
        serverPlayer.setPos(player.position());
        serverPlayer.setYRot(player.getYRot());
        serverPlayer.setXRot(player.getXRot());
        serverPlayer.setShiftKeyDown(player.isShiftKeyDown());
    }

    private static void runAll(Deque<Runnable> work) {
        while (!work.isEmpty()) work.poll().run();
    }
}
