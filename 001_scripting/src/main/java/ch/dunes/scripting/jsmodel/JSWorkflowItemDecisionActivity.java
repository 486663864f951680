package ch.dunes.scripting.jsmodel;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.workflow.ReferenceElement;
import ch.dunes.model.workflow.ScriptModuleReferenceElement;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemDecisionActivity;
import ch.dunes.model.workflow.WorkflowReferenceElement;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script wrapper for a decision item, which has two exits: the regular out item (true path) and
 * the alternative out item (false path).
 */
public class JSWorkflowItemDecisionActivity extends JSWorkflowItem implements
		Scriptable {
	private static final long serialVersionUID = 1L;
	/**
	 * Variable containing the JS name to import in the scripts
	 */
	public static final String JS_NAME = "WorkflowDecisionActivityItem";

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
			// Same creation pattern as the other wrappers: the model object is passed to the
			// registered constructor and also set explicitly.
			myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
			myObject.setModelObject(modelObject);
			return myObject;
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create " + JS_NAME
					+ " object : " + e);
		}
	}

	/**
	 * WorkflowItemDecisionActivity.
	 * 
	 * @return dbobject
	 */
	private WorkflowItemDecisionActivity getWorkflowItemDecisionActivity() {
		return ((WorkflowItemDecisionActivity) m_dbObject);
	}

	// INFO
	/**
	 * GETTER Returns the name of the WorkflowItemDecisionActivity.
	 */
	@Override
	public String jsGet_name() {
		return getWorkflowItemDecisionActivity().getDisplayName();
	}

	/**
	 * GETTER Returns the description of the WorkflowItemDecisionActivity.
	 */
	@Override
	public String jsGet_description() {
		return getWorkflowItemDecisionActivity().getDescription();
	}

	/**
	 * GETTER Returns the next item after this WorkflowItemDecisionActivity
	 * Beware WS does not work with item id of item 0 (send directly the object)
	 */
	@Override
	public JSWorkflowItem jsGet_nextItem() {
		WorkflowItem item = getWorkflowItemDecisionActivity().getOutItem();
		return (JSWorkflowItem) Definitions.newScriptableObject(this, item);
	}

	/**
	 * GETTER Returns the next item after this WorkflowItemDecisionActivity
	 * (true path) Beware WS does not work with item id of item 0 (send
	 * directly the object)
	 */
	public JSWorkflowItem jsGet_nextItemTrue() {
		// The true path is the regular out item, so it is the same as nextItem.
		return this.jsGet_nextItem();
	}

	/**
	 * GETTER Returns the next item after this WorkflowItemDecisionActivity
	 * (alternative path) Beware WS does not work with item id of item 0 (send
	 * directly the object)
	 */
	public JSWorkflowItem jsGet_nextItemFalse() {
		// The false path is the alternative out item, not the regular one.
		WorkflowItem item = getWorkflowItemDecisionActivity().getAltOutItem();
		return (JSWorkflowItem) Definitions.newScriptableObject(this, item);
	}

	/**
	 * GETTER Returns the script executed by this WorkflowItemDecisionActivity.
	 * Will be only SCRIPT code
	 */
	public String jsGet_script() {
		return getWorkflowItemDecisionActivity().getScriptContent();
	}

	/**
	 * GETTER Returns the referenced Workflow (ReferenceElement)
	 */
	public JSWorkflow jsGet_referencedWorkflow() {
		ReferenceElement<? extends DunesObject> referencedElement = getWorkflowItemDecisionActivity()
				.getReferenceElement();
		Workflow w = null;
		// For any other kind of reference, including a script module, w stays null.
		if (referencedElement instanceof WorkflowReferenceElement) {
			IVSOFactory factoryClient = (IVSOFactory) getWorkflowItemDecisionActivity()
					.getWorkflow().getFactory();
			// The reference is resolved through the factory of the workflow that owns this item.
			w = ((WorkflowReferenceElement) referencedElement)
					.getReferencedElement(factoryClient);
		}
		return (JSWorkflow) Definitions.newScriptableObject(this, w);
	}

	/**
	 * GETTER Returns the referenced ScriptModule (ReferenceElement)
	 */
	public JSScriptModule jsGet_referencedAction() {
		ReferenceElement<? extends DunesObject> referencedElement = getWorkflowItemDecisionActivity()
				.getReferenceElement();
		ScriptModule sm = null;
		// For a workflow reference or any other kind, sm stays null. The lookup uses the owning
		// workflow's factory.
		if (referencedElement instanceof ScriptModuleReferenceElement) {
			IVSOFactory factoryClient = (IVSOFactory) getWorkflowItemDecisionActivity()
					.getWorkflow().getFactory();
			sm = ((ScriptModuleReferenceElement) referencedElement)
					.getReferencedElement(factoryClient);
		}
		return (JSScriptModule) Definitions.newScriptableObject(this, sm);
	}

	@Override
	public String getClassName() {
		return JS_NAME;
	}
}
