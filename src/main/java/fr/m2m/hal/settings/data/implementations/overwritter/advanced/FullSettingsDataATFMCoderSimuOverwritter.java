/*
 * Keeps the given ATFM settings and coder simulation as two final fields and is itself ATFM
 * settings, so it can stand wherever that settings type is expected. IHAL.setCoderSimu takes the
 * same ICoderSimu type.
 */
package fr.m2m.hal.settings.data.implementations.overwritter.advanced;

import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;

/**
 * ATFM settings whose coders are overwritten by a coder simulation.
 */
public class FullSettingsDataATFMCoderSimuOverwritter implements IFullSettingsDataATFM
{
    private final IFullSettingsDataATFM fullSettingsData;
    private final ICoderSimu coderSimu;

    public FullSettingsDataATFMCoderSimuOverwritter(final IFullSettingsDataATFM fullSettingsData, final ICoderSimu coderSimu)
    {
        this.fullSettingsData = fullSettingsData;
        this.coderSimu = coderSimu;
    }
}
