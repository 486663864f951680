package ch.dunes.scripting.jsmodel;

import ch.dunes.model.workflow.WorkflowItem;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "WorkflowItem": the name, description and next item of a workflow item; the base of
 * the script objects of the item kinds.
 */
public class JSWorkflowItem extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "WorkflowItem";

    public static JSObject createInstance(Scriptable scope, Object item) throws EvaluatorException {
        return newInstance(scope, JS_NAME, item);
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }

    public String jsGet_name() {
        return getItem().getDisplayName();
    }

    public String jsGet_description() {
        return getItem().getDescription();
    }

    public JSWorkflowItem jsGet_nextItem() {
        return (JSWorkflowItem) Definitions.newScriptableObject(this, getItem().getOutItem());
    }

    private WorkflowItem getItem() {
        return (WorkflowItem) m_dbObject;
    }
}
