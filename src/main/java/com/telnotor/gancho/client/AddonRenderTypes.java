package com.telnotor.gancho.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Custom RenderTypes for the addon's rope rendering, built on Minecraft's
 * vanilla cutout shader.
 */
public abstract class AddonRenderTypes extends RenderType {
    /**
     * Never instantiated. Extending RenderType only gives access to its protected shard constants,
     * such as RENDERTYPE_CUTOUT_SHADER and LIGHTMAP.
     */
    private AddonRenderTypes(String pName, VertexFormat pFormat, VertexFormat.Mode pMode, int pBufferSize, boolean pAffectsCrumbling, boolean pSortOnUpload, Runnable pSetupState, Runnable pClearState) {
        super(pName, pFormat, pMode, pBufferSize, pAffectsCrumbling, pSortOnUpload, pSetupState, pClearState);
    }

    // Simulated's rope texture, without blur or mipmapping.
    private static final ResourceLocation ROPE_TEX = ResourceLocation.fromNamespaceAndPath("simulated", "textures/block/rope_particle.png");

    /**
     * Rope RenderType using the vanilla {@link RenderStateShard#RENDERTYPE_CUTOUT_SHADER},
     * the rope texture, lightmap and the {@code BLOCK} vertex format.
     */
    public static final RenderType ROPE =
            RenderType.create("addon_gancho:rope_shader_compat",
                    DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS,
                    1536, true, false,
                    RenderType.CompositeState.builder()
                            .setShaderState(RENDERTYPE_CUTOUT_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(ROPE_TEX, false, false))
                            .setLightmapState(LIGHTMAP)
                            .createCompositeState(false));

    /**
     * Always returns the same instance, so every rope drawn with it shares one buffer batch.
     */
    public static RenderType rope() {
        return ROPE;
    }
}
