// Stand-in for the server's security library: gives the file access rights in force.
package ch.dunes.util.security;

public class FileHandlerAccessRightsFactory {
    private static final FileHandlerAccessRights rights = new FileHandlerAccessRights();

    public static FileHandlerAccessRights getDefaultFileHandlerAccessRights() {
        return rights;
    }
}
