// Stand-in for the server's model: builds the URI of a model object from its type and id.
package ch.dunes.model;

import ch.dunes.model.dunes.DunesObject;
import ch.dunes.util.URI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URIGenerator {
    /** {@code dunes://service/<type>?id=<id>}, the id URL-encoded. */
    public static URI toUri(DunesObject object) throws UnsupportedEncodingException {
        return new URI("dunes://service/" + object.getClass().getSimpleName() + "?id="
                + URLEncoder.encode(object.getId(), "UTF-8"));
    }
}
