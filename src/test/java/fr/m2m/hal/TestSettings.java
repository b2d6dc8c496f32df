/*
 * Holds minimal settings classes that the tests hand to the HAL. Each named class prints its name,
 * which is how the exported text, the acquisition information and the XML show which object was
 * sent.
 */
package fr.m2m.hal;

import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.nio.ByteBuffer;

/**
 * A caller's settings, in a fr.m2m package so that loadSettings accepts them.
 */
final class TestSettings
{
    static class Named
    {
        final String name;

        Named(final String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    static class Generic extends Named implements IFullSettingsDataGeneric
    {
        /**
         * Each object gets its own buffer holding the same three bytes, so saved settings always
         * have a ByteBuffer to write and read back.
         */
        final ByteBuffer gains = ByteBuffer.wrap(new byte[] { 1, 2, 3 });

        Generic(final String name)
        {
            super(name);
        }
    }

    static class Partial extends Named implements IPartialSettingsGeneratorData
    {
        Partial(final String name)
        {
            super(name);
        }
    }

    static class ATFM implements IFullSettingsDataATFM
    {
    }

    static class CoderSimu implements ICoderSimu
    {
    }
}
