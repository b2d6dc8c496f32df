/*
 * Multiplexing choices for initialize; HALExample passes MUX_64x128.
 */
package fr.m2m.hal.platform;

public enum EnumMuxUS
{
    MUX_64x128
}
