/*
 * Exposes a script-module parameter's name and type to scripts as read-only properties.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.dunes.ScriptModuleParameter;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "Parameter": the name and type of an action's or a workflow's parameter.
 */
public class JSParameter extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "Parameter";

    /**
     * Built through JSObject.newInstance, which sets the model object once Rhino has created the
     * instance.
     */
    public static JSParameter createInstance(Scriptable scope, Object parameter) throws EvaluatorException {
        return (JSParameter) newInstance(scope, JS_NAME, parameter);
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }

    /**
     * Both getters cast the held model object, so the instance must wrap a ScriptModuleParameter,
     * as wrapObjectInScope arranges.
     */
    public String jsGet_name() {
        return ((ScriptModuleParameter) m_dbObject).getName();
    }

    public String jsGet_type() {
        return ((ScriptModuleParameter) m_dbObject).getType();
    }
}
