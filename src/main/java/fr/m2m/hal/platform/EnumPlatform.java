/*
 * Platforms for initialize; HALExample passes null, then PC_EMU.
 */
package fr.m2m.hal.platform;

public enum EnumPlatform
{
    PC_NO_EMU,
    PC_EMU
}
