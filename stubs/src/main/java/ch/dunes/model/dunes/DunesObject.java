// Stand-in for the server's model: the base of every object the in-memory server (VSOFactoryClient) holds.
package ch.dunes.model.dunes;

import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.util.DunesServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.UnaryOperator;

public abstract class DunesObject {
    private String id;
    private String name;
    private String description;
    private String version;
    private VSOFactoryClient factory;
    private boolean loaded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public VSOFactoryClient getFactory() {
        return factory;
    }

    public void setFactory(VSOFactoryClient factory) {
        this.factory = factory;
    }

    /** Reads the content the server last saved for this object, once until {@link #invalidate()}. */
    public void loadContent() {
        if (!loaded && factory != null) {
            Object saved = factory.getSavedContent(this);
            if (saved != null) {
                readContent(saved);
            }
        }
        loaded = true;
    }

    public void invalidate() {
        loaded = false;
    }

    /** Hands a copy of this object's content to the server. */
    public void storeContent() throws DunesServerException {
        if (factory == null) {
            throw new DunesServerException("Not held by a server: " + this);
        }
        factory.saveContent(this, writeContent());
    }

    /** A copy of this object's content, as the server stores it; none by default. */
    protected Object writeContent() {
        return null;
    }

    /** Takes the content back from what {@link #writeContent()} gave. */
    protected void readContent(Object content) {
    }

    /** A new list holding a copy of each element, for the content hooks. */
    public static <T> List<T> copyAll(Collection<T> elements, UnaryOperator<T> copier) {
        List<T> copies = new ArrayList<>();
        elements.forEach(element -> copies.add(copier.apply(element)));
        return copies;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
