/*
 * Drives one HAL through the emulated PC_EMU device. The tests cover firmware selection, full and
 * partial configuration, settings export and cloning, the acquisition engine, hardware monitoring
 * and data file review. Each test gets a fresh folder and a fresh HAL, initialized before it and
 * terminated after it. Several tests read the device's state back from the text file its settings
 * generator writes on export. PlatformEmu only records what it is told, so the assertions check
 * what the HAL passes on to it and what the HAL answers.
 */
package fr.m2m.hal;

import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.exceptions.HALInvalidValueException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The emulated device, PC_EMU, found by ServiceLoader.
 */
class HALEmulatedTest
{
    /**
     * JUnit creates a new empty folder for each test, and it serves as all three initialize
     * folders. Exports, data files and the monitoring database therefore do not carry over between
     * tests.
     */
    @TempDir
    File root;

    /**
     * JUnit builds a new test instance for each test method by default, so each test starts with
     * an uninitialized HAL.
     */
    private final HAL hal = new HAL();

    @BeforeEach
    void initialize()
    {
        // The anonymous class has an empty body, which compiles only because IPlatformUiHelper
        // leaves no method to implement.
        hal.setPlatformUiHelper(new IPlatformUiHelper()
        {
        });
        // Forcing PC_EMU matters here, because PlatformEmuApi.buildPlatform returns a PlatformEmu
        // only for that value and null for any other.
        hal.initialize(root, root, root, EnumPlatform.PC_EMU, EnumMuxUS.MUX_64x128);
    }

    @AfterEach
    void terminate()
    {
        // This also runs after tests that terminate and initialize again themselves, so their
        // second initialization is ended too.
        hal.terminate();
    }

    /**
     * The calls go in the order select, open, configure. On PlatformEmu, configure stores the full
     * settings and empties the list of partial settings.
     */
    private void openAndConfigure(final EnumFirmwareCategory category, final IFullSettingsData settings)
    {
        hal.selectFirmware(category);
        hal.openFirmware();
        hal.configure(settings);
    }

    /**
     * The export folder's generator file, which names what the device is configured with.
     */
    private String exportedGeneratorText() throws IOException
    {
        // PlatformEmu's generator writes EmuSettingsGenerator.txt into this folder with three
        // lines: firmware, full settings and partial settings. Each line is the toString of what
        // the generator holds.
        hal.exportCurrentSettings(new File(root, "export").getPath());
        return Files.readString(new File(root, "export/EmuSettingsGenerator.txt").toPath());
    }

    @Test
    void firmwareKeepsItsState()
    {
        assertEquals(EnumPlatform.PC_EMU, hal.getPlatform());
        assertTrue(hal.isFirmwareAvailable(EnumFirmwareCategory.GENERIC));
        hal.selectFirmware(EnumFirmwareCategory.GENERIC);
        assertTrue(hal.isFirmwareSelected());
        hal.openFirmware();
        assertTrue(hal.isFirmwareOpened());
        assertEquals(EnumFirmwareCategory.GENERIC, hal.getFirmwareCategory());
        assertNotNull(hal.getFirmwareProperties());
        // ATFM is asked while GENERIC is open. PlatformEmu returns the same properties object and
        // a tools lambda for any category, so these lines only check that the HAL answers.
        assertNotNull(hal.getFirmwareProperties(EnumFirmwareCategory.ATFM));
        assertNotNull(hal.getFirmwareTools(EnumFirmwareCategory.ATFM));
        assertNotNull(hal.getPlatformTools());
        assertNotNull(hal.getPlatformConnection());
        // On PlatformEmu, closeFirmware clears only the opened flag. The selected category stays
        // until unselectFirmware sets it to null.
        hal.closeFirmware();
        assertFalse(hal.isFirmwareOpened());
        hal.unselectFirmware();
        assertFalse(hal.isFirmwareSelected());
    }

