// Stand-in for NeoForge's InputEvent.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final KeyMapping keyMapping;
        private boolean swingHand = true;

        /**
         * Drops the button and hand, which NeoForge's event keeps and reports.
         */
        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.keyMapping = keyMapping;
        }

        public boolean isUseItem() { return keyMapping == Minecraft.getInstance().options.keyUse; }
        public void setSwingHand(boolean swing) { swingHand = swing; }
        public boolean shouldSwingHand() { return swingHand; }
    }
}
