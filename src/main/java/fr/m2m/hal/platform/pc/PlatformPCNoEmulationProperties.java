package fr.m2m.hal.platform.pc;

import fr.m2m.hal.platform.IPlatformProperties;

public class PlatformPCNoEmulationProperties implements IPlatformProperties {

    @Override
    public long getStorageReservedSize() {
        // 500 decimal megabytes kept free on the HAL root volume.
        return 500;
    }
}
