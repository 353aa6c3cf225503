package com.telnotor.gancho.client;

import com.telnotor.gancho.AddonGancho;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Cable geometry helpers and connector rendering for the tether launcher. */
public final class CableMath {

    // Model pivot in pixels.
    public static final float PIVOT_X = 8, PIVOT_Y = 3, PIVOT_Z = 8;

    // Local pixel-space boxes: minX, minY, minZ, maxX, maxY, maxZ.
    public static final float[][] BOXES = {
            {5, 2, 3, 7, 6, 13}, {9, 2, 3, 11, 6, 13}, {7, 4, 3, 9, 6, 13},
            {7, 6, 11, 9, 8, 13}, {7, 6, 3, 9, 8, 5}, {11, 2, 3, 12, 6, 5},
            {5, 4, 2, 11, 5, 3}, {4, 4, 5, 5, 5, 11}, {11, 4, 5, 12, 5, 11},
            {5, 4, 13, 11, 5, 14}, {5, 0, 5, 7, 2, 7}, {9, 0, 9, 11, 2, 11},
            {9, 0, 5, 11, 2, 7}, {5, 0, 9, 7, 2, 11}, {11, 2, 11, 12, 6, 13},
            {4, 2, 3, 5, 6, 5}, {4, 2, 11, 5, 6, 13}, {7, 8, 4, 9, 9, 12}
    };

    // Full-bright packed light.
    private static final int FULL_BRIGHT = 0x00F000F0;

    private CableMath() {}

    // ---- world anchors / attach ----

    // Dart's world-space attachment point in whatever sub-level it's in.
    public static Vec3 worldAttach(LaunchedPlungerEntity dart) {
        // Projects within the dart's own level.
        return Sable.HELPER.projectOutOfSubLevel(dart.level(), dart.getAttachmentPos());
    }

    // Render-interpolated attach point: transformed by the containing client sub-level's render pose, if any.
    public static Vec3 worldAttachRender(LaunchedPlungerEntity a, float partialTicks) {
        Vec3 local = a.getAttachmentPos();
        ClientSubLevel cs = Sable.HELPER.getContainingClient(a.position());
        // Outside a client sub-level, the attachment position is used as world space unchanged.
        if (cs != null) return cs.renderPose(partialTicks).transformPosition(local);
        return local;
    }

    // Parameter of p's projection onto segment ab, clamped to [0, 1].
    public static double paramOnSegment(Vec3 a, Vec3 b, Vec3 p) {
        Vec3 ab = b.subtract(a);
        double l2 = ab.lengthSqr();
        // For a degenerate segment (length under about 3e-5) this returns 0 instead of dividing by
        // nearly zero.
        if (l2 < 1.0e-9) return 0.0;
        // Example: a=(0,0,0), b=(4,0,0), p=(1,5,0) gives 4/16 = 0.25.
        return Math.max(0.0, Math.min(1.0, p.subtract(a).dot(ab) / l2));
    }

    public static Vec3 closestPointOnSegment(Vec3 a, Vec3 b, Vec3 p) {
        return a.add(b.subtract(a).scale(paramOnSegment(a, b, p)));
    }

    // Unit grip direction: world -Y with its component along dir removed.
    public static Vec3 gripDir(Vec3 dir) {
        Vector3f y = gripVec(dir);
        return new Vec3(y.x, y.y, y.z);
    }

    // Shared grip direction as Vector3f; falls back to world +X when dir is nearly vertical.
    private static Vector3f gripVec(Vec3 dir) {
        Vector3f z = new Vector3f((float) dir.x, (float) dir.y, (float) dir.z);
        // A zero direction falls back to +Z so that normalize does not produce NaN.
        if (z.lengthSquared() < 1e-8f) z.set(0f, 0f, 1f);
        z.normalize();
        // Subtracts from -Y its part along z. For z=(0.707,0.707,0) this gives (0.5,-0.5,0), which
        // normalizes to (0.707,-0.707,0).
        Vector3f gy = new Vector3f(0f, -1f, 0f).sub(new Vector3f(z).mul(new Vector3f(0f, -1f, 0f).dot(z)));
        // For a vertical dir the -Y remainder vanishes, so +X minus its part along z is used;
        // z=(0,±1,0) gives (1,0,0).
        if (gy.lengthSquared() < 1e-6f) gy.set(1f, 0f, 0f).sub(new Vector3f(z).mul(z.x));
        return gy.normalize();
    }

