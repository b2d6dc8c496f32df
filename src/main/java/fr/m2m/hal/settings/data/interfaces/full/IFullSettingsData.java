/*
 * Empty common supertype that the ATFM and generic full settings interfaces both extend.
 */
package fr.m2m.hal.settings.data.interfaces.full;

public interface IFullSettingsData
{
}
