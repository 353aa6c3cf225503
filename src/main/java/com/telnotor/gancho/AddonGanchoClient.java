package com.telnotor.gancho;

import com.telnotor.gancho.client.AddonPartialModels;
import com.telnotor.gancho.client.ConnectorEntityRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@EventBusSubscriber(modid = AddonGancho.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AddonGanchoClient {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Some client setup code
        AddonGancho.LOGGER.info("HELLO FROM CLIENT SETUP");
        // Runs only on the physical client, during client setup.
        AddonPartialModels.init();
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The type holder is bound by the time renderers are registered, so get() here does not
        // fail.
        event.registerEntityRenderer(AddonGancho.CONNECTOR_ENTITY.get(), ConnectorEntityRenderer::new);
    }
}
