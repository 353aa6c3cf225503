// Stand-in for Minecraft's MultiBufferSource: draws nothing, keeps the vertices it was given.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** Every vertex added to any of its buffers. */
        public final List<Vector3f> vertices = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.add(new Vector3f(x, y, z));
                    return this;
                }
            };
        }

        public void endBatch() {}
    }
}
