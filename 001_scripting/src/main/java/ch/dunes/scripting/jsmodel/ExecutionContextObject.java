/*
 * Exposes execution parameters to scripts as an ExecutionContext JavaScript object. Java code
 * fills two separate maps: global parameters through addParameter and trace parameters through
 * addTraceParameter, and each entry holds a type and a value. Scripts can call only getParameter,
 * contains and parameterNames, and all three read the global map. Trace parameters are therefore
 * reachable only from Java, through the getTrace* methods. Adding a name that is already present
 * replaces the earlier entry.
 */
package ch.dunes.scripting.jsmodel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ExecutionContextObject extends ScriptableObject {
    private static final long serialVersionUID = -7153589045139493555L;
    private static final String JS_NAME = "ExecutionContext";
    
    public static final String TRACE_ID = "traceId";
    public static final String ANCESTOR_TOKEN_ID = "ancestorTokenId";
    public static final String LOG_MARKER = "logMarker";
    
    private Map<String, ExecutionParameter> globalParameters = new HashMap<String, ExecutionParameter>();
    private Map<String, ExecutionParameter> traceParameters = new HashMap<String, ExecutionParameter>();

    public ExecutionContextObject(Scriptable scope) {
        this.setParentScope(scope);
        // The three functions are DONTENUM properties, so a for-in loop over the object does not
        // list them.
        this.defineFunctionProperties(
				new String[] { "getParameter", "contains",
						"parameterNames" }, ExecutionContextObject.class,
				DONTENUM);
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }
    
    /**
     * Returns null both for an unknown name and for a parameter stored with a null value; contains
     * tells the two apart.
     */
    public Object getParameter(String name) {
        ExecutionParameter execParam = globalParameters.get(name);
        if (execParam == null) {
            return null;
        }
        return execParam.getValue();
    }
    
    public String getParameterType(String name) {
        ExecutionParameter execParam = globalParameters.get(name);
        if (execParam == null) {
            return null;
        }
        return execParam.getType();
    }
    
    public boolean contains(String name) {
        return globalParameters.containsKey(name);
    }
    
    /**
     * Returns the map's live key set, so it reflects later additions.
     */
    public Set<String> parameterNames() {
        return globalParameters.keySet();
    }
    
    @Override
    public Object getDefaultValue(Class<?> type) {
        // The string form of this object is used as its default value
        return this.toString();
    }
    
    public void addParameter(String name, String type, Object val) {
        globalParameters.put(name, new ExecutionParameter(name, type, val));
    }
    
    public Object getTraceParameter(String name) {
        ExecutionParameter execParam = traceParameters.get(name);
        if (execParam == null) {
            return null;
        }
        return execParam.getValue();
    }
    
    public String getTraceParameterType(String name) {
        ExecutionParameter execParam = traceParameters.get(name);
        if (execParam == null) {
            return null;
        }
        return execParam.getType();
    }
    
    public void addTraceParameter(String name, String type, Object val) {
        traceParameters.put(name, new ExecutionParameter(name, type, val));
    }
    
    /**
     * Holds one parameter's declared type and value; the name is kept only as the map key.
     */
    private static class ExecutionParameter implements Serializable {
        private static final long serialVersionUID = 4054778765140657862L;

        private String type;
        private Object value;
        public ExecutionParameter(String name, String type, Object value) {
            super();
            
            this.type = type;
            this.value = value;
        }
        
        public String getType() {
            return this.type;
        }
        
        public Object getValue() {
            return this.value;
        }
    }
}
