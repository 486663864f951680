// Stand-in for the server's model: a workflow decision item that refers to the action or workflow deciding.
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.DunesObject;

public class WorkflowItemDecisionActivity extends WorkflowItemRunnable {
    private ReferenceElement<? extends DunesObject> referenceElement;

    public ReferenceElement<? extends DunesObject> getReferenceElement() {
        return referenceElement;
    }

    public void setReferenceElement(ScriptModuleReferenceElement referenceElement) {
        this.referenceElement = referenceElement;
    }
}
