// Stand-in for the server's model: a workflow task item, whose script may be bound to an action (by its full name)
// or start a workflow (by its id).
package ch.dunes.model.workflow;

public class WorkflowItemTask extends WorkflowItemRunnable {
    public String scriptModuleName;
    public String workflowId;

    public String getScriptModuleName() {
        return scriptModuleName;
    }

    public void setScriptModuleName(String scriptModuleName) {
        this.scriptModuleName = scriptModuleName;
    }
}
