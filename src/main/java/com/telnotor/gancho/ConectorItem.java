package com.telnotor.gancho;

import com.telnotor.gancho.client.ConnectorClipHandler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Connector item: clips a connector onto the aimed-at cable. The server's part goes through PlacePayload. */
public class ConectorItem extends Item {

    public ConectorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide || ConnectorClipHandler.isRiding()) return InteractionResultHolder.pass(stack);
        // Sneaking only places the connector; otherwise the player also rides it once it appears.
        boolean found = player.isShiftKeyDown() ? ConnectorClipHandler.onRopePlace() : ConnectorClipHandler.onRopeUse();
        return found ? InteractionResultHolder.success(stack) : InteractionResultHolder.pass(stack);
    }
}
