// Stand-in for Minecraft's Level: a view of the entity store shared by the server and client levels.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean isClientSide;
    private final List<Entity> store;
    /** What playSound was asked to play, in order. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    protected Level(boolean isClientSide, List<Entity> store) {
        this.isClientSide = isClientSide;
        this.store = store;
    }

    /** The shared entities, with each player only on its own side. */
    protected Stream<Entity> entities() {
        return store.stream().filter(e -> !(e instanceof Player) || e.level() == this);
    }

    public Entity getEntity(int id) {
        return entities().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    public Player getPlayerByUUID(UUID id) {
        return entities().filter(e -> e instanceof Player && e.getUUID().equals(id))
                .map(Player.class::cast).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return entities().filter(type::isInstance).filter(e -> e.getBoundingBox().intersects(box))
                .map(type::cast).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        return store.add(entity);
    }

    public void removeEntity(Entity entity) {
        store.remove(entity);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playedSounds.add(sound);
    }
}
