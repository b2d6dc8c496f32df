/*
 * Declares how settings reach the opened firmware: full configuration, partial updates singly or
 * as a list, acquisition information for given settings, and export to a folder.
 */
package fr.m2m.hal;

import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Turns settings into the opened firmware's configuration.
 */
public interface ISettingsGenerator
{
    void configure(IFullSettingsData fullSettingsData);

    void configurePartial(IPartialSettingsGeneratorData partialSettingsGeneratorData);

    /**
     * The list form of the single-item configurePartial above.
     */
    void configurePartial(List<IPartialSettingsGeneratorData> partialSettingsGeneratorDataList);

    IAcquisitionInformation getAcquisitionInformation(IFullSettingsData settingsData);

    /**
     * Writes what is configured into the folder.
     */
    void exportSettings(File folder) throws IOException;
}
