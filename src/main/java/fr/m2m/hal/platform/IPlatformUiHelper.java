/*
 * UI helper set through IHAL or passed as an Optional.
 */
package fr.m2m.hal.platform;

public interface IPlatformUiHelper
{
}
