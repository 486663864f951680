/*
 * Turns Java values into JavaScript values for Rhino. wrap passes through null, undefined,
 * scriptables, strings, numbers and booleans, turns characters into strings, and sends everything
 * else to wrapAsJavaObject. wrapAsJavaObject builds JS Dates for Date and Calendar values and JS
 * arrays for Java arrays. Otherwise it first offers the object to the ScriptingMappers registered
 * in Definitions. If no mapper takes it, lists and collections become JS arrays, maps become plain
 * objects, and other objects fall back to Rhino's own Java wrapper, which needs the Context to be
 * a VcoContext. Elements and map values are wrapped recursively through wrap.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.type.TypeConverter;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;

public class DunesWrapFactory extends WrapFactory {


	/**
	 * Creates the factory with Java primitive wrapping turned off.
	 */
	public DunesWrapFactory() {
		super();
		super.setJavaPrimitiveWrap(false);
	}

	/**
	 * called by {@link Context#javaToJS(Object, Scriptable)} to wrap Java
	 * objects into JS objects.
	 */
	@Override
	public Object wrap(Context cx, Scriptable scope, Object obj,
			Class<?> staticType) {
		// Check for obvious Javascript instances
		if ((obj == null) || (obj == Undefined.instance)
				|| (obj instanceof Scriptable)) {
			return obj;
		}

		// With a primitive static type, void becomes undefined and char becomes its numeric code.
		// Example: 'A' returns Integer 65.
		if (staticType != null && staticType.isPrimitive()) {
			if (staticType == Void.TYPE) {
				return Undefined.instance;
			}
			if (staticType == Character.TYPE) {
				return Integer.valueOf((Character) obj);
			}
			// Make sure updated javascript value is returned
			return obj;
		}
		if (obj instanceof String || obj instanceof Number
				|| obj instanceof Boolean) {
			return obj;
		} else if (obj instanceof Character) {
			// Characters are represented as strings
			return String.valueOf(((Character) obj).charValue());
		} else {
			return wrapAsJavaObject(cx, scope, obj, staticType);
		}
	}

	@Override
	public Scriptable wrapAsJavaObject(Context cx, Scriptable scope,
			Object javaObject, Class<?> staticType) {
		// NullObject, the marker that Definitions.toJavaObject stores for null map values, maps
		// back to null.
		if (javaObject instanceof TypeConverter.NullObject) {
			return null;
		}

		Scriptable wrap;
		if (javaObject instanceof Scriptable) {
			wrap = (Scriptable) javaObject;
		} else if (javaObject instanceof Date) {
			// The JS Date is built from the epoch milliseconds, passed as a Double.
			Double time = Double.valueOf(((Date) javaObject)
					.getTime());
			Object[] args = { time };
			wrap = cx.newObject(scope, "Date", args);
		} else if (javaObject.getClass().isArray()) {
			int len = Array.getLength(javaObject);
			wrap = cx.newArray(scope, len);
			for (int i = 0; i < len; i++) {
				Object oIn = Array.get(javaObject, i);
				Object newVal = wrap(cx, scope, oIn, null);
				wrap.put(i, wrap, newVal);
			}
		} else if (javaObject instanceof Calendar) {
			Double time = Double.valueOf(((Calendar) javaObject)
					.getTime().getTime());
			Object[] args = { time };
			wrap = cx.newObject(scope, "Date", args);
		} else {
			wrap = null;
			// Iterates a copy of the mapper keys, so addMapper or removeMapper during the loop
			// does not disturb it. The first mapper that returns non-null wins, in the table's
			// iteration order.
			Iterator<ScriptingMapper> iter = (new Vector<>(Definitions.getSharedDefinition().s_mappers
					.keySet())).iterator();
			// The mappers get a copy of a map with its values wrapped once; the caller's map stays as
			// it is. A Hashtable such as Properties is cloned, so the copy keeps its class.
			Object mapped = javaObject;
			if (javaObject instanceof Map<?, ?> && iter.hasNext()) {
				Map<Object, Object> objMap = javaObject instanceof Hashtable<?, ?>
						? (Map<Object, Object>) ((Hashtable<?, ?>) javaObject).clone()
						: new HashMap<>((Map<Object, Object>) javaObject);
				for (Map.Entry<Object, Object> entry : objMap.entrySet()) {
					Object val = wrap(cx, scope, entry.getValue(),
							staticType);
					objMap.put(entry.getKey(), val);
				}
				mapped = objMap;
			}
			while (iter.hasNext()) {
				ScriptingMapper mapper = iter.next();
				wrap = mapper.wrapObjectInScope(scope, mapped);
				if (wrap != null) {
					break;
				}
			}
		}
		// Reached when no mapper took the object. Elements of lists and collections are wrapped
		// with the new array as their scope.
		if (wrap == null) {
			if (javaObject instanceof Iterator<?>) {
				wrap = cx.newObject(scope, "Iterator",
						new Object[] { javaObject });
			} else if (javaObject instanceof List<?>) {
				List<?> in = (List<?>) javaObject;
				int len = in.size();
				wrap = cx.newArray(scope, len);
				for (int i = 0; i < len; i++) {
					Object oIn = in.get(i);
					Object newVal = wrap(cx, wrap, oIn, null);
					wrap.put(i, wrap, newVal);
				}
			} else if (javaObject instanceof Collection<?>) {
				// A non-list collection is copied into a Vector for indexing, so elements follow
				// the collection's iteration order.
				List<?> in = new Vector<>((Collection<?>) javaObject);
				int len = in.size();
				wrap = cx.newArray(scope, len);
				for (int i = 0; i < len; i++) {
					Object oIn = in.get(i);
					Object newVal = wrap(cx, wrap, oIn, null);
					wrap.put(i, wrap, newVal);
				}
			} else if (javaObject instanceof Map<?, ?>) {
				wrap = cx.newObject(scope);
				Map<?, ?> in = (Map<?, ?>) javaObject;
				for (Map.Entry<?, ?> entry : in.entrySet()) {
					Object val = entry.getValue();
					Object value = wrap(cx, wrap, val, null);
					// Keys become property names through toString, so keys with the same string
					// form overwrite one another, and a null key throws NullPointerException.
					wrap.put(entry.getKey().toString(), wrap, value);
				}
			} else {
				// suspend class shutting while the superclass wraps the object
				if (cx instanceof VcoContext) {
					VcoContext vco = (VcoContext) cx;
					try {
						vco.setClassShuttingSuspended(true);
						wrap = super.wrapAsJavaObject(cx, scope, javaObject,
								staticType);
					} finally {
						vco.setClassShuttingSuspended(false);
					}
				} else {
					// Without a VcoContext the fallback wrap cannot run, so the object is rejected
					// with this exception.
					throw new ClassCastException(
							"The runtime javascript Context object cannot be casted to VcoContext.");
				}
			}
		}

		return wrap;
	}

}
