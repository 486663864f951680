/*
 * Applies a script module rename while a workflow is walked. Items that reference the old module
 * by name get the new module's reference and display name, and item scripts are reparsed so calls
 * to the old module point to the new one. Attributes go to a shared UpdateAttributeCommand. OGNL
 * type qualifiers have the old action getter text swapped, and default values holding the old
 * module's URI get the new URI. Parameters, presentation groups, steps and the workflow node
 * itself are not changed.
 */
package ch.dunes.scripting.action.rename;

import ch.dunes.log.IgnoredException;
import ch.dunes.model.Attribute;
import ch.dunes.model.URIGenerator;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.ognl.DunesActionCall;
import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;
import ch.dunes.model.type.TypeQualifierValue;
import ch.dunes.model.workflow.ScriptModuleReferenceElement;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemDecisionActivity;
import ch.dunes.model.workflow.WorkflowItemRunnable;
import ch.dunes.model.workflow.WorkflowItemTask;
import ch.dunes.model.workflow.WorkflowVisitor;
import ch.dunes.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;

public class RenameScriptModuleWorkflowVisitor implements WorkflowVisitor {

	private ScriptModule referedObject;
	private ScriptModule newReferedObject;
	private UpdateAttributeCommand updateAttributeCommand;
	
	public RenameScriptModuleWorkflowVisitor(ScriptModule referedObject, ScriptModule newReferedObject) {
		this.referedObject = referedObject;
		this.newReferedObject = newReferedObject;
		updateAttributeCommand = new UpdateAttributeCommand(referedObject, newReferedObject);
	}
	
	@Override
	public void visit(Workflow wf) {
	}

	@Override
	public void visit(WorkflowItem item) {
		// Checked before the task and runnable types, so an item that is also one of those takes
		// only this branch.
		if (item instanceof WorkflowItemDecisionActivity) {
			WorkflowItemDecisionActivity decisionActivity = (WorkflowItemDecisionActivity) item;
			String id = decisionActivity.getReferenceElement().getReferencedId();
			String type = decisionActivity.getReferenceElement().getReferencedType();
			// Matches when the reference type is ScriptModule or Action and the id equals the old
			// full name. Only then is the script rewritten, so a decision that does not reference
			// the module keeps its script.
			if (("ScriptModule".equals(type) || "Action".equals(type)) && referedObject.getActionFullName().equals(id)) {
				decisionActivity.setReferenceElement(new ScriptModuleReferenceElement(newReferedObject));
				decisionActivity.setScriptContent(replaceActionCallInScript(decisionActivity.getScriptContent()));
				decisionActivity.setDisplayName(newReferedObject.getName());
			}
		} else if (item instanceof WorkflowItemTask) {
			WorkflowItemTask taskItem = (WorkflowItemTask) item;
			if (referedObject.getActionFullName().equals(taskItem.getScriptModuleName())) {
    				taskItem.setScriptModuleName(newReferedObject.getActionFullName());
				taskItem.setDisplayName(newReferedObject.getName());
			}
			// Runs for every task, whether or not the task itself was matched above.
			taskItem.setScriptContent(replaceActionCallInScript(taskItem.getScriptContent()));
		} else if (item instanceof WorkflowItemRunnable) {
			((WorkflowItemRunnable)item).setScriptContent(replaceActionCallInScript(((WorkflowItemRunnable)item).getScriptContent()));
		}
	}
	
	protected String replaceActionCallInScript(String script) {
		// Blank scripts are returned as they are, without going through the parser.
		if (StringUtil.isBlank(script)) {
			return script;
		}
		RenameScriptModuleInScriptCommand cmd = new RenameScriptModuleInScriptCommand();
		return cmd.run(script, referedObject.getScriptModuleCategoryName(), referedObject.getName(), 
				newReferedObject.getScriptModuleCategoryName(), newReferedObject.getName());
	}

	@Override
	public void visit(Attribute attr) {
		updateAttributeCommand.run(attr);
	}

	@Override
	public void visit(ScriptModuleParameter param) {
	}

	@Override
	public void visit(PresentationParameter presentationParameter) {
	}

	@Override
	public void visit(PresentationGroup presentationGroup) {
	}
	
	@Override
	public void visit(TypeQualifierValue typeQualifier) {
		// For OGNL content that DunesActionCall reports as using the old action, every literal
		// occurrence of the old getter text is replaced. The \Q and \E markers stop regex meaning
		// in the pattern, and quoteReplacement escapes $ and \ in the new text.
		if ("ognl".equals(typeQualifier.getKind())) {
			if (typeQualifier.getContentValue() != null &&
					DunesActionCall.isUsedActionCall(typeQualifier.getContentValue(), 
							referedObject.getScriptModuleCategoryName(), referedObject.getName())) {
				typeQualifier.setContentValue(
						typeQualifier.getContentValue().replaceAll("\\Q" + DunesActionCall.generateActionGetter(referedObject) + "\\E", 
								Matcher.quoteReplacement(DunesActionCall.generateActionGetter(newReferedObject))));
			}
		} else if ("defaultValue".equals(typeQualifier.getTypeQualifier().getName())) {
			try {
				String toFindUri = URIGenerator.toUri(referedObject).toString();
				if (toFindUri.equals(typeQualifier.getContentValue())) {
					typeQualifier.setContentValue(URIGenerator.toUri(newReferedObject).toString());
				}
			} catch (UnsupportedEncodingException e) {
				IgnoredException.ignore(e);
			}
		}
	}
	
	@Override
	public void visit(PresentationStep presentationStep) {
		// visit method must be the same as the visit method for presentation group
		visit((PresentationGroup)presentationStep);
	}
	
	@Override
	public void visit(ParameterPresentation presentation) {
		// visit method must be the same as the visit method for presentation group
		visit((PresentationGroup)presentation);
	}
}
