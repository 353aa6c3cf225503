// The example start: loads the mod through the stand-in host, as NeoForge would, and prints what it registered.
package standin;

import com.telnotor.gancho.AddonGancho;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Loads the mod via Host, then prints every registered item with any durability, entity type with
 * the class it creates, sound, creative tab contents, payload with direction, and renderer.
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Host host = new Host(AddonGancho.class);
        System.out.println("Loaded " + Host.container.getModId() + " (configs: " + Host.container.configs.keySet() + ")");
        for (var id : BuiltInRegistries.ITEM.keySet()) {
            int durability = BuiltInRegistries.ITEM.get(id).getDefaultInstance().getMaxDamage();
            System.out.println("item " + id + (durability > 0 ? " (durability " + durability + ")" : ""));
        }
        for (var id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            System.out.println("entity type " + id + " makes " + BuiltInRegistries.ENTITY_TYPE.get(id).create(host.serverLevel).getClass().getName());
        }
        BuiltInRegistries.SOUND_EVENT.keySet().forEach(id -> System.out.println("sound " + id));
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("creative tab " + id + " \"" + tab.getDisplayName().getString() + "\" holds "
                    + tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());
        }
        PayloadRegistrar.REGISTERED.forEach((type, r) ->
                System.out.println("payload " + type.id() + (r.toServer() ? " (client to server)" : " (server to clients)")));
        Host.RENDERERS.forEach((type, renderer) ->
                System.out.println("renderer for " + BuiltInRegistries.ENTITY_TYPE.getKey(type) + ": " + renderer.getClass().getName()));
    }
}
