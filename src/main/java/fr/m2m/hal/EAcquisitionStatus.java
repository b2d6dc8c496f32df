/*
 * Result of IAcquisitionEngine.checkAcquisitionStatus: either OK or ERROR.
 */
package fr.m2m.hal;

public enum EAcquisitionStatus
{
    OK,
    ERROR
}
