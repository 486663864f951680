// Stand-in for the server's model: a resource element, with its bytes as content.
package ch.dunes.model.resource;

import ch.dunes.model.dunes.DunesObject;

public class ResourceElement extends DunesObject {
    private ResourceElementContent content = new ResourceElementContent();
    private String mimeType;
    private long contentSize;
    private ResourceElementCategory category;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public ResourceElementCategory getResourceElementCategory() {
        return category;
    }

    public void setResourceElementCategory(ResourceElementCategory category) {
        this.category = category;
    }

    public ResourceElementContent getResourceElementContent() {
        return content;
    }

    public void setResourceElementContent(ResourceElementContent content) {
        this.content = content;
    }

    @Override
    protected Object writeContent() {
        return content.copy();
    }

    @Override
    protected void readContent(Object content) {
        this.content = ((ResourceElementContent) content).copy();
    }
}
