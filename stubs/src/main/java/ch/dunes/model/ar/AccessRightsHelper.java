// Stand-in for the server's model: checks the rights held on an authorization group.
package ch.dunes.model.ar;

import ch.dunes.model.authorization.AuthorizationGroup;
import ch.dunes.model.authorization.AuthorizationGroup.Right;

public class AccessRightsHelper {
    public static boolean canInspect(AuthorizationGroup group) {
        return group.getRights().contains(Right.inspect);
    }

    public static boolean canEdit(AuthorizationGroup group) {
        return group.getRights().contains(Right.edit);
    }

    public static boolean canAdmin(AuthorizationGroup group) {
        return group.getRights().contains(Right.admin);
    }
}
