// Stand-in for Minecraft's ClientLevel: what the client sees of the synced entities.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(List<Entity> store) {
        super(true, store);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities().toList();
    }
}
