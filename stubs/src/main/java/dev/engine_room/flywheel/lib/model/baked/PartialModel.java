// Stand-in for Flywheel's PartialModel: keeps its model id.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    /**
     * A new instance each call; Flywheel keeps one per location.
     */
    public static PartialModel of(ResourceLocation modelLocation) {
        return new PartialModel(modelLocation);
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }
}
