// Stand-in for the instrument's HAL platform API, which is not here: it serves only the emulated
// device, PC_EMU, registered in META-INF/services/fr.m2m.hal.IHALPlatformApi.
package fr.m2m.hal.platform.emu;

import fr.m2m.hal.IHALPlatformApi;
import fr.m2m.hal.IPlatform;
import fr.m2m.hal.IPlatformFrameServices;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;

import java.io.File;
import java.util.Optional;

public class PlatformEmuApi implements IHALPlatformApi
{
    @Override
    public IPlatform buildPlatform(final File firmwareFile,
                                   final File appPath,
                                   final File logFilePath,
                                   final EnumPlatform forcedPlatform,
                                   final EnumMuxUS muxUS,
                                   final Optional<IPlatformUiHelper> platformUiHelper)
    {
        return forcedPlatform == EnumPlatform.PC_EMU ? new PlatformEmu(firmwareFile, muxUS, platformUiHelper) : null;
    }

    @Override
    public IPlatformFrameServices buildPlatformForReviewOnly(final EnumPlatform fileFormat)
    {
        return fileFormat == EnumPlatform.PC_EMU ? new PlatformEmu(null, null, Optional.empty()) : null;
    }
}
