/*
 * Script object for an authorization group. createInstance builds the object through its JS
 * constructor and attaches the group. Getters read the group's name and description. Each
 * reference function first checks inspect, edit or admin rights through AccessRightsHelper and
 * throws EvaluatorException when the check fails.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.ar.AccessRightsHelper;
import ch.dunes.model.authorization.AuthorizationGroup;
import ch.dunes.model.authorization.AuthorizationReference;

import java.util.Collection;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSAuthorizationElement extends JSObject {
	private static final long serialVersionUID = 1L;

	public static final String JS_NAME = "AuthorizationElement";

	public static JSObject createInstance(Scriptable scope, Object obj)
			throws EvaluatorException {
		Context ctx = Context.getCurrentContext();
		JSObject myObject = null;
		// A null group gives null. Otherwise the group is both passed to the JS constructor and
		// set as the model object.
		if (obj == null)
			return null;
		try {
			myObject = (JSObject) ctx
					.newObject(scope, JS_NAME, new Object[] { obj });
			myObject.setModelObject(obj);
		} catch (Exception e) {
			throw new EvaluatorException(
					"Cannot create AuthorizationElement object : " + e);
		}
		return myObject;
	}

	public String getClassName() {
		return JS_NAME;
	}
	/**
	 * The model object must be an AuthorizationGroup, or every getter throws ClassCastException.
	 */
	private AuthorizationGroup getAuthorizationElement() {
		return (AuthorizationGroup) m_dbObject;
	}

	public String jsGet_name() {
		return getAuthorizationElement().getName();
	}

	public void jsSet_name(String value) {
		// NOP
	}

	public String jsGet_description() {
		return getAuthorizationElement().getDescription();
	}

	/**
	 * These getters return fixed values: an empty DN, undefined for the element, and "enable" for
	 * the status.
	 */
	public String jsGet_ldapElementDn() {
		return "";
	}

	public Object jsGet_ldapElement() {
		return Definitions.newScriptableObject(this, Undefined.instance);
	}

	public void jsSet_ldapElement(Object ldapElement) {
		// NOP
	}

	public String jsGet_status() {
		return "enable";
	}

	/**
	 * Copies the group's references into an array in collection order and converts it through
	 * Definitions, so the context's wrap factory builds the script value.
	 */
	public Object jsGet_references() {
		if (AccessRightsHelper
				.canInspect(getAuthorizationElement())) {
			Collection<AuthorizationReference> references = getAuthorizationElement()
					.getAuthorizationReferences();
			Object[] returns = new Object[references.size()];
			int i = 0;
			for (AuthorizationReference reference : references) {
				returns[i] = reference;
				i++;
			}
			return Definitions.newScriptableObject(this, returns);
		} else
			throw new EvaluatorException(
					"You have No inspect rights for this element");
	}

	/**
	 * Requires edit rights and returns a new AuthorizationReference built with null, converted for
	 * scripts. EvaluatorExceptions pass through unchanged, and other exceptions are rethrown with
	 * their message.
	 */
	public Object jsFunction_addReference(Object object, Object rel) {
		if (AccessRightsHelper
				.canEdit(getAuthorizationElement())) {
			try {
				return Definitions.newScriptableObject(this, new AuthorizationReference(null));
			} catch (EvaluatorException e) {
				throw e;
			} catch (Exception e) {
				throw new EvaluatorException("Unable to add reference, reason : "
						+ e.getMessage());
			}
		} else
			throw new EvaluatorException(
					"You have No edit rights for this element");
	}

	public void jsFunction_removeAllReferences() {
		if (AccessRightsHelper
				.canAdmin(getAuthorizationElement())) {
			// NOP
		} else
			throw new EvaluatorException(
					"You have no admin rights for this element");
	}

	public void jsFunction_removeReference(Object jsObject, Object rel) {
		if (AccessRightsHelper
				.canEdit(getAuthorizationElement())) {
			// NOP
		} else
			throw new EvaluatorException(
					"You have No edit rights for this element");

	}
}
