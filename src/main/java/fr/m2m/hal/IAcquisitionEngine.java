/*
 * Declares the acquisition engine that IHAL.getAcquisitionEngine hands out. It covers starting,
 * pausing and stopping in a mode, locking and unlocking visualization and lossless frames, coder
 * values, recording files and frame counts. CaptureAcquisitionEngineWrapper implements every
 * method by forwarding to a platform's IPlatformAcquisitionEngine, which extends this interface.
 * HALExample calls start, isStarted, getCurrentMode and stop in that order.
 */
package fr.m2m.hal;

import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.io.File;
import java.util.List;

/**
 * Drives the acquisition of the opened firmware: start and stop, coders, locked frames and
 * recording.
 */
public interface IAcquisitionEngine
{
    /**
     * What the instrument's external acquisition input asks for.
     */
    enum EAcquisitionEvent
    {
        NONE,
        START,
        STOP
    }

    void unlockVisualizationData();

    void unlockLosslessFrame();

    void stop();

    /**
     * HALExample passes VISUALIZATION here, then reads the same mode back through getCurrentMode.
     */
    void start(EAcquisitionMode mode);

    void enableExternalAcquisitionEvents(boolean isActivated);

    EAcquisitionEvent getExternalAcquisitionEvent();

    void saveAcquisitionFile(File file);

    void resume();

    boolean resetCoder(int coderId);

    void resetAllCoders();

    void pause();

    IFrame lockVisualizationData();

    IFrame lockLosslessFrame();

    boolean isStarted();

    boolean isPaused();

    boolean incrementCoderValue(int coderId, int value);

    int getLosslessFrameAvailableCountMax();

    int getLosslessFrameAvailableCount();

    EAcquisitionMode getCurrentMode();

    boolean doOneTrigger();

    void deleteAcquisitionFile();

    boolean decrementCoderValue(int coderId, int value);

    EAcquisitionStatus checkAcquisitionStatus();

    boolean acquisitionFileExists();

    /**
     * Takes an int array and gives an int array back; the wrapper hands the same reference on and
     * returns the engine's array as it is.
     */
    int[] getCoderValues(int[] values);

    void setCoderValues(int[] values);

    int getCoderValue(int coderId);

    int getLosslessLockedFrameId();

    IFrameInfo getLosslessLockedFrameInfo();

    IFrameExtractor getLosslessLockedFrameExtractor();

    /**
     * Frame ids come as a List of Integer, and the wrapper forwards that same list.
     */
    void removeFramesFromRecording(List<Integer> frameIds);

    void setCoderValue(int coderId, int value);

    void exportAllBuffers(File file);

    int getHardwareTimestamp();

    IFrameInfo getVisualizationLockedFrameInfo();

    IFrameExtractor getVisualizationLockedFrameExtractor();

    int getVisualizationLockedFrameId();

    boolean hasDataReady();

    boolean isRecordStoppedAutomatically();

    void configureAutoStopCondition(IAutoStopCondition condition);

    void clearAutoStopCondition();

    void markLosslessLockedFrameIdToRecording();

    int getLosslessFrameUnProcessedCount();

    int getFrameToBeRecordedCount();

    int getLosslessFrameProcessedCount();

    void logFramePoolStats();

    void setFifoMaxFrameCount(int count);

    void resetFifoMaxFrameCount();
}
