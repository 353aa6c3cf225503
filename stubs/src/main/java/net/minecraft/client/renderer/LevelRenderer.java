// Stand-in for Minecraft's LevelRenderer: renderLineBox hands the box's corners, posed, to the buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class LevelRenderer {
    /**
     * Adds only two corner vertices; Minecraft draws all twelve coloured edges.
     */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer,
                                     double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                                     float red, float green, float blue, float alpha) {
        consumer.addVertex(poseStack.last().pose(), (float) minX, (float) minY, (float) minZ);
        consumer.addVertex(poseStack.last().pose(), (float) maxX, (float) maxY, (float) maxZ);
    }
}
