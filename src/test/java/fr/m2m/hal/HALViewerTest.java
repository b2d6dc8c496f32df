/*
 * Runs the HAL with no forced platform, so no device is built and the HAL reports PC_NO_EMU. The
 * tests check what that mode allows and refuses. Each test starts uninitialized and initializes
 * itself only when it needs to. Identity calls must fail before initialize, while saving and
 * loading a settings file work without it. Refusals are expected as HAL exceptions, with the
 * platform's own error kept as the cause.
 */
package fr.m2m.hal;

import com.thoughtworks.xstream.security.ForbiddenClassException;

import fr.cea.impact.util.VersionTools;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.exceptions.HALInvalidValueException;
import fr.m2m.hal.exceptions.HALUnsupportedOperationException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Viewer mode: no platform API builds a platform unless one is forced.
 */
class HALViewerTest
{
    /**
     * A fresh folder per test, used as all three initialize folders and for the settings files.
     */
    @TempDir
    File root;

    private final HAL hal = new HAL();

    @AfterEach
    void terminate()
    {
        // This also runs after tests that never initialized, so terminate must be accepted on an
        // uninitialized HAL.
        hal.terminate();
    }

    private void initializeViewer()
    {
        // PlatformEmuApi.buildPlatform returns null for a null forced platform, as it does for
        // anything but PC_EMU.
        hal.initialize(root, root, root, null, EnumMuxUS.MUX_64x128);
    }

    @Test
    void startsViewerModeOnceUntilTerminate()
    {
        initializeViewer();
        assertEquals(EnumPlatform.PC_NO_EMU, hal.getPlatform());
        // A second initialize without terminate must fail, and after terminate the same call works
        // again.
        assertThrows(HALException.class, this::initializeViewer);
        hal.terminate();
        initializeViewer();
        assertEquals(EnumPlatform.PC_NO_EMU, hal.getPlatform());
    }

    @Test
    void refusesAForcedPlatformThatNothingBuilds()
    {
        assertThrows(HALInvalidValueException.class,
                     () -> hal.initialize(root, root, root, EnumPlatform.PC_NO_EMU, EnumMuxUS.MUX_64x128));
        // The failed initialize must leave the HAL uninitialized, or this viewer start would fail
        // as a second initialize.
        initializeViewer();
    }

    @Test
    void identityFailsBeforeInitialize()
    {
        // Typing each call as an Executable lets one loop check that all seven calls throw.
        for(final Executable call : List.<Executable>of(hal::getPlatform,
                                                        hal::getMuxUS,
                                                        hal::getPlatformSN,
                                                        hal::getPlatformProperties,
                                                        () -> hal.isSwVersionIdCompatible(new VersionTools.VersionId()),
                                                        hal::getHCMSystem,
                                                        hal::getPlatformConnection))
        {
            assertThrows(HALException.class, call);
        }
    }

    @Test
    void reportsTheViewerIdentity()
    {
        initializeViewer();
        assertEquals(EnumMuxUS.MUX_64x128, hal.getMuxUS());
        assertEquals("Emu", hal.getPlatformSN());
        assertTrue(hal.isSwVersionIdCompatible(new VersionTools.VersionId()));
        // The HCM client is kept, not rebuilt on each call.
        assertSame(hal.getHCMSystem(), hal.getHCMSystem());
        // Viewer mode has no platform connection, even after initialize.
        assertThrows(HALException.class, hal::getPlatformConnection);
    }

    @Test
    void freeSpaceLeavesTheReserve()
    {
        initializeViewer();
        // The reserve is multiplied by 1000 twice, so a value of 5 gives 5,000,000 bytes. Free
        // space must equal the folder's free space less that amount.
        final long reserve = hal.getPlatformProperties().getStorageReservedSize() * 1000L * 1000L;
        assertTrue(reserve > 0);
        assertEquals(root.getTotalSpace(), hal.getStorageTotalSpace());
        // The delta of a tenth of the reserve allows for the disk's free space changing between
        // the two reads.
        assertEquals(root.getFreeSpace() - reserve, hal.getStorageFreeSpace(), reserve / 10);
    }