    @Test
    void configureEndsTheNeedForFullSettingsUntilInvalidatedOrTerminated()
    {
        openAndConfigure(EnumFirmwareCategory.GENERIC, new TestSettings.Generic("full"));
        assertFalse(hal.needFullSettings());
        hal.invalidateFullSettings();
        assertTrue(hal.needFullSettings());
        // Configuring again means full settings are no longer needed. The true read after
        // terminate and initialize can then only come from the new initialization, not from the
        // earlier invalidate.
        hal.configure(new TestSettings.Generic("again"));
        hal.terminate();
        initialize();
        assertTrue(hal.needFullSettings());
    }

    @Test
    void partialSettingsBeforeAFullConfigurationAreDropped() throws IOException
    {
        hal.selectFirmware(EnumFirmwareCategory.GENERIC);
        hal.openFirmware();
        // This is sent before any full configuration. The configure call that follows empties
        // PlatformEmu's partial list, so "early" must not reach the export.
        hal.configurePartial(new TestSettings.Partial("early"));
        hal.configure(new TestSettings.Generic("full"));
        hal.configurePartial(new TestSettings.Partial("one"));
        // The list overload appends with addAll, so the partial list reads [one, two], with both
        // names coming from Named.toString.
        hal.configurePartial(List.<IPartialSettingsGeneratorData>of(new TestSettings.Partial("two")));
        final String exported = exportedGeneratorText();
        assertTrue(exported.contains("full settings: full"));
        // ArrayList.toString prints entries in order, so a leftover "early" would give [early,
        // one, two] and fail this match.
        assertTrue(exported.contains("partial settings: [one, two]"));
    }

    @Test
    void coderSimuReconfiguresThroughTheOverwriter() throws IOException
    {
        openAndConfigure(EnumFirmwareCategory.GENERIC, new TestSettings.Generic("full"));
        // The assertion expects setCoderSimu to send the generator new full settings, an
        // overwriter object, in place of "full".
        hal.setCoderSimu(new TestSettings.CoderSimu());
        assertTrue(exportedGeneratorText().contains("full settings: fr.m2m.hal.settings.data.implementations.overwritter.advanced.FullSettingsDataGenericCoderSimuOverwritter"));
    }

    @Test
    void cloneAndExportFollowTheCurrentSettings() throws IOException
    {
        // Nothing has been configured yet, so the HAL has nothing to clone.
        assertNull(hal.cloneCurrentSettings());
        openAndConfigure(EnumFirmwareCategory.GENERIC, new TestSettings.Generic("full"));
        hal.configurePartial(new TestSettings.Partial("one"));
        assertInstanceOf(IFullSettingsDataGeneric.class, hal.cloneCurrentSettings());
        // This is called for its side effect: the export also writes HAL_fullSettingsData.xml,
        // which is read next.
        exportedGeneratorText();
        final String xml = Files.readString(new File(root, "export/HAL_fullSettingsData.xml").toPath());
        // XStream writes fields as elements, so the name field shows up as <name>. The file must
        // hold both the full and the partial settings.
        assertTrue(xml.contains("<name>full</name>") && xml.contains("<name>one</name>"));
    }

    @Test
    void configuresATFMSettings()
    {
        openAndConfigure(EnumFirmwareCategory.ATFM, new TestSettings.ATFM());
        final IFullSettingsData clone = hal.cloneCurrentSettings();
        assertInstanceOf(IFullSettingsDataATFM.class, clone);
        // The clone keeps the ATFM type and does not become generic settings, even though both
        // types extend IFullSettingsData.
        assertFalse(clone instanceof IFullSettingsDataGeneric);
    }

