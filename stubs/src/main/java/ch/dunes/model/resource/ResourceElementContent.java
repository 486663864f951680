// Stand-in for the server's model: the content of a resource element, its bytes.
package ch.dunes.model.resource;

import org.apache.commons.lang.ArrayUtils;

public class ResourceElementContent {
    private byte[] content;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public ResourceElementContent copy() {
        ResourceElementContent copy = new ResourceElementContent();
        copy.content = ArrayUtils.clone(content);
        return copy;
    }
}
