// Stand-in for the instrument, which is not here: the emulated device PC_EMU keeps the state that
// the HAL sets (firmware, settings, acquisition, monitoring) and acquires nothing.
package fr.m2m.hal.platform.emu;

import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.IPlatformAcquisitionEngine;
import fr.m2m.hal.ISettingsGenerator;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.hal.platform.pc.PlatformPCNoEmulation;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class PlatformEmu extends PlatformPCNoEmulation
{
    private final EnumMuxUS muxUS;
    private final Optional<IPlatformUiHelper> platformUiHelper;
    private final IHALFirmwareProperties firmwareProperties = new IHALFirmwareProperties()
    {
    };
    private final IPlatformTools platformTools = new IPlatformTools()
    {
    };
    private final IPlatformConnection platformConnection = new IPlatformConnection()
    {
    };
    private final SettingsGenerator settingsGenerator = new SettingsGenerator();
    private final IPlatformAcquisitionEngine acquisitionEngine =
        (IPlatformAcquisitionEngine) Proxy.newProxyInstance(IPlatformAcquisitionEngine.class.getClassLoader(),
                                                            new Class<?>[] { IPlatformAcquisitionEngine.class },
                                                            (proxy, method, args) -> this.invokeEngine(method, args));

    private EnumFirmwareCategory selectedCategory;
    private boolean firmwareOpened;
    private boolean hardwareMonitoringRunning;
    private boolean acquisitionStarted;
    private boolean acquisitionPaused;
    private EAcquisitionMode acquisitionMode;
    private boolean disposed;

    public PlatformEmu(final File halRoot, final EnumMuxUS muxUS, final Optional<IPlatformUiHelper> platformUiHelper)
    {
        super(halRoot);
        this.muxUS = muxUS;
        this.platformUiHelper = platformUiHelper;
    }

    @Override
    public EnumPlatform getPlatform()
    {
        return EnumPlatform.PC_EMU;
    }

    @Override
    public EnumMuxUS getMuxUS()
    {
        return muxUS;
    }

    @Override
    public IPlatformConnection getPlatformConnnection()
    {
        return platformConnection;
    }

    @Override
    public boolean isFirmwareAvailable(final EnumFirmwareCategory cat)
    {
        return true;
    }

    @Override
    public void selectFirmware(final EnumFirmwareCategory cat)
    {
        selectedCategory = cat;
    }

    @Override
    public boolean isFirmwareSelected()
    {
        return selectedCategory != null;
    }

    @Override
    public void openFirmware()
    {
        firmwareOpened = true;
    }

    @Override
    public boolean isFirmwareOpened()
    {
        return firmwareOpened;
    }

    @Override
    public EnumFirmwareCategory getFirmwareCategory()
    {
        return selectedCategory;
    }

    @Override
    public void closeFirmware()
    {
        firmwareOpened = false;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        disposed = true;
    }

    @Override
    public void unselectFirmware()
    {
        selectedCategory = null;
    }

    @Override
    public IHALFirmwareProperties getFirmwareProperties()
    {
        return firmwareProperties;
    }

    @Override
    public IHALFirmwareProperties getFirmwareProperties(final EnumFirmwareCategory category)
    {
        return firmwareProperties;
    }

    @Override
    public IHALFirmwareTools getFirmwareTools()
    {
        return () -> platformTools;
    }

    @Override
    public IHALFirmwareTools getFirmwareTools(final EnumFirmwareCategory category)
    {
        return () -> platformTools;
    }

    @Override
    public ISettingsGenerator getSettingsGenerator()
    {
        return settingsGenerator;
    }

    @Override
    public IAcquisitionInformation getAcquisitionInformation(final EnumFirmwareCategory category, final IFullSettingsData settings)
    {
        return new IAcquisitionInformation()
        {
            @Override
            public String toString()
            {
                return category + " acquisition with " + settings;
            }
        };
    }

    @Override
    public IPlatformAcquisitionEngine getAcquisitionEngine()
    {
        return acquisitionEngine;
    }

    /**
     * Start, stop, pause and resume keep their state and the queries read it; nothing else is
     * emulated.
     */
    private Object invokeEngine(final Method method, final Object[] args)
    {
        switch(method.getName())
        {
            case "start":
                acquisitionMode = (EAcquisitionMode) args[0];
                acquisitionStarted = true;
                acquisitionPaused = false;
                return null;
            case "stop":
                acquisitionStarted = false;
                acquisitionPaused = false;
                return null;
            case "pause":
                acquisitionPaused = acquisitionStarted;
                return null;
            case "resume":
                acquisitionPaused = false;
                return null;
            case "isStarted":
                return acquisitionStarted;
            case "isPaused":
                return acquisitionPaused;
            case "getCurrentMode":
                return acquisitionMode;
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }

    @Override
    public void startHardwareMonitoring(final File file, final int frequencyHz)
    {
        hardwareMonitoringRunning = true;
    }

    @Override
    public boolean isHardwareMonitoringRunning()
    {
        return hardwareMonitoringRunning;
    }

    @Override
    public void stopHardwareMonitoring()
    {
        hardwareMonitoringRunning = false;
    }

    @Override
    public IFrameAccess openDataFile(final File path) throws IOException
    {
        if(disposed)
        {
            throw new IllegalStateException("Platform disposed");
        }
        if(path.isFile() == false)
        {
            throw new FileNotFoundException(path.toString());
        }
        return new IFrameAccess()
        {
        };
    }

    /**
     * The output file lists the inputs, one a line.
     */
    @Override
    public IHAL.IMergeResult mergeDataFiles(final File output, final Iterable<IHAL.IMergeInput> inputs) throws IOException
    {
        final StringBuilder text = new StringBuilder();
        for(final IHAL.IMergeInput input : inputs)
        {
            text.append(input).append(System.lineSeparator());
        }
        Files.writeString(output.toPath(), text);
        return new IHAL.IMergeResult()
        {
        };
    }

    @Override
    public boolean generateNewDataFiles(final File originalFile, final Set<Integer> framesIds)
    {
        return originalFile.isFile() && framesIds.isEmpty() == false;
    }

    /**
     * Keeps the last full settings and the partial settings sent after them.
     */
    private final class SettingsGenerator implements ISettingsGenerator
    {
        private IFullSettingsData fullSettingsData;
        private final List<IPartialSettingsGeneratorData> partialSettingsList = new ArrayList<>();

        @Override
        public void configure(final IFullSettingsData fullSettingsData)
        {
            this.fullSettingsData = fullSettingsData;
            partialSettingsList.clear();
        }

        @Override
        public void configurePartial(final IPartialSettingsGeneratorData partialSettingsGeneratorData)
        {
            partialSettingsList.add(partialSettingsGeneratorData);
        }

        @Override
        public void configurePartial(final List<IPartialSettingsGeneratorData> partialSettingsGeneratorDataList)
        {
            partialSettingsList.addAll(partialSettingsGeneratorDataList);
        }

        @Override
        public IAcquisitionInformation getAcquisitionInformation(final IFullSettingsData settingsData)
        {
            return PlatformEmu.this.getAcquisitionInformation(selectedCategory, settingsData);
        }

        @Override
        public void exportSettings(final File folder) throws IOException
        {
            Files.writeString(new File(folder, "EmuSettingsGenerator.txt").toPath(),
                              "firmware: " + selectedCategory + System.lineSeparator() +
                              "full settings: " + fullSettingsData + System.lineSeparator() +
                              "partial settings: " + partialSettingsList + System.lineSeparator());
        }
    }
}
