/*
 * Empty marker interface: it declares no methods, so any class can implement it.
 */
package fr.m2m.hal.settings.data.interfaces.base;

public interface ICoderSimu
{
}
