// Stand-in for the server's library: the error the in-memory server (VSOFactoryClient) raises.
package ch.dunes.util;

public class DunesServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public DunesServerException(String message) {
        super(message);
    }
}
