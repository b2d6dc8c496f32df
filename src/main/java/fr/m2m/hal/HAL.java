/*
 * Exposes one hardware platform behind the IHAL interface. initialize builds the platform (the
 * current system) through CaptureHalPlatformApiProvider, and most other methods forward to it,
 * turning any Throwable into a HALException through wrapException. Full settings are cloned,
 * optionally overlaid with a coder simulation, and kept in either a generic or an ATFM aggregator
 * so that later partial settings build on them before reaching the platform's settings generator.
 * Partial settings are accepted only once a configure has succeeded. The file-review methods share
 * a per-format cache of frame services, and terminate clears the live platform so that initialize
 * can run again.
 */
package fr.m2m.hal;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import fr.cea.impact.core.LogSettings;
import fr.cea.impact.util.VersionTools;
import fr.hcm.client.IHCMSystem;
import fr.hcm.client.services.powerManagement.EnumPowerSaveMode;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.exceptions.HALInvalidValueException;
import fr.m2m.hal.exceptions.HALPlatformApiImplNotFoundException;
import fr.m2m.hal.exceptions.HALUnsupportedOperationException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.CaptureAcquisitionEngineWrapper;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.hal.platform.pc.PlatformPCNoEmulation;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataATFMAgregator;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataGenericAgregator;
import fr.m2m.hal.settings.data.implementations.overwritter.advanced.FullSettingsDataATFMCoderSimuOverwritter;
import fr.m2m.hal.settings.data.implementations.overwritter.advanced.FullSettingsDataGenericCoderSimuOverwritter;
import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.m2m.hal.xstream.ByteBufferConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class HAL implements IHAL
{
    /**
     * Null before initialize and after terminate. Most forwarding methods use it without a null
     * check, so calling them in that state raises a NullPointerException, which reaches the caller
     * as a HALException.
     */
    private IPlatform currentSystem = null;
    /**
     * Wraps the platform's own engine and is set together with currentSystem in initialize.
     * getAcquisitionEngine returns it unchecked, so it is null before initialize and after
     * terminate.
     */
    private IAcquisitionEngine acquisitionEngine = null;

    /**
     * Set by setCoderSimu and cleared by closeFirmware, but not by terminate. While non-null,
     * configureInternal wraps every new settings clone in a coder-simulation overwritter.
     */
    private ICoderSimu currentCoderSimu = null;

    // to know if we are on a case with generic settings or ATFM settings
    private FullSettingsDataGenericAgregator originSettingsAgregator = null;
    /**
     * After configureInternal, exactly one of the two aggregators is non-null, chosen by the
     * settings type. Both are null until the first configure. Neither closeFirmware, terminate nor
     * invalidateFullSettings resets them, so cloneCurrentSettings and exportCurrentSettings keep
     * returning the last settings.
     */
    private FullSettingsDataATFMAgregator originSettingsDataATFMAgregator = null;

    /**
     * Read only by initialize, which passes it as Optional.ofNullable, so it must be set before
     * initialize to reach the platform. Null gives an empty Optional.
     */
    private IPlatformUiHelper platformUiHelper;

    /**
     * Returns an existing HALException unchanged so it is not wrapped twice. Any other throwable,
     * checked ones included, becomes the cause of a new HALException. Callers throw the result
     * from methods without a throws clause, so HALException is unchecked.
     */
    private HALException wrapException(final Throwable ex)
    {
        HALException halEx;
        if(ex instanceof HALException)
        {
            halEx = (HALException) ex;
        }
        else
        {
            halEx = new HALException(ex);
        }
        return halEx;
    }

    @Override
    public void initialize(final File firmwareFile,
                           final File appPath,
                           final File logFilePath,
                           final EnumPlatform forcedPlatform,
                           final EnumMuxUS muxUS)
    {
        try
        {
            // A second initialize without terminate in between is refused. The bare
            // RuntimeException is caught below and reaches the caller wrapped in a HALException.
            if(currentSystem != null)
            {
                throw new RuntimeException();
            }

            // The UI helper only reaches the platform if setPlatformUiHelper was called earlier.
            currentSystem = CaptureHalPlatformApiProvider.buildPlatform(firmwareFile,
                                                                        appPath,
                                                                        logFilePath,
                                                                        forcedPlatform,
                                                                        muxUS,
                                                                        Optional.ofNullable(platformUiHelper));

            // No engine when the forced platform was not built; the check below reports it.
            if(currentSystem != null)
            {
                acquisitionEngine = new CaptureAcquisitionEngineWrapper(currentSystem.getAcquisitionEngine());
            }
        }
        catch(final HALPlatformApiImplNotFoundException e_NotFound)
        {
            // No platform implementation was found. Instead of failing, the method logs the
            // message and falls back to a PC platform without emulation, built from the same
            // firmware file, so data can still be viewed.
            LogSettings.printLn(e_NotFound.getMessage() + "==> Start Viewer mode !");

            currentSystem = new PlatformPCNoEmulation(firmwareFile);
            acquisitionEngine = new CaptureAcquisitionEngineWrapper(currentSystem.getAcquisitionEngine());
        }
        catch(final Throwable e)
        {
            // Any other failure, including the double-initialize guard above, leaves the method
            // here and skips the log below.
            throw wrapException(e);
        }

        // Null at this point only when buildPlatform returned null without throwing. The requested
        // platform name is reported as the invalid value.
        if(currentSystem == null)
        {
            throw new HALInvalidValueException("Platform type", forcedPlatform.toString());
        }
        else
        {
            LogSettings.printLn("HAL Initilization: " +
                                currentSystem.getPlatform() +
                                " - " +
                                currentSystem.getMuxUS() +
                                " - " +
                                currentSystem.getSN());
        }
    }

    /**
     * Unlike most forwarders, this checks for a missing platform explicitly. With no platform it
     * throws a HALException that wraps a RuntimeException.
     */
    @Override
    public boolean isSwVersionIdCompatible(final VersionTools.VersionId otherSwVersionId)
    {
        try
        {
            if(currentSystem != null)
            {
                return currentSystem.isSwVersionIdCompatible(otherSwVersionId);
            }
            else
            {
                throw new RuntimeException();
            }
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * Like the forwarders that follow, this uses currentSystem without a check. Before initialize
     * the resulting NullPointerException surfaces as a HALException.
     */
    @Override
    public IPlatformProperties getPlatformProperties()
    {
        try
        {
            return currentSystem.getProperties();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IHALFirmwareTools getFirmwareTools()
    {
        try
        {
            return currentSystem.getFirmwareTools();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IHALFirmwareTools getFirmwareTools(final EnumFirmwareCategory category)
    {
        try
        {
            return currentSystem.getFirmwareTools(category);
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public void selectFirmware(final EnumFirmwareCategory firmwareCategory)
    {
        try
        {
            currentSystem.selectFirmware(firmwareCategory);
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IHALFirmwareProperties getFirmwareProperties()
    {
        try
        {
            return currentSystem.getFirmwareProperties();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IHALFirmwareProperties getFirmwareProperties(final EnumFirmwareCategory category)
    {
        try
        {
            return currentSystem.getFirmwareProperties(category);
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public String getPlatformSN()
    {
        try
        {
            return currentSystem.getSN();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public boolean isFirmwareAvailable(final EnumFirmwareCategory firmwareCategory)
    {
        try
        {
            return currentSystem.isFirmwareAvailable(firmwareCategory);
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public boolean isFirmwareSelected()
    {
        try
        {
            return currentSystem.isFirmwareSelected();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * Does not call the firmware itself. It sets the HCM power-save mode to PSM_None and times the
     * call with the shared LogSettings chronometer, then logs the elapsed milliseconds.
     */
    @Override
    public void powerOnFirmware()
    {
        try
        {
            LogSettings.chrono.start();
            this.getHCMSystem().setPowerSaveMode(EnumPowerSaveMode.PSM_None);
            LogSettings.chrono.stop();
            LogSettings.printLn(LogSettings.chrono.getDeltaMsStr("[POWER SAVE MODE][PSM_None]"));
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public void openFirmware()
    {
        try
        {
            currentSystem.openFirmware();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public boolean isFirmwareOpened()
    {
        try
        {
            return currentSystem.isFirmwareOpened();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * Returns null when there is no platform, instead of throwing like its neighbours.
     */
    @Override
    public EnumFirmwareCategory getFirmwareCategory()
    {
        try
        {
            return currentSystem == null ? null : currentSystem.getFirmwareCategory();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * True until a configure call succeeds; closeFirmware, invalidateFullSettings and terminate set
     * it back.
     * While it is true, partial settings are logged and dropped instead of applied.
     */
    private boolean needFullSettings = true;

    @Override
    public void closeFirmware()
    {
        try
        {
            // Set before anything that can throw, so even a failed close keeps partial settings
            // blocked until the next successful configure.
            needFullSettings = true;
            if(currentSystem != null)
            {
                // Hardware monitoring is stopped before the firmware closes. Both calls wrap their
                // own errors, and those errors abort the close.
                if(this.isHardwareMonitoringRunning() == true)
                {
                    this.stopHardwareMonitoring();
                }
                currentSystem.closeFirmware();
            }

            // Reached only after a successful close, or when there was no platform. The
            // aggregators are kept, so cloneCurrentSettings still returns the last settings.
            currentCoderSimu = null;
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * Counterpart of powerOnFirmware: sets the HCM power-save mode to PSM_NoUS, timed and logged
     * the same way.
     */
    @Override
    public void powerOffFirmware()
    {
        try
        {
            LogSettings.chrono.start();
            this.getHCMSystem().setPowerSaveMode(EnumPowerSaveMode.PSM_NoUS);
            LogSettings.chrono.stop();
            LogSettings.printLn(LogSettings.chrono.getDeltaMsStr("[POWER SAVE MODE][PSM_NoUS]"));
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public void unselectFirmware()
    {
        try
        {
            // Without a platform this is a no-op rather than an error.
            if(currentSystem != null)
            {
                currentSystem.unselectFirmware();
            }
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public void terminate()
    {
        try
        {
            if(currentSystem != null)
            {
                currentSystem.dispose();
                // The disposed platform leaves the review cache; review-only platforms stay.
                platformFrameServicesMap.values().remove(currentSystem);
            }
            // These fields are cleared even when there was no platform, after which initialize may
            // be called again. If dispose throws, they stay set.
            currentSystem = null;
            acquisitionEngine = null;
            // Dropping the monitor makes getPerformanceMonitoring build a new one against the next
            // platform. The coder simulation and the aggregators are not reset here.
            pm = null;
            needFullSettings = true;
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * This overload reaches the platform through its settings generator, while the category
     * overload below asks the platform directly.
     */
    @Override
    public IAcquisitionInformation getAcquisitionInformation(final IFullSettingsData settingsData)
    {
        try
        {
            return this.getSettingsGenerator().getAcquisitionInformation(settingsData);
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IAcquisitionInformation getAcquisitionInformation(final EnumFirmwareCategory category,
                                                            final IFullSettingsData settingsData)
    {
        try
        {
            return currentSystem.getAcquisitionInformation(category, settingsData);
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * Writes the settings as XML through XStream with a DOM driver. ByteBufferConverter handles
     * buffer fields. FileOutputStream creates or truncates the file, and try-with-resources closes
     * it. IOException is not wrapped here, and neither is any XStream runtime error.
     */
    @Override
    public void saveSettings(final IFullSettingsData fullSettingsData, final File destSettingsFile) throws IOException
    {
        try(final FileOutputStream fs = new FileOutputStream(destSettingsFile))
        {
            final XStream xstream = new XStream(new DomDriver());
            xstream.registerConverter(new ByteBufferConverter());
            xstream.toXML(fullSettingsData, fs);
        }
    }

    @Override
    public IFullSettingsData loadSettings(final File srcSettingsFile) throws IOException
    {
        try(final FileInputStream fs = new FileInputStream(srcSettingsFile))
        {
            final XStream xstream = new XStream(new DomDriver());
            // Default security, followed by explicit allowances, limits which classes the XML may
            // instantiate: types under the three listed package trees plus the ByteBuffer
            // hierarchy. XStream rejects any other type.
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypesByWildcard(new String[] { "fr.m2m.**", "fr.cea.**", "fr.hcm.**" });
            xstream.allowTypeHierarchy(java.nio.ByteBuffer.class);
            xstream.registerConverter(new ByteBufferConverter());
            // The cast fails with ClassCastException if the XML's root object does not implement
            // IFullSettingsData.
            return (IFullSettingsData) xstream.fromXML(fs);
        }
    }

    @Override
    public void configure(final IFullSettingsData fullSettingsData)
    {
        // The firmware must be open. The HALUnsupportedOperationException is thrown outside the
        // try, so it is not passed through wrapException.
        if(this.isFirmwareOpened() == false)
        {
            throw new HALUnsupportedOperationException();
        }
        else
        {
            try
            {
                this.configureInternal(fullSettingsData);
                // Cleared only after configureInternal returns. A failing configure therefore
                // leaves partial settings blocked.
                needFullSettings = false;
            }
            catch(final Throwable e)
            {
                throw wrapException(e);
            }
        }
    }

    /**
     * Shared by configure and setCoderSimu. It works on what SettingsGeneratorDataTools.clone
     * returns rather than on the argument, and replaces the aggregator state on every call.
     */
    private void configureInternal(final IFullSettingsData fullSettingsData) throws CloneNotSupportedException
    {
        IFullSettingsData fullSettingsDataFilteredClone = SettingsGeneratorDataTools.clone(fullSettingsData);

        // Any settings object that is not generic is cast to the ATFM interface. A type that is
        // neither throws ClassCastException, which the callers wrap.
        if(fullSettingsDataFilteredClone instanceof IFullSettingsDataGeneric)
        {
            if(currentCoderSimu != null)
            {
                // The overwritter wraps the clone with the current coder simulation. The
                // aggregator below is built on that wrapped object, so partial settings and later
                // clones or exports see the overlay.
                fullSettingsDataFilteredClone = new FullSettingsDataGenericCoderSimuOverwritter((IFullSettingsDataGeneric) fullSettingsDataFilteredClone,
                                                                                                currentCoderSimu);
            }

            originSettingsAgregator = new FullSettingsDataGenericAgregator((IFullSettingsDataGeneric) fullSettingsDataFilteredClone);
            originSettingsDataATFMAgregator = null; // reset
        }
        else
        {
            if(currentCoderSimu != null)
            {
                fullSettingsDataFilteredClone = new FullSettingsDataATFMCoderSimuOverwritter((IFullSettingsDataATFM) fullSettingsDataFilteredClone,
                                                                                             currentCoderSimu);
            }

            originSettingsAgregator = null; // reset
            originSettingsDataATFMAgregator = new FullSettingsDataATFMAgregator((IFullSettingsDataATFM) fullSettingsDataFilteredClone);
        }

        // The generator receives the possibly overwritten clone, not the aggregator. Later partial
        // settings reach the generator separately through configurePartial.
        this.getSettingsGenerator().configure(fullSettingsDataFilteredClone);
    }

    @Override
    public void configurePartial(final IPartialSettingsGeneratorData partialSettingsGeneratorData)
    {
        if(this.isFirmwareOpened() == false)
        {
            throw new HALUnsupportedOperationException();
        }
        else
        {
            // Partial settings that arrive before a full configure are logged with their toString
            // and discarded. They are neither stored in the aggregator nor sent.
            if(needFullSettings == true)
            {
                LogSettings.printLn("Partial settings dropped (need fullsettings before) [" +
                                    partialSettingsGeneratorData.toString() +
                                    "]");
            }
            else
            {
                try
                {
                    // The clone, not the caller's object, is both recorded and sent, so the
                    // aggregator and the generator hold the same instance.
                    final IPartialSettingsGeneratorData partialSettingsGeneratorDataClone = SettingsGeneratorDataTools.clone(partialSettingsGeneratorData);

                    if(originSettingsAgregator != null)
                    {
                        // The change is recorded in whichever aggregator exists before it is sent,
                        // so if the generator then throws, the aggregator already holds the
                        // change.
                        originSettingsAgregator.setPartialSettings(partialSettingsGeneratorDataClone);
                    }
                    else
                    {
                        if(originSettingsDataATFMAgregator != null)
                        {
                            originSettingsDataATFMAgregator.setPartialSettings(partialSettingsGeneratorDataClone);
                        }
                    }

                    this.getSettingsGenerator().configurePartial(partialSettingsGeneratorDataClone);
                }
                catch(final Throwable e)
                {
                    throw wrapException(e);
                }
            }
        }
    }

    @Override
    public void configurePartial(final List<IPartialSettingsGeneratorData> partialSettingsGeneratorDataList)
    {
        if(this.isFirmwareOpened() == false)
        {
            throw new HALUnsupportedOperationException();
        }
        else
        {
            // The whole list is dropped and logged as one entry while full settings are missing.
            if(needFullSettings == true)
            {
                LogSettings.printLn("List of partial settings dropped (need fullsettings before) [" +
                                    partialSettingsGeneratorDataList.toString() +
                                    "]");
            }
            else
            {
                try
                {
                    final ArrayList<IPartialSettingsGeneratorData> partialSettingsGeneratorDataListClone = new ArrayList<>();

                    // Elements are cloned and recorded in list order. If one clone throws, the
                    // earlier elements are already in the aggregator and nothing is sent. An empty
                    // list sends an empty list.
                    for(final IPartialSettingsGeneratorData partialSettingsGeneratorData : partialSettingsGeneratorDataList)
                    {
                        final IPartialSettingsGeneratorData partialSettingsGeneratorDataClone = SettingsGeneratorDataTools.clone(partialSettingsGeneratorData);

                        if(originSettingsAgregator != null)
                        {
                            originSettingsAgregator.setPartialSettings(partialSettingsGeneratorDataClone);
                        }
                        else
                        {
                            if(originSettingsDataATFMAgregator != null)
                            {
                                originSettingsDataATFMAgregator.setPartialSettings(partialSettingsGeneratorDataClone);
                            }
                        }

                        partialSettingsGeneratorDataListClone.add(partialSettingsGeneratorDataClone);
                    }

                    // The generator receives all clones in a single call, after every element has
                    // been recorded.
                    this.getSettingsGenerator().configurePartial(partialSettingsGeneratorDataListClone);
                }
                catch(final Throwable e)
                {
                    throw wrapException(e);
                }
            }
        }
    }

    /**
     * Returns null when no configure has ever run. It does not require an open firmware, and the
     * result reflects the aggregator including any recorded partial settings.
     */
    @Override
    public IFullSettingsData cloneCurrentSettings()
    {
        IFullSettingsData cloned = null;
        if(originSettingsAgregator != null)
        {
            cloned = originSettingsAgregator.cloneSettings();
        }
        else if(originSettingsDataATFMAgregator != null)
        {
            cloned = originSettingsDataATFMAgregator.cloneSettings();
        }
        return cloned;
    }

    @Override
    public void exportCurrentSettings(final String path)
    {
        try
        {
            // The result of mkdirs is not checked. A folder that could not be created shows up as
            // a failure when the file is written.
            final File folder = new File(path);
            if(folder.exists() == false)
            {
                folder.mkdirs();
            }

            final File dest = new File(folder, "HAL_fullSettingsData.xml");
            if(dest != null)
            {
                // Any earlier export file is deleted first. When neither aggregator exists, no new
                // file is written, so the folder is left without settings XML.
                dest.delete();
                if(originSettingsAgregator != null)
                {
                    this.saveSettings(originSettingsAgregator.cloneSettings(), dest);
                }
                else if(originSettingsDataATFMAgregator != null)
                {
                    this.saveSettings(originSettingsDataATFMAgregator.cloneSettings(), dest);
                }
            }

            // getSettingsGenerator uses currentSystem without a check, so with no platform this
            // fails after the XML has already been written.
            final ISettingsGenerator settingsGenerator = this.getSettingsGenerator();
            if(settingsGenerator != null)
            {
                settingsGenerator.exportSettings(folder);
            }
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IPlatformTools getPlatformTools()
    {
        try
        {
            // The platform tools are reached through the current firmware tools, so this depends
            // on what the platform returns for getFirmwareTools.
            return currentSystem.getFirmwareTools().getPlatformTools();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * No null check or wrapping happens here. Callers supply the try/wrapException, except
     * cloneCurrentSettings, which does not use it.
     */
    private ISettingsGenerator getSettingsGenerator()
    {
        return currentSystem.getSettingsGenerator();
    }

    @Override
    public EnumPlatform getPlatform()
    {
        try
        {
            return currentSystem.getPlatform();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public EnumMuxUS getMuxUS()
    {
        try
        {
            return currentSystem.getMuxUS();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public long getStorageTotalSpace()
    {
        try
        {
            return currentSystem.getStorageTotalSpace();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public long getStorageFreeSpace()
    {
        try
        {
            return currentSystem.getStorageFreeSpace();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IHCMSystem getHCMSystem()
    {
        try
        {
            return currentSystem.getHCMSystem();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public void startHardwareMonitoring(final File dataBasePath, final int sdBoardPolling)
    {
        try
        {
            currentSystem.startHardwareMonitoring(dataBasePath, sdBoardPolling);
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public boolean isHardwareMonitoringRunning()
    {
        try
        {
            return currentSystem.isHardwareMonitoringRunning();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public void stopHardwareMonitoring()
    {
        try
        {
            currentSystem.stopHardwareMonitoring();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    @Override
    public IAcquisitionEngine getAcquisitionEngine()
    {
        return acquisitionEngine;
    }

    /**
     * Uses the live platform directly rather than the review cache. IOException, and a
     * NullPointerException when there is no platform, propagate unwrapped.
     */
    @Override
    public IFrameAccess openDataFile(final File dataFile) throws IOException
    {
        return currentSystem.openDataFile(dataFile);
    }

    @Override
    public IMergeResult mergeDataFiles(final EnumPlatform endFileFormat,
                                       final File outputFile,
                                       final Iterable<IMergeInput> input) throws IOException
    {
        // Frame services are looked up per output format. For example, if the live platform is of
        // format X, a request for X caches and reuses it, while a request for Y builds and caches
        // a review-only platform for Y.
        IPlatformFrameServices frameServices = platformFrameServicesMap.get(endFileFormat);

        if(frameServices == null)
        {
            // reuse the current platform when it matches, otherwise build a review-only one
            if((currentSystem != null) && (currentSystem.getPlatform() == endFileFormat))
            {
                platformFrameServicesMap.put(endFileFormat, currentSystem);
                frameServices = currentSystem;
            }
            else
            {
                // A null result means the format has no review support. Nulls are never cached, so
                // the build is retried on the next call.
                frameServices = CaptureHalPlatformApiProvider.buildPlatformForReviewOnly(endFileFormat);
                if(frameServices != null)
                {
                    platformFrameServicesMap.put(endFileFormat, frameServices);
                }
            }
        }

        if(frameServices == null)
        {
            // Exceptions thrown here and by the frame services are not passed through
            // wrapException.
            throw new HALInvalidValueException("Platform type for review not supported",
                                               endFileFormat.toString());
        }
        else
        {
            return frameServices.mergeDataFiles(outputFile, input);
        }
    }

    @Override
    public boolean generateNewDataFiles(final EnumPlatform endFileFormat,
                                        final File chunckFile,
                                        final Set<Integer> selectedFrameSet) throws IOException
    {
        // Uses the same lookup as mergeDataFiles: cache first, then the live platform when its
        // format matches, otherwise a cached review-only build.
        IPlatformFrameServices frameServices = platformFrameServicesMap.get(endFileFormat);
        if(frameServices == null)
        {
            if((currentSystem != null) && (currentSystem.getPlatform() == endFileFormat))
            {
                platformFrameServicesMap.put(endFileFormat, currentSystem);
                frameServices = currentSystem;
            }
            else
            {
                frameServices = CaptureHalPlatformApiProvider.buildPlatformForReviewOnly(endFileFormat);
                if(frameServices != null)
                {
                    platformFrameServicesMap.put(endFileFormat, frameServices);
                }
            }
        }

        if(frameServices == null)
        {
            throw new HALInvalidValueException("Platform type for review not supported",
                                               endFileFormat.toString());
        }
        else
        {
            return frameServices.generateNewDataFiles(chunckFile, selectedFrameSet);
        }
    }

    /**
     * Maps each file format to the frame services used for review. Values are either the live
     * platform or review-only platforms. terminate removes only entries holding the disposed
     * platform, so review-only ones outlive it.
     */
    private final Map<EnumPlatform, IPlatformFrameServices> platformFrameServicesMap = new HashMap<>();

    /**
     * Built lazily by getPerformanceMonitoring and cleared by terminate.
     */
    private IPerformanceMonitoring pm;

    @Override
    public IFrameAccess openDataFile(final EnumPlatform endFileFormat, final File dataFile) throws IOException
    {
        // Same cache-or-build lookup as mergeDataFiles. An unsupported format raises
        // HALInvalidValueException, and nothing is cached for it.
        IPlatformFrameServices frameServices = platformFrameServicesMap.get(endFileFormat);

        if(frameServices == null)
        {
            if((currentSystem != null) && (currentSystem.getPlatform() == endFileFormat))
            {
                platformFrameServicesMap.put(endFileFormat, currentSystem);
                frameServices = currentSystem;
            }
            else
            {
                frameServices = CaptureHalPlatformApiProvider.buildPlatformForReviewOnly(endFileFormat);
                if(frameServices != null)
                {
                    platformFrameServicesMap.put(endFileFormat, frameServices);
                }
            }
        }

        if(frameServices == null)
        {
            throw new HALInvalidValueException("Platform type for review not supported",
                                               endFileFormat.toString());
        }
        else
        {
            return frameServices.openDataFile(dataFile);
        }

    }

    @Override
    public IPerformanceMonitoring getPerformanceMonitoring()
    {
        // Built on the first call from the current HCM system and acquisition engine, then
        // returned as is on later calls until terminate.
        if(pm == null)
        {
            // Both getters are read at build time. If this runs before initialize, the HCM lookup
            // throws a HALException and pm stays null.
            pm = new PerformanceMonitoring(this.getHCMSystem(), this.getAcquisitionEngine());
        }
        return pm;
    }

    /**
     * Stores the simulation, then immediately rebuilds from the current aggregator when one
     * exists. It checks neither that the firmware is open nor needFullSettings, and leaves
     * needFullSettings unchanged.
     */
    @Override
    public void setCoderSimu(final ICoderSimu coderSimu)
    {
        currentCoderSimu = coderSimu;

        IFullSettingsData aggregatedSettings = null;

        if(originSettingsAgregator != null)
        {
            aggregatedSettings = originSettingsAgregator;
        }
        else if(originSettingsDataATFMAgregator != null)
        {
            aggregatedSettings = originSettingsDataATFMAgregator;
        }

        if(aggregatedSettings != null)
        {
            try
            {
                // The aggregator itself is the input here. configureInternal clones it, applies
                // the new overlay, replaces the aggregator and reconfigures the generator. Without
                // prior settings, the simulation only waits for the next configure.
                this.configureInternal(aggregatedSettings);
            }
            catch(final Throwable e)
            {
                throw wrapException(e);
            }
        }
    }

    @Override
    public boolean needFullSettings()
    {
        return needFullSettings;
    }

    @Override
    public void invalidateFullSettings()
    {
        // Only the flag changes. The aggregators are kept, so cloneCurrentSettings and
        // exportCurrentSettings still return the last settings.
        needFullSettings = true;
    }

    @Override
    public IPlatformConnection getPlatformConnection()
    {
        try
        {
            // The connection is taken from the live platform, so this fails as a HALException
            // before initialize.
            return this.currentSystem.getPlatformConnnection();
        }
        catch(final Throwable e)
        {
            throw wrapException(e);
        }
    }

    /**
     * Takes effect only on the next initialize, which reads the helper once when building the
     * platform.
     */
    @Override
    public void setPlatformUiHelper(IPlatformUiHelper platformUiHelper)
    {
        this.platformUiHelper = platformUiHelper;
    }
}
