/*
 * One HAL instance is initialized, used, terminated and then initialized again. The second run
 * follows the firmware order selectFirmware, openFirmware, powerOnFirmware, configure, and undoes
 * it with closeFirmware, powerOffFirmware and terminate. ExampleSettings and ExampleGain are the
 * smallest settings types these calls take. The work folder serves as firmware, application and
 * log path and as the export and save target.
 */
package fr.m2m.hal.example;

import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.HAL;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Runs the HAL in viewer mode, then on the emulated device PC_EMU, and prints each step. Its one
 * argument is a work folder, where the settings are exported and saved.
 */
public final class HALExample
{
    /**
     * The caller's full settings; in a fr.m2m package, so that loadSettings accepts them.
     */
    static class ExampleSettings implements IFullSettingsDataGeneric
    {
        private final String name;
        /**
         * A wrapped array, so gains.array() in toString works: the name saved prints as saved [10,
         * 20, 30].
         */
        private final ByteBuffer gains = ByteBuffer.wrap(new byte[] { 10, 20, 30 });

        ExampleSettings(final String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name + " " + Arrays.toString(gains.array());
        }
    }

    static class ExampleGain implements IPartialSettingsGeneratorData
    {
        private final int gain;

        ExampleGain(final int gain)
        {
            this.gain = gain;
        }

        @Override
        public String toString()
        {
            return "gain " + gain;
        }
    }

    private HALExample()
    {
    }

    public static void main(final String[] args) throws IOException
    {
        // Exactly one argument is required; otherwise the run exits with status 2 before any HAL
        // call.
        if(args.length != 1)
        {
            System.err.println("Usage: HALExample <work folder>");
            System.exit(2);
        }
        final File folder = new File(args[0]);
        // mkdirs creates the folder and any parents; its result is ignored, so an existing folder
        // is fine.
        folder.mkdirs();
        final HAL hal = new HAL();

        // Null as forcedPlatform gives viewer mode; the one folder is passed as firmware file,
        // application path and log path.
        hal.initialize(folder, folder, folder, null, EnumMuxUS.MUX_64x128);
        System.out.println("Viewer mode: platform " + hal.getPlatform() + ", serial " + hal.getPlatformSN() +
                           ", storage " + hal.getStorageFreeSpace() + " free of " + hal.getStorageTotalSpace() + " bytes");
        // terminate comes before the second initialize on the same instance.
        hal.terminate();

        hal.initialize(folder, folder, folder, EnumPlatform.PC_EMU, EnumMuxUS.MUX_64x128);
        System.out.println("Emulated device: platform " + hal.getPlatform());
        // The firmware is selected and opened here before powerOnFirmware and configure.
        hal.selectFirmware(EnumFirmwareCategory.GENERIC);
        hal.openFirmware();
        System.out.println("Firmware " + hal.getFirmwareCategory() + " opened: " + hal.isFirmwareOpened());
        hal.powerOnFirmware();
        hal.configure(new ExampleSettings("example"));
        System.out.println("Configured, full settings still needed: " + hal.needFullSettings());
        hal.configurePartial(new ExampleGain(12));
        System.out.println("Partial settings sent: gain 12");
        System.out.println("Clone of the current settings: " + hal.cloneCurrentSettings().getClass().getSimpleName());
        // The export takes the folder path as a String; the listing printed next shows what was
        // written, along with anything already there.
        hal.exportCurrentSettings(folder.getPath());
        System.out.println("Exported into " + folder + ": " + Arrays.toString(folder.list()));
        final File settingsFile = new File(folder, "example-settings.xml");
        hal.saveSettings(new ExampleSettings("saved"), settingsFile);
        // The file written by saveSettings is read back at once, and the printed value is whatever
        // loadSettings returns.
        System.out.println("Settings saved to " + settingsFile + " and loaded back: " + hal.loadSettings(settingsFile));
        final IAcquisitionEngine engine = hal.getAcquisitionEngine();
        engine.start(EAcquisitionMode.VISUALIZATION);
        System.out.println("Acquisition started: " + engine.isStarted() + ", mode " + engine.getCurrentMode());
        // stop comes before closeFirmware, so the firmware is closed with no acquisition running.
        engine.stop();
        System.out.println("Acquisition stopped, started: " + engine.isStarted());
        hal.closeFirmware();
        System.out.println("Firmware opened: " + hal.isFirmwareOpened());
        hal.powerOffFirmware();
        hal.terminate();
        System.out.println("Terminated");
    }
}
