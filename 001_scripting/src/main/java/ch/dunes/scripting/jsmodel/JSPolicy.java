package ch.dunes.scripting.jsmodel;

import ch.dunes.model.dunes.Policy;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "Policy": the id and name of a policy.
 */
public class JSPolicy extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "Policy";

    public static JSPolicy createInstance(Scriptable scope, Object modelObject) throws EvaluatorException {
        try {
            JSPolicy myObject = (JSPolicy) Context.getCurrentContext().newObject(scope, JS_NAME, null);
            myObject.setModelObject(modelObject);
            return myObject;
        } catch (Exception e) {
            throw new EvaluatorException("Cannot create " + JS_NAME + " object : " + e);
        }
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
