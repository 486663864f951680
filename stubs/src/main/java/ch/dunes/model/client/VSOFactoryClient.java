// Stand-in for the server: an in-memory factory that holds the model objects by id and their saved content.
package ch.dunes.model.client;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleContent;
import ch.dunes.model.resource.IResourceElementFactory;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementContent;
import ch.dunes.util.DunesServerException;
import ch.dunes.vso.sdk.api.IUserToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class VSOFactoryClient implements IVSOFactory, IVSOFactoryClient, IResourceElementFactory {
    private final Map<String, DunesObject> objects = new LinkedHashMap<>();
    private final Map<String, Object> contents = new HashMap<>();
    private final IUserToken token;
    private final Object tenant;
    private final String sessionId = UUID.randomUUID().toString();
    private int lastId;

    public VSOFactoryClient(IUserToken token, Object tenant) {
        this.token = token;
        this.tenant = tenant;
    }

    /** Holds the object under a new id, becomes its factory and keeps its current content as saved. */
    public synchronized <T extends DunesObject> T insert(T object) {
        object.setId(Integer.toString(++lastId));
        object.setFactory(this);
        objects.put(object.getId(), object);
        try {
            object.storeContent();
        } catch (DunesServerException e) {
            throw new IllegalStateException(e);
        }
        object.invalidate();
        return object;
    }

    public synchronized <T extends DunesObject> T getObjectForId(Class<T> type, String id) throws DunesServerException {
        DunesObject object = objects.get(id);
        if (!type.isInstance(object)) {
            throw new DunesServerException("No " + type.getSimpleName() + " with id " + id);
        }
        return type.cast(object);
    }

    /** Stores a copy of the content of an object this server holds. */
    public synchronized void saveContent(DunesObject object, Object content) throws DunesServerException {
        getObjectForId(DunesObject.class, object.getId());
        contents.put(object.getId(), content);
    }

    public synchronized Object getSavedContent(DunesObject object) {
        return contents.get(object.getId());
    }

    @Override
    public void updateScriptModuleWithContent(ScriptModule module, ScriptModuleContent content)
            throws DunesServerException {
        module.setScriptModuleContent(content);
        module.storeContent();
    }

    @Override
    public void updateResourceElementWithContent(ResourceElement element, ResourceElementContent content)
            throws DunesServerException {
        element.setResourceElementContent(content);
        element.storeContent();
    }

    @Override
    public synchronized ScriptModule getScriptModule(String category, String name) {
        for (DunesObject object : objects.values()) {
            if (object instanceof ScriptModule && category.equals(((ScriptModule) object).getScriptModuleCategoryName())
                    && name.equals(object.getName())) {
                return (ScriptModule) object;
            }
        }
        return null;
    }

    @Override
    public ResourceElement getResourceElementForId(String id) throws DunesServerException {
        return getObjectForId(ResourceElement.class, id);
    }

    @Override
    public void updateResourceElementOnly(ResourceElement element) throws DunesServerException {
        updateOnly(element);
    }

    @Override
    public void updateConfigurationElementOnly(ConfigurationElement element) throws DunesServerException {
        updateOnly(element);
    }

    /** Holds this instance, with its fields, in place of the one it holds under the same id. */
    private synchronized void updateOnly(DunesObject object) throws DunesServerException {
        getObjectForId(object.getClass(), object.getId());
        objects.put(object.getId(), object);
    }

    /** Each save is committed at once: the in-memory server has nothing to hold back. */
    @Override
    public void disableCommits() {
    }

    @Override
    public void enableCommits() {
    }

    public IUserToken getToken() {
        return token;
    }

    public Object getCurrentTenant() {
        return tenant;
    }

    public String getSessionID() {
        return sessionId;
    }
}
