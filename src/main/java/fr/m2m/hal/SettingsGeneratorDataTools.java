/*
 * Deep-copies any object by writing it to XML with XStream and reading it back, admitting only a
 * whitelist of types.
 */
package fr.m2m.hal;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;

import fr.m2m.hal.xstream.ByteBufferConverter;

public final class SettingsGeneratorDataTools
{
    private SettingsGeneratorDataTools()
    {
    }

    /**
     * Deep copy through XStream, with the types that HAL.loadSettings allows.
     */
    @SuppressWarnings("unchecked")
    public static <T> T clone(final T source) throws CloneNotSupportedException
    {
        try
        {
            final XStream xstream = new XStream(new DomDriver());
            // Default security refuses unlisted types, so the next two lines admit the fr.m2m,
            // fr.cea and fr.hcm packages and ByteBuffer.
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypesByWildcard(new String[] { "fr.m2m.**", "fr.cea.**", "fr.hcm.**" });
            xstream.allowTypeHierarchy(java.nio.ByteBuffer.class);
            // The converter handles ByteBuffer fields, such as the gains in
            // HALExample.ExampleSettings.
            xstream.registerConverter(new ByteBufferConverter());
            return (T) xstream.fromXML(xstream.toXML(source));
        }
        catch(final XStreamException e)
        {
            // The XStream failure becomes the checked CloneNotSupportedException, keeping its
            // message and its cause.
            final CloneNotSupportedException cloneEx = new CloneNotSupportedException(e.getMessage());
            cloneEx.initCause(e);
            throw cloneEx;
        }
    }
}
