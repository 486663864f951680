// Stand-in for the server's SDK: a user token given by a single sign-on server; its principal is the user name.
package ch.dunes.vso.sdk.api;

public interface ISamlToken extends IUserToken {
}
