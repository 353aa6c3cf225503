/*
 * Makes the plunger launcher's item renderer also draw the test launcher, swapping in the addon's
 * own plunger body, spool and joint models for it. A head injection on render stores whether the
 * current stack is the test launcher in an instance field. The three field redirects inside
 * renderPlunger read that flag, so it must be set before renderPlunger fetches its models. The
 * cooldown redirect works apart from the flag and only changes which item's cooldown drives the
 * plunger.
 */
package com.telnotor.gancho.mixin;

import com.telnotor.gancho.AddonGancho;
import com.telnotor.gancho.client.AddonPartialModels;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.simulated_team.simulated.index.SimPartialModels;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target is named by string. Remapping is off for the whole mixin, so member names are matched
 * as written; only the Minecraft cooldown call turns remapping back on.
 */
@Mixin(targets = "dev.simulated_team.simulated.content.items.plunger_launcher.PlungerLauncherItemRenderer", remap = false)
public class PlungerLauncherItemRendererMixin {

    // Set per render call so the plunger part redirects know which models to use
    private boolean addonGancho$test;

    @Inject(
            method = "render(Lnet/minecraft/world/item/ItemStack;Lcom/simibubi/create/foundation/item/render/CustomRenderedItemModel;Lcom/simibubi/create/foundation/item/render/PartialItemModelRenderer;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
            at = @At("HEAD")
    )
    private void addonGancho$flagTest(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                                      ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buffer, int light, int overlay,
                                      CallbackInfo ci) {
        // The flag is only written here and never cleared, so it holds the most recent stack
        // passed to render. A renderPlunger call that does not come through render would see the
        // previous stack's value.
        this.addonGancho$test = stack.is(AddonGancho.PLUNGER_LAUNCHER_TEST.get());
    }

    /**
     * Each redirect replaces one static read of a shared model constant. When the flag is false it
     * returns the original constant, so ordinary launchers render unchanged.
     */
    @Redirect(method = "renderPlunger",
            at = @At(value = "FIELD",
                    target = "Ldev/simulated_team/simulated/index/SimPartialModels;LAUNCHED_PLUNGER_BODY:Ldev/engine_room/flywheel/lib/model/baked/PartialModel;",
                    opcode = Opcodes.GETSTATIC))
    private PartialModel addonGancho$body() {
        return addonGancho$test ? AddonPartialModels.BODY : SimPartialModels.LAUNCHED_PLUNGER_BODY;
    }

    @Redirect(method = "renderPlunger",
            at = @At(value = "FIELD",
                    target = "Ldev/simulated_team/simulated/index/SimPartialModels;LAUNCHED_PLUNGER_SPOOL:Ldev/engine_room/flywheel/lib/model/baked/PartialModel;",
                    opcode = Opcodes.GETSTATIC))
    private PartialModel addonGancho$spool() {
        return addonGancho$test ? AddonPartialModels.SPOOL : SimPartialModels.LAUNCHED_PLUNGER_SPOOL;
    }

    @Redirect(method = "renderPlunger",
            at = @At(value = "FIELD",
                    target = "Ldev/simulated_team/simulated/index/SimPartialModels;LAUNCHED_PLUNGER_JOINT:Ldev/engine_room/flywheel/lib/model/baked/PartialModel;",
                    opcode = Opcodes.GETSTATIC))
    private PartialModel addonGancho$joint() {
        return addonGancho$test ? AddonPartialModels.JOINT : SimPartialModels.LAUNCHED_PLUNGER_JOINT;
    }

    // Falls back to the test launcher's cooldown when the original item has none
    @Redirect(method = "renderPlunger",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemCooldowns;getCooldownPercent(Lnet/minecraft/world/item/Item;F)F",
                    remap = true))
    private float addonGancho$getCooldownPercent(ItemCooldowns instance,
                                                 Item item,
                                                 float partialTicks) {
        // Any value of zero or below triggers the fallback. For example, if the original item
        // reads 0.0 and the test launcher is 0.4 through its cooldown, 0.4 is returned. If the
        // original reads 0.3, that value is returned and the test item is never queried.
        float original = instance.getCooldownPercent(item, partialTicks);
        if (original <= 0) {
            return instance.getCooldownPercent(AddonGancho.PLUNGER_LAUNCHER_TEST.get(), partialTicks);
        }
        return original;
    }
}
