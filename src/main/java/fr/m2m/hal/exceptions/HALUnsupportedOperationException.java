package fr.m2m.hal.exceptions;

/**
 * The call is not possible in the current state, such as configuring with no firmware opened.
 */
public class HALUnsupportedOperationException extends HALException
{
    public HALUnsupportedOperationException()
    {
        super();
    }
}
