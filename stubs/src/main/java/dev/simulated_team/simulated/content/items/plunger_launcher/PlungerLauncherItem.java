// Stand-in for Simulated's PlungerLauncherItem: fires a dart from the eye along the look; a second shot links the two.
package dev.simulated_team.simulated.content.items.plunger_launcher;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PlungerLauncherItem extends Item {
    public static final int COOLDOWN = 10;

    public PlungerLauncherItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            LaunchedPlungerEntity dart = new LaunchedPlungerEntity(level);
            dart.setOwner(player);
            dart.setPos(player.getEyePosition());
            dart.setDeltaMovement(player.getLookAngle());
            LaunchedPlungerEntity first = player.simulated$getLaunchedPlunger();
            if (first != null && first.isAlive()) {
                first.setOther(dart);
                dart.setOther(first);
                player.simulated$setLaunchedPlunger(null);
            } else {
                player.simulated$setLaunchedPlunger(dart);
            }
            level.addFreshEntity(dart);
            player.getCooldowns().addCooldown(this, COOLDOWN);
            stack.setDamageValue(stack.getDamageValue() + 1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
