/*
 * For example, name gain and value -1 give the message Invalid value for gain: -1.
 */
package fr.m2m.hal.exceptions;

public class HALInvalidValueException extends HALException
{
    public HALInvalidValueException(final String name, final String value)
    {
        super("Invalid value for " + name + ": " + value);
    }
}
