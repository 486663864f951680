package ch.dunes.scripting.jsmodel;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.workflow.ReferenceElement;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemForeach;
import ch.dunes.model.workflow.WorkflowReferenceElement;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script wrapper for a foreach item. It has a single out item and exposes its inner catch block
 * and its iteration element.
 */
public class JSWorkflowItemForeach extends JSWorkflowItem implements Scriptable {

	private static final long serialVersionUID = 1L;
	/**
	 * Variable containing the JS name to import in the scripts
	 */
	public static final String JS_NAME = "WorkflowForeachItem";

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
			// The model object goes to the registered constructor and is also set explicitly.
			// Failures become EvaluatorException.
			myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
			myObject.setModelObject(modelObject);
			return myObject;
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create " + JS_NAME
					+ " object : " + e);
		}
	}

	/**
	 * Foreach
	 * 
	 * @return dbobject
	 */
	private WorkflowItemForeach getWorkflowItemForeach() {
		return ((WorkflowItemForeach) m_dbObject);
	}

	// INFO
	/**
	 * GETTER Returns the name of the WorkflowItemForeach.
	 */
	@Override
	public String jsGet_name() {
		return getWorkflowItemForeach().getDisplayName();
	}

	/**
	 * GETTER Returns the description of the WorkflowItemForeach.
	 */
	@Override
	public String jsGet_description() {
		return getWorkflowItemForeach().getDescription();
	}

	/**
	 * GETTER Returns the next item after this WorkflowItemForeach Beware WS
	 * does not work with item id of item 0 (send directly the object)
	 */
	@Override
	public JSWorkflowItem jsGet_nextItem() {
		// A foreach item has a single out item, reached after the loop.
		WorkflowItem item = getWorkflowItemForeach().getOutItem();
		return (JSWorkflowItem) Definitions.newScriptableObject(this, item);
	}

	/**
	 * GETTER Returns the inner catch block of the loop
	 */
	public String jsGet_loopInnerCatchBlock() {
		return getWorkflowItemForeach().getLoopInnerCatchBlock();
	}

	/**
	 * GETTER Returns the iteration element (ReferenceElement)
	 */
	public JSWorkflow jsGet_iterationElement() {
		ReferenceElement<? extends DunesObject> referencedElement = getWorkflowItemForeach()
				.getIterationElement();
		Workflow w = null;
		// The iteration element resolves only when it is a workflow reference. Otherwise null is
		// passed on for wrapping.
		if (referencedElement instanceof WorkflowReferenceElement) {
			IVSOFactory factoryClient = (IVSOFactory) getWorkflowItemForeach()
					.getWorkflow().getFactory();
			w = ((WorkflowReferenceElement) referencedElement)
					.getReferencedElement(factoryClient);
		}
		return (JSWorkflow) Definitions.newScriptableObject(this, w);
	}

	@Override
	public String getClassName() {
		return JS_NAME;
	}
}
