package ch.dunes.scripting.jsmodel;

import ch.dunes.model.dunes.Policy;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "Policy": the id and name of a policy.
 */
public class JSPolicy extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "Policy";

    public static JSPolicy createInstance(Scriptable scope, Object modelObject) throws EvaluatorException {
        return (JSPolicy) newInstance(scope, JS_NAME, modelObject);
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
        return ((Policy) m_dbObject).getName();
    }
}
