package fr.m2m.hal.xstream;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * Writes a ByteBuffer's remaining bytes as Base64 text, and reads them back into a new buffer.
 */
public class ByteBufferConverter implements Converter
{
    @Override
    @SuppressWarnings("rawtypes")
    public boolean canConvert(final Class type)
    {
        return type != null && ByteBuffer.class.isAssignableFrom(type);
    }

    @Override
    public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context)
    {
        // A duplicate, so the caller's buffer position is left as it is.
        final ByteBuffer buffer = ((ByteBuffer) source).duplicate();
        final byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        writer.setValue(Base64.getEncoder().encodeToString(bytes));
    }

    @Override
    public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context)
    {
        return ByteBuffer.wrap(Base64.getDecoder().decode(reader.getValue()));
    }
}
