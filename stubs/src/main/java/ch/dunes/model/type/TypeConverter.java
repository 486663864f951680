// Stand-in for the server's type converter: the script types the code names and their texts.
package ch.dunes.model.type;

public class TypeConverter {
    /** Marks a null value inside a converted map. */
    public static final Object NULL_OBJECT = new NullObject();

    private static final TypeConverter shared = new TypeConverter();

    public static class NullObject {
    }

    public static TypeConverter getSharedConverter() {
        return shared;
    }
}
