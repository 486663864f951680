// Stand-in for the server's security library: the rights scripts have on local files.
package ch.dunes.util.security;

import java.io.File;

public class FileHandlerAccessRights {
    public enum Rights {
        read, write, execute
    }

    /**
     * Answers from what the operating system allows on the file, or on its nearest existing folder
     * when the file does not exist yet.
     */
    public boolean hasRights(File file, Rights right) {
        File f = file.getAbsoluteFile();
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (f == null) {
            return false;
        }
        switch (right) {
        case read:
            return f.canRead();
        case write:
            return f.canWrite();
        default:
            return f.canExecute();
        }
    }
}
