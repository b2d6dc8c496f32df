package fr.m2m.hal.settings.data.implementations.agregator;

import fr.m2m.hal.SettingsGeneratorDataTools;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.util.ArrayList;
import java.util.List;

/**
 * The full settings of the last configuration and every partial settings applied since, in order.
 */
public abstract class FullSettingsDataAgregator implements IFullSettingsData
{
    private final IFullSettingsData fullSettingsData;
    private final List<IPartialSettingsGeneratorData> partialSettingsList = new ArrayList<>();

    protected FullSettingsDataAgregator(final IFullSettingsData fullSettingsData)
    {
        this.fullSettingsData = fullSettingsData;
    }

    public void setPartialSettings(final IPartialSettingsGeneratorData partialSettings)
    {
        partialSettingsList.add(partialSettings);
    }

    /**
     * A deep copy of this aggregator; a failed copy is a HALException.
     */
    public IFullSettingsData cloneSettings()
    {
        try
        {
            return SettingsGeneratorDataTools.clone(this);
        }
        catch(final CloneNotSupportedException e)
        {
            throw new HALException(e);
        }
    }
}
