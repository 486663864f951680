// Stand-in for the server's model: an element of a package, naming a model object by its URI.
package ch.dunes.model.pkg;

import ch.dunes.model.URIGenerator;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.util.URI;

import java.io.UnsupportedEncodingException;

public class PackageElement {
    private URI uri;

    public URI getUri() {
        return uri;
    }

    public void setObject(DunesObject object) throws UnsupportedEncodingException {
        uri = URIGenerator.toUri(object);
    }

    public PackageElement copy() {
        PackageElement copy = new PackageElement();
        copy.uri = uri;
        return copy;
    }
}
