/*
 * Presents a stored script module to scripts under the name Action, exposing its name,
 * description, version, result type, script text and parameters. Each property reads the
 * ScriptModule held in m_dbObject, and composite results are wrapped through Definitions so
 * scripts receive scripting objects.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleCategory;
import ch.dunes.model.dunes.ScriptModuleParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

public class JSScriptModule extends JSObject {

	private static final long serialVersionUID = 1L;

	public static final String JS_NAME = "Action";

	public static JSObject createInstance(Scriptable scope, Object modelObject)
			throws EvaluatorException {
		if (modelObject == null) {
			return null;
		}
		Context ctx = Context.getCurrentContext();
		JSObject myObject = null;
		try {
			Object[] args = { modelObject };
			myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
			myObject.setModelObject(modelObject);
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create " + JS_NAME
					+ " object : " + e);
		}
		return myObject;
	}

	private ScriptModule getScriptModule() {
		return (ScriptModule) m_dbObject;
	}

	// Properties

	/** return script module name */
	public String jsGet_name() {
		return getScriptModule().getName();
	}

	public String jsGet_description() {
		return getScriptModule().getDescription();
	}

	public String jsGet_version() {
		return getScriptModule().getVersion();
	}

	public String jsGet_returnType() {
		return getScriptModule().getResultType();
	}

	public String jsGet_script() {
		return getScriptModule().getScriptModuleContent().getScript();
	}

	/**
	 * Always an empty list.
	 */
	public Object jsGet_versionHistoryItems() {
		return Definitions.newScriptableObject(this,
				new ArrayList<ScriptModule>());
	}

	/**
	 * Each parameter is wrapped and cast to JSParameter into an array sized from the collection,
	 * then the array is wrapped; an empty collection gives an empty array.
	 */
	public Object jsGet_parameters() {
		Collection<ScriptModuleParameter> all = getScriptModule()
				.getParameters();

		JSParameter[] result = new JSParameter[all.size()];
		int i = 0;
		Iterator<ScriptModuleParameter> iter = all.iterator();
		while (iter.hasNext()) {
			result[i] = (JSParameter) Definitions.newScriptableObject(this,
					iter.next());
			i++;
		}
		return Definitions.newScriptableObject(this, result);
	}

	// Other methods
	public String getClassName() {
		return JS_NAME;
	}

	/**
	 * Builds a new Module object from the category's name and this object's factory instead of
	 * wrapping the category itself.
	 */
	public Object jsGet_module() {
		ScriptModuleCategory smc = getScriptModule()
				.getScriptModuleCategory();
		Object[] args = { smc.getName(), getFactory() };

		return Definitions.createNewScriptableObject(this, "Module", args);
	}

	public String jsGet_id() {
		return getID();
	}
}
