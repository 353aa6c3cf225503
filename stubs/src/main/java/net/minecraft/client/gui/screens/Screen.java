// Stand-in for Minecraft's Screen: the control-key state (set by the host).
package net.minecraft.client.gui.screens;

public abstract class Screen {
    /** Whether a control key is held; the stand-in host sets it. */
    public static boolean controlDown;

    public static boolean hasControlDown() {
        return controlDown;
    }
}
