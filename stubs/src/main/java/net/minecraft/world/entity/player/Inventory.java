// Stand-in for Minecraft's Inventory: 36 slots, the selected one in the main hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public ItemStack getSelected() { return items[selected]; }

    /** Merges into matching stacks, then fills empty slots; the stack keeps what did not fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack slot = items[i];
            if (slot.is(stack.getItem())) {
                int moved = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.copy();
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    public boolean contains(ItemStack stack) {
        return Arrays.stream(items).anyMatch(s -> !s.isEmpty() && s.is(stack.getItem()));
    }
}
