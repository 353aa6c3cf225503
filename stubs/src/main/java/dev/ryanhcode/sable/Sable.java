// Stand-in for Sable: there are no sub-levels, so positions are already in the world.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {}

    public static final class Helper {
        /**
         * Returns pos unchanged, where Sable moves sub-level positions into the world.
         */
        public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
            return pos;
        }

        public ClientSubLevel getContainingClient(Vec3 pos) {
            return null;
        }
    }
}
