// Stand-in for Minecraft's RenderType: a named buffer kind; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public abstract class RenderType extends RenderStateShard {
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES, 1536, false, false, CompositeState.builder().createCompositeState(false));

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType lines() {
        return LINES;
    }

    /**
     * Keeps only the name; format, mode, buffer size, flags and state are dropped, unlike
     * Minecraft.
     */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {}) {};
    }

    public static final class CompositeState {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * Setters drop their argument, so the built state holds nothing.
             */
            public Builder setShaderState(RenderStateShard shader) { return this; }
            public Builder setTextureState(RenderStateShard texture) { return this; }
            public Builder setLightmapState(RenderStateShard lightmap) { return this; }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