    @Test
    void acquisitionInformationAnswersForTheSettingsGiven()
    {
        hal.selectFirmware(EnumFirmwareCategory.GENERIC);
        hal.openFirmware();
        final TestSettings.Generic settings = new TestSettings.Generic("asked");
        // The one-argument form goes through PlatformEmu's generator, which uses the selected
        // category. The result is GENERIC, then "acquisition with", then Named.toString, which
        // gives "asked".
        assertEquals("GENERIC acquisition with asked", hal.getAcquisitionInformation(settings).toString());
        // The two-argument form uses the category it is given, so ATFM is reported even though
        // GENERIC is selected.
        assertEquals("ATFM acquisition with asked", hal.getAcquisitionInformation(EnumFirmwareCategory.ATFM, settings).toString());
    }

    @Test
    void engineStartsAndStops()
    {
        // No firmware is selected or opened first. PlatformEmu's proxy handler keeps the started
        // flag and the mode.
        final IAcquisitionEngine engine = hal.getAcquisitionEngine();
        engine.start(EAcquisitionMode.RECORDING);
        assertTrue(engine.isStarted());
        assertEquals(EAcquisitionMode.RECORDING, engine.getCurrentMode());
        engine.stop();
        assertFalse(engine.isStarted());
        // doOneTrigger is not among the method names PlatformEmu's handler knows, so the handler
        // throws UnsupportedOperationException. The test expects this to surface as a
        // HALException.
        assertThrows(HALException.class, engine::doOneTrigger);
    }

    @Test
    void closingTheFirmwareStopsMonitoringAndAsksForFullSettings()
    {
        openAndConfigure(EnumFirmwareCategory.GENERIC, new TestSettings.Generic("full"));
        // PlatformEmu ignores both the file and the frequency and only sets a flag.
        hal.startHardwareMonitoring(new File(root, "monitoring.db"), 1);
        assertTrue(hal.isHardwareMonitoringRunning());
        hal.stopHardwareMonitoring();
        assertFalse(hal.isHardwareMonitoringRunning());
        hal.startHardwareMonitoring(new File(root, "monitoring.db"), 1);
        // PlatformEmu.closeFirmware clears only the opened flag. The monitoring stop and the
        // renewed need for full settings checked next are therefore expected of the HAL's close
        // itself.
        hal.closeFirmware();
        assertFalse(hal.isHardwareMonitoringRunning());
        assertTrue(hal.needFullSettings());
    }

    @Test
    void reviewsDataFiles() throws IOException
    {
        // An empty file is enough, since PlatformEmu only checks that the path is a file.
        final File dataFile = Files.createFile(new File(root, "data.bin").toPath()).toFile();
        assertNotNull(hal.openDataFile(dataFile));
        assertNotNull(hal.openDataFile(EnumPlatform.PC_EMU, dataFile));
        // For a path that is not a file, PlatformEmu throws FileNotFoundException, which is a
        // subclass of IOException.
        assertThrows(IOException.class, () -> hal.openDataFile(new File(root, "missing.bin")));
        final File merged = new File(root, "merged.bin");
        // With no inputs, PlatformEmu writes empty text, which still creates the output file
        // checked next.
        assertNotNull(hal.mergeDataFiles(EnumPlatform.PC_EMU, merged, List.of()));
        assertTrue(merged.isFile());
        // A true result needs an existing file and at least one frame id, so the empty set on the
        // next line gives false.
        assertTrue(hal.generateNewDataFiles(EnumPlatform.PC_EMU, dataFile, Set.of(1)));
        assertFalse(hal.generateNewDataFiles(EnumPlatform.PC_EMU, dataFile, Set.of()));
        // PlatformEmuApi.buildPlatformForReviewOnly returns null for every format except PC_EMU,
        // and the test expects that to come out as HALInvalidValueException.
        assertThrows(HALInvalidValueException.class, () -> hal.openDataFile(EnumPlatform.PC_NO_EMU, dataFile));
        // A new initialize reviews through its own platform, not the disposed one.
        hal.terminate();
        initialize();
        // PlatformEmu.openDataFile throws IllegalStateException once disposed. This call therefore
        // passes only if it does not reach the platform that terminate disposed.
        assertNotNull(hal.openDataFile(EnumPlatform.PC_EMU, dataFile));
    }
}
