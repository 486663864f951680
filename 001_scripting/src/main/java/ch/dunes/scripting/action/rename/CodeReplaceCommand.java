/*
 * Rebuilds a script by copying the text between replacement ranges unchanged and putting each
 * replacement's source code in place of its start-to-end range, in the collection's iteration
 * order.
 */
package ch.dunes.scripting.action.rename;

import java.util.Collection;

/**
 * A command which applies a sorted set of replacements to a script.
 * 
 */
public class CodeReplaceCommand {
	public String applyReplacements(String script, Collection<Replacement> replacements) {
		StringBuilder newScriptBuilder = new StringBuilder();
		
		int startSnippet = 0;
		for (Replacement replacement : replacements) {
			// Ranges must ascend without overlapping, or substring throws. For example, "abcdef"
			// with range 1 to 3 replaced by "X" gives "aXdef".
			newScriptBuilder.append(script.substring(startSnippet, replacement.start));
			newScriptBuilder.append(replacement.sourceCode);
			
			startSnippet = replacement.end;
		}
		
		if (startSnippet < script.length()) {
			newScriptBuilder.append(script.substring(startSnippet, script.length()));
		}
		
		return newScriptBuilder.toString();
	}
}
