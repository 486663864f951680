// Stand-in for the server's model: a named file content with its MIME type.
package ch.dunes.model.fileattachment;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

public class MimeAttachment {
    private String name;
    private String mimeType;
    private byte[] content;

    /** The file's name and bytes, with the MIME type the JDK guesses from the name (null if it knows none). */
    public static MimeAttachment loadFromFile(File file) throws IOException {
        MimeAttachment attachment = new MimeAttachment();
        attachment.setContent(Files.readAllBytes(file.toPath()));
        attachment.setName(file.getName());
        attachment.setMimeType(URLConnection.guessContentTypeFromName(file.getName()));
        return attachment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
