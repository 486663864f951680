// Stand-in for the server's model: a workflow decision item that refers to the action or workflow deciding.
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.DunesObject;

public class WorkflowItemDecisionActivity extends WorkflowItemRunnable {
    private ReferenceElement<? extends DunesObject> referenceElement;
    private String altOutItemName;

    public ReferenceElement<? extends DunesObject> getReferenceElement() {
        return referenceElement;
    }

    public void setReferenceElement(ReferenceElement<? extends DunesObject> referenceElement) {
        this.referenceElement = referenceElement;
    }

    /** The item that follows when the decision is false, or null. */
    public WorkflowItem getAltOutItem() {
        return item(altOutItemName);
    }

    public void setAltOutItem(String altOutItemName) {
        this.altOutItemName = altOutItemName;
    }
}
