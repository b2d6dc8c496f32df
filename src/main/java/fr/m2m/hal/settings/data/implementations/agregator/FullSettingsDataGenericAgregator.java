/*
 * Generic flavour of the aggregator, built only from generic full settings so the
 * IFullSettingsDataGeneric type is kept.
 */
package fr.m2m.hal.settings.data.implementations.agregator;

import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

public class FullSettingsDataGenericAgregator extends FullSettingsDataAgregator implements IFullSettingsDataGeneric
{
    public FullSettingsDataGenericAgregator(final IFullSettingsDataGeneric fullSettingsData)
    {
        super(fullSettingsData);
    }
}
