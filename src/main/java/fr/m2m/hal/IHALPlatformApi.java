package fr.m2m.hal;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;

import java.io.File;
import java.util.Optional;

/**
 * A platform implementation, found at run time through java.util.ServiceLoader. Each method gives
 * null for a platform it does not serve.
 */
public interface IHALPlatformApi
{
    /**
     * @param forcedPlatform the platform asked for, or null for the one of this machine
     */
    IPlatform buildPlatform(File firmwareFile,
                            File appPath,
                            File logFilePath,
                            EnumPlatform forcedPlatform,
                            EnumMuxUS muxUS,
                            Optional<IPlatformUiHelper> platformUiHelper);

    IPlatformFrameServices buildPlatformForReviewOnly(EnumPlatform fileFormat);
}
