// Stand-in for Sable's ClientSubLevel; none exist on this host.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public abstract class ClientSubLevel {
    public abstract Pose3dc renderPose(float partialTicks);
}
