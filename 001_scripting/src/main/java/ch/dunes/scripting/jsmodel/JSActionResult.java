/*
 * Script object for an ActionResult. createInstance builds the object through its JS constructor
 * and attaches the model object. The script functions forward to that model to read the result,
 * cancel the work, or ask whether it is done.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.dunes.ActionResult;

import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script / JS object class that reflects {@link ActionResult} instances.
 * 
 */
public class JSActionResult extends JSObject {
    private static final long serialVersionUID = 4210471908400819044L;
    public static final String JS_NAME = "ActionResult";

    public static JSActionResult createInstance(Scriptable scope, Object result)
            throws EvaluatorException {
        // A null result gives null instead of an object.
        if (result == null) {
            return null;
        }
        Context ctx = Context.getCurrentContext();
        JSActionResult myObject = null;
        // Any failure is rethrown as an EvaluatorException carrying the cause's text, including a
        // ClassCastException when the constructor yields a different class.
        try {
            myObject = (JSActionResult) ctx.newObject(scope, JS_NAME, null);
            myObject.setModelObject(result);
        } catch (Exception e) {
            throw new EvaluatorException("Cannot create Action result object : "
                    + e);
        }
        return myObject;
    }

    public String getClassName() {
        return JS_NAME;
    }

    ////////////////////////////////////////////////////////////////////////////
    // FUNCTION METHODS
    ////////////////////////////////////////////////////////////////////////////

    public Object jsFunction_getResult() {
        try {
            final Object obj = getActionResult().get();
            // A ConsString, Rhino's concatenated string form, is flattened to a java.lang.String.
            // Any exception from get is logged and rethrown as an EvaluatorException.
            return obj instanceof ConsString ? obj.toString() : obj;
        } catch (Exception ex) {
            log.error("Unable to get result object: ", ex);
            throw new EvaluatorException("Unable to get result object: "
                    + ex.getMessage());
        }
    }
    
    public boolean jsFunction_cancel(boolean mayInterruptIfRunning) {
        return getActionResult().cancel(mayInterruptIfRunning);
    }
    
    public boolean jsFunction_isDone() {
        return getActionResult().isDone();
    }

    ////////////////////////////////////////////////////////////////////////////
    // INTERNALS
    ////////////////////////////////////////////////////////////////////////////

    private ActionResult getActionResult() {
        return (ActionResult) this.m_dbObject;
    }
}
