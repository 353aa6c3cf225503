// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(List<Entity> store) {
        super(false, store);
    }

    public Entity getEntity(UUID id) {
        return entities().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null);
    }
}
