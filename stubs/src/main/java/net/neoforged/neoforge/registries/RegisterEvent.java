// Stand-in for NeoForge's RegisterEvent: posted once the mods are built, to fill the registries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Empty, unlike NeoForge's RegisterEvent, which offers register methods.
 */
public class RegisterEvent extends Event {}
