// Stand-in for the server's model: a workflow item that goes on to the out item of the first condition that holds.
package ch.dunes.model.workflow;

import java.util.ArrayList;
import java.util.List;

public class WorkflowItemSwitch extends WorkflowItem {
    private List<ConditionElement> conditions = new ArrayList<>();
    private List<String> outItemNames = new ArrayList<>();

    /** Adds a condition and the name of the item it leads to. */
    public void addCondition(ConditionElement condition, String outItemName) {
        conditions.add(condition);
        outItemNames.add(outItemName);
    }

    public List<ConditionElement> getConditions() {
        return conditions;
    }

    /** The items the conditions lead to, in their order. */
    public List<WorkflowItem> getOutItems() {
        List<WorkflowItem> items = new ArrayList<>();
        outItemNames.forEach(itemName -> items.add(item(itemName)));
        return items;
    }

    @Override
    public WorkflowItem copy() {
        WorkflowItemSwitch copy = (WorkflowItemSwitch) super.copy();
        copy.conditions = new ArrayList<>(conditions);
        copy.outItemNames = new ArrayList<>(outItemNames);
        return copy;
    }
}
