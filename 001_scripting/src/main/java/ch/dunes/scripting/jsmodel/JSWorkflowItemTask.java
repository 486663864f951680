package ch.dunes.scripting.jsmodel;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.pkg.PackageHelper;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemTask;

import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

/**
 * Script wrapper for a task item. It can tell whether the task starts an action or a workflow, and
 * lists the actions its script uses.
 */
public class JSWorkflowItemTask extends JSWorkflowItem implements Scriptable {
	private static final long serialVersionUID = 1L;
	/**
	 * Variable containing the JS name to import in the scripts
	 */
	public static final String JS_NAME = "WorkflowTaskItem";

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
			// The model object is passed to the registered constructor and set explicitly.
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
	 * JSWorkflowItemTask.
	 * 
	 * @return dbobject
	 */
	private WorkflowItemTask getWorkflowItemTask() {
		return ((WorkflowItemTask) m_dbObject);
	}

	// INFO
	/**
	 * GETTER Returns the name of the WorkflowItemTask.
	 */
	@Override
	public String jsGet_name() {
		return getWorkflowItemTask().getDisplayName();
	}

	/**
	 * GETTER Returns the description of the WorkflowItemTask.
	 */
	@Override
	public String jsGet_description() {
		return getWorkflowItemTask().getDescription();
	}

	/**
	 * GETTER Returns the next item after this WorkflowItemTask Beware WS does
	 * not work with item id of item 0 (send directly the object)
	 */
	@Override
	public JSWorkflowItem jsGet_nextItem() {
		WorkflowItem item = getWorkflowItemTask().getOutItem();
		return (JSWorkflowItem) Definitions.newScriptableObject(this, item);
	}

	/**
	 * GETTER Returns the script executed by this WorkflowItemTask. Will be only
	 * SCRIPT code
	 */
	public String jsGet_script() {
		return getWorkflowItemTask().getScriptContent();
	}

	@Override
	public String getClassName() {
		return JS_NAME;
	}

	/**
	 * GETTER Tells if this item is the starter of an action.
	 */
	public boolean jsGet_isActionCall() {
		// This is decided only by whether the module name field is set. Its value is not looked
		// up.
		return getWorkflowItemTask().scriptModuleName != null;
	}

	/**
	 * GETTER Tells if this item is the starter of a workflow.
	 */
	public boolean jsGet_isStartWorkflowCall() {
		return getWorkflowItemTask().workflowId != null;
	}

	/**
	 * GETTER Returns the linked workflow of this item, if any.
	 */
	public JSWorkflow jsGet_linkedWorkflow() {
		// Without a workflow id the result is null. With one, any lookup failure becomes a script
		// error.
		if (getWorkflowItemTask().workflowId != null) {
			IVSOFactory factory = (IVSOFactory) getWorkflowItemTask()
					.getWorkflow().getFactory();
			try {
				Workflow wf = factory
						.getWorkflowForId(getWorkflowItemTask().workflowId);
				return (JSWorkflow) Definitions.newScriptableObject(this, wf);
			} catch (Exception e) {
				throw new EvaluatorException("Cannot fetch linked workflow");
			}
		}
		return null;
	}

	/**
	 * GETTER Returns the list of all actions used by this object.
	 */
	public Object jsGet_usedActions() {
		// The script text is scanned for the script modules it uses, which are collected in a
		// PackageCaching.
		PackageHelper.PackageCaching list = new PackageHelper.PackageCaching();
		IVSOFactory factory = (IVSOFactory) getWorkflowItemTask().getWorkflow()
				.getFactory();
		PackageHelper.fillUsedScriptModulesInScript(list, factory,
				getWorkflowItemTask().getScriptContent());
		// The array is sized from list.size(), and the loop fills it from getElements() in
		// iteration order.
		JSScriptModule[] result = new JSScriptModule[list.size()];
		int i = 0;
		for (Iterator<?> iter = list.getElements().iterator(); iter.hasNext(); i++) {
			ScriptModule sm = (ScriptModule) iter.next();
			result[i] = (JSScriptModule) Definitions.newScriptableObject(this,
					sm);
		}
		// The array itself is wrapped as a script object, which is why the return type is Object.
		return Definitions.newScriptableObject(this, result);
	}
}
