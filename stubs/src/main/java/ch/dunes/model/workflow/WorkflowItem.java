// Stand-in for the server's model: an item of a workflow, named within it; its out item is named too.
package ch.dunes.model.workflow;

public class WorkflowItem implements Cloneable {
    private String name;
    private String displayName;
    private String description;
    private String outItemName;
    private Workflow workflow;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The item that follows this one, or null. */
    public WorkflowItem getOutItem() {
        return item(outItemName);
    }

    public void setOutItem(String outItemName) {
        this.outItemName = outItemName;
    }

    /** The workflow that holds this item. */
    public Workflow getWorkflow() {
        return workflow;
    }

    void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }

    /** The item of that name in this item's workflow, or null. */
    protected WorkflowItem item(String itemName) {
        return workflow == null ? null : workflow.getItem(itemName);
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
