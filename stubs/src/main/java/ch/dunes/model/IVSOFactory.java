// Stand-in for the server's model: the server's factory, implemented by the in-memory VSOFactoryClient.
package ch.dunes.model;

import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleContent;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementContent;
import ch.dunes.model.task.Task;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.model.workflow.WorkflowTokenAttribute;
import ch.dunes.util.DunesServerException;
import ch.dunes.vso.sdk.api.IUserToken;

import com.vmware.o11n.model.support.WorkflowExecutionParameters;

import java.util.Collection;

public interface IVSOFactory {
    /** Saves the action with that content; fails for an action the server does not hold. */
    void updateScriptModuleWithContent(ScriptModule module, ScriptModuleContent content) throws DunesServerException;

    /** Saves the resource element with that content; fails for one the server does not hold. */
    void updateResourceElementWithContent(ResourceElement element, ResourceElementContent content)
            throws DunesServerException;

    /** The action of that category and name that the server holds, or null. */
    ScriptModule getScriptModule(String category, String name);

    /** Saves the element's own fields (not its content); fails for one the server does not hold. */
    void updateResourceElementOnly(ResourceElement element) throws DunesServerException;

    /** Saves the element's own fields (not its attributes); fails for one the server does not hold. */
    void updateConfigurationElementOnly(ConfigurationElement element) throws DunesServerException;

    /** Starts a series of updates that {@link #enableCommits()} ends. */
    void disableCommits();

    void enableCommits();

    String getSessionID();

    Object getCurrentTenant();

    /** The user of this session. */
    VSOUser getVSOUser();

    Workflow getWorkflowForId(String id) throws DunesServerException;

    /** Starts the workflow as that user: records a token with the arguments and trace ids, and a log event. */
    WorkflowToken executeWorkflow(String workflowId, String traceId, String ancestorTokenId, String newWorkflowTokenId,
            Collection<WorkflowTokenAttribute> parameters, IUserToken user) throws DunesServerException;

    /** Starts the workflow as the session's user. */
    WorkflowToken executeWorkflow(WorkflowExecutionParameters parameters) throws DunesServerException;

    /** Sets the marker under which the run's script log is kept. */
    void updateWorkflowTokenScriptLogInfo(String tokenId, String logMarker) throws DunesServerException;

    WorkflowToken getWorkflowTokenForId(String id) throws DunesServerException;

    /** The runs of the workflow of that id. */
    Collection<WorkflowToken> getWorkflowTokensForRootWorkflowId(String workflowId);

    /** Holds the task and gives it back. */
    Task insertTask(Task task);
}
