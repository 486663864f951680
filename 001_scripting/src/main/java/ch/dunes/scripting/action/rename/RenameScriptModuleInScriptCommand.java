package ch.dunes.scripting.action.rename;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.ErrorCollector;

/**
 * A command which parses a given script and replaces all calls to a given script module.
 * For example, you can change all calls to a script module <code>table.oldModule</code> to a
 * different script module <code>foo.newModule</code> in a given script.
 * <pre><code>
 * System.getModule("table").oldModule();
 * System.getModule("table").oldModule.callAsync();
 * System.getModule("table").oldModule(param1, param2);
 * </code></pre>
 * Gets:
 * <pre><code>
 * System.getModule("foo").newModule();
 * System.getModule("foo").newModule.callAsync();
 * System.getModule("foo").newModule(param1, param2);
 * </code></pre>
 * Only the matched calls are rewritten; the rest of the script is kept as it is.
 * 
 */
public class RenameScriptModuleInScriptCommand {

	/**
	 * The output is spliced from the original text, so only matched call ranges change. Formatting
	 * and comments elsewhere stay byte for byte.
	 */
	public String run(String script, String oldCategory, String oldAction, String newCategory, String newAction) {
		AstRoot root = parseSource(script);

		RenameScriptModuleAstVisitor visitor = new RenameScriptModuleAstVisitor(
				oldCategory, oldAction, newCategory, newAction);
		root.visit(visitor);

		return new CodeReplaceCommand().applyReplacements(script, visitor.getReplacements());
	}
    
	/**
	 * Recovers from errors and collects them instead of throwing, so a script with syntax errors
	 * still yields a tree. Matches are found in whatever parts parse.
	 */
	protected AstRoot parseSource(String script) {
		CompilerEnvirons env = new CompilerEnvirons();
        env.setRecordingLocalJsDocComments(true);
        env.setErrorReporter(new ErrorCollector());
        env.setAllowSharpComments(true);
        env.setRecordingComments(true);
        env.setIdeMode(true);
        env.setRecoverFromErrors(true);

        // No source name is given, and line numbering starts at 1.
        return new Parser(env).parse(script, null, 1);
    }
}
