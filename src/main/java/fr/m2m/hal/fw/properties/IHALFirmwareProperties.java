/*
 * Firmware properties returned by IHAL and IPlatform; declares no members.
 */
package fr.m2m.hal.fw.properties;

public interface IHALFirmwareProperties
{
}
