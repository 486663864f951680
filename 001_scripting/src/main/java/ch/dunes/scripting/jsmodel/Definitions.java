/*
 * Keeps one shared registry of ScriptingMapper objects and fans scope operations out to them. Each
 * static entry point goes to a lazily created singleton, whose do* method first loads pending
 * mappers and then calls the matching hook on each mapper registered at that moment. defineTypes
 * builds one sealed scope of SDK types from the mappers' type definitions. toJavaObject
 * recursively turns Rhino values into plain Java values and tracks the containers it has open so
 * that it can reject cyclic structures. DunesWrapFactory reads the mapper table directly when it
 * wraps Java objects.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.dunes.ScriptModuleHelper;
import ch.dunes.model.type.TypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Definitions {
    private static Logger log = LoggerFactory.getLogger(Definitions.class);
    /**
     * Created on the first call to getSharedDefinition; the constructor registers a JSMapper as
     * the first mapper.
     */
    private static transient Definitions s_sharedDefinition;
    /**
     * Built once by defineTypes and then sealed, so every later caller gets the same type scope.
     */
    private static ScriptableObject sdkTypes;


    /**
     * A mapper is added as notLoaded, and loadMappers switches it to loaded after its loadMapper
     * call.
     */
    private enum MapperStatus {
        loaded, notLoaded
    }

    /**
     * Registered mappers with their load status. add, remove and load synchronize on the table
     * itself, while the other readers, including DunesWrapFactory, iterate a copy of its keys.
     */
    protected Hashtable<ScriptingMapper, MapperStatus> s_mappers = new Hashtable<>();

    private Definitions() {
        addMapper(new JSMapper());
    }

    /**
     * Synchronized so that concurrent first callers all get the same instance.
     */
    public synchronized static Definitions getSharedDefinition() {
        if (s_sharedDefinition == null) {
            s_sharedDefinition = new Definitions();
        }
        return s_sharedDefinition;
    }

    /**
     * Both overloads go through doCreateNewScriptableObject, which returns null instead of
     * throwing when construction fails.
     */
    public static Scriptable createNewScriptableObject(Scriptable scope,
            String name) {
        return getSharedDefinition().doCreateNewScriptableObject(scope, name, null);
    }

    public static Scriptable createNewScriptableObject(Scriptable scope,
            String name, Object[] args) {
        return getSharedDefinition().doCreateNewScriptableObject(scope, name, args);
    }

    /**
     * Loads pending mappers first, then lets Rhino's javaToJS convert the object, which goes
     * through the context's WrapFactory.
     */
    public static Object newScriptableObject(Scriptable scope, Object o) {
        return getSharedDefinition().doNewScriptableObject(scope, o);
    }
    
    public static void defineModelInScope(Scriptable scope) {
        getSharedDefinition().doDefineModelInScope(scope);
    }
    
    public static void defineSingletonsInScope(Scriptable scope) {
        getSharedDefinition().doDefineSingletonsInScope(scope);
    }

    private void doDefineSingletonsInScope(Scriptable scope) {
        // Each do* method calls loadMappers() first, so mappers added since the last call are
        // loaded before they are used. The loops run over a copy of the mappers, so one added or
        // removed meanwhile does not break them.
        loadMappers();
        Iterator<ScriptingMapper> iter = new ArrayList<>(this.s_mappers.keySet()).iterator();
        while (iter.hasNext()) {
            ScriptingMapper mapper = iter.next();
            mapper.defineSingletonsInScope(scope);
        }
    }

    public static void defineContributedObjectsInScope(Scriptable scope) {
        getSharedDefinition().doDefineContributedObjectsInScope(scope);
    }

    private void doDefineContributedObjectsInScope(Scriptable scope) {
        loadMappers();
        Iterator<ScriptingMapper> iter = new ArrayList<>(this.s_mappers.keySet()).iterator();
        while (iter.hasNext()) {
            ScriptingMapper mapper = iter.next();
            mapper.defineContributedObjectsInScope(scope);
        }
    }
    
    /**
     * Synchronized so the type scope is built only once. A root object receives the standard
     * JavaScript objects, sealed because of the true flag, and becomes the prototype of the
     * SDKTypes object. Each mapper then defines its types there. This needs a Context entered on
     * the calling thread, since Context.getCurrentContext() is used.
     */
    public synchronized static Scriptable defineTypes() {
        if(sdkTypes == null){
            ScriptableObject root = new ScriptableObject() {
    private static final long serialVersionUID = 1L;

    @Override
                public String getClassName() {
                    return "Root";
                }
            };
            
            Context.getCurrentContext().initStandardObjects(root, true);

            sdkTypes = new ScriptableObject() {
				private static final long serialVersionUID = 1L;

				@Override
                public String getClassName() {
                    return "SDKTypes";
                }
            };
            
            sdkTypes.setPrototype(root);
            
            getSharedDefinition().doDefineTypesInScope(sdkTypes);
            // Sealed only after every mapper has added its types, because a sealed Rhino object
            // rejects later property changes.
            sdkTypes.sealObject();
        }
        return sdkTypes;
    }

    private void doDefineTypesInScope(Scriptable scope) {
        loadMappers();
        Iterator<ScriptingMapper> iter = new ArrayList<>(this.s_mappers.keySet()).iterator();
        while (iter.hasNext()) {
            ScriptingMapper mapper = iter.next();
            mapper.defineTypesInScope(scope);
        }
    }

    public static void undefineModelInScope(Scriptable scope) {
        getSharedDefinition().doUndefineModelInScope(scope);
    }

    /**
     * Builds a JS object through the constructor named in scope. Any exception is logged as a
     * warning and null is returned, so callers must handle null.
     */
    public Scriptable doCreateNewScriptableObject(Scriptable scope, String name,
            Object[] args) {
        Context ctx = Context.getCurrentContext();
        Scriptable result = null;
        try {
            result = ctx.newObject(scope, name, args);
        }
        catch (Exception e) {
            log.warn("ERROR  create Scriptable : " + name, e);
        }
        return result;

    }
    /**
     * A mapper already present keeps its current status, so adding a loaded mapper again does not
     * reload it. A new mapper is loaded on the next do* call or loadMappers.
     */
    public void addMapper(ScriptingMapper mapper) {
        synchronized (s_mappers) {
            log.info("Adding mapper : " + mapper);
            if (s_mappers.get(mapper) == null) {
                s_mappers.put(mapper, MapperStatus.notLoaded);
            }
        }
    }

    /**
     * unloadMapper is called only if the mapper was registered, so removing an unknown mapper does
     * nothing.
     */
    public void removeMapper(ScriptingMapper mapper) {
        synchronized (s_mappers) {
            if (s_mappers.remove(mapper) != null) {
                mapper.unloadMapper();
            }
        }
    }

    public Object doNewScriptableObject(Scriptable scope, Object o) {
        loadMappers();
        return Context.javaToJS(o, scope);
    }

    private void doDefineModelInScope(Scriptable scope) {
        loadMappers();
        Iterator<ScriptingMapper> iter = new ArrayList<>(this.s_mappers.keySet()).iterator();
        while (iter.hasNext()) {
            ScriptingMapper mapper = iter.next();
            mapper.defineInScope(scope);
        }
    }

    private void doUndefineModelInScope(Scriptable scope) {
        loadMappers();
        Iterator<ScriptingMapper> iter = new ArrayList<>(this.s_mappers.keySet()).iterator();
        while (iter.hasNext()) {
            ScriptingMapper mapper = iter.next();
            mapper.undefineInScope(scope);
        }
    }

    public void loadMappers() {
        synchronized (s_mappers) {
			// Reference ScriptModuleHelper before loading the pending mappers
			ScriptModuleHelper.class.getName();
			// Calls loadMapper on each pending mapper and marks them loaded in a second pass, so
			// the table is not modified while its entry set is being iterated. The lock keeps two
			// threads from loading the same mapper. If one loadMapper call throws, none of this
			// pass's mappers are marked loaded, so all of them are loaded again on the next call.
			ArrayList<ScriptingMapper> loaded = new ArrayList<>();
			for (Map.Entry<ScriptingMapper, MapperStatus> entry : s_mappers
					.entrySet()) {
				if (entry.getValue() != MapperStatus.loaded) {
					entry.getKey().loadMapper();
					loaded.add(entry.getKey());
				}
			}
			for (ScriptingMapper scriptingMapper : loaded) {
				s_mappers.put(scriptingMapper, MapperStatus.loaded);
			}
        }
    }
    
    /**
     * Helper method to unwrap javascript objects to Java objects.
     * 
     * @param o the object to be unwrapped
     * @return the unwrapped Java object
     */
    public static Object toJavaObject(Object o) {
        // A fresh stack for each call holds the containers on the current conversion path.
        return toJavaObject0(o, new Stack<Object>());
    }
    
    /**
     * A container is pushed before its children are converted and popped in finally, so the stack
     * holds only the current path. The same array reached on two branches converts fine. For var a
     * = []; a.push(a), however, the stack is [a] when its element a is checked, so an
     * IllegalArgumentException is thrown.
     */
    private static Object toJavaObject0(Object o, Stack<Object> cyclicSupport) {
        if (o != null) {
            Object jsObject = o;
            boolean isContainer = isContainerObject(jsObject);
            if (isContainer) {
                // check cyclic structure - if jsobject contains itself then stop due the recursion
                if(cyclicSupport.contains(jsObject)) {
                    throw new IllegalArgumentException("Cannot convert recursive JavaScript structures!");
                }
                // push jsobject on stack
                cyclicSupport.push(jsObject);
            }
            try {
            	// NativeDate is matched by the suffix of its class name and becomes a
            	// java.util.Date.
            	if (o.getClass().getName().endsWith("javascript.NativeDate")) {
            		o = Context.jsToJava(o, Date.class);
            	} else if (o instanceof CharSequence) {
                    o = Context.jsToJava(o, String.class);
                } else if (o instanceof Undefined) {
                    o = null;
                } else if (o instanceof JSProperties) {
                    Map<Object, Object> h = new HashMap<>();
                    for (java.util.Map.Entry<Object, Object> e : ((JSProperties)o).getHashMap().entrySet()) {
                        Object key = toJavaObject0(e.getKey(), cyclicSupport);
                        Object value = toJavaObject0(e.getValue(), cyclicSupport);
                        if (key != null) {
                            h.put(key, value);
                        }
                    }
                    o = h;
                } else if (o instanceof Wrapper) {
                    o = ((Wrapper)o).unwrap();
                } else if (o instanceof NativeArray) {
                    NativeArray arr = (NativeArray)o;
                    
                    int size = (int)arr.getLength();
                    Object[] newArray = new Object[size];
                    for (int i=0;i<size;i++) {
                        Object arrObj = arr.get(i, null);
                        o = toJavaObject0(arrObj, cyclicSupport);
                        newArray[i]=o;
                    }
                    o = newArray;
                } else if (o instanceof NativeObject) {

                    // NativeObject is converted unless JSON support is disabled
                    if (!Boolean.getBoolean("com.vmware.o11n.js.disable-json")) {

                        Scriptable s = (Scriptable)o;
                        Map<Object, Object> h = new HashMap<>();
    
                        final Object[] ids = ScriptableObject.getPropertyIds(s);
                        for (Object id : ids) {
                            String key = id.toString();
                            Object value = toJavaObject0(ScriptableObject.getProperty(s, key), cyclicSupport);
                            // Keys are the string form of each property id, and null values are
                            // stored as TypeConverter.NULL_OBJECT so their keys survive. Example:
                            // {a: undefined, 1: 'x'} becomes {"a"=NULL_OBJECT, "1"="x"}.
                            h.put(key, value != null ? value : TypeConverter.NULL_OBJECT);
                        }
                        o = h;
                    }
                } else {
                    // Values not matched above, such as numbers and booleans, go to Rhino's
                    // jsToJava with Object as the target.
                    o = Context.jsToJava(o, ScriptRuntime.ObjectClass);
                }
            } finally {
                if (isContainer) {
                    cyclicSupport.pop();
                }
            }
        }
        return o;
    }
    
    /**
     * Returns true if the given object is instance of 
     * NativeArray, NativeObject or JSProperties.
     * 
     * @param jsObject
     * @return 
     */
    private static boolean isContainerObject(Object jsObject) {
        // Reads the disable-json property on each call to choose the class list, and matches with
        // isInstance.
        Class<?>[] containers;
        if (Boolean.getBoolean("com.vmware.o11n.js.disable-json")) {
            containers = jsContainersWhenJsonSupportIsDisabled;
        } else {
            containers = jsContainers;
        }
        for(Class<?> containerClass : containers) {
            if(containerClass.isInstance(jsObject)) {
                return true;
            }
        }
        return false;
    }
    
    private static Class<?>[] jsContainers = new Class[] {
        NativeArray.class, NativeObject.class, JSProperties.class
    };

    private static Class<?>[] jsContainersWhenJsonSupportIsDisabled = new Class[] {
        NativeArray.class, NativeObject.class, JSProperties.class
    };
}
