package ch.dunes.scripting.jsmodel;

import ch.dunes.model.Attribute;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "Attribute": the name, type and value of an attribute. The value is read with the
 * factory set on this object.
 */
public class JSAttribute extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "Attribute";

    public static JSAttribute createInstance(Scriptable scope, Object attribute) throws EvaluatorException {
        return (JSAttribute) newInstance(scope, JS_NAME, attribute);
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }

    public String jsGet_name() {
        return getAttribute().getName();
    }

    public String jsGet_type() {
        return getAttribute().getType();
    }

    public Object jsGet_value() {
        return Definitions.newScriptableObject(this, getAttribute().getValue(getFactory()));
    }

    public Attribute getAttribute() {
        return (Attribute) m_dbObject;
    }
}
