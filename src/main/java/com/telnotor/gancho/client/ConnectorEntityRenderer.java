package com.telnotor.gancho.client;

import com.telnotor.gancho.ConnectorEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ConnectorEntityRenderer extends EntityRenderer<ConnectorEntity> {

    public ConnectorEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(ConnectorEntity entity, float yaw, float pt, PoseStack ps, MultiBufferSource buffer, int light) {
        LaunchedPlungerEntity a = entity.getAnchorA();
        LaunchedPlungerEntity b = entity.getAnchorB();
        if (a == null || b == null) return;

        Vec3 ra = CableMath.worldAttachRender(a, pt);
        Vec3 rb = CableMath.worldAttachRender(b, pt);
        // If WE are riding, place the connector straight from OUR own predicted
        // player at frame-lerped time. See ConnectorClipHandler.
        Vec3 pos = ConnectorClipHandler.localRiddenConnectorPos(entity, ra, rb, pt);
        if (pos == null) {
            // Another player riding: reconstruct from their synced body.
            // No rider: use the connector's stored position on the cable.
            UUID riderId = entity.getRiderUuid();
            // An unloaded rider or missing level gives null, and the stored t is used instead.
            Player rider = (riderId != null && Minecraft.getInstance().level != null)
                    ? Minecraft.getInstance().level.getPlayerByUUID(riderId) : null;
            if (rider != null) {
                pos = ConnectorClipHandler.remoteRiddenConnectorPos(rider, entity.getRiderYaw(), ra, rb, pt);
            } else {
                pos = ra.add(rb.subtract(ra).scale(entity.getT()));
            }
        }

        // The pose stack is relative to the entity's frame-interpolated position.
        double ix = Mth.lerp(pt, entity.xo, entity.getX());
        double iy = Mth.lerp(pt, entity.yo, entity.getY());
        double iz = Mth.lerp(pt, entity.zo, entity.getZ());
        // Roll the model with the distance travelled along the cable.
        double cableLen = ra.distanceTo(rb);
        double param = CableMath.paramOnSegment(ra, rb, pos);
        // The roll grows by 16 for each block of cable. Param 0.5 on a 10-block cable gives 80.
        float roll = (float) (param * cableLen * 16.0);
        ps.pushPose();
        ps.translate(pos.x - ix, pos.y - iy, pos.z - iz);
        CableMath.renderConnector(ps, buffer, light, rb.subtract(ra), roll, entity.getPlaceYaw());
        ps.popPose();

        super.render(entity, yaw, pt, ps, buffer, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ConnectorEntity entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
