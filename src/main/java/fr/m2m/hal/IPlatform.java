/*
 * Declares one platform that a HAL drives. It mirrors most of IHAL's platform and firmware methods
 * and adds a settings generator, a platform-level acquisition engine and dispose. It extends
 * IPlatformFrameServices, so a full platform also opens, merges and regenerates data files.
 * CaptureHalPlatformApiProvider.buildPlatform yields one of these, while
 * buildPlatformForReviewOnly yields only the frame services.
 */
package fr.m2m.hal;

import fr.cea.impact.util.VersionTools;
import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.io.File;

/**
 * One platform that HAL drives: the instrument, an emulation of it, or viewer mode.
 */
public interface IPlatform extends IPlatformFrameServices
{
    boolean isSwVersionIdCompatible(VersionTools.VersionId swVersionId);

    EnumPlatform getPlatform();

    String getSN();

    EnumMuxUS getMuxUS();

    IHCMSystem getHCMSystem();

    IPlatformProperties getProperties();

    IPlatformConnection getPlatformConnnection();

    long getStorageTotalSpace();

    long getStorageFreeSpace();

    boolean isFirmwareAvailable(EnumFirmwareCategory cat);

    void selectFirmware(EnumFirmwareCategory cat);

    boolean isFirmwareSelected();

    void openFirmware();

    boolean isFirmwareOpened();

    EnumFirmwareCategory getFirmwareCategory();

    void closeFirmware();

    void unselectFirmware();

    IHALFirmwareProperties getFirmwareProperties();

    IHALFirmwareProperties getFirmwareProperties(EnumFirmwareCategory category);

    IHALFirmwareTools getFirmwareTools();

    IHALFirmwareTools getFirmwareTools(EnumFirmwareCategory category);

    ISettingsGenerator getSettingsGenerator();

    IAcquisitionInformation getAcquisitionInformation(EnumFirmwareCategory category, IFullSettingsData settings);

    /**
     * CaptureAcquisitionEngineWrapper takes this type and turns whatever it throws into
     * HALException.
     */
    IPlatformAcquisitionEngine getAcquisitionEngine();

    void startHardwareMonitoring(File file, int frequencyHz);

    boolean isHardwareMonitoringRunning();

    void stopHardwareMonitoring();

    void dispose();
}
