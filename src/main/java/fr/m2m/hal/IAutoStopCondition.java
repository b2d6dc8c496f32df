/*
 * Marker type taken by configureAutoStopCondition; declares no members itself.
 */
package fr.m2m.hal;

public interface IAutoStopCondition
{
}
