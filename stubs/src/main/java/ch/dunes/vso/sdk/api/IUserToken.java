// Stand-in for the server's SDK: a session's user token.
package ch.dunes.vso.sdk.api;

public interface IUserToken {
    Object getPrincipal();
}
