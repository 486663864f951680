/*
 * Exercises the script wrappers of workflows, workflow inputs, workflow items and policy templates
 * against an in-memory VSOFactoryClient that stores inserted objects by id. Each test instance
 * gets a fresh server and, through field initializers run in declaration order, a script module, a
 * child workflow and the five-item Deploy workflow. Scripts reach these objects as inputs of
 * ScriptJobsTest.run or error. Results are then read back from the server as workflow tokens,
 * tasks or policies fetched by id and compared field by field. Some tests call invalidate and
 * loadContent first, so the stored state is checked rather than the in-memory instance.
 */
package ch.dunes.scripting.jsmodel;

import static ch.dunes.scripting.jsmodel.ScriptJobsTest.error;
import static ch.dunes.scripting.jsmodel.ScriptJobsTest.run;
import static org.junit.Assert.*;

import ch.dunes.host.ScriptHost;
import ch.dunes.model.Attribute;
import ch.dunes.model.IArgument;
import ch.dunes.model.URIGenerator;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.*;
import ch.dunes.model.task.Task;
import ch.dunes.model.workflow.*;
import ch.dunes.util.RecurrencePattern;
import ch.dunes.util.UserToken;
import ch.dunes.util.security.PasswordTokenUtils;
import ch.dunes.vso.sdk.api.ISamlToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Workflows, workflow inputs and items, policy templates, and the execution context's parameters in a started
 * workflow, then their rules; the objects are held by an in-memory server.
 */
