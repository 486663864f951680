/*
 * Exposes a policy template to scripts under the name PolicyTemplate, reading name, description,
 * version, category and attributes from the model object in m_dbObject. The main path is apply: it
 * checks the caller's tag keys against the template and inserts a new Policy through the
 * template's factory, using running credentials from the factory token. It then copies the
 * template's XML content into the policy, overrides object and schedule items with the supplied
 * values, and saves. Tag lookups walk the template's items and return matching objects wrapped for
 * scripts.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.log.IgnoredException;
import ch.dunes.model.Attribute;
import ch.dunes.model.client.IVSOFactoryClient;
import ch.dunes.model.dunes.Policy;
import ch.dunes.model.dunes.PolicyItem;
import ch.dunes.model.dunes.PolicyItemObject;
import ch.dunes.model.dunes.PolicyItemSchedule;
import ch.dunes.model.dunes.PolicyTemplate;
import ch.dunes.model.dunes.PolicyTemplateCategory;
import ch.dunes.model.dunes.xml.XmlPolicyContentWriter;
import ch.dunes.util.RecurrencePattern;
import ch.dunes.util.security.PasswordTokenUtils;
import ch.dunes.vso.sdk.api.ISamlToken;
import ch.dunes.vso.sdk.api.IUserToken;
import ch.dunes.vso.sdk.api.IUsernamePasswordToken;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

public class JSPolicyTemplate extends JSObject {

	private static final long serialVersionUID = 1L;

	public static final String JS_NAME = "PolicyTemplate";

	/**
	 * Builds the object through the constructor registered under JS_NAME in scope, then sets the
	 * model object. Null input returns null, and any failure, including the cast, becomes an
	 * EvaluatorException.
	 */
	public static JSPolicyTemplate createInstance(Scriptable scope, Object modelObject) throws EvaluatorException {
		if (modelObject == null) {
			return null;
		}
		Context ctx = Context.getCurrentContext();
		JSPolicyTemplate myObject = null;
		try {
			Object[] args = { modelObject };
			myObject = (JSPolicyTemplate) ctx.newObject(scope, JS_NAME, args);
			myObject.setModelObject(modelObject);
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create " + JS_NAME + " object : " + e);
		}
		return myObject;
	}

	PolicyTemplate getPolicyTemplate() {
		return (PolicyTemplate) m_dbObject;
	}

	// Properties

	public String jsGet_name() {
		return getPolicyTemplate().getName();
	}

	public String jsGet_description() {
		return getPolicyTemplate().getDescription();
	}

	/** return policyTemplate version */
	public String jsGet_version() {
		return getPolicyTemplate().getVersion();
	}

	/**
	 * Always an empty list; no history is read.
	 */
	public Object jsGet_versionHistoryItems() {
		return Definitions.newScriptableObject(this, new ArrayList<PolicyTemplate>());
	}

	public String getClassName() {
		return JS_NAME;
	}

	/**
	 * A null name defaults to "Instance of " plus the template name.
	 */
	public JSPolicy jsFunction_apply(String name, Object properties) throws EvaluatorException {
		if (name == null)
			name = "Instance of " + getPolicyTemplate().getName();

		Map table = null;
		// Only JSProperties and HashMap supply values; anything else, null included, gives an
		// empty map, so every item keeps the template's value.
		if (properties instanceof JSProperties)
			table = ((JSProperties) properties).getHashMap();
		else if (properties instanceof HashMap)
			table = (Map) properties;
		else
			table = new HashMap();

		///////////////////
		Iterator tableEntries = table.entrySet().iterator();
		// Every key is checked before anything is created, so an unknown tag aborts with no policy
		// inserted. Keys are compared by string form, so key 1 is looked up as tag "1".
		while (tableEntries.hasNext()) {
			Map.Entry entry = (Map.Entry) tableEntries.next();
			String tag = entry.getKey() + "";
			if (getPolicyTemplate().forTag(tag) == null)
				throw new EvaluatorException("Unable to set tag '" + tag + "' to policy, tag not exist");
		}
		///////////////////

		try {
			PolicyTemplate policyTemplateToApply = getPolicyTemplate();
			IVSOFactoryClient factory = (IVSOFactoryClient) policyTemplateToApply.getFactory();
			Policy policy = new Policy(null, null);

			policy.setName(name);
			policy.setAllowedOperations(policyTemplateToApply.getAllowedOperations());
			policy.setDescription(policyTemplateToApply.getDescription());
			policy.holderId = "server";
			// Cut two characters at a time while longer than 50: a 49-character name gives 52
			// characters, trimmed to 50.
			String pt = "pt=" + policyTemplateToApply.getName();
			while (pt.length() > 50)
				pt = pt.substring(0, pt.length() - 2);
			policy.setObjectName(pt);

			// A username/password token supplies both values, a SAML token supplies its principal
			// and a password prepared from the session ID, and other token types are rejected.
			IUserToken token = factory.getToken();
			String username = null;
			char password[] = null;
			if (token instanceof IUsernamePasswordToken) {
				username = ((IUsernamePasswordToken) token).getUserName();
				password = ((IUsernamePasswordToken) token).getPassword();
			} else if (token instanceof ISamlToken) {
				username = (String) token.getPrincipal();
				password = PasswordTokenUtils.prepare(getFactory().getSessionID()).toCharArray();
			} else {
				throw new RuntimeException("Unexpected token type: " + token.getClass());
			}
			policy.setRunningUserName(username);
			policy.setRunningPassword(String.valueOf(password));

			// The returned policy replaces the local one, so content is attached to the stored
			// instance.
			policy = (Policy) factory.insertPolicy(policy);
			XmlPolicyContentWriter writer = new XmlPolicyContentWriter();

			// Serializing the template's items into the policy gives it items with the same tags,
			// which the loop below looks up.
			String xml = writer.getXmlContentFromPolicyGeneric(policyTemplateToApply, true);
			policy.setXmlContent(xml);
			policy.getPolicyContent().setObfuscationOwner(policyTemplateToApply.getPolicyContent().getObfuscationOwner());
			policy.loadContent();

			tableEntries = table.entrySet().iterator();
			while (tableEntries.hasNext()) {
				Map.Entry entry = (Map.Entry) tableEntries.next();
				Object k = entry.getKey();
				Object val = entry.getValue();
				PolicyItem item = policy.forTag(k + "");

				// Object items take the converted value, and schedule items take it only if it is
				// a RecurrencePattern. Other item types and failed conversions keep the template's
				// value.
				if (item instanceof PolicyItemObject) {
					try {
						val = Definitions.toJavaObject(val);
						((PolicyItemObject) item).setObject(val);
					} catch (UnsupportedEncodingException e) {
						IgnoredException.ignore(e);
					}
				} else if (item instanceof PolicyItemSchedule) {
					try {
						val = Definitions.toJavaObject(val);

						if (val instanceof RecurrencePattern) {
							RecurrencePattern pattern = (RecurrencePattern) val;
							((PolicyItemSchedule) item).setRecurrentPattern(pattern);
						}

					} catch (ParseException e) {
						IgnoredException.ignore(e);
					}
				}
			}

			policy.savePolicyContent();
			return (JSPolicy) Definitions.newScriptableObject(this, policy);
		} catch (RuntimeException e) {

			throw e;
		} catch (Exception ex) {
			log.debug("Error while applying policy template", ex);
			throw new EvaluatorException("Unable to apply policy teamplate, reason :" + ex.getMessage());
		}
	}

	/**
	 * Returns the first item whose tag equals value exactly; a schedule item or no match throws
	 * instead of returning null.
	 */
	public Object jsFunction_getObjectByTag(String value) throws EvaluatorException {
		log.debug("++jsFunction_getObjectByTag(" + value + ")");
		Collection<PolicyItem> items = getPolicyTemplate().getPolicyItems();

		Iterator<PolicyItem> iter = items.iterator();
		while (iter.hasNext()) {
			PolicyItem item = iter.next();
			if (item.getTag().equals(value)) {
				if (item instanceof PolicyItemObject) {
					Object real = ((PolicyItemObject) item).getObject();
					log.debug("++Policy item : " + real);
					return Definitions.newScriptableObject(this, real);
				} else {
					throw new EvaluatorException("Cannot manage schedule items");
				}
			}
		}

		throw new EvaluatorException("No such tag");
	}

	public Object jsFunction_forTag(String value) throws EvaluatorException {
		return jsFunction_getObjectByTag(value);
	}

	/**
	 * Falls back to just "PolicyTemplate" if reading the name throws.
	 */
	public String jsGet_valueOf() {
		String ret = JS_NAME;
		try {
			ret += " : " + getPolicyTemplate().getName();
		} catch (Throwable e) {
			IgnoredException.ignore(e);
		}
		return ret;
	}

	public String jsGet_id() {
		return getID();
	}

	/**
	 * Resolves the first attribute with this name through the template's factory; no match or any
	 * exception yields null.
	 */
	public Object jsFunction_getAttribute(String key) throws EvaluatorException {
		try {
			Collection<Attribute> attributes;
			attributes = getPolicyTemplate().getAttributes();
			Iterator iterator = attributes.iterator();
			while (iterator.hasNext()) {
				Attribute attribute = (Attribute) iterator.next();
				if (attribute.getName().equals(key)) {
					Object val = attribute.getValue(getPolicyTemplate().getFactory());
					return Definitions.newScriptableObject(this, val);
				}

			}
		} catch (Exception ex) {
			IgnoredException.ignore(ex);
		}

		return null;
	}

	/**
	 * Gives "0" when no model object is set.
	 */
	public String jsGet_currentVersion() {
		String version = "0";
		if (getPolicyTemplate() != null)
			version = getPolicyTemplate().getVersion();
		return version;
	}
	
	/**
	 * Loads the template content before reading its category.
	 */
	public Object jsGet_policyTemplateCategory() {
        getPolicyTemplate().loadContent();
        PolicyTemplateCategory c = getPolicyTemplate().getPolicyTemplateCategory();
        return Definitions.newScriptableObject(this, c);
	}

}
