// Stand-in for the server's model: a workflow item that runs a workflow (its iteration element) for each value.
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.DunesObject;

public class WorkflowItemForeach extends WorkflowItem {
    private String loopInnerCatchBlock;
    private ReferenceElement<? extends DunesObject> iterationElement;

    public String getLoopInnerCatchBlock() {
        return loopInnerCatchBlock;
    }

    public void setLoopInnerCatchBlock(String loopInnerCatchBlock) {
        this.loopInnerCatchBlock = loopInnerCatchBlock;
    }

    public ReferenceElement<? extends DunesObject> getIterationElement() {
        return iterationElement;
    }

    public void setIterationElement(ReferenceElement<? extends DunesObject> iterationElement) {
        this.iterationElement = iterationElement;
    }
}
