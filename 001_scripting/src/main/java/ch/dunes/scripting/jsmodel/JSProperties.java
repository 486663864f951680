/*
 * Gives scripts a string-keyed map named Properties, stored as the properties of a Rhino native
 * object. Values enter through put or through the constructor, which copies any Map or script
 * object. They also enter through load, which reads properties text from a URL, a file or the
 * string itself and merges it through the same copy path. getHashMap and unwrap turn the entries
 * back into a new Java HashMap, which JSPolicyTemplate.apply reads.
 */
package ch.dunes.scripting.jsmodel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import ch.dunes.util.security.FileHandlerAccessRights;
import ch.dunes.util.security.FileHandlerAccessRightsFactory;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class JSProperties extends NativeObject implements Wrapper {

	private static final long serialVersionUID = 1L;

	public static final String JS_NAME = "Properties";

	/**
	 * Goes through the registered constructor, so prop is copied by jsConstructor; null returns
	 * null.
	 */
	public static JSProperties createInstance(Scriptable scope, Object prop) throws EvaluatorException {
		if (prop == null) {
			return null;
		}
		Context ctx = Context.getCurrentContext();
		JSProperties myObject = null;
		try {
			myObject = (JSProperties) ctx.newObject(scope, JS_NAME, new Object[] { prop });
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create " + JS_NAME + " object : " + e);
		}
		return myObject;
	}

	public String getClassName() {
		return JS_NAME;
	}

	public void jsFunction_put(String key, Object value) {
		put(key, this, value);
	}

	/**
	 * Returns the value held before deletion, as Rhino's get reports it, so an absent key returns
	 * the NOT_FOUND marker rather than null.
	 */
	public Object jsFunction_remove(String key) {
		Object obj = get(key, this);
		delete(key);
		return obj;
	}

	/**
	 * Missing keys give null; present values are wrapped for script use.
	 */
	public Object jsFunction_get(String key) {
		if (!has(key, this))
			return null;

		Object ret = get(key, this);
		return Context.javaToJS(ret, this);
	}

	public Object jsGet_keys() {
		return Context.javaToJS(getIds(), this);
	}

	/**
	 * Values that are not a Map are ignored, leaving the object empty. Script objects may hold
	 * numeric ids, which are read by index, and missing or undefined values are stored as null.
	 * Keys are stored by string form, so 1 and "1" become one entry.
	 */
	public void jsConstructor(Object value) {
		if (value instanceof Map) {
			if (value instanceof ScriptableObject) {
				ScriptableObject so = (ScriptableObject) value;

				for (Object key : so.getIds()) {
					Object val = null;
					if (key instanceof String)
						val = so.get((String) key, so);
					else if (key instanceof Number)
						val = so.get(((Number) key).intValue(), so);
					if (val == NOT_FOUND || val == Undefined.instance)
						val = null;

					put(key.toString(), this, val);
				}
			} else {
				Map map = (Map) value;
				Iterator iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					put(key.toString(), this, val);
				}
			}
		}
	}

	/**
	 * Builds a new map on each call; keys keep the id objects from getIds while values are read by
	 * string form.
	 */
	public HashMap<Object, Object> getHashMap() {
		HashMap<Object, Object> prop = new HashMap<Object, Object>();
		for (Object key : this.getIds()){
			String k = key.toString();
			Object val = get(k, this);
			prop.put(key, val);
		}
		return prop;
	}

	/**
	 * A string is tried as a URL, then as a file path, and only then parsed as properties text
	 * itself; an I/O error on a valid URL fails instead of falling through. Loaded entries
	 * overwrite equal keys.
	 */
	public void jsFunction_load(Object input) {
		Properties prop = new Properties();
		InputStream in;

		if (input instanceof String) {
			// Try to load from URL, file or direct content string
			try {
				URL url = new URL((String) input);
				checkReadRights(url);
				in = url.openStream();
			} catch (MalformedURLException e) {
				in = null;
			} catch (IOException e) {
				throw new EvaluatorException("Unable to fetch URL : " + (String) input + ", I/O error");
			}

			if (in == null) {
				try {
					File file = new File((String) input);
					// Only existing files are checked; a missing file throws FileNotFoundException
					// and the string becomes content.
					if (file.exists()) {
						checkReadRights(file);
					}
					in = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					in = null;
				}
			}

			if (in == null) {
				in = new ByteArrayInputStream(((String) input).getBytes());
			}

		} else if (input instanceof JSUrl) {
			URL url = ((JSUrl) input).m_url;
			checkReadRights(url);
			try {
				in = url.openStream();
			} catch (IOException e) {
				throw new EvaluatorException("Unable to fetch URL : " + ((JSUrl) input).m_url + ", I/O error");
			}
		} else if (input instanceof JSFile) {
			checkReadRights(new File(String.valueOf(((JSFile) input).m_filePath)));
			try {
				in = new FileInputStream(((JSFile) input).m_filePath);
			} catch (FileNotFoundException e) {
				throw new EvaluatorException("File not found : " + ((JSFile) input).m_filePath);
			}

		} else {
			throw new EvaluatorException("Invalide parameter");
		}

		try {
			try {
				prop.load(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}
			jsConstructor(prop);
		} catch (IOException e) {
			throw new EvaluatorException("Unable to load properties : " + input);
		}
	}

	private static void checkReadRights(File file) {
		if (!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(file, FileHandlerAccessRights.Rights.read)) {
			throw new EvaluatorException("Permission denied on file '" + file + "' , read not allowed");
		}
	}

	private static void checkReadRights(URL url) {
		// Non-file URLs skip the check. Plus signs are escaped before decoding so a "+" in the
		// path stays "+" instead of turning into a space.
		if (!"file".equalsIgnoreCase(url.getProtocol())) {
			return;
		}
		try {
			checkReadRights(new File(URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new EvaluatorException("Unable to fetch URL : " + url);
		}
	}

	@Override
	public Object getDefaultValue(Class typeHint) {
		return "HashMap:" + hashCode();
	}

	public Object unwrap() {
		return getHashMap();
	}
}
