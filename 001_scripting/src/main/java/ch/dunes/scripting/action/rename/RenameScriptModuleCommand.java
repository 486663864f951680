/*
 * Rewrites references from one script module to another inside a single container, choosing the
 * work by the container's type. A script module has its script text reparsed and rewritten. A
 * configuration element has its attributes updated. Workflows and policies are walked by rename
 * visitors, and a package has its element entries repointed. Each branch then saves its changes,
 * and save failures are logged and gathered in errors instead of being thrown. The container is
 * invalidated at the end of each run that returns normally.
 */
package ch.dunes.scripting.action.rename;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.PolicyGeneric;
import ch.dunes.model.dunes.PolicyTemplate;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.pkg.Package;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.workflow.ReferenceTypesHelper;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenameScriptModuleCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(RenameScriptModuleCommand.class);
			
	private DunesObject container;
	private ScriptModule referedObject;
	private ScriptModule newReferedObject;
	
	/**
	 * Only grows: no path clears it, so errors from earlier runs remain after setContainer and
	 * another run.
	 */
	private List<RenameScriptError> errors = new ArrayList<>();
	
	public RenameScriptModuleCommand(DunesObject container, ScriptModule referedObject,
			ScriptModule newReferedObject) {
		this.container = container;
		this.referedObject = referedObject;
		this.newReferedObject = newReferedObject;
	}
	
	public void run() {
		if (container instanceof ScriptModule) {
			String script = ((ScriptModule) container).getScriptModuleContent().script;
			// A null script skips both the rewrite and the save; the container is still
			// invalidated at the end.
			if (script != null) {
				script = replaceActionCallInScript(script, referedObject.getScriptModuleCategoryName(),
						referedObject.getName(), newReferedObject.getScriptModuleCategoryName(),
						newReferedObject.getName());
				((ScriptModule) container).getScriptModuleContent().setScript(script);
				save(container);
			}
		} else if (container instanceof ConfigurationElement) {
			ConfigurationElement config = (ConfigurationElement) container;
			UpdateAttributeCommand command = new UpdateAttributeCommand(referedObject, newReferedObject);
			// A single UpdateAttributeCommand instance is reused for every attribute.
			config.getAttributes().forEach(command::run);
			save(config);
		} else if (container instanceof Workflow) {
			Workflow workflow = (Workflow) container;
			workflow.accept(new RenameScriptModuleWorkflowVisitor(referedObject, newReferedObject));
			save(workflow);
		} else if (container instanceof PolicyGeneric) {
			((PolicyGeneric) container).accept(new RenameScriptModulePolicyVisitor(referedObject, newReferedObject));
			try {
				((PolicyGeneric) container).savePolicyContent();
			} catch (RemoteException | DunesServerException e) {
				LOGGER.error("Failed to save content for " + container.getClass() + "[" + container.getId() + "].", e);
				errors.add(new RenameScriptError(container, e));
			}
			container.invalidate();
		} else if (container instanceof Package) {
			RenameScriptModuleInPackageCommand cmd = new RenameScriptModuleInPackageCommand((Package) container, referedObject, newReferedObject);
			// A failed element update leaves run as an unchecked exception that is not caught
			// here, so saveContent and the final invalidate are then skipped.
			cmd.run();
			try {
				((Package) container).saveContent();
			} catch (RemoteException | DunesServerException e) {
				LOGGER.error("Failed to save content for Package[" + container.getId() + "].", e);
				errors.add(new RenameScriptError(container, e));
			}
		} 
		// Also reached when the container matches none of the types above, in which case nothing
		// was changed or saved.
		container.invalidate();
	}
	
	/**
	 * Picks the persistence call by type. An element matching none of the branches is not saved,
	 * and any exception is logged and recorded rather than thrown.
	 */
	private void save(DunesObject element) {
		try {
			if (element instanceof Workflow) {
				Workflow workflow = (Workflow) element;
				ReferenceTypesHelper.computeReferenceTypes(workflow);
				workflow.saveWorkflowContent();
			} else if (element instanceof ScriptModule) {
				ScriptModule sm = (ScriptModule) element;
				((IVSOFactory) sm.getFactory()).updateScriptModuleWithContent(sm, sm.getScriptModuleContent());
			} else if  (element instanceof ResourceElement) {
				ResourceElement re  = (ResourceElement) element;
				((IVSOFactory) re.getFactory()).updateResourceElementWithContent(re, re.getResourceElementContent());
			} else if (element instanceof PolicyTemplate) {
				PolicyTemplate pol = (PolicyTemplate) element;
				pol.savePolicyContent();
			} else if (element instanceof ConfigurationElement) {
				ConfigurationElement config = (ConfigurationElement) element;
				config.saveContent();
			}
		} catch (Exception e) {
			LOGGER.error("Failed to rename " + element.getClass() + "[" + element.getId() + "] version.", e);
			errors.add(new RenameScriptError(element, e));
		}
	}

	/**
	 * Matches on the old module's category and name and writes the new module's; a new parser
	 * command is created for each call.
	 */
	protected String replaceActionCallInScript(String script, String category, String name,
			String newCategory, String newName) {
		RenameScriptModuleInScriptCommand cmd = new RenameScriptModuleInScriptCommand();
		return cmd.run(script, category, name, newCategory, newName);
	}

	public void setContainer(DunesObject obj) {
		this.container = obj;
	}
	
	public void setReferedObject(ScriptModule scriptModule) {
		this.referedObject = scriptModule;
	}
	
	public List<RenameScriptError> getErrors() {
		return errors;
	}
	
	public boolean hasErrors() {
		return !errors.isEmpty();
	}
}
