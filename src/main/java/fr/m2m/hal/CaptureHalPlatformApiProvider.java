package fr.m2m.hal;

import fr.m2m.hal.exceptions.HALPlatformApiImplNotFoundException;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;

import java.io.File;
import java.util.Optional;
import java.util.ServiceLoader;

/**
 * Asks each IHALPlatformApi registered with java.util.ServiceLoader in turn; the first non-null
 * answer wins.
 */
public final class CaptureHalPlatformApiProvider
{
    private CaptureHalPlatformApiProvider()
    {
    }

    /**
     * @return the platform, or null when a forced platform is built by none
     * @throws HALPlatformApiImplNotFoundException when none builds a platform and none is forced
     */
    public static IPlatform buildPlatform(final File firmwareFile,
                                          final File appPath,
                                          final File logFilePath,
                                          final EnumPlatform forcedPlatform,
                                          final EnumMuxUS muxUS,
                                          final Optional<IPlatformUiHelper> platformUiHelper)
    {
        for(final IHALPlatformApi api : ServiceLoader.load(IHALPlatformApi.class))
        {
            final IPlatform platform = api.buildPlatform(firmwareFile, appPath, logFilePath, forcedPlatform, muxUS, platformUiHelper);
            if(platform != null)
            {
                return platform;
            }
        }
        if(forcedPlatform == null)
        {
            throw new HALPlatformApiImplNotFoundException();
        }
        return null;
    }

    /**
     * @return the frame services for that file format, or null when none serves it
     */
    public static IPlatformFrameServices buildPlatformForReviewOnly(final EnumPlatform fileFormat)
    {
        for(final IHALPlatformApi api : ServiceLoader.load(IHALPlatformApi.class))
        {
            final IPlatformFrameServices frameServices = api.buildPlatformForReviewOnly(fileFormat);
            if(frameServices != null)
            {
                return frameServices;
            }
        }
        return null;
    }
}
