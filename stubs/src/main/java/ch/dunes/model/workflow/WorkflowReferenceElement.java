// Stand-in for the server's model: a reference from a workflow item to a workflow, by its id.
package ch.dunes.model.workflow;

import ch.dunes.model.IVSOFactory;
import ch.dunes.util.DunesServerException;

public class WorkflowReferenceElement extends ReferenceElement<Workflow> {
    public WorkflowReferenceElement(Workflow workflow) {
        super("Workflow", workflow.getId());
    }

    /** The workflow the server holds under the referenced id, or null. */
    @Override
    public Workflow getReferencedElement(IVSOFactory factory) {
        try {
            return factory.getWorkflowForId(getReferencedId());
        } catch (DunesServerException e) {
            return null;
        }
    }
}
