// Stand-in for the server's model: a run of a workflow, with its arguments, trace ids and user; named as the workflow.
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.DunesObject;
import ch.dunes.vso.sdk.api.IUserToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkflowToken extends DunesObject {
    private final Workflow workflow;
    private final List<WorkflowTokenAttribute> attributes;
    private final String traceId;
    private final String ancestorTokenId;
    private final IUserToken user;
    private String logMarker;

    public WorkflowToken(Workflow workflow, Collection<WorkflowTokenAttribute> attributes, String traceId,
            String ancestorTokenId, IUserToken user) {
        this.workflow = workflow;
        this.attributes = new ArrayList<>(attributes);
        this.traceId = traceId;
        this.ancestorTokenId = ancestorTokenId;
        this.user = user;
        setName(workflow.getName());
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    /** The server runs no workflow items, so a run stays running. */
    public String getState() {
        return "running";
    }

    public List<WorkflowTokenAttribute> getAttributes() {
        return attributes;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getAncestorTokenId() {
        return ancestorTokenId;
    }

    public IUserToken getUser() {
        return user;
    }

    public String getLogMarker() {
        return logMarker;
    }

    public void setLogMarker(String logMarker) {
        this.logMarker = logMarker;
    }
}
