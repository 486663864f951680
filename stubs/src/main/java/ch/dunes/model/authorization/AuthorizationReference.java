// Stand-in for the server's model: a reference of an authorization group to an object.
package ch.dunes.model.authorization;

public class AuthorizationReference {
    private final Object object;

    public AuthorizationReference(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