    // Rotation with model +Z along dir and +Y along the grip direction; placeYaw is not applied.
    public static Quaternionf orientation(Vec3 dir, float placeYaw) {
        Vector3f z = new Vector3f((float) dir.x, (float) dir.y, (float) dir.z);
        if (z.lengthSquared() < 1e-8f) z.set(0f, 0f, 1f);
        z.normalize();
        Vector3f gy = gripVec(dir);
        // y × z makes x, y, z a right-handed frame, so the matrix is a pure rotation.
        Vector3f x = new Vector3f(gy).cross(z).normalize(); // x = y x z
        // JOML's 16-value set is column-major, so model X, Y and Z map to x, grip and dir.
        Matrix4f m = new Matrix4f().set(x.x, x.y, x.z, 0f, gy.x, gy.y, gy.z, 0f, z.x, z.y, z.z, 0f, 0f, 0f, 0f, 1f);
        // Normalizing removes float drift from the hand-built basis.
        return m.getNormalizedRotation(new Quaternionf());
    }

    // Render the connector item and its two tubes in the cable's orientation.
    public static void renderConnector(PoseStack pose, MultiBufferSource bufs,
                                       int light, Vec3 dir, float roll, float placeYaw) {
        pose.pushPose();
        // placeYaw has no effect on the result.
        pose.mulPose(orientation(dir, placeYaw));

        pose.pushPose();                            // connector body, static
        // 0.3125 is 5 pixels up in the cable frame.
        pose.translate(0.0f, 0.3125f, 0.0f); 
        Minecraft.getInstance().getItemRenderer().renderStatic(
                new ItemStack(AddonGancho.CONECTOR.get()),
                ItemDisplayContext.FIXED, light, OverlayTexture.NO_OVERLAY, pose,
                bufs, Minecraft.getInstance().level, 0);
        pose.popPose();
        // Two tubes at pixel positions (8, 1, 6) and (8, 1, 10), rolled about local X.
        renderTube(pose, bufs, light, roll, PIVOT_X, 1, 6);
        renderTube(pose, bufs, light, roll, PIVOT_X, 1, 10);

        pose.popPose();
    }

    // ---- renderer internals ----

    /** Render one tube item at the given pixel position relative to the pivot, rolled about local X. */
    private static void renderTube(PoseStack pose, MultiBufferSource bufs, int light, float roll,
                                    float px, float py, float pz) {
        pose.pushPose();
        // Pixel offset from the pivot in blocks, e.g. (8,1,6) gives (0,-0.125,-0.125).
        pose.translate((px - PIVOT_X) / 16f, (py - PIVOT_Y) / 16f, (pz - PIVOT_Z) / 16f);       // to the tube slot
        // Roll comes before the 90° Y turn, so it spins about the slot's X axis; swapping the two
        // changes the axis.
        pose.mulPose(Axis.XP.rotation(roll));
        pose.mulPose(Axis.YP.rotationDegrees(90f));
        // The offsets are 7, 7 and 5 pixels.
        pose.translate(0.4375f, 0.4375f, 0.3125f);
        Minecraft.getInstance().getItemRenderer().renderStatic(
                new ItemStack(AddonGancho.CONNECTOR_TUBE.get()),
                ItemDisplayContext.FIXED, light, OverlayTexture.NO_OVERLAY, pose,
                bufs, Minecraft.getInstance().level, 0);
        pose.popPose();
    }
}
