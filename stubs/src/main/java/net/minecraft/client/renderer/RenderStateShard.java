// Stand-in for Minecraft's RenderStateShard: named render states.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final RenderStateShard RENDERTYPE_CUTOUT_SHADER = new RenderStateShard("cutout", () -> {}, () -> {}) {};
    protected static final RenderStateShard LIGHTMAP = new RenderStateShard("lightmap", () -> {}, () -> {}) {};
    protected final String name;

    /**
     * Drops both runnables, which Minecraft runs on setting and clearing this state.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture " + texture, () -> {}, () -> {});
        }
    }
}
