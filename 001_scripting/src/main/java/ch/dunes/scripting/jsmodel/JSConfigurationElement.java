/*
 * Wraps a ConfigurationElement model for scripts: its name, description, version, category and
 * key/value attributes. Each attribute accessor calls loadContent first, so the attribute list is
 * loaded before use. Each change disables the factory's commits and edits the attribute list in
 * memory. It then persists with saveContent and re-enables commits in a finally block, so the
 * re-enable runs whether or not the change succeeds. Updating an existing attribute also goes
 * through setConfigStatus, which sends the element's status to the database only when it differs.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.Attribute;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.configuration.ConfigurationElementCategory;
import ch.dunes.model.type.TypeConverter;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSConfigurationElement extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "ConfigurationElement";

    public static JSObject createInstance(Scriptable scope, Object obj) throws org.mozilla.javascript.EvaluatorException {
        if (obj == null) return null;

        Context ctx = Context.getCurrentContext();
        JSObject myObject = null;

        try {
            Object[] args = { obj };
            myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
            myObject.setModelObject(obj);
        } catch (Exception e) {
            throw new org.mozilla.javascript.EvaluatorException("Cannot create ConfigurationElement object : " + e);
        }
        return myObject;
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }
    private ConfigurationElement getConfigurationElement() {
        // m_dbObject is the model that createInstance bound with setModelObject.
        return (ConfigurationElement) super.m_dbObject;
    }
  
    public String jsGet_name() {
        return getConfigurationElement().getName();
    }
    
    public String jsGet_description() {
        return getConfigurationElement().getDescription();
    }

    public String jsGet_version() {
        return getConfigurationElement().getVersion();
    }

    public Object jsGet_versionHistoryItems() {
        getConfigurationElement().loadContent();
        // Returns a wrapper around a new empty list, whatever the element holds.
        return Definitions.newScriptableObject(this, new ArrayList());
    }

    public Object jsGet_attributes() {
        getConfigurationElement().loadContent();

        Collection atts = getConfigurationElement().getAttributes();
        JSAttribute[] result = null;

        // For a null or empty collection, result stays null and the script receives the wrapper
        // made from null.
        if (atts != null && atts.size() > 0) {
            Iterator iterator = null;
            int index = 0;
            result = new JSAttribute[atts.size()];
            iterator = atts.iterator();

            while (iterator.hasNext()) {
                Attribute att = (Attribute) iterator.next();
                result[index] = (JSAttribute) Definitions.newScriptableObject(this, att);
                result[index].setFactory((IVSOFactory) (getConfigurationElement().getFactory()));
                index++;
            }
        }
        return Definitions.newScriptableObject(this, result);
    }

    public Object jsFunction_getAttributeWithKey(String key) {
        getConfigurationElement().loadContent();

        JSAttribute result = null;
        // Null when no attribute has this key, so the script gets null.
        Attribute att = getConfigurationElement().getAttributeWithKey(key);
        if (att != null) {
            result = (JSAttribute) Definitions.newScriptableObject(this, att);
            result.setFactory(getFactory());
        }
        return result;
    }

    /**
     * Finds the first attribute whose name equals key, case-sensitively. A match keeps its type
     * and takes the converted value. Otherwise a new attribute is appended whose type
     * TypeConverter infers from the converted value.
     */
    private void setAttributeWithKey(String key, Object value) {
        try {
            getFactory().disableCommits();

            getConfigurationElement().loadContent();

            boolean attributeExists = false;
            getConfigurationElement().setConfigStatus(1);

            Iterator atts = getConfigurationElement().getAttributes().iterator();
            while (atts.hasNext()) {
                Attribute att = (Attribute) atts.next();
                if (key.equals(att.getName())) {
                    attributeExists = true;

                    att.setValue(Definitions.toJavaObject(value));
                    // Saved as soon as the match is updated. The break leaves any later attribute
                    // with the same name untouched.
                    getConfigurationElement().saveContent();
                    setConfigStatus(1);
                    break;
                }
            }

            if (!attributeExists) {
                Object attValue = Definitions.toJavaObject(value);
                Attribute att = new Attribute(key, TypeConverter.getSharedConverter().getBestMatchingTypeForObject(attValue));
                att.setValue(attValue);
                getConfigurationElement().getAttributes().add(att);
                getConfigurationElement().saveContent();
            }
        } catch (EvaluatorException ex) {
            // EvaluatorExceptions pass through unchanged. Other failures are wrapped, with their
            // message appended directly after "Cannot set attribute" and no separator.
            throw ex;
        } catch (Exception ex) {
            throw new EvaluatorException("Cannot set attribute" + ex.getMessage());
        } finally {
            // Runs on every path, including a thrown exception.
            getFactory().enableCommits();
        }
    }

    public void jsFunction_setAttributeWithKey(String key, Object value, Object typeHint) {
        // Null or undefined falls back to inferring the type. Otherwise the hint must be a String
        // naming a type TypeConverter knows, such as "Array/SecureString". Any other hint throws
        // IllegalArgumentException before content is loaded or commits are disabled.
        if (typeHint == null || Undefined.instance == typeHint) {
            setAttributeWithKey(key, value);
        } else {
            if (typeHint instanceof String) {
                if (!TypeConverter.getSharedConverter().hasType(typeHint.toString()))
                    throw new IllegalArgumentException(typeHint+" is not a valid type.");
            } else {
                throw new IllegalArgumentException(typeHint+" must be a String e.g. \"Array/SecureString\".");
            }

            try {
                getFactory().disableCommits();

                getConfigurationElement().loadContent();

                boolean attributeExists = false;
                getConfigurationElement().setConfigStatus(1);

                Iterator atts = getConfigurationElement().getAttributes().iterator();
                while (atts.hasNext()) {
                    Attribute att = (Attribute) atts.next();
                    if (key.equals(att.getName())) {
                        attributeExists = true;

                        // When the hint differs from the stored type, the type is changed first,
                        // so the value is assigned under the new type.
                        if (!typeHint.equals(att.getType())) {
                            att.setType(typeHint.toString());
                            att.setValue(Definitions.toJavaObject(value));
                        } else {
                            att.setValue(Definitions.toJavaObject(value));
                        }
                        getConfigurationElement().saveContent();
                        setConfigStatus(1);
                        break;
                    }
                }

                if (!attributeExists) {
                    Object attValue = Definitions.toJavaObject(value);
                    // A new attribute takes the hinted type instead of an inferred one.
                    Attribute att = new Attribute(key, typeHint.toString());
                    att.setValue(attValue);
                    getConfigurationElement().getAttributes().add(att);
                    getConfigurationElement().saveContent();
                }
            } catch (EvaluatorException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new EvaluatorException("Cannot set attribute" + ex.getMessage());
            } finally {
                getFactory().enableCommits();
            }
        }
    }

    public void jsFunction_reload() {
        // invalidate runs before loadContent, so the element is marked invalid before its content
        // is loaded again.
        getConfigurationElement().invalidate();
        getConfigurationElement().loadContent();
    }

    /**
     * Removes the first attribute named key and saves. An unknown key throws "Attribute '<key>'
     * doesn't exist", which the next catch rethrows unchanged. Other failures carry the "Cannot
     * set attribute" text.
     */
    public void jsFunction_removeAttributeWithKey(String key) {
        try {
            getFactory().disableCommits();

            getConfigurationElement().loadContent();

            boolean attributeExists = false;
            Attribute attToDelete = null;

            Iterator atts = getConfigurationElement().getAttributes().iterator();
            while (atts.hasNext()) {
                Attribute att = (Attribute) atts.next();
                if (key.equals(att.getName())) {
                    attributeExists = true;
                    attToDelete = att;
                    break;
                }
            }

            if (attributeExists) {
                getConfigurationElement().getAttributes().remove(attToDelete);
                getConfigurationElement().saveContent();
            } else {
                throw new org.mozilla.javascript.EvaluatorException("Attribute '" + key + "' doesn't exist");
            }

        } catch (org.mozilla.javascript.EvaluatorException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new org.mozilla.javascript.EvaluatorException("Cannot set attribute" + ex.getMessage());
        } finally {
            getFactory().enableCommits();
        }
    }
 
    private void setConfigStatus(int value) throws RemoteException, DunesServerException {
        // the modification state must be reflected in the database
        try {
            getFactory().disableCommits();
            // When the status already equals value, no database call is made.
            if (value != getConfigurationElement().getConfigStatus()) {
                getConfigurationElement().setConfigStatus(value);
                getFactory().updateConfigurationElementOnly(getConfigurationElement()); // updates the element only
            }
        } finally {
            getFactory().enableCommits();
        }
    }

    public Object jsGet_configurationElementCategory() {
    	// Content is loaded before the category is read and wrapped for the script.
    	getConfigurationElement().loadContent();
    	ConfigurationElementCategory category = getConfigurationElement().getConfigurationElementCategory();
        return Definitions.newScriptableObject(this, category);
    }
}
