/*
 * Adapts a platform's IPlatformAcquisitionEngine to IAcquisitionEngine. Every method forwards to
 * the held engine through one of two helpers: call for methods with a result and run for void
 * ones. Arguments and results pass through unchanged. The wrapper keeps no state beyond the engine
 * reference and adds no locking of its own.
 */
package fr.m2m.hal.platform;

import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.EAcquisitionStatus;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IAutoStopCondition;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IPlatformAcquisitionEngine;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.exceptions.HALException;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

/**
 * The acquisition engine that HAL hands out: each call goes to the platform's engine, and any
 * Throwable comes back as HALException, an existing HALException as it is.
 */
public class CaptureAcquisitionEngineWrapper implements IAcquisitionEngine
{
    /**
     * Set once by the constructor; every method forwards to it.
     */
    private final IPlatformAcquisitionEngine engine;

    public CaptureAcquisitionEngineWrapper(final IPlatformAcquisitionEngine engine)
    {
        this.engine = engine;
    }

    /**
     * Runs the supplier and returns its value. A HALException is rethrown as it is, so it is not
     * wrapped twice. Any other Throwable, Errors included, becomes a new HALException with it as
     * the cause.
     */
    private static <T> T call(final Supplier<T> call)
    {
        try
        {
            return call.get();
        }
        catch(final HALException e)
        {
            throw e;
        }
        catch(final Throwable e)
        {
            // For example, an IllegalStateException from the engine reaches the caller as a
            // HALException whose getCause is that exception.
            throw new HALException(e);
        }
    }

    /**
     * Adapts a void call to call by returning null from a Supplier, so both paths share one catch
     * logic.
     */
    private static void run(final Runnable call)
    {
        call(() ->
        {
            call.run();
            // run discards this null; it only satisfies Supplier.
            return null;
        });
    }

    @Override
    public void unlockVisualizationData()
    {
        run(engine::unlockVisualizationData);
    }

    @Override
    public void unlockLosslessFrame()
    {
        run(engine::unlockLosslessFrame);
    }

    @Override
    public void stop()
    {
        run(engine::stop);
    }

    @Override
    public void start(final EAcquisitionMode mode)
    {
        // A lambda is needed where arguments pass through; mode goes to the engine unchanged, null
        // included.
        run(() -> engine.start(mode));
    }

    @Override
    public void enableExternalAcquisitionEvents(final boolean isActivated)
    {
        run(() -> engine.enableExternalAcquisitionEvents(isActivated));
    }

    @Override
    public EAcquisitionEvent getExternalAcquisitionEvent()
    {
        return call(engine::getExternalAcquisitionEvent);
    }

    @Override
    public void saveAcquisitionFile(final File file)
    {
        run(() -> engine.saveAcquisitionFile(file));
    }

    @Override
    public void resume()
    {
        run(engine::resume);
    }

    @Override
    public boolean resetCoder(final int coderId)
    {
        // The engine's boolean is boxed into the supplier's Boolean and unboxed again here, so no
        // null can arise.
        return call(() -> engine.resetCoder(coderId));
    }

    @Override
    public void resetAllCoders()
    {
        run(engine::resetAllCoders);
    }

    @Override
    public void pause()
    {
        run(engine::pause);
    }

    @Override
    public IFrame lockVisualizationData()
    {
        // Object results such as IFrame pass through as given, null included.
        return call(engine::lockVisualizationData);
    }

    @Override
    public IFrame lockLosslessFrame()
    {
        return call(engine::lockLosslessFrame);
    }

    @Override
    public boolean isStarted()
    {
        return call(engine::isStarted);
    }

    @Override
    public boolean isPaused()
    {
        return call(engine::isPaused);
    }

    @Override
    public boolean incrementCoderValue(final int coderId, final int value)
    {
        return call(() -> engine.incrementCoderValue(coderId, value));
    }

    @Override
    public int getLosslessFrameAvailableCountMax()
    {
        // int results likewise pass through Integer boxing unchanged.
        return call(engine::getLosslessFrameAvailableCountMax);
    }

    @Override
    public int getLosslessFrameAvailableCount()
    {
        return call(engine::getLosslessFrameAvailableCount);
    }

    @Override
    public EAcquisitionMode getCurrentMode()
    {
        return call(engine::getCurrentMode);
    }

    @Override
    public boolean doOneTrigger()
    {
        return call(engine::doOneTrigger);
    }

