package ch.dunes.scripting.jsmodel;

import ch.dunes.model.workflow.ConditionElement;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemSwitch;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script wrapper for a switch item. It exposes all of its out items and its condition expressions.
 */
public class JSWorkflowItemSwitch extends JSWorkflowItem implements Scriptable {

	private static final long serialVersionUID = 1L;
	/**
	 * Variable containing the JS name to import in the scripts
	 */
	public static final String JS_NAME = "WorkflowSwitchItem";

	/**
	 * Method to create an instance of the JS object
	 * 
	 * @param scope
	 *            the current scope
	 * @param modelObject
	 *            the object model
	 * @throws EvaluatorException
	 *             if the object cannot be created
	 * @return the created JS object, null if impossible
	 */
	public static JSObject createInstance(Scriptable scope, Object modelObject)
			throws EvaluatorException {
		if (modelObject == null) {
			return null;
		}
		Context ctx = Context.getCurrentContext();
		JSObject myObject = null;
		try {
			Object[] args = { modelObject };
			// Same creation pattern as the other wrappers; any failure becomes EvaluatorException.
			myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
			myObject.setModelObject(modelObject);
			return myObject;
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create " + JS_NAME
					+ " object : " + e);
		}
	}

	/**
	 * Switch item
	 * 
	 * @return dbobject
	 */
	private WorkflowItemSwitch getWorkflowItemSwitch() {
		return ((WorkflowItemSwitch) m_dbObject);
	}

	// INFO
	/**
	 * GETTER Returns the name of the WorkflowItemSwitch.
	 */
	@Override
	public String jsGet_name() {
		return getWorkflowItemSwitch().getDisplayName();
	}

	/**
	 * GETTER Returns the description of the WorkflowItemSwitch.
	 */
	@Override
	public String jsGet_description() {
		return getWorkflowItemSwitch().getDescription();
	}

	/**
	 * GETTER Returns the next item after this WorkflowItemSwitch Beware WS does
	 * not work with item id of item 0 (send directly the object)
	 */
	@Override
	public JSWorkflowItem jsGet_nextItem() {
		WorkflowItem item = getWorkflowItemSwitch().getOutItem();
		return (JSWorkflowItem) Definitions.newScriptableObject(this, item);
	}

	/**
	 * GETTER Returns the outItems of the WorkflowItem. Returns an empty list is
	 * no outItem is defined
	 */
	public JSWorkflowItem[] jsGet_outItems() {
		// The array keeps the model list's order. An empty list gives an empty array, not null.
		// The index i advances after each element is wrapped.
		List<WorkflowItem> all = getWorkflowItemSwitch().getOutItems();
		JSWorkflowItem[] result = new JSWorkflowItem[all.size()];
		int i = 0;
		for (Iterator<WorkflowItem> iter = all.iterator(); iter.hasNext(); i++) {
			WorkflowItem element = iter.next();
			result[i] = (JSWorkflowItem) Definitions.newScriptableObject(this,
					element);
		}
		return result;
	}

	/**
	 * GETTER Returns all the conditions of the WorkflowItemSwitch
	 * 
	 */
	public String[] jsGet_conditions() {
		// Each condition is returned as its script comparison text, in list order; an empty list
		// gives an empty array.
		List<ConditionElement> all = getWorkflowItemSwitch().getConditions();
		String[] result = new String[all.size()];
		int i = 0;
		for (Iterator<ConditionElement> iter = all.iterator(); iter.hasNext(); i++) {
			ConditionElement element = iter.next();
			result[i] = element.getScriptComparison();
		}
		return result;
	}

	@Override
	public String getClassName() {
		return JS_NAME;
	}
}
