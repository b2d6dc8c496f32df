package fr.m2m.hal.platform;

public interface IPlatformProperties
{
    /**
     * Storage kept free for the platform, in decimal megabytes.
     */
    long getStorageReservedSize();
}
