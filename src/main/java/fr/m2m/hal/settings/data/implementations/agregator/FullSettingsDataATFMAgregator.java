/*
 * ATFM flavour of the aggregator, typed as IFullSettingsDataATFM while sharing the base class's
 * partial-settings list and cloning.
 */
package fr.m2m.hal.settings.data.implementations.agregator;

import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;

public class FullSettingsDataATFMAgregator extends FullSettingsDataAgregator implements IFullSettingsDataATFM
{
    public FullSettingsDataATFMAgregator(final IFullSettingsDataATFM fullSettingsData)
    {
        super(fullSettingsData);
    }
}