    @Override
    public void deleteAcquisitionFile()
    {
        run(engine::deleteAcquisitionFile);
    }

    @Override
    public boolean decrementCoderValue(final int coderId, final int value)
    {
        return call(() -> engine.decrementCoderValue(coderId, value));
    }

    @Override
    public EAcquisitionStatus checkAcquisitionStatus()
    {
        return call(engine::checkAcquisitionStatus);
    }

    @Override
    public boolean acquisitionFileExists()
    {
        return call(engine::acquisitionFileExists);
    }

    @Override
    public int[] getCoderValues(final int[] values)
    {
        // The same array reference goes to the engine, and its returned array comes back
        // unchanged; neither is copied here.
        return call(() -> engine.getCoderValues(values));
    }

    @Override
    public void setCoderValues(final int[] values)
    {
        // The caller's array is passed on without a copy.
        run(() -> engine.setCoderValues(values));
    }

    @Override
    public int getCoderValue(final int coderId)
    {
        return call(() -> engine.getCoderValue(coderId));
    }

    @Override
    public int getLosslessLockedFrameId()
    {
        return call(engine::getLosslessLockedFrameId);
    }

    @Override
    public IFrameInfo getLosslessLockedFrameInfo()
    {
        return call(engine::getLosslessLockedFrameInfo);
    }

    @Override
    public IFrameExtractor getLosslessLockedFrameExtractor()
    {
        return call(engine::getLosslessLockedFrameExtractor);
    }

    @Override
    public void removeFramesFromRecording(final List<Integer> frameIds)
    {
        // The frame id list goes to the engine without a copy; an empty list is passed on like any
        // other.
        run(() -> engine.removeFramesFromRecording(frameIds));
    }

    @Override
    public void setCoderValue(final int coderId, final int value)
    {
        // coderId and value are forwarded without checks, as in the other coder methods.
        run(() -> engine.setCoderValue(coderId, value));
    }

    @Override
    public void exportAllBuffers(final File file)
    {
        // exportAllBuffers declares no checked exception, so engine failures while writing the
        // file surface as the unchecked HALException.
        run(() -> engine.exportAllBuffers(file));
    }

    @Override
    public int getHardwareTimestamp()
    {
        return call(engine::getHardwareTimestamp);
    }

    @Override
    public IFrameInfo getVisualizationLockedFrameInfo()
    {
        return call(engine::getVisualizationLockedFrameInfo);
    }

    @Override
    public IFrameExtractor getVisualizationLockedFrameExtractor()
    {
        return call(engine::getVisualizationLockedFrameExtractor);
    }

    @Override
    public int getVisualizationLockedFrameId()
    {
        return call(engine::getVisualizationLockedFrameId);
    }

    @Override
    public boolean hasDataReady()
    {
        return call(engine::hasDataReady);
    }

    @Override
    public boolean isRecordStoppedAutomatically()
    {
        return call(engine::isRecordStoppedAutomatically);
    }

    @Override
    public void configureAutoStopCondition(final IAutoStopCondition condition)
    {
        run(() -> engine.configureAutoStopCondition(condition));
    }

    @Override
    public void clearAutoStopCondition()
    {
        run(engine::clearAutoStopCondition);
    }

    @Override
    public void markLosslessLockedFrameIdToRecording()
    {
        run(engine::markLosslessLockedFrameIdToRecording);
    }

    @Override
    public int getLosslessFrameUnProcessedCount()
    {
        return call(engine::getLosslessFrameUnProcessedCount);
    }

    @Override
    public int getFrameToBeRecordedCount()
    {
        return call(engine::getFrameToBeRecordedCount);
    }

    @Override
    public int getLosslessFrameProcessedCount()
    {
        return call(engine::getLosslessFrameProcessedCount);
    }

    @Override
    public void logFramePoolStats()
    {
        // Even the logging call is wrapped, so a failure while logging still surfaces as
        // HALException.
        run(engine::logFramePoolStats);
    }

    @Override
    public void setFifoMaxFrameCount(final int count)
    {
        // count is forwarded without a range check here; an engine exception over a bad value
        // arrives as HALException.
        run(() -> engine.setFifoMaxFrameCount(count));
    }

    @Override
    public void resetFifoMaxFrameCount()
    {
        run(engine::resetFifoMaxFrameCount);
    }
}
