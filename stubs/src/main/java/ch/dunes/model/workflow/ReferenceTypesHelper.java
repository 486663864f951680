// Stand-in for the server's model: computes the types of the objects a workflow refers to.
package ch.dunes.model.workflow;

import java.util.Set;
import java.util.TreeSet;

public class ReferenceTypesHelper {
    /** Sets the workflow's reference types: its attributes' types and its decision items' referenced types. */
    public static void computeReferenceTypes(Workflow workflow) {
        Set<String> types = new TreeSet<>();
        workflow.attributes().forEach(attribute -> types.add(attribute.getType()));
        for (WorkflowItem item : workflow.items()) {
            if (item instanceof WorkflowItemDecisionActivity
                    && ((WorkflowItemDecisionActivity) item).getReferenceElement() != null) {
                types.add(((WorkflowItemDecisionActivity) item).getReferenceElement().getReferencedType());
            }
        }
        workflow.setReferenceTypes(types);
    }
}
