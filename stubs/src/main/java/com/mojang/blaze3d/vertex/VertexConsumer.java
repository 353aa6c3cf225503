// Stand-in for Minecraft's VertexConsumer: takes vertices, optionally through a pose matrix.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    /**
     * Positions only here; Minecraft's also takes color, uv and normal.
     */
    VertexConsumer addVertex(float x, float y, float z);

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(new Vector3f(x, y, z));
        return addVertex(v.x, v.y, v.z);
    }
}
