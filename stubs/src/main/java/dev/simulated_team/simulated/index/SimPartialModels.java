// Stand-in for Simulated's SimPartialModels: the launcher's plunger parts.
package dev.simulated_team.simulated.index;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public final class SimPartialModels {
    public static final PartialModel LAUNCHED_PLUNGER_BODY = part("launched_plunger/body");
    public static final PartialModel LAUNCHED_PLUNGER_SPOOL = part("launched_plunger/spool");
    public static final PartialModel LAUNCHED_PLUNGER_JOINT = part("launched_plunger/joint");

    private SimPartialModels() {}

    private static PartialModel part(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("simulated", "item/" + path));
    }
}
