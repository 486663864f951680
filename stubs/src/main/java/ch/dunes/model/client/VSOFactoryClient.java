// Stand-in for the server: an in-memory factory that holds the model objects by id and their saved content;
// it records workflow runs (tokens and log events) but runs no workflow items.
package ch.dunes.model.client;

import ch.dunes.model.ILogFactory;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.VSOUser;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.LogEvent;
import ch.dunes.model.dunes.Policy;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleContent;
import ch.dunes.model.resource.IResourceElementFactory;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementContent;
import ch.dunes.model.task.Task;
import ch.dunes.model.workflow.IWorkflowFactory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.model.workflow.WorkflowTokenAttribute;
import ch.dunes.util.DunesServerException;
import ch.dunes.vso.sdk.api.IUserToken;

import com.vmware.o11n.model.support.WorkflowExecutionParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VSOFactoryClient implements IVSOFactory, IVSOFactoryClient, IResourceElementFactory, IWorkflowFactory,
        ILogFactory {
    private final Map<String, DunesObject> objects = new LinkedHashMap<>();
    private final Map<String, Object> contents = new HashMap<>();
    private final List<LogEvent> logEvents = new ArrayList<>();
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
        // Ids here are counted up per factory as decimal strings ("1", "2", …), unlike the real
        // server, whose objects carry UUIDs as ids.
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

    @Override
    public VSOUser getVSOUser() {
        return new VSOUser(token);
    }

    @Override
    public Workflow getWorkflowForId(String id) throws DunesServerException {
        return getObjectForId(Workflow.class, id);
    }

    /** Records the run; the server gives every token a new id of its own. */
    @Override
    public WorkflowToken executeWorkflow(String workflowId, String traceId, String ancestorTokenId,
            String newWorkflowTokenId, Collection<WorkflowTokenAttribute> parameters, IUserToken user)
            throws DunesServerException {
        Workflow workflow = getWorkflowForId(workflowId);
        WorkflowToken workflowToken = insert(new WorkflowToken(workflow, parameters, traceId, ancestorTokenId, user));
        synchronized (this) {
            logEvents.add(new LogEvent(workflowId, "Workflow '" + workflow.getName() + "' started by " + user.getPrincipal()));
        }
        return workflowToken;
    }

    @Override
    public WorkflowToken executeWorkflow(WorkflowExecutionParameters parameters) throws DunesServerException {
        return executeWorkflow(parameters.workflowId(), parameters.traceId(), parameters.ancestorTokenId(),
                parameters.newWorkflowTokenId(), parameters.parameters(), token);
    }

    @Override
    public void updateWorkflowTokenScriptLogInfo(String tokenId, String logMarker) throws DunesServerException {
        getWorkflowTokenForId(tokenId).setLogMarker(logMarker);
    }

    @Override
    public WorkflowToken getWorkflowTokenForId(String id) throws DunesServerException {
        return getObjectForId(WorkflowToken.class, id);
    }

    @Override
    public synchronized Collection<WorkflowToken> getWorkflowTokensForRootWorkflowId(String workflowId) {
        List<WorkflowToken> tokens = new ArrayList<>();
        for (DunesObject object : objects.values()) {
            if (object instanceof WorkflowToken && ((WorkflowToken) object).getWorkflow().getId().equals(workflowId)) {
                tokens.add((WorkflowToken) object);
            }
        }
        return tokens;
    }

    @Override
    public Task insertTask(Task task) {
        return insert(task);
    }

    @Override
    public Object insertPolicy(Policy policy) {
        return insert(policy);
    }

    @Override
    public WorkflowInput getWorkflowInputForId(String id) throws DunesServerException {
        return getObjectForId(WorkflowInput.class, id);
    }

    public ILogFactory getLogFactory() {
        return this;
    }

    /** The log events whose originator is the query's. */
    @Override
    public synchronized LogQueryResult fetchLogEvents(LogQuery query) {
        List<LogEvent> found = new ArrayList<>();
        for (LogEvent event : logEvents) {
            if (event.getOriginatorId().equals(query.getOriginatorId())) {
                found.add(event);
            }
        }
        return new LogQueryResult(found);
    }
}
