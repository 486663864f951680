/*
 * Walks a parsed script and records the category and action of each call written as
 * System.getModule("category").action(...) or System.getModule("category").action.callAsync(...).
 * Unlike the rename visitor, it never stops at a match, so calls nested in arguments are also
 * collected. The category and action fields are scratch state filled in by the matching helpers
 * and copied into a new ActionCall when a call matches.
 */
package ch.dunes.scripting.action.rename;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.FunctionCall;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NodeVisitor;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.StringLiteral;

public class ScriptModuleCallCollectorVisitor implements NodeVisitor {

	/**
	 * Identifier of a script module call.
	 * 
	 */
	public static class ActionCall {
		public final String category;
		public final String action;
		
		public ActionCall(String category, String action) {
			this.category = category;
			this.action = action;
		}
	}
	
	/**
	 * Overwritten during every match attempt, even failed ones, so the value is only meaningful
	 * right after isActionCall returns true.
	 */
	private String category;
	private String action;
	
	private List<ActionCall> actionCalls = new ArrayList<ActionCall>();
	
	@Override
	public boolean visit(AstNode node) {
		if (node instanceof FunctionCall && isActionCall((FunctionCall) node)) {
			actionCalls.add(new ActionCall(category, action));
		}
		return true;
	}
	
	public List<ActionCall> getActionCalls() {
		return actionCalls;
	}

	/**
	 * Any name on the right side counts and is stored as the candidate action.
	 */
	private boolean isNameGetter(PropertyGet getter) {
		if (getter.getRight() instanceof Name) {
			this.action = ((Name)getter.getRight()).getIdentifier();
			return true;
		}
		return false;
	}

	private boolean isSystemGetModuleCall(AstNode root) {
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

		// Only string literals count; the stored category is the literal's value without its
		// quotes.
		if (firstArg instanceof StringLiteral == false) {
			return false;
		}
		this.category = ((StringLiteral)firstArg).getValue();
		return true;
	}

	private boolean isActionCall(FunctionCall functionCall) {
		// functionCall contains obligatory the string 'System.getModule' if necessary
		// else there is no nested structure derived from SET/GET - node.
		if (functionCall.getTarget() instanceof PropertyGet == false) {
			return false;
		}

		PropertyGet getter = (PropertyGet) functionCall.getTarget();
		if (!isNameGetter(getter)) {
			return false;
		}

		// verify the class type of every element in the line systemGetModuleCall.action
		if (isSystemGetModuleCall(getter.getLeft())) {
			return true;
		} else if ("callAsync".equals(this.action)
				&& getter.getLeft() instanceof PropertyGet
				&& ((PropertyGet)getter.getLeft()).getLeft() instanceof FunctionCall) {

			// right structure with callAsync e.g.
			// System.getModule("category").action.callAsync(..);
			getter = (PropertyGet)getter.getLeft();

			if ( isNameGetter(getter) && isSystemGetModuleCall(getter.getLeft()) ) {
				return true;
			}
		}

		return false;
	}
}
