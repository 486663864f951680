package ch.dunes.scripting.jsmodel;

import ch.dunes.model.workflow.WorkflowToken;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "WorkflowToken": the id, name (the workflow's) and state of a workflow run.
 */
public class JSWorkflowToken extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "WorkflowToken";

    public static JSWorkflowToken createInstance(Scriptable scope, Object modelObject) throws EvaluatorException {
        return (JSWorkflowToken) newInstance(scope, JS_NAME, modelObject);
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
        return ((WorkflowToken) m_dbObject).getName();
    }

    public String jsGet_state() {
        return ((WorkflowToken) m_dbObject).getState();
    }
}
