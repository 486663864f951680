// Stand-in for the server's SDK: a user token made of a user name and a password.
package ch.dunes.vso.sdk.api;

public interface IUsernamePasswordToken extends IUserToken {
    String getUserName();

    char[] getPassword();
}
