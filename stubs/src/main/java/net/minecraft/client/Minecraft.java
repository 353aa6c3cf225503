// Stand-in for Minecraft's client: the local player, its level, key options and the renderers.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    /**
     * Always false here; Minecraft returns true while a singleplayer game is paused.
     */
    public boolean isPaused() { return false; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
}
