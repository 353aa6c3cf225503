// Stand-in for Minecraft's Options: the key bindings the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward");
    public final KeyMapping keyDown = new KeyMapping("key.back");
    public final KeyMapping keyJump = new KeyMapping("key.jump");
    public final KeyMapping keyUse = new KeyMapping("key.use");
}
