/*
 * Checks that renaming the action old.cat/act to new.cat/act2 rewrites every reference to it and
 * nothing else. Script text is rewritten by RenameScriptModuleInScriptCommand.
 * RenameScriptModuleCommand walks a container (an action, configuration element, workflow, policy
 * template or package) and changes its scripts, attributes, references and presentation
 * qualifiers. It saves through the in-memory VSOFactoryClient and collects errors instead of
 * stopping. Each test starts from a per-instance server that already holds old, renamed and other.
 */
package ch.dunes.scripting.action.rename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.dunes.model.Attribute;
import ch.dunes.model.URIGenerator;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.PolicyEventDescriptor;
import ch.dunes.model.dunes.PolicyItem;
import ch.dunes.model.dunes.PolicyTemplate;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.ognl.DunesActionCall;
import ch.dunes.model.pkg.Package;
import ch.dunes.model.pkg.PackageElement;
import ch.dunes.model.pkg.PackageHelper;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;
import ch.dunes.model.type.TypeQualifier;
import ch.dunes.model.type.TypeQualifierValue;
import ch.dunes.model.workflow.ScriptModuleReferenceElement;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowItemDecisionActivity;
import ch.dunes.model.workflow.WorkflowItemRunnable;
import ch.dunes.model.workflow.WorkflowItemTask;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.UserToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RenameScriptModuleTest {
	/**
	 * The call shape the rename targets. NEW_CALL is the same call after renaming, with its
	 * arguments left as they are.
	 */
	private static final String CALL = "System.getModule(\"old.cat\").act(a, b)";
	private static final String NEW_CALL = "System.getModule(\"new.cat\").act2(a, b)";

	private final VSOFactoryClient server = new VSOFactoryClient(new UserToken("u", "p"), null);
	private final ScriptModule old = server.insert(new ScriptModule("old.cat", "act"));
	private final ScriptModule renamed = server.insert(new ScriptModule("new.cat", "act2"));
	private final ScriptModule other = server.insert(new ScriptModule("c", "other"));

	private String rename(String script) {
		// Arguments are the old category, old name, new category and new name.
		return new RenameScriptModuleInScriptCommand().run(script, "old.cat", "act", "new.cat", "act2");
	}

	private void run(DunesObject container) {
		// A command that records any error fails the test here. collectsFailedSaveAndRunsOn checks
		// its errors itself instead.
		RenameScriptModuleCommand command = new RenameScriptModuleCommand(container, old, renamed);
		command.run();
		assertFalse(command.hasErrors());
	}

	private static String uri(DunesObject object) throws Exception {
		return URIGenerator.toUri(object).toString();
	}

	private static Attribute attribute(String type, Object value) {
		Attribute attribute = new Attribute("a", type);
		attribute.setValue(value);
		return attribute;
	}

	private ScriptModule action(String script) {
		ScriptModule action = new ScriptModule("c", "caller");
		action.getScriptModuleContent().setScript(script);
		// Inserted so that the command's save succeeds and loadContent can read the saved script
		// back.
		return server.insert(action);
	}

	private static WorkflowItemRunnable scripted(WorkflowItemRunnable item, String script) {
		item.setScriptContent(script);
		return item;
	}

	@Test
	public void renamesCallsInScriptKeepingEverythingElse() {
		// Comments, the newline, the tab and the spaces inside System.log( x ) must come through
		// unchanged; only the call text changes.
		assertEquals("// c\nvar x = " + NEW_CALL + ";\n\tSystem.log( x ); /* e */",
				rename("// c\nvar x = " + CALL + ";\n\tSystem.log( x ); /* e */"));
		// The script does not need to be complete: a dangling "if (" after the call still lets the
		// call be rewritten.
		assertEquals(NEW_CALL + "; if (", rename(CALL + "; if ("));
	}

	@Test
	public void rewritesCallAsyncKeepingSingleQuotes() {
		// The single quotes around the category stay single, and a call made through .callAsync is
		// renamed like a direct call.
		assertEquals("System.getModule('new.cat').act2.callAsync(1);",
				rename("System.getModule('old.cat').act.callAsync(1);"));
	}

	@Test
	public void leavesOtherCategoriesAndSeveralArgumentsUntouched() {
		// Neither a different category nor a getModule call with a second argument counts as a
		// call to old.cat.
		String script = "System.getModule(\"c\").act(); System.getModule(\"old.cat\", 2).act();";
		assertEquals(script, rename(script));
	}

	@Test
	public void listsCalledActionsTheServerHoldsOnceInCallOrder() {
		PackageHelper.PackageCaching list = new PackageHelper.PackageCaching();
		// The script calls other via callAsync, then old, then an action the server lacks, then
		// other again with old nested in its arguments.
		PackageHelper.fillUsedScriptModulesInScript(list, server, "System.getModule('c').other.callAsync(); "
				+ CALL + "; System.getModule('c').missing(); System.getModule('c').other(" + CALL + ");");
		// Expected result: other once and old once, in the order of their first call. missing is
		// dropped because the server holds no such action.
		assertEquals(Arrays.asList(other, old), new ArrayList<>(list.getElements()));
	}

	@Test
	public void renamesInAction() {
		ScriptModule action = action("return " + CALL + ";");
		run(action);
		action.loadContent();
		assertEquals("return " + NEW_CALL + ";", action.getScriptModuleContent().getScript());
	}

	@Test
	public void renamesActionAttributesOfConfigurationElement() throws Exception {
		ConfigurationElement config = new ConfigurationElement();
		// The first attribute is Action-typed and holds old itself. The second is a plain string
		// whose text is old's URI.
		config.getAttributes().addAll(Arrays.asList(attribute("Action", old), attribute("string", uri(old))));
		server.insert(config);
		run(config);
		config.loadContent();
		List<String> values = new ArrayList<>();
		for (Attribute attribute : config.getAttributes()) {
			values.add(attribute.getStringValueEx(null));
		}
		// Only the Action attribute is renamed; the string attribute still holds old's URI.
		assertEquals(Arrays.asList(uri(renamed), uri(old)), values);
	}

	@Test
	public void renamesInWorkflow() throws Exception {
		// decision refers to old and otherDecision refers to other, but both scripts contain a
		// call to old.
		WorkflowItemDecisionActivity decision = (WorkflowItemDecisionActivity) scripted(new WorkflowItemDecisionActivity(), CALL);
		decision.setReferenceElement(new ScriptModuleReferenceElement(old));
		WorkflowItemDecisionActivity otherDecision = (WorkflowItemDecisionActivity) scripted(new WorkflowItemDecisionActivity(), CALL);
		otherDecision.setReferenceElement(new ScriptModuleReferenceElement(other));
		WorkflowItemTask task = (WorkflowItemTask) scripted(new WorkflowItemTask(), CALL);
		// A task names its action by full name rather than through a reference element.
		task.setScriptModuleName(old.getActionFullName());
		WorkflowItemRunnable item = scripted(new WorkflowItemRunnable(), CALL);
		Attribute attribute = attribute("ScriptModule", old);
		// A linkedEnumeration qualifier whose OGNL expression gets old through DunesActionCall's
		// getter, and a static defaultValue holding old's URI text.
		TypeQualifierValue ognl = new TypeQualifierValue(new TypeQualifier("linkedEnumeration"), "ognl",
				"#x + " + DunesActionCall.generateActionGetter(old) + ".call($1)");
		TypeQualifierValue defaultValue = new TypeQualifierValue(new TypeQualifier("defaultValue"), "static", uri(old));
		PresentationParameter parameter = new PresentationParameter();
		parameter.addQualifier(ognl);
		parameter.addQualifier(defaultValue);
		PresentationGroup group = new PresentationGroup();
		group.addParameter(parameter);
		PresentationStep step = new PresentationStep();
		step.addGroup(group);
		Workflow workflow = new Workflow();
		Arrays.asList(decision, otherDecision, task, item).forEach(workflow::addItem);
		workflow.addAttribute(attribute);
		workflow.getPresentation().addGroup(step);
		run(server.insert(workflow));

		assertEquals(renamed.getActionFullName(), decision.getReferenceElement().getReferencedId());
		// otherDecision keeps its script because its reference element points at other, even
		// though the script calls old.
		assertEquals(CALL, otherDecision.getScriptContent());
		assertEquals(renamed.getActionFullName(), task.getScriptModuleName());
		for (WorkflowItemRunnable renamedItem : Arrays.asList(decision, task, item)) {
			assertEquals(NEW_CALL, renamedItem.getScriptContent());
		}
		assertEquals(uri(renamed), attribute.getStringValueEx(null));
		assertEquals("#x + " + DunesActionCall.generateActionGetter(renamed) + ".call($1)", ognl.getContentValue());
		// Unlike the plain string attribute of a configuration element, a static default value
		// holding old's URI is renamed.
		assertEquals(uri(renamed), defaultValue.getContentValue());
	}

	@Test
	public void renamesInPolicy() throws Exception {
		PolicyEventDescriptor event = new PolicyEventDescriptor();
		event.setScript(CALL);
		PolicyItem item = new PolicyItem();
		item.addEventDescriptor(event);
		Attribute attribute = attribute("Action", old);
		PolicyTemplate policy = new PolicyTemplate();
		policy.addItem(item);
		policy.addAttribute(attribute);
		run(server.insert(policy));
		// Scripts in a policy's event descriptors and the template's Action attributes are both
		// renamed.
		assertEquals(NEW_CALL, event.getScript());
		assertEquals(uri(renamed), attribute.getStringValueEx(null));
	}

	@Test
	public void renamesInPackage() throws Exception {
		Package pkg = new Package();
		for (ScriptModule module : Arrays.asList(old, other)) {
			PackageElement element = new PackageElement();
			element.setObject(module);
			pkg.getPackageElements().add(element);
		}
		run(server.insert(pkg));
		pkg.loadContent();
		List<String> uris = new ArrayList<>();
		pkg.getPackageElements().forEach(element -> uris.add(element.getUri().toString()));
		// The element for old now points at renamed, the element for other is unchanged, and the
		// element order is kept.
		assertEquals(Arrays.asList(uri(renamed), uri(other)), uris);
	}

	@Test
	public void leavesNullAndBlankScriptsAlone() {
		ScriptModule action = new ScriptModule("c", "empty");
		action.setFactory(server); // not held: a save would fail
		// run asserts no errors, so an action whose script is null must not lead to a save attempt
		// that would fail.
		run(action);
		assertNull(action.getScriptModuleContent().getScript());

		WorkflowItemRunnable nullItem = scripted(new WorkflowItemRunnable(), null);
		WorkflowItemRunnable blankItem = scripted(new WorkflowItemRunnable(), " \n");
		Workflow workflow = new Workflow();
		workflow.addItem(nullItem);
		workflow.addItem(blankItem);
		run(server.insert(workflow));
		assertNull(nullItem.getScriptContent());
		// A whitespace-only script comes back exactly as it was, newline included.
		assertEquals(" \n", blankItem.getScriptContent());

		PolicyItem item = new PolicyItem();
		PolicyEventDescriptor event = new PolicyEventDescriptor();
		item.addEventDescriptor(event);
		PolicyTemplate policy = new PolicyTemplate();
		policy.addItem(item);
		run(server.insert(policy));
		// An event descriptor with no script set stays null.
		assertNull(event.getScript());
	}

	@Test
	public void collectsFailedSaveAndRunsOn() {
		WorkflowItemRunnable item = scripted(new WorkflowItemRunnable(), CALL);
		Workflow workflow = new Workflow();
		workflow.addItem(item);
		workflow.setFactory(server); // not held by the server
		RenameScriptModuleCommand command = new RenameScriptModuleCommand(workflow, old, renamed);
		// The script is rewritten in memory before the save. The failed save is recorded against
		// the workflow, and the run does not throw.
		command.run();
		assertEquals(NEW_CALL, item.getScriptContent());
		assertEquals(1, command.getErrors().size());
		assertSame(workflow, command.getErrors().get(0).getContext());
		assertTrue(command.getErrors().get(0).getCause() instanceof DunesServerException);

		ScriptModule action = action(CALL);
		// The same command is reused for a new container, and the held action is renamed and
		// saved.
		command.setContainer(action);
		command.run();
		action.loadContent();
		assertEquals(NEW_CALL, action.getScriptModuleContent().getScript());
		// Errors from the earlier run stay in the list, and this successful run adds none, so the
		// count is still one.
		assertEquals(1, command.getErrors().size());
	}
}
