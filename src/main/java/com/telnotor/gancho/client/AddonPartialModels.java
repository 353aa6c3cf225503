package com.telnotor.gancho.client;

import com.telnotor.gancho.AddonGancho;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

/** Partial models used by the tether launcher.
 *  Each maps to the item model at item/<path>. */
public final class AddonPartialModels {

    /**
     * Created when this class loads; init() exists only to force that load.
     */
    public static final PartialModel BODY  = item("plunger_launcher/plunger_tether");
    public static final PartialModel SPOOL = item("plunger_launcher/tether_spool");
    public static final PartialModel JOINT = item("plunger_launcher/spool_joint");

    private AddonPartialModels() {}

    /**
     * For example BODY resolves to MODID:item/plunger_launcher/plunger_tether.
     */
    private static PartialModel item(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath(AddonGancho.MODID, "item/" + path));
    }

    /** Class-load reference so the partial models are created. */
    public static void init() {}
}
