// Stand-in for the server's library: the URI that names a model object; equal when their texts are.
package ch.dunes.util;

public class URI {
    private final java.net.URI uri;

    public URI(String text) {
        uri = java.net.URI.create(text);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof URI && uri.equals(((URI) other).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
