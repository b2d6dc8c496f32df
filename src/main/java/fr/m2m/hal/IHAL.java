/*
 * Declares the hardware abstraction layer a caller drives. The caller initializes it for a
 * platform, then selects, opens and powers a firmware and configures it with full or partial
 * settings. Acquisitions then run through getAcquisitionEngine, and terminate ends the session.
 * HALExample shows the order: initialize, selectFirmware, openFirmware, powerOnFirmware,
 * configure, configurePartial, getAcquisitionEngine, closeFirmware, powerOffFirmware, terminate.
 * It also initializes the same instance again after terminate. Data files are opened, merged and
 * regenerated through the methods at the end.
 */
package fr.m2m.hal;

import fr.cea.impact.util.VersionTools;
import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * The hardware abstraction layer of the acquisition instrument, or of viewer mode on a PC.
 */
public interface IHAL
{
    /**
     * What a merge of data files gives back.
     */
    interface IMergeResult
    {
    }

    /**
     * One data file, or part of one, to merge.
     */
    interface IMergeInput
    {
    }

    /**
     * HALExample passes null as forcedPlatform for viewer mode and PC_EMU for the emulated device,
     * with one folder as all three files.
     */
    void initialize(File firmwareFile, File appPath, File logFilePath, EnumPlatform forcedPlatform, EnumMuxUS muxUS);

    void terminate();

    void setPlatformUiHelper(IPlatformUiHelper platformUiHelper);

    EnumPlatform getPlatform();

    EnumMuxUS getMuxUS();

    String getPlatformSN();

    IPlatformProperties getPlatformProperties();

    boolean isSwVersionIdCompatible(VersionTools.VersionId otherSwVersionId);

    IHCMSystem getHCMSystem();

    IPlatformConnection getPlatformConnection();

    long getStorageTotalSpace();

    long getStorageFreeSpace();

    boolean isFirmwareAvailable(EnumFirmwareCategory firmwareCategory);

    /**
     * HALExample selects GENERIC here and only then calls openFirmware.
     */
    void selectFirmware(EnumFirmwareCategory firmwareCategory);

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

    IPlatformTools getPlatformTools();

    void powerOnFirmware();

    void powerOffFirmware();

    void saveSettings(IFullSettingsData fullSettingsData, File destSettingsFile) throws IOException;

    IFullSettingsData loadSettings(File srcSettingsFile) throws IOException;

    /**
     * HALExample calls this after openFirmware and powerOnFirmware, then reads needFullSettings.
     */
    void configure(IFullSettingsData fullSettingsData);

    boolean needFullSettings();

    void invalidateFullSettings();

    /**
     * Two overloads take one partial settings object or a list of them; HALExample sends a single
     * ExampleGain.
     */
    void configurePartial(IPartialSettingsGeneratorData partialSettingsGeneratorData);

    void configurePartial(List<IPartialSettingsGeneratorData> partialSettingsGeneratorDataList);

    void setCoderSimu(ICoderSimu coderSimu);

    IFullSettingsData cloneCurrentSettings();

    /**
     * Takes the target folder as a String path, whereas ISettingsGenerator.exportSettings takes a
     * File.
     */
    void exportCurrentSettings(String path);

    IAcquisitionInformation getAcquisitionInformation(IFullSettingsData settingsData);

    IAcquisitionInformation getAcquisitionInformation(EnumFirmwareCategory category, IFullSettingsData settingsData);

    /**
     * Returns the IAcquisitionEngine type, not the IPlatformAcquisitionEngine that
     * IPlatform.getAcquisitionEngine gives.
     */
    IAcquisitionEngine getAcquisitionEngine();

    void startHardwareMonitoring(File dataBasePath, int sdBoardPolling);

    boolean isHardwareMonitoringRunning();

    void stopHardwareMonitoring();

    IFrameAccess openDataFile(File dataFile) throws IOException;

    /**
     * The overloads with an EnumPlatform first name the file format; the IPlatformFrameServices
     * methods take no format argument.
     */
    IFrameAccess openDataFile(EnumPlatform endFileFormat, File dataFile) throws IOException;

    IMergeResult mergeDataFiles(EnumPlatform endFileFormat, File outputFile, Iterable<IMergeInput> input) throws IOException;

    boolean generateNewDataFiles(EnumPlatform endFileFormat, File chunckFile, Set<Integer> selectedFrameSet) throws IOException;

    IPerformanceMonitoring getPerformanceMonitoring();
}
