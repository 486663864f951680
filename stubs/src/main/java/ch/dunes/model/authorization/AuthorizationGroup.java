// Stand-in for the server's model: an authorization group, its references and the rights the user holds on it.
package ch.dunes.model.authorization;

import ch.dunes.model.dunes.DunesObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public class AuthorizationGroup extends DunesObject {
    public enum Right {
        inspect, edit, admin
    }

    private final Collection<AuthorizationReference> references = new ArrayList<>();
    private final Set<Right> rights = EnumSet.noneOf(Right.class);

    public Collection<AuthorizationReference> getAuthorizationReferences() {
        return references;
    }

    /** The rights held on this group; add to it to grant one. */
    public Set<Right> getRights() {
        return rights;
    }
}
