/*
 * Walks a parsed script tree to find calls of the form
 * System.getModule("oldCategory").oldAction(...), or the same call with .callAsync(...) appended.
 * Each match is rewritten in the tree itself. The whole call is then printed back from the tree
 * and recorded as a replacement spanning the call's original text. The quote character of the
 * matched category literal is kept as state, so the new literal uses the same quotes. The
 * collected replacements are handed to CodeReplaceCommand, which splices them into the rest of the
 * script.
 */
package ch.dunes.scripting.action.rename;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.FunctionCall;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NodeVisitor;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.StringLiteral;

/**
 * Modifies an abstract syntax tree to update 'script module calls' in a script.
 * 
 */
public class RenameScriptModuleAstVisitor implements NodeVisitor {

	private String oldCategory;
	private String oldAction;
	private String newCategory;
	private String newAction;
	/**
	 * Set by isTargetSystemGetModuleCall on every match and read afterwards by literal when rename
	 * builds the new category; it defaults to double quotes.
	 */
	private char quoteChar = '"';
	
	/**
	 * A TreeSet, so replacements come out in Replacement's natural order, which CodeReplaceCommand
	 * needs to be ascending; entries that compare as equal are kept only once.
	 */
	private TreeSet<Replacement> replacements = new TreeSet<Replacement>();
	
	public RenameScriptModuleAstVisitor(String oldCategory, String oldAction, String newCategory, String newAction) {
		this.oldCategory = oldCategory;
		this.oldAction = oldAction;
		this.newCategory = newCategory;
		this.newAction = newAction;
	}
	
	@Override
	public boolean visit(AstNode node) {
		if (node instanceof FunctionCall && isRenamed((FunctionCall) node)) {
			// Matching calls among the arguments are rewritten in the tree by a visitor of their
			// own, whose replacements are dropped, so toSource below holds them too.
			RenameScriptModuleAstVisitor inner = new RenameScriptModuleAstVisitor(oldCategory, oldAction,
					newCategory, newAction);
			((FunctionCall) node).getArguments().forEach(argument -> argument.visit(inner));
			// The span is the call's own position and length, since rename only swaps nodes below
			// the call. The text is re-printed from the tree, arguments included.
			Replacement replacement = new Replacement(node.getAbsolutePosition(),
					node.getAbsolutePosition() + node.getLength(), node.toSource());
			replacements.add(replacement);
			// Returning false keeps the outer walk out of the call's children, which the inner
			// visitor has already handled.
			return false;
		} else {
			return true;
		}
	}
	
	public Collection<Replacement> getReplacements() {
		return replacements;
	}

	/**
	 * A null array yields an empty list rather than null.
	 */
	private List<AstNode> arguments(AstNode... args) {
		ArrayList<AstNode> result = new ArrayList<AstNode>();
		
		if (args == null) {
			return result;
		}
		
		for (AstNode arg : args) {
			result.add(arg);
		}
		
		return result;
	}

	private AstNode name(String newName) {
		Name n = new Name();
		n.setIdentifier(newName);
		return n;
	}
	
	private StringLiteral literal(String value) {
		StringLiteral result = new StringLiteral();
		result.setValue(value);
		result.setQuoteCharacter(quoteChar);
		return result;
	}
	
	/**
	 * Two shapes match. One is System.getModule("c").a(...), where the target's right side is a.
	 * The other is System.getModule("c").a.callAsync(...), where the check steps one getter down
	 * to reach a.
	 */
	private boolean isRenamed(FunctionCall functionCall) {

		// functionCall contains obligatory the string 'System.getModule' if necessary
		// else there is no nested structure derived from SET/GET - node.
		if (!(functionCall.getTarget() instanceof PropertyGet)) {
			return false;
		}

		PropertyGet getter = (PropertyGet) functionCall.getTarget();

		// robustness checks
		// verify the class type of every element in the line systemGetModuleCall.action()
		if (isTargetActionGetter(getter)) {

			if (isTargetSystemGetModuleCall(getter.getLeft())) {
				rename(getter);
				return true;
			}

		} else if (getter.getRight() instanceof Name
				&& ((Name)getter.getRight()).getIdentifier().equals("callAsync")
				&& getter.getLeft() instanceof PropertyGet
				&& ((PropertyGet)getter.getLeft()).getLeft() instanceof FunctionCall) {

			// right structure with callAsync
			// e.g. System.getModule("category").action.callAsync(..);
			getter = (PropertyGet)getter.getLeft();

			if ( isTargetActionGetter(getter) && isTargetSystemGetModuleCall(getter.getLeft()) ) {
				rename(getter);
				return true;
			}
		} // else do nothing, it is another non relevant structure
		
		return false;
	}

	private boolean isTargetActionGetter(PropertyGet getter) {
		return (getter.getRight() instanceof Name && ((Name)getter.getRight()).getIdentifier().equals(oldAction));
	}

	/**
	 * Swaps in the new action name and replaces the left side with a fresh System.getModule call.
	 * For a callAsync call the inner getter is passed here, so .callAsync stays in place.
	 */
	private void rename(PropertyGet getter) {
		getter.setRight(name(newAction));
		
		FunctionCall call = new FunctionCall();
		PropertyGet newTarget = new PropertyGet();
		call.setTarget(newTarget);
		newTarget.setLeft(name("System"));
		newTarget.setRight(name("getModule"));
		call.setArguments(arguments(literal(newCategory)));
		getter.setLeft(call);
	}
	
	/**
	 * Needs exactly one argument, a string literal equal to oldCategory, so a call such as
	 * System.getModule(category) that passes a variable is left as it is.
	 */
	private boolean isTargetSystemGetModuleCall(AstNode root) {
		if (root instanceof FunctionCall == false) {
			return false;
		}

		FunctionCall functionCall = (FunctionCall) root;
		if (functionCall.getTarget() instanceof PropertyGet == false) {
			return false;
		}

		PropertyGet propGet = (PropertyGet) functionCall.getTarget();
		if (propGet.getLeft() instanceof Name == false
				|| !((Name)propGet.getLeft()).getIdentifier().equals("System")) {
			return false;
		}
		if (propGet.getRight() instanceof Name == false
				|| !((Name)propGet.getRight()).getIdentifier().equals("getModule")) {
			return false;
		}
		if (functionCall.getArguments() == null
				|| functionCall.getArguments().size() != 1) {
			return false;
		}

		AstNode firstArg = functionCall.getArguments().get(0);

		// category name must be the same as 'oldCategory'!
		if (firstArg instanceof StringLiteral == false
				|| !((StringLiteral)firstArg).getValue().equals(oldCategory)) {
			return false;
		}
		quoteChar = ((StringLiteral)firstArg).getQuoteCharacter();
		return true;
	}
}
