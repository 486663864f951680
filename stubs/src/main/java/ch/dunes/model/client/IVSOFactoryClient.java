// Stand-in for the server's model: the client side of the server's factory (VSOFactoryClient).
package ch.dunes.model.client;

import ch.dunes.model.dunes.Policy;
import ch.dunes.vso.sdk.api.IUserToken;

public interface IVSOFactoryClient {
    /** The token the session was opened with. */
    IUserToken getToken();

    /** Holds the policy and gives it back. */
    Object insertPolicy(Policy policy);
}
