// Stand-in for the server's model: a workflow item that runs a script.
package ch.dunes.model.workflow;

public class WorkflowItemRunnable extends WorkflowItem {
    private String scriptContent;

    public String getScriptContent() {
        return scriptContent;
    }

    public void setScriptContent(String scriptContent) {
        this.scriptContent = scriptContent;
    }
}
