package fr.m2m.hal.exceptions;

/**
 * No HAL platform API implementation builds a platform for this machine.
 */
public class HALPlatformApiImplNotFoundException extends HALException
{
    public HALPlatformApiImplNotFoundException()
    {
        super("No HAL platform API implementation found for this machine ");
    }
}
