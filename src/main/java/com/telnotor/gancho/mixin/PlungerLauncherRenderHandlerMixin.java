/*
 * Widens the render handler's applicability check so the plunger launcher renderer also draws the
 * test launcher item.
 */
package com.telnotor.gancho.mixin;

import com.telnotor.gancho.AddonGancho;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.simulated_team.simulated.content.items.plunger_launcher.PlungerLauncherItemRenderer$RenderHandler", remap = false)
public class PlungerLauncherRenderHandlerMixin {

    @Inject(
            method = "appliesTo",
            at = @At("HEAD"),
            cancellable = true
    )
    private void addonGancho$appliesTo(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Only a match cancels with true. For any other stack the injection sets no value and the
        // original appliesTo logic runs as usual.
        if (stack.is(AddonGancho.PLUNGER_LAUNCHER_TEST.get())) {
            cir.setReturnValue(true);
        }
    }
}
