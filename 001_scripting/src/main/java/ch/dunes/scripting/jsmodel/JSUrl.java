/*
 * Wraps a java.net.URL for scripts, lets them add encoded query parameters in place, and converts
 * to the URL text when a script needs a primitive value.
 */
package ch.dunes.scripting.jsmodel;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script object "URL" around a java.net.URL; its default value is the URL text.
 */
public class JSUrl extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "URL";

    /**
     * Set directly by createInstance rather than through setModelObject, so m_dbObject stays null
     * and unwrap gives back this script object.
     */
    URL m_url;

    public static JSUrl createInstance(Scriptable scope, Object url) throws EvaluatorException {
        try {
            JSUrl myObject = (JSUrl) Context.getCurrentContext().newObject(scope, JS_NAME, null);
            myObject.m_url = (URL) url;
            return myObject;
        } catch (Exception e) {
            throw new EvaluatorException("Cannot create " + JS_NAME + " object : " + e);
        }
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }

    /**
     * Appends name=value, both URL-encoded, to the query: after "?" when there is no query yet,
     * else after "&".
     */
    public void jsFunction_addParameter(String name, String value) {
        String text = m_url + (m_url.getQuery() == null ? "?" : "&")
                + URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(value, StandardCharsets.UTF_8);
        try {
            m_url = new URL(text);
        } catch (MalformedURLException e) {
            throw new EvaluatorException("Bad URL ('" + text + "')");
        }
    }

    @Override
    public Object getDefaultValue(Class<?> typeHint) {
        // Null until createInstance has set a URL.
        return m_url == null ? null : m_url.toString();
    }
}
