/*
 * Applies a script module rename while a policy is walked. Attributes go to one shared
 * UpdateAttributeCommand. Each event descriptor's script is reparsed, with calls to the old module
 * rewritten to the new one. Policy items and the policy itself are left as they are.
 */
package ch.dunes.scripting.action.rename;

import ch.dunes.model.Attribute;
import ch.dunes.model.dunes.PolicyEventDescriptor;
import ch.dunes.model.dunes.PolicyGeneric;
import ch.dunes.model.dunes.PolicyItem;
import ch.dunes.model.dunes.PolicyVisitor;
import ch.dunes.model.dunes.ScriptModule;

public class RenameScriptModulePolicyVisitor implements PolicyVisitor {

	private UpdateAttributeCommand updateAttributeCommand;
	private ScriptModule referedObject;
	private ScriptModule newReferedObject;
	
	public RenameScriptModulePolicyVisitor(ScriptModule referedObject, ScriptModule newReferedObject) {
		this.referedObject = referedObject;
		this.newReferedObject = newReferedObject;
		updateAttributeCommand = new UpdateAttributeCommand(referedObject, newReferedObject);
	}
	
	@Override
	public void visit(Attribute attr) {
		updateAttributeCommand.run(attr);
	}

	@Override
	public void visit(PolicyItem item) {

	}

	@Override
	public void visit(PolicyGeneric policyGeneric) {

	}

	@Override
	public void visit(PolicyEventDescriptor policyEventDescriptor) {
		// Only null scripts are skipped; an empty script is still parsed, unlike under the
		// workflow visitor's blank check.
		if (policyEventDescriptor.getScript() != null) {
			RenameScriptModuleInScriptCommand cmd = new RenameScriptModuleInScriptCommand();
			String newScript = cmd.run(policyEventDescriptor.getScript(), 
					referedObject.getScriptModuleCategoryName(), referedObject.getName(),
					newReferedObject.getScriptModuleCategoryName(), newReferedObject.getName());
			policyEventDescriptor.setScript(newScript);
		}
	}
}
