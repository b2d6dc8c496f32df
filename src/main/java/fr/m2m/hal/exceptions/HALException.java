package fr.m2m.hal.exceptions;

/**
 * Every failure that the HAL reports to its caller, the platform's own errors wrapped.
 */
public class HALException extends RuntimeException
{
    public HALException()
    {
        super();
    }

    public HALException(final String message)
    {
        super(message);
    }

    public HALException(final Throwable cause)
    {
        super(cause);
    }
}
