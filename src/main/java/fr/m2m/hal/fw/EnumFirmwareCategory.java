/*
 * Firmware categories accepted by selectFirmware; HALExample selects GENERIC.
 */
package fr.m2m.hal.fw;

public enum EnumFirmwareCategory
{
    GENERIC,
    ATFM
}
