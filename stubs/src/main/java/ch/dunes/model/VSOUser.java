// Stand-in for the server's model: the user of a session, with the token the session was opened with.
package ch.dunes.model;

import ch.dunes.vso.sdk.api.IUserToken;

public class VSOUser {
    private final IUserToken inputUserToken;

    public VSOUser(IUserToken inputUserToken) {
        this.inputUserToken = inputUserToken;
    }

    public IUserToken getInputUserToken() {
        return inputUserToken;
    }
}
