// Stand-in for the server's model: gathers the objects a package needs, here the actions a script calls.
package ch.dunes.model.pkg;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.scripting.action.rename.ScriptModuleCallCollectorVisitor;
import ch.dunes.scripting.action.rename.ScriptModuleCallCollectorVisitor.ActionCall;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.ErrorCollector;

public class PackageHelper {
    /** The objects gathered, each once, in the order they were added. */
    public static class PackageCaching {
        private final Set<DunesObject> elements = new LinkedHashSet<>();

        public int size() {
            return elements.size();
        }

        public Collection<?> getElements() {
            return elements;
        }
    }

    /** Adds each action the script calls that the server holds, once, in call order; broken scripts are still read. */
    public static void fillUsedScriptModulesInScript(PackageCaching list, IVSOFactory factory, String script) {
        if (script == null) {
            return;
        }
        CompilerEnvirons env = new CompilerEnvirons();
        env.setErrorReporter(new ErrorCollector());
        env.setIdeMode(true);
        env.setRecoverFromErrors(true);
        ScriptModuleCallCollectorVisitor collector = new ScriptModuleCallCollectorVisitor();
        new Parser(env).parse(script, null, 1).visit(collector);
        for (ActionCall call : collector.getActionCalls()) {
            ScriptModule module = factory.getScriptModule(call.category, call.action);
            if (module != null) {
                list.elements.add(module);
            }
        }
    }
}
