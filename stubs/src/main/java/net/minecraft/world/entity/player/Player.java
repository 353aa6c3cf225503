// Stand-in for Minecraft's Player; as Simulated's mixin does, it carries the PlayerLaunchedPlungerExtension.
package net.minecraft.world.entity.player;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;
import dev.simulated_team.simulated.content.items.plunger_launcher.PlayerLaunchedPlungerExtension;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity implements PlayerLaunchedPlungerExtension {
    private final Inventory inventory;
    private final Abilities abilities;
    private final ItemCooldowns cooldowns;
    private LaunchedPlungerEntity launchedPlunger;

    /** A player; given its twin on the other side, it shares the twin's id, UUID and synced state. */
    protected Player(Level level, Player twin) {
        super(EntityType.PLAYER, level);
        // The twin's inventory, abilities and cooldowns are shared objects; in Minecraft each side
        // holds its own copy, kept in step by packets.
        inventory = twin == null ? new Inventory() : twin.inventory;
        abilities = twin == null ? new Abilities() : twin.abilities;
        cooldowns = twin == null ? new ItemCooldowns() : twin.cooldowns;
        if (twin != null) {
            setId(twin.getId());
            setUUID(twin.getUUID());
        }
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    /**
     * Ignores the hand; Minecraft gives the off-hand stack for OFF_HAND.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return getMainHandItem(); }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    @Override public LaunchedPlungerEntity simulated$getLaunchedPlunger() { return launchedPlunger; }
    @Override public void simulated$setLaunchedPlunger(LaunchedPlungerEntity dart) { launchedPlunger = dart; }
}
