/*
 * Implements IPlatform for a PC with no hardware and no emulation. It reports fixed identity
 * values, treats every firmware as absent, and answers most data and acquisition requests by
 * throwing UnsupportedOperationException. Its state is a properties object, the root directory
 * whose disk space it reports, and two lazily built objects: an HCM system and an acquisition
 * engine stub. getHCMSystem creates the HCM system on first use, and dispose terminates and clears
 * it, so a call after a successful dispose builds a new one.
 */
package fr.m2m.hal.platform.pc;

import fr.cea.impact.util.VersionTools;
import fr.hcm.client.HCMSystem;
import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.EAcquisitionStatus;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.IAutoStopCondition;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.IPlatform;
import fr.m2m.hal.IPlatformAcquisitionEngine;
import fr.m2m.hal.ISettingsGenerator;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class PlatformPCNoEmulation implements IPlatform{

    /**
     * Shared by getProperties and getStorageFreeSpace, which reads the reserved storage size from
     * it; being final, the same instance is returned for the platform's whole life.
     */
    private final PlatformPCNoEmulationProperties properties = new PlatformPCNoEmulationProperties();
    /**
     * Null until the first getHCMSystem call, and set back to null only by dispose, and only when
     * the system reports itself fully initialized.
     */
    private IHCMSystem hcmSystem;
    /**
     * Root directory whose partition is measured by the storage methods; it must be non-null
     * before either of them is called.
     */
    private final File halRoot;
    /**
     * Built on the first getAcquisitionEngine call and then reused, so every caller gets the same
     * stub instance.
     */
    private IPlatformAcquisitionEngine platformAcquisitionEngine;


    public PlatformPCNoEmulation(final File halRoot) {
        this.halRoot = halRoot;
    }

    @Override
    public boolean isSwVersionIdCompatible(final VersionTools.VersionId swVersionId) {
        return true;
    }

    @Override
    public EnumPlatform getPlatform() {
        return EnumPlatform.PC_NO_EMU;
    }

    @Override
    public String getSN() {
        // Fixed serial number; it never changes between calls.
        return "Emu";
    }

    @Override
    public IHCMSystem getHCMSystem() {
        if(hcmSystem == null) {
            // Lazy creation means no HCM system exists until something asks for one, and dispose
            // has nothing to release before then.
            hcmSystem = new HCMSystem();
        }
        return hcmSystem;
    }



    @Override
    public EnumMuxUS getMuxUS() {
        // The ultrasound multiplexer is always reported as the 64x128 variant.
        return EnumMuxUS.MUX_64x128;
    }



    @Override
    public IHALFirmwareProperties getFirmwareProperties(final EnumFirmwareCategory category) {
        // Callers should check isFirmwareAvailable first, which returns false for every category
        // here, so this throw is only reached when that check is skipped.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFirmwareAvailable(final EnumFirmwareCategory cat) {
        // False for every category, which keeps the firmware select, open and close path from
        // being entered.
        return false;
    }

    @Override
    public IHALFirmwareTools getFirmwareTools(final EnumFirmwareCategory category) {
        throw new UnsupportedOperationException();
    }

    /**
     * Selection has no effect, so isFirmwareSelected still returns false afterwards.
     */
    @Override
    public void selectFirmware(final EnumFirmwareCategory cat) {
        // do nothing
    }

    @Override
    public boolean isFirmwareSelected() {
        return false;
    }

    /**
     * Opening is ignored as well, so isFirmwareOpened stays false whatever the call order.
     */
    @Override
    public void openFirmware() {
        // do nothing
    }

    @Override
    public boolean isFirmwareOpened() {
        return false;
    }

    @Override
    public EnumFirmwareCategory getFirmwareCategory() {
        // Null matches the state reported above: no firmware category is ever selected.
        return null;
    }

    @Override
    public void closeFirmware() {
        // do nothing
    }

    @Override
    public void unselectFirmware() {
        // do nothing
    }



    @Override
    public void dispose() {
        // Both conditions are required: a null system or one that is not fully initialized is left
        // untouched, and the field keeps its value in the second case.
        if(hcmSystem != null && hcmSystem.isFullyInitialized()) {
            // The toggle app is terminated before the system itself; clearing the field afterwards
            // lets getHCMSystem build a fresh instance on its next call.
            hcmSystem.terminateToggleApp();
            hcmSystem.terminate();
            hcmSystem = null;
        }
    }


    /**
     * The count is ignored; this platform-level method keeps no FIFO limit, unlike the engine's
     * method of the same name, which throws.
     */
    public void setFifoMaxFrameCount(final int count) {
    }

    /**
     * Nothing to reset, since the setter above stores nothing.
     */
    public void resetFifoMaxFrameCount() {
    }

    @Override
    public ISettingsGenerator getSettingsGenerator() {
        // Callers receive null rather than an exception, so they must test the result before using
        // it.
        return null;
    }

    @Override
    public IPlatformProperties getProperties() {
        return properties;
    }

    @Override
    public IAcquisitionInformation getAcquisitionInformation(final EnumFirmwareCategory category, final IFullSettingsData settings) {
        // Acquisition information cannot be computed without firmware, so every category and
        // settings pair throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public IHALFirmwareProperties getFirmwareProperties() {
        // Returns null while the no-argument getFirmwareTools below throws; callers must handle
        // both outcomes.
        return null;
    }

    @Override
    public IHALFirmwareTools getFirmwareTools() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPlatformAcquisitionEngine getAcquisitionEngine() {
        if(this.platformAcquisitionEngine == null) {
            // The anonymous engine keeps no state; every method either throws or returns a
            // constant.
            this.platformAcquisitionEngine = new IPlatformAcquisitionEngine() {

                @Override
                public void unlockVisualizationData() {
                    // All lock, unlock, start, stop, coder, recording and buffer operations of
                    // this stub throw UnsupportedOperationException, so any attempt to acquire
                    // frames fails at the first call.
                    throw new UnsupportedOperationException();
                }

                @Override
                public void unlockLosslessFrame() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void stop() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void start(final EAcquisitionMode mode) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void enableExternalAcquisitionEvents(final boolean isActivated) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public IAcquisitionEngine.EAcquisitionEvent getExternalAcquisitionEvent() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void saveAcquisitionFile(final File file) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void resume() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean resetCoder(final int coderId) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void resetAllCoders() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void pause() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public IFrame lockVisualizationData() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public IFrame lockLosslessFrame() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean isStarted() {
                    // Status queries report an idle engine: not started, not paused, and no
                    // acquisition file. Callers can poll these three without catching exceptions.
                    return false;
                }

                @Override
                public boolean isPaused() {
                    return false;
                }

                @Override
                public boolean incrementCoderValue(final int coderId, final int value) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getLosslessFrameAvailableCountMax() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getLosslessFrameAvailableCount() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public EAcquisitionMode getCurrentMode() {
                    // Unlike isStarted, asking for the current mode throws, so code that reads the
                    // mode must first check isStarted.
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean doOneTrigger() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void deleteAcquisitionFile() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean decrementCoderValue(final int coderId, final int value) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public EAcquisitionStatus checkAcquisitionStatus() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean acquisitionFileExists() {
                    // Returning false lets callers skip saveAcquisitionFile and
                    // deleteAcquisitionFile, both of which would throw.
                    return false;
                }

                @Override
                public int[] getCoderValues(final int[] values) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void setCoderValues(final int[] values) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getCoderValue(final int coderId) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getLosslessLockedFrameId() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public IFrameInfo getLosslessLockedFrameInfo() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public IFrameExtractor getLosslessLockedFrameExtractor() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void removeFramesFromRecording(final List<Integer> frameIds) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void setCoderValue(final int coderId, final int value) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void exportAllBuffers(final File file) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getHardwareTimestamp() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public IFrameInfo getVisualizationLockedFrameInfo() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public IFrameExtractor getVisualizationLockedFrameExtractor() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getVisualizationLockedFrameId() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean hasDataReady() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean isRecordStoppedAutomatically() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void configureAutoStopCondition(final IAutoStopCondition condition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void clearAutoStopCondition() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void markLosslessLockedFrameIdToRecording() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getLosslessFrameUnProcessedCount() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getFrameToBeRecordedCount() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int getLosslessFrameProcessedCount() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void logFramePoolStats() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void setFifoMaxFrameCount(final int count) {
                    // Throws, while the platform-level setFifoMaxFrameCount silently does nothing;
                    // which one is called decides whether the caller fails.
                    throw new UnsupportedOperationException();
                }

                @Override
                public void resetFifoMaxFrameCount() {
                    throw new UnsupportedOperationException();
                }
            };
        }
        return this.platformAcquisitionEngine;
    }

    @Override
    public final long getStorageTotalSpace() {
        // Reports the raw partition size with no reservation subtracted; File.getTotalSpace
        // returns 0 when the path names no partition.
        return halRoot.getTotalSpace();
    }

    @Override
    public final long getStorageFreeSpace() {
        // The reserved size is converted with two factors of 1000, so it is taken as decimal
        // megabytes, and the long literals keep the product in long arithmetic. Example:
        // 50,000,000,000 bytes free and a reserve of 2000 gives 50,000,000,000 − 2,000,000,000 =
        // 48,000,000,000. If the reserve exceeds the free space, the result is negative.
        return halRoot.getFreeSpace() - getProperties().getStorageReservedSize() * 1000L * 1000L;
    }

    @Override
    public boolean isHardwareMonitoringRunning() {
        return false;
    }

    @Override
    public void stopHardwareMonitoring() {
        // do nothing
    }

    @Override
    public void startHardwareMonitoring(final File file, final int frequencyHz) {
        // do nothing
    }

    @Override
    public IFrameAccess openDataFile(final File path) throws IOException {
        // Declared to throw IOException, but it always fails with the unchecked
        // UnsupportedOperationException, so catching only IOException will not stop it.
        throw new UnsupportedOperationException();
    }

    public IHAL.IMergeResult mergeDataFiles(final File output, final Iterable<IHAL.IMergeInput> inputs) throws IOException {
        // Throws before reading any input, so the output file is never created or touched.
        throw new UnsupportedOperationException();
    }

    public boolean generateNewDataFiles(final File originalFile, final Set<Integer> framesIds) throws IOException {
        // Throws regardless of the frame id set, including an empty one, and the original file is
        // left unread.
        throw new UnsupportedOperationException();
    }

    @Override
    public IPlatformConnection getPlatformConnnection() {
        // No connection object exists for this platform, so every request for one throws.
        throw new UnsupportedOperationException();
    }
}
