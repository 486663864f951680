// Stand-in for the server's io library: path helpers on top of java.io.File.
package ch.dunes.io;

import java.io.File;

public class FileHelper {
    /** The absolute path of the folder the path is in. */
    public static String getDirectory(String path) {
        return new File(path).getAbsoluteFile().getParent();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The text after the name's last dot; empty when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Creates the folder and any missing parent folder. */
    public static void createDirectoryStructure(String path) {
        new File(path).mkdirs();
    }
}
