// Stand-in start for the server's script engine: runs a script with the script objects, as the server does.
package ch.dunes.host;

import ch.dunes.scripting.jsmodel.Definitions;
import ch.dunes.scripting.jsmodel.ExecutionContextObject;
import ch.dunes.scripting.jsmodel.IScriptingRoot;
import ch.dunes.scripting.jsmodel.VcoContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs a script in a root scope of its own whose prototype is the shared, sealed type scope.
 * The script reads the run's parameters through the variable {@code executionContext}.
 */
public class ScriptHost {
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            return new VcoContext(this);
        }
    };

    /** The root scope of one run. */
    private static class Root extends ScriptableObject implements IScriptingRoot {
        private static final long serialVersionUID = 1L;
        private final ExecutionContextObject executionContext = new ExecutionContextObject(this);

        @Override
        public String getClassName() {
            return "Root";
        }

        @Override
        public ExecutionContextObject getExecutionContext() {
            return executionContext;
        }
    }

    /**
     * Runs the script with each input bound as a variable and each context parameter put into the
     * ExecutionContext as a string; returns the script's result as a Java object.
     */
    public static Object run(String script, Map<String, ?> inputs, Map<String, String> contextParameters) {
        Context cx = FACTORY.enterContext();
        try {
            Root root = new Root();
            root.setPrototype(Definitions.defineTypes());
            Definitions.defineModelInScope(root);
            root.defineProperty("executionContext", root.getExecutionContext(), ScriptableObject.READONLY);
            contextParameters.forEach((name, value) -> root.getExecutionContext().addParameter(name, "string", value));
            inputs.forEach((name, value) -> root.put(name, root, Definitions.newScriptableObject(root, value)));
            return Definitions.toJavaObject(cx.evaluateString(root, script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }

    /** Runs the script file given first with the name=value arguments that follow, and prints its result. */
    public static void main(String[] args) throws IOException {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] nameValue = args[i].split("=", 2);
            parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        System.out.println(run(Files.readString(Path.of(args[0])), Collections.emptyMap(), parameters));
    }
}
