/*
 * Holds, as the IPerformanceMonitoring implementation, the hardware control system and acquisition
 * engine given at construction.
 */
package fr.m2m.hal;

import fr.hcm.client.IHCMSystem;

/**
 * Watches the platform's hardware control system and acquisition engine.
 */
public class PerformanceMonitoring implements IPerformanceMonitoring
{
    /**
     * Both references are final and set once by the constructor.
     */
    private final IHCMSystem hcmSystem;
    private final IAcquisitionEngine acquisitionEngine;

    public PerformanceMonitoring(final IHCMSystem hcmSystem, final IAcquisitionEngine acquisitionEngine)
    {
        this.hcmSystem = hcmSystem;
        this.acquisitionEngine = acquisitionEngine;
    }
}
