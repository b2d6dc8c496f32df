/*
 * Modes passed to IAcquisitionEngine.start and returned by getCurrentMode.
 */
package fr.m2m.hal;

public enum EAcquisitionMode
{
    VISUALIZATION,
    RECORDING
}