    @Test
    void powerSwitchesTheHcmPowerSaveMode()
    {
        initializeViewer();
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures the lines HCMSystem prints each time a power save mode is set.
        System.setOut(new PrintStream(printed, true));
        try
        {
            hal.powerOnFirmware();
            assertTrue(printed.toString().contains("HCM power save mode: PSM_None"));
            hal.powerOffFirmware();
            assertTrue(printed.toString().contains("HCM power save mode: PSM_NoUS"));
        }
        finally
        {
            // Restoring in finally keeps a failed assertion from leaving later tests printing into
            // the buffer.
            System.setOut(out);
        }
    }

    @Test
    void settingsFileKeepsAByteBuffer() throws Exception
    {
        final File file = new File(root, "settings.xml");
        // No initialize is needed, because saving and loading settings files works without a
        // platform.
        hal.saveSettings(new TestSettings.Generic("saved"), file);
        final TestSettings.Generic loaded = (TestSettings.Generic) hal.loadSettings(file);
        assertEquals("saved", loaded.name);
        // ByteBuffer.equals compares the remaining bytes. This checks that the content 1, 2, 3
        // came back, not that it is the same object.
        assertEquals(new TestSettings.Generic("other").gains, loaded.gains);
    }

    @Test
    void loadSettingsRefusesTypesOutsideTheAllowList() throws Exception
    {
        final File file = new File(root, "settings.xml");
        // The file holds a lone ProcessBuilder element, a JDK type outside the fr.m2m packages.
        // XStream must refuse the class rather than build it.
        Files.writeString(file.toPath(), "<java.lang.ProcessBuilder/>");
        assertThrows(ForbiddenClassException.class, () -> hal.loadSettings(file));
    }

    @Test
    void configurationIsRefusedWithoutOpenedFirmware()
    {
        initializeViewer();
        hal.selectFirmware(EnumFirmwareCategory.GENERIC);
        // Select and open go through in viewer mode, and only the configure calls that follow are
        // refused.
        hal.openFirmware();
        assertThrows(HALUnsupportedOperationException.class, () -> hal.configure(new TestSettings.Generic("full")));
        assertThrows(HALUnsupportedOperationException.class, () -> hal.configurePartial(new TestSettings.Partial("partial")));
    }

    @Test
    void engineIsStoppedAndPlatformErrorsComeAsHalException()
    {
        initializeViewer();
        assertFalse(hal.getAcquisitionEngine().isStarted());
        final HALException e = assertThrows(HALException.class, () -> hal.getAcquisitionEngine().start(EAcquisitionMode.VISUALIZATION));
        // The platform's error is kept as the cause of the HALException.
        assertInstanceOf(UnsupportedOperationException.class, e.getCause());
    }

    @Test
    void performanceMonitoringIsBuiltOncePerInitialize()
    {
        initializeViewer();
        final IPerformanceMonitoring monitoring = hal.getPerformanceMonitoring();
        assertNotNull(monitoring);
        assertSame(monitoring, hal.getPerformanceMonitoring());
        hal.terminate();
        initializeViewer();
        // There is one monitoring object per initialize: the same object on repeated calls, and a
        // new one after terminate and initialize.
        assertNotSame(monitoring, hal.getPerformanceMonitoring());
    }

    @Test
    void reviewsAnEmulatedDeviceFile() throws Exception
    {
        initializeViewer();
        final File dataFile = Files.createFile(new File(root, "data.bin").toPath()).toFile();
        // Viewer mode can still review PC_EMU files, because buildPlatformForReviewOnly builds a
        // PlatformEmu for that format and the file exists.
        assertNotNull(hal.openDataFile(EnumPlatform.PC_EMU, dataFile));
    }
}
