package ch.dunes.scripting.jsmodel;

import ch.dunes.model.workflow.WorkflowCategory;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "WorkflowCategory": the id and name of a category of workflows.
 */
public class JSWorkflowCategory extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "WorkflowCategory";

    public static JSWorkflowCategory createInstance(Scriptable scope, Object modelObject) throws EvaluatorException {
        return (JSWorkflowCategory) newInstance(scope, JS_NAME, modelObject);
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }

    /** Declared again: Rhino defines only the jsGet_ methods a class declares itself. */
    @Override
    public String jsGet_id() {
        return getID();
    }

    public String jsGet_name() {
        return ((WorkflowCategory) m_dbObject).getName();
    }
}
