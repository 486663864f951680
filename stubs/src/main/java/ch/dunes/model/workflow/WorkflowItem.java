// Stand-in for the server's model: an item of a workflow.
package ch.dunes.model.workflow;

public class WorkflowItem implements Cloneable {
    private String displayName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** A copy of the same kind with the same values. */
    public WorkflowItem copy() {
        try {
            return (WorkflowItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
