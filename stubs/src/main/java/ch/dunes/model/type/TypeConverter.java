// Stand-in for the server's type converter: the script types the code names and their texts.
package ch.dunes.model.type;

import ch.dunes.model.URIGenerator;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.fileattachment.MimeAttachment;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.workflow.Workflow;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TypeConverter {
    /** Marks a null value inside a converted map. */
    public static final Object NULL_OBJECT = new NullObject();

    private static final TypeConverter shared = new TypeConverter();

    /** The type names and the Java values they hold, in the order a value's best match is looked for. */
    private static final Map<String, Class<?>> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("string", String.class);
        TYPES.put("SecureString", String.class);
        TYPES.put("number", Number.class);
        TYPES.put("boolean", Boolean.class);
        TYPES.put("Date", Date.class);
        TYPES.put("Properties", Map.class);
        TYPES.put("Action", ScriptModule.class);
        TYPES.put("ScriptModule", ScriptModule.class);
        TYPES.put("ConfigurationElement", ConfigurationElement.class);
        TYPES.put("ResourceElement", ResourceElement.class);
        TYPES.put("Workflow", Workflow.class);
        TYPES.put("MimeAttachment", MimeAttachment.class);
        TYPES.put("Any", Object.class);
    }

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

    /**
     * The first type whose values the value is one of; an array is {@code Array/<type>} of the type its
     * elements share ({@code Any} if they share none); {@code Any} for null.
     */
    public String getBestMatchingTypeForObject(Object value) {
        if (value instanceof Object[]) {
            Set<String> types = new HashSet<>();
            for (Object element : (Object[]) value) {
                types.add(getBestMatchingTypeForObject(element));
            }
            return "Array/" + (types.size() == 1 ? types.iterator().next() : "Any");
        }
        return TYPES.entrySet().stream().filter(t -> t.getValue().isInstance(value)).map(Map.Entry::getKey)
                .findFirst().orElse("Any");
    }

    /** Whether the name is a known type or {@code Array/} of one. */
    public boolean hasType(String type) {
        return type.startsWith("Array/") ? hasType(type.substring(6)) : TYPES.containsKey(type);
    }
}
