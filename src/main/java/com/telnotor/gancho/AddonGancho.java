package com.telnotor.gancho;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(AddonGancho.MODID)
public class AddonGancho {
    /**
     * Namespace for every registry entry, sound id and payload id in this mod, so changing it
     * renames all of them.
     */
    public static final String MODID = "addon_gancho";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries are declared as static fields so they exist before the constructor attaches each
     * register to the mod bus.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(AddonGancho.MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, AddonGancho.MODID);

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, AddonGancho.MODID);

    // Sonidos personalizados del add-on
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, AddonGancho.MODID);

    /**
     * The registry name and the sound event location are the same id, MODID:name, e.g.
     * "addon_gancho:fire".
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, name)));
    }

    /**
     * These initializers call sound(), which reads SOUNDS, so SOUNDS must stay declared above them
     * or class init fails with a null register.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_FIRE     = sound("fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_ROPE     = sound("rope");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_CONNECT1 = sound("connect1");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_CONNECT2 = sound("connect2");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_CLIP_ATTACH = sound("clip_attach");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_CLIP_DETACH = sound("clip_detach");

    // Connector entity clipped between two plunger darts
    public static final DeferredHolder<EntityType<?>, EntityType<ConnectorEntity>> CONNECTOR_ENTITY =
            ENTITY_TYPES.register("connector", () -> EntityType.Builder.of(ConnectorEntity::new, MobCategory.MISC)
                    .sized(0.6f, 0.6f)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build("connector"));

    // Test launcher with 450 durability.
    public static final DeferredHolder<Item, PlungerLauncherTest> PLUNGER_LAUNCHER_TEST =
            ITEMS.register("plunger_launcher_test", () -> new PlungerLauncherTest(
                    new Item.Properties().stacksTo(1).durability(450)));

    // Connector item, consumed when placing a connector outside of creative.
    public static final DeferredHolder<Item, ConectorItem> CONECTOR =
            ITEMS.register("conector", () -> new ConectorItem(new Item.Properties().stacksTo(1)));

    // Tubo conector.
    public static final DeferredHolder<Item, Item> CONNECTOR_TUBE =
            ITEMS.register("tube", () -> new Item(new Item.Properties()));


    /**
     * The registry name "example_tab" and the title key are independent. Only the launcher and the
     * connector item are listed, not the tube.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> GANCHO_TAB = CREATIVE_MODE_TABS.register("example_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.addon_gancho2"))
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .icon(() -> PLUNGER_LAUNCHER_TEST.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                output.accept(PLUNGER_LAUNCHER_TEST.get());
                output.accept(CONECTOR.get());
            }).build());

    // The constructor for the mod class is the first code that is run when your mod is loaded.
    // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
    public AddonGancho(IEventBus modEventBus, ModContainer modContainer) {

        // Register the Deferred Register to the mod event bus so items get registered
        ITEMS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so tabs get registered
        CREATIVE_MODE_TABS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so entity types get registered
        ENTITY_TYPES.register(modEventBus);
        // Register the Deferred Register to the mod event bus so sound events get registered
        SOUNDS.register(modEventBus);

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
