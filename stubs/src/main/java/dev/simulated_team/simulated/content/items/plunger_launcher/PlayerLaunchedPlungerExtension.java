// Stand-in for Simulated's player extension holding the first, still unlinked dart.
package dev.simulated_team.simulated.content.items.plunger_launcher;

import dev.simulated_team.simulated.content.entities.launched_plunger.LaunchedPlungerEntity;

public interface PlayerLaunchedPlungerExtension {
    LaunchedPlungerEntity simulated$getLaunchedPlunger();

    void simulated$setLaunchedPlunger(LaunchedPlungerEntity dart);
}
