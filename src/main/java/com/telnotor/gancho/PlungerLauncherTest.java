package com.telnotor.gancho;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;
import dev.simulated_team.simulated.content.items.plunger_launcher.PlungerLauncherItem;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Simulated's plunger launcher whose darts are test darts: each one it fires is flagged no_join. */
public class PlungerLauncherTest extends PlungerLauncherItem {

    public PlungerLauncherTest(Properties properties) {
        super(properties);
    }

    /**
     * Only darts that appear in the 4-block inflated box during super.use get the no_join flag. A
     * dart spawned outside the box, or one already nearby, is left as it was.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The darts this shot fires are the ones around the player that were not there before it.
        AABB around = player.getBoundingBox().inflate(4);
        List<LaunchedPlungerEntity> before = level.getEntitiesOfClass(LaunchedPlungerEntity.class, around);
        // before must be read ahead of super.use; reading it afterwards would flag nothing.
        InteractionResultHolder<ItemStack> result = super.use(level, player, hand);
        for (LaunchedPlungerEntity dart : level.getEntitiesOfClass(LaunchedPlungerEntity.class, around)) {
            if (!before.contains(dart)) dart.getPersistentData().putBoolean("addon_gancho:no_join", true);
        }
        return result;
    }
}
