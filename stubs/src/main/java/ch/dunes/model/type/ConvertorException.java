// Stand-in for the server's type converter: a value could not be converted.
package ch.dunes.model.type;

public class ConvertorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConvertorException(String message, Throwable cause) {
        super(message, cause);
    }
}
