/*
 * Empty marker interface with no methods, so implementing it needs no code.
 */
package fr.m2m.hal.settings.data.interfaces.partial;

public interface IPartialSettingsGeneratorData
{
}
