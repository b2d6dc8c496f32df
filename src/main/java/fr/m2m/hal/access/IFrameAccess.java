/*
 * Access handle returned by the openDataFile methods; declares no members.
 */
package fr.m2m.hal.access;

public interface IFrameAccess
{
}
