// Stand-in for the server's type converter: the converter does not know a type.
package ch.dunes.model.type;

public class UnsupportedTypeException extends ConvertorException {
    private static final long serialVersionUID = 1L;

    public UnsupportedTypeException(String type) {
        super("Unsupported type: " + type, null);
    }
}