public class WorkflowScriptObjectsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 'admin' is the session user that executions, schedules and applied policies run as when the
     * script names no user; its password is expected as the running password.
     */
    private final VSOFactoryClient server = new VSOFactoryClient(new UserToken("admin", "secret"), "t1");
    /**
     * Declaration order matters: action and child must be initialized before workflow() reads
     * action and child.getId() while building wf.
     */
    private final ScriptModule action = server.insert(new ScriptModule("com.x", "doIt"));
    private final Workflow child = named(new Workflow(), "Child");
    private final Workflow wf = workflow();

    /**
     * Names the object and returns what insert returns, so callers keep the instance the server
     * holds.
     */
    private <T extends DunesObject> T named(T object, String name) {
        object.setName(name);
        return server.insert(object);
    }

    /**
     * Out items refer to other items by lower-case name, while the display name is upper-cased.
     * Script reads such as nextItem.name return that display form, for example START.
     */
    private static <T extends WorkflowItem> T item(Workflow w, T item, String name, String out) {
        item.setName(name);
        item.setDisplayName(name.toUpperCase());
        item.setOutItem(out);
        w.addItem(item);
        return item;
    }

    /** Items start (task) > decide (true: loop, false: switch) > loop > switch (end or loop); end. */
    private Workflow workflow() {
        Workflow w = new Workflow();
        w.setDescription("Deploys");
        w.setVersion("1.2");
        w.setWorkflowCategory(named(new WorkflowCategory(), "Ops"));
        WorkflowItemTask task = item(w, new WorkflowItemTask(), "start", "decide");
        task.setDescription("Starts");
        task.setScriptContent("System.getModule('com.x').doIt()");
        // With both a module name and a workflow id, the task counts as an action call resolving
        // to doIt and as a start-workflow call resolving to Child.
        task.scriptModuleName = "com.x/doIt";
        task.workflowId = child.getId();
        WorkflowItemDecisionActivity decision = item(w, new WorkflowItemDecisionActivity(), "decide", "loop");
        // The true branch is the out item 'loop', and the false branch is this alternative item.
        decision.setAltOutItem("switch");
        decision.setScriptContent("return true");
        decision.setReferenceElement(new ScriptModuleReferenceElement(action));
        WorkflowItemForeach loop = item(w, new WorkflowItemForeach(), "loop", "switch");
        loop.setLoopInnerCatchBlock("catch1");
        loop.setIterationElement(new WorkflowReferenceElement(child));
        WorkflowItemSwitch choice = item(w, new WorkflowItemSwitch(), "switch", null);
        // Conditions keep their order together with their targets, so the switch lists its out
        // items as end, then loop.
        choice.addCondition(new ConditionElement("x == 1"), "end");
        choice.addCondition(new ConditionElement("x > 1"), "loop");
        // This plain item has no out item, so its script nextItem reads as null.
        item(w, new WorkflowItem(), "end", null);
        w.addParameter(new ScriptModuleParameter("host", "string"));
        w.addParameter(new ScriptModuleParameter("port", "string"));
        w.addOutParameter(new ScriptModuleParameter("result", "number"));
        Attribute retries = new Attribute("retries", "number");
        retries.setValue(3);
        w.addAttribute(retries);
        return named(w, "Deploy");
    }

    /** Template "Watch": an object item "host" (h0, with an event), a schedule item "when", an attribute "limit". */
    private PolicyTemplate template() throws Exception {
        PolicyTemplate pt = new PolicyTemplate();
        pt.setName("Watch");
        pt.setVersion("2.0");
        pt.setAllowedOperations("rw");
        pt.setPolicyTemplateCategory(named(new PolicyTemplateCategory(), "Monitoring"));
        pt.getPolicyContent().setObfuscationOwner("owner");
        PolicyItemObject host = new PolicyItemObject();
        host.setTag("host");
        // h0 is the template's default object for the 'host' tag. apply replaces it when given a
        // 'host' value and otherwise keeps it.
        host.setObject("h0");
        PolicyEventDescriptor event = new PolicyEventDescriptor();
        event.setScript("check()");
        host.addEventDescriptor(event);
        PolicyItemSchedule when = new PolicyItemSchedule();
        when.setTag("when");
        pt.addItem(host);
        pt.addItem(when);
        Attribute limit = new Attribute("limit", "string");
        limit.setValue("10");
        pt.addAttribute(limit);
        return pt;
    }

    /**
     * invalidate drops the cached content so that loadContent reads what was stored for this id.
     */
    private static Policy loaded(VSOFactoryClient holder, String id) throws Exception {
        Policy policy = holder.getObjectForId(Policy.class, id);
        policy.invalidate();
        policy.loadContent();
        return policy;
    }

    /**
     * Joins each token attribute as name=value with single spaces between, for example 'host=h'.
     * An empty list gives an empty string.
     */
    private static String arguments(WorkflowToken token) {
        StringBuilder text = new StringBuilder();
        token.getAttributes().forEach(a -> text.append(a.getName()).append('=').append(a.getValue()).append(' '));
        return text.toString().trim();
    }

    @Test
    public void workflowGivesItsPartsRunsAndSchema() throws Exception {
        File png = new File(tmp.getRoot(), "wf.png");
        // The five items are counted by both items.length and numberOfItem. The token is named
        // after the workflow and is running, it is the workflow's only execution, and the first
        // log event records who started it.
        assertEquals("Deploy|Deploys|1.2|Ops|START|5|5|host,port|number|3|string|Deploy|running|true|Workflow 'Deploy'"
                + " started by admin", run("var t = wf.execute(new Properties({host: 'h'})); wf.saveSchemaImageToFile(png);"
                        + " [wf.name, wf.description, wf.version, wf.workflowCategory.name, wf.firstItem.name, wf.items.length,"
                        + " wf.numberOfItem, wf.inParameters.map(function (p) { return p.name; }).join(),"
                        + " wf.outParameters[0].type, wf.attributes[0].value, wf.parameterInfos.get('port'), t.name, t.state,"
                        + " wf.executions.length == 1 && wf.executions[0].id == t.id, wf.logEvents[0].message].join('|')",
                        "wf", wf, "png", png.getPath()));
        // The expected image height is 5 * 60 = 300 for the five items.
        assertEquals(5 * 60, ImageIO.read(png).getHeight());
        // Scanning this process's open descriptors under /proc checks that the PNG is no longer
        // held open after saving.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(png.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void executionContextParametersReachAStartedWorkflow() throws Exception {
        // The consumer runs inside the script, so it receives the live execution context and sets
        // the trace id, ancestor token id and log marker before execute.
        Consumer<ExecutionContextObject> trace = context -> {
            context.addTraceParameter(ExecutionContextObject.TRACE_ID, "string", "tr");
            context.addTraceParameter(ExecutionContextObject.ANCESTOR_TOKEN_ID, "string", "anc");
            context.addTraceParameter(ExecutionContextObject.LOG_MARKER, "string", "mark");
        };
        // The third argument {g: 1} surfaces as the token's only attribute, 'g=1', string-typed
        // with TOKEN scope, next to the three trace values.
        WorkflowToken token = server.getWorkflowTokenForId((String) ScriptHost.run(
                "trace.accept(executionContext); wf.execute(new Properties()).id", Map.of("wf", wf, "trace", trace),
                Map.of("g", "1")));
        WorkflowTokenAttribute global = token.getAttributes().get(0);
        assertEquals(Arrays.asList("tr", "anc", "mark", "g=1", "string", IArgument.Scope.TOKEN),
                Arrays.asList(token.getTraceId(), token.getAncestorTokenId(), token.getLogMarker(), arguments(token),
                        global.getType(), global.getScope()));
    }

    @Test
    public void executeAsTheGivenOrTheSessionUserWithTheParametersSet() throws Exception {
        // The first call names user bob; the second names none and runs as the session's admin.
        // Each token holds only the parameters given to it.
        String[] ids = ((String) run("[wf.execute(new Properties({host: 'h'}), 'bob', 'pw').id,"
                + " wf.execute(new Properties({port: '1'})).id].join()", "wf", wf)).split(",");
        WorkflowToken asBob = server.getWorkflowTokenForId(ids[0]);
        WorkflowToken asSession = server.getWorkflowTokenForId(ids[1]);
        assertEquals(Arrays.asList("bob", "host=h", "admin", "port=1"), Arrays.asList(asBob.getUser().getPrincipal(),
                arguments(asBob), asSession.getUser().getPrincipal(), arguments(asSession)));
        // A plain script object in place of Properties is refused with a message.
        assertTrue(error("wf.execute({host: 'h'})", "wf", wf).contains("First parameter is not a Properties object"));
    }

    @Test
    public void scriptObjectsReachJavaAsTheModelObjectsTheyHold() throws Exception {
        ConfigurationElement ce = named(new ConfigurationElement(), "ce");
        // A parameter of type ConfigurationElement is declared and stored so that a configuration
        // element can be passed as 'settings'.
        wf.addParameter(new ScriptModuleParameter("settings", "ConfigurationElement"));
        wf.storeContent();
        WorkflowToken token = server.getWorkflowTokenForId((String) run("c.setAttributeWithKey('wf', wf);"
                + " wf.execute(new Properties({settings: c})).id", "wf", wf, "c", ce));
        // The model-object argument is recorded on the token as its URIGenerator URI.
        assertEquals("settings=" + URIGenerator.toUri(ce), arguments(token));
        // Reloading ce proves that setAttributeWithKey stored wf with type 'Workflow'.
        ce.invalidate();
        ce.loadContent();
        assertEquals(Arrays.asList("Workflow", wf), Arrays.asList(ce.getAttributeWithKey("wf").getType(),
                ce.getAttributeWithKey("wf").getValue(null)));
        // A workflow returned from a script comes back as the same Java instance.
        assertSame(wf, run("wf", "wf", wf));
    }

    @Test
    public void scheduleOnceOrRecurrentlyUntilAnEndDate() throws Exception {
        // __taskName names the task 'T', and only one of the two entries ends up among the task's
        // parameters. Without it, the recurrent task is named after the workflow.
        Task once = (Task) run("wf.schedule(new Properties({host: 'h', __taskName: 'T'}), new Date(1000))", "wf", wf);
        Task recurrent = (Task) run("wf.scheduleRecurrently(new Properties(), '8:00:00', 'every-days', new Date(0),"
                + " new Date(5000), 'bob', 'pw')", "wf", wf);
        assertSame(once, server.getObjectForId(Task.class, once.getId()));
        // A one-time task has cycle 'one-time', no pattern and no end date, and runs with the
        // session's credentials.
        assertEquals(Arrays.asList("T", "one-time", null, new Date(1000), null, "admin", "secret", 1, wf),
                Arrays.asList(once.getName(), once.getRecurrenceCycle(), once.getRecurrencePattern(),
                        once.getExecutionDate(), once.getRecurrenceEndDate(), once.getRunningUserName(),
                        once.getRunningPassword(), once.getParameters().size(), once.getWorkflow()));
        assertEquals(Arrays.asList("Deploy", "every-days", "8:00:00", new Date(0), new Date(5000), "bob", "pw"),
                Arrays.asList(recurrent.getName(), recurrent.getRecurrenceCycle(), recurrent.getRecurrencePattern(),
                        recurrent.getExecutionDate(), recurrent.getRecurrenceEndDate(), recurrent.getRunningUserName(),
                        recurrent.getRunningPassword()));
        // A string start date is refused.
        assertTrue(error("wf.schedule(new Properties(), 'tomorrow')", "wf", wf).contains("'startDate' parameter is not a Date"));
    }

    @Test
    public void urlsWithDefaultsAutologonAndAReturnUrl() {
        WorkflowInput input = server.insert(new WorkflowInput());
        String wfId = "workflowId=" + wf.getId(), tokenId = "workflowTokenId=" + input.getId(), back = "returnUrl=http%3A%2F%2Fb";
        String home = "returnUrl=http%3A%2F%2Flocalhost%3A8080%2Fvmo%2Fweboperator%2Fdefault.html";
        // The expected URLs fix the argument order (secure, autologin, host, port, returnUrl). A
        // first argument of true gives https. A second argument of true adds mode=autologin on
        // weboperator pages and autologin=true on webview pages. With no arguments the host
        // defaults to localhost:8080, the return URL defaults to the weboperator default page, and
        // webview URLs omit it. An IPv6 host is bracketed.
        assertEquals(String.join(" ", "http://localhost:8080/vmo/weboperator/webform.html?cmd=execute&" + wfId + "&" + home,
                "https://h:9443/vmo/weboperator/webform.html?cmd=schedule&" + wfId + "&mode=autologin&" + back,
                "http://h:80/vmo/webmanager/p.html?cmd=execute&" + wfId + "&autologin=true&" + back,
                "http://localhost:8080/vmo/weboperator/system/vso/pages/form.html?cmd=schedule&" + wfId,
                "http://localhost:8080/vmo/weboperator/webform.html?cmd=answer&" + tokenId + "&" + home,
                "http://[::1]:8080/vmo/weboperator/webform.html?cmd=answer&" + tokenId + "&mode=autologin&" + back,
                "http://h:80/vmo/weboperator/system/vso/pages/form.html?" + tokenId + "&autologin=true&" + back),
                run("[wf.getExecutionUrl(), wf.getScheduleUrl(true, true, 'h', '9443', 'http://b'),"
                        + " wf.getWebviewExecutionUrl('webmanager', 'p.html', false, true, 'h', '80', 'http://b'),"
                        + " wf.getWebviewScheduleUrl(), i.getAnswerUrl(), i.getAnswerUrl(false, true, '::1', '8080', 'http://b'),"
                        + " i.getWebviewAnswerUrl(null, null, false, true, 'h', '80', 'http://b')].join(' ')", "wf", wf, "i", input));
        // A host containing a space gives a 'Service not available' error.
        assertTrue(error("i.getWebviewAnswerUrl(null, null, false, false, 'bad host')", "i", input)
                .contains("Service not available"));
    }

    @Test
    public void workflowInputGivesItsStateDateAndInteractionUrl() {
        WorkflowInput input = named(new WorkflowInput(), "Approve");
        input.setCreationDate(new Date(0));
        // The state is waiting and the input is still valid while the server holds it.
        // startDateAsString uses yyyy-MM-dd HH:mm:ss in the default time zone, so the expected
        // text is formatted the same way. getInteractionUrl(true, ...) gives an https URL with
        // cmd=display.
        assertEquals(String.join("|", "Approve", input.getId(), "waiting", "true", "0",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0)), "https://h:1/vmo/weboperator/webform.html"
                        + "?cmd=display&workflowTokenId=" + input.getId()), run("[i.name, i.id, i.state, i.isStillValid, i.startDate.getTime(),"
                                + " i.startDateAsString, i.getInteractionUrl(true, 'h', '1')].join('|')", "i", input));
    }

    @Test
    public void deletedWorkflowInputIsNoLongerValid() {
        // This input is bound to the server but never inserted, so id 404 is unknown. isStillValid
        // reports false, while reading state throws.
        WorkflowInput gone = new WorkflowInput();
        gone.setFactory(server);
        gone.setId("404");
        assertEquals(false, run("i.isStillValid", "i", gone));
        assertTrue(error("i.state", "i", gone).contains("WorkflowToken has been deleted"));
    }

    @Test
    public void itemsOfEachKind() {
        // Items come back in insertion order and show their display names. The decision branches
        // to LOOP and SWITCH, references doIt and no workflow, so String gives 'null'. The switch
        // lists END,LOOP with its condition texts in order, and the end item has no next item.
        assertEquals("true,true,true,true,true|START|Starts|DECIDE|System.getModule('com.x').doIt()|true|true|Child|doIt"
                + "|LOOP|SWITCH|return true|doIt|null|SWITCH|catch1|Child|END,LOOP|x == 1,x > 1|END|null",
                run("var i = wf.items, t = i[0], d = i[1], f = i[2], s = i[3], e = i[4]; [[t instanceof WorkflowTaskItem,"
                        + " d instanceof WorkflowDecisionActivityItem, f instanceof WorkflowForeachItem,"
                        + " s instanceof WorkflowSwitchItem, e instanceof WorkflowItem].join(), t.name, t.description,"
                        + " t.nextItem.name, t.script, t.isActionCall, t.isStartWorkflowCall, t.linkedWorkflow.name,"
                        + " t.usedActions[0].name, d.nextItemTrue.name, d.nextItemFalse.name, d.script, d.referencedAction.name,"
                        + " String(d.referencedWorkflow), f.nextItem.name, f.loopInnerCatchBlock, f.iterationElement.name,"
                        + " s.outItems.map(function (o) { return o.name; }).join(), s.conditions.join(), e.name,"
                        + " String(e.nextItem)].join('|')", "wf", wf));
    }

    @Test
    public void policyTemplateAppliesToASavedPolicy() throws Exception {
        // The result is split only once on '|', so the policy id stays in r[0] and the remaining
        // fields are compared as one string.
        PolicyTemplate pt = server.insert(template());
        String[] r = ((String) run("var p = pt.apply('P1', new Properties({host: 'h9', when: every})); [p.id, p.name,"
                + " pt.getObjectByTag('host'), pt.forTag('host'), pt.getAttribute('limit'), pt.valueOf, pt.currentVersion,"
                + " pt.policyTemplateCategory.name].join('|')", "pt", pt, "every",
                new RecurrencePattern("8:00:00", "every-days"))).split("\\|", 2);
        // After apply the template still gives h0 for 'host'. valueOf renders as 'PolicyTemplate :
        // Watch'.
        assertEquals("P1|h0|h0|10|PolicyTemplate : Watch|2.0|Monitoring", r[1]);
        // The stored policy holds h9 in place of h0, the template's event script, the given
        // schedule and the limit attribute. It also holds the session credentials, the template
        // name in objectName, holder id 'server', and the operations and content owner copied from
        // the template.
        Policy p = loaded(server, r[0]);
        PolicyItemObject host = (PolicyItemObject) p.forTag("host");
        RecurrencePattern when = ((PolicyItemSchedule) p.forTag("when")).getRecurrentPattern();
        assertEquals(Arrays.asList("h9", "check()", "8:00:00", "every-days", "10", "admin", "secret", "pt=Watch", "server",
                "rw", "owner"), Arrays.asList(host.getObject(), host.getEventDescriptors().get(0).getScript(),
                        when.getPattern(), when.getCycle(), p.getAttributes().iterator().next().getValue(null),
                        p.getRunningUserName(), p.getRunningPassword(), p.getObjectName(), p.holderId,
                        p.getAllowedOperations(), p.getPolicyContent().getObfuscationOwner()));
    }

    @Test
    public void applyRefusesAnUnknownTagAndSkipsABadSchedule() throws Exception {
        // This session has an ISamlToken and no password. The policy then runs as 'sso', with a
        // password that PasswordTokenUtils.prepare builds from the session id.
        VSOFactoryClient sso = new VSOFactoryClient((ISamlToken) () -> "sso", null);
        PolicyTemplate pt = sso.insert(template());
        // An unknown tag aborts apply with an error naming that tag.
        assertTrue(error("pt.apply('P', new Properties({nope: 1}))", "pt", pt).contains("Unable to set tag 'nope'"));
        // The 'noon' pattern is skipped: the policy is still saved, but its schedule item has no
        // pattern and the host keeps h0.
        Policy p = loaded(sso, (String) run("pt.apply('P2', new Properties({when: bad})).id", "pt", pt, "bad",
                new RecurrencePattern("noon", "every-days")));
        assertEquals(Arrays.asList("h0", null, "sso", PasswordTokenUtils.prepare(sso.getSessionID())),
                Arrays.asList(((PolicyItemObject) p.forTag("host")).getObject(),
                        ((PolicyItemSchedule) p.forTag("when")).getRecurrentPattern(), p.getRunningUserName(),
                        p.getRunningPassword()));
    }

    @Test
    public void getObjectByTagRefusesScheduleItemsAndUnknownTags() throws Exception {
        PolicyTemplate pt = server.insert(template());
        // getObjectByTag refuses a schedule item and an unknown tag, each with its own message.
        assertTrue(error("pt.getObjectByTag('when')", "pt", pt).contains("Cannot manage schedule items"));
        assertTrue(error("pt.getObjectByTag('x')", "pt", pt).contains("No such tag"));
    }
}
