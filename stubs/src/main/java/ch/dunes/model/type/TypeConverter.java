// Stand-in for the server's type converter: the script types the code names and their texts.
package ch.dunes.model.type;

import ch.dunes.model.URIGenerator;
import ch.dunes.model.dunes.DunesObject;

import java.io.UnsupportedEncodingException;

public class TypeConverter {
    /** Marks a null value inside a converted map. */
    public static final Object NULL_OBJECT = new NullObject();

    private static final TypeConverter shared = new TypeConverter();

    public static class NullObject {
    }

    public static TypeConverter getSharedConverter() {
        return shared;
    }

    /** Appends the text of a value of the given type: a model object's URI, else the value's text; nothing for null. */
    public void toString(StringBuffer buffer, String type, Object value, ConvertorContext context)
            throws UnsupportedTypeException, ConvertorException {
        if (value instanceof DunesObject) {
            try {
                buffer.append(URIGenerator.toUri((DunesObject) value));
            } catch (UnsupportedEncodingException e) {
                throw new ConvertorException("Cannot write " + value + " as " + type, e);
            }
        } else if (value != null) {
            buffer.append(value);
        }
    }
}
