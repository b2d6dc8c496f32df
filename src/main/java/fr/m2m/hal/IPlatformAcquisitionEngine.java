package fr.m2m.hal;

/**
 * The acquisition engine as a platform implements it; HAL hands it on through a wrapper.
 */
public interface IPlatformAcquisitionEngine extends IAcquisitionEngine
{
}
