package com.telnotor.gancho;

/**
 * Accessor mixed onto Simulated's LaunchedPlungerEntity telling whether
 * the dart is a test dart.
 */
public interface TestDartAccess {
    /**
     * The prefixed name keeps it from clashing with members of the class it is mixed onto.
     */
    boolean addonGancho$isTestDart();
}
