package ch.dunes.scripting.jsmodel;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.dunes.DunesObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the script objects. The model object they show to scripts is held in m_dbObject, and Java gets it
 * back when it unwraps the script object.
 */
public abstract class JSObject extends ScriptableObject implements Wrapper {
    private static final long serialVersionUID = 1L;
    protected static final Logger log = LoggerFactory.getLogger(JSObject.class);

    protected Object m_dbObject;
    private transient IVSOFactory m_factory;

    /**
     * A new script object of the class of that name in the scope, holding the model object.
     */
    protected static JSObject newInstance(Scriptable scope, String jsName, Object modelObject)
            throws EvaluatorException {
        try {
            JSObject myObject = (JSObject) Context.getCurrentContext().newObject(scope, jsName, null);
            myObject.setModelObject(modelObject);
            return myObject;
        } catch (Exception e) {
            throw new EvaluatorException("Cannot create " + jsName + " object : " + e);
        }
    }

    public void setModelObject(Object modelObject) {
        m_dbObject = modelObject;
    }

    public Object getDatabaseObject() {
        return m_dbObject;
    }

    /**
     * The model object; this script object itself when it holds none.
     */
    @Override
    public Object unwrap() {
        return m_dbObject != null ? m_dbObject : this;
    }

    public void setFactory(IVSOFactory factory) {
        m_factory = factory;
    }

    /**
     * The factory set on this object, else the one that holds its model object.
     */
    public IVSOFactory getFactory() {
        if (m_factory == null && m_dbObject instanceof DunesObject) {
            return ((DunesObject) m_dbObject).getFactory();
        }
        return m_factory;
    }

    /**
     * The id of the model object; null when there is none.
     */
    public String getID() {
        if (m_dbObject instanceof DunesObject) {
            return ((DunesObject) m_dbObject).getId();
        }
        return null;
    }

    public String jsGet_id() {
        return getID();
    }
}
