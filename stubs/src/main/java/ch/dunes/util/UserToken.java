// Stand-in for the server's library: a user name and password token, optionally bound to a tenant.
package ch.dunes.util;

import ch.dunes.vso.sdk.api.IUsernamePasswordToken;

public class UserToken implements IUsernamePasswordToken {
    private final String userName;
    private final char[] password;
    private final Object tenant;

    public UserToken(String userName, String password) {
        this(userName, password, null);
    }

    public UserToken(String userName, String password, Object tenant) {
        this.userName = userName;
        this.password = password == null ? new char[0] : password.toCharArray();
        this.tenant = tenant;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public char[] getPassword() {
        return password.clone();
    }

    @Override
    public Object getPrincipal() {
        return userName;
    }
}
