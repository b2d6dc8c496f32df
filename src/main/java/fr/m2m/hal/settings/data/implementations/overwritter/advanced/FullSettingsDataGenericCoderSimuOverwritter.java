/*
 * Keeps the given generic settings and coder simulation as two final fields and is itself generic
 * settings, so it can stand wherever IFullSettingsDataGeneric is expected. IHAL.setCoderSimu takes
 * the same ICoderSimu type.
 */
package fr.m2m.hal.settings.data.implementations.overwritter.advanced;

import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

/**
 * Generic settings whose coders are overwritten by a coder simulation.
 */
public class FullSettingsDataGenericCoderSimuOverwritter implements IFullSettingsDataGeneric
{
    private final IFullSettingsDataGeneric fullSettingsData;
    private final ICoderSimu coderSimu;

    public FullSettingsDataGenericCoderSimuOverwritter(final IFullSettingsDataGeneric fullSettingsData, final ICoderSimu coderSimu)
    {
        this.fullSettingsData = fullSettingsData;
        this.coderSimu = coderSimu;
    }
}
