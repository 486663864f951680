/*
 * Exposes a workflow model object to scripts as the JavaScript class Workflow, wrapping its name,
 * items, parameters, attributes, executions and log events as scriptable objects through
 * Definitions.newScriptableObject. Execute and schedule calls turn a script properties map into
 * WorkflowTokenAttribute values: keys are matched against the workflow's input parameters and each
 * value is converted to text by the shared TypeConverter. Token-scope values from the caller's
 * execution context are then appended; that context is found by walking up from the scope stored
 * by createInstance, so objects should be built through createInstance. The URL functions treat
 * null or JS undefined arguments as absent and build web form URLs, taking host and port defaults
 * from system properties.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.log.IgnoredException;
import ch.dunes.model.Attribute;
import ch.dunes.model.IArgument;
import ch.dunes.model.ILogFactory;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.client.LogQuery;
import ch.dunes.model.client.LogQueryResult;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.dunes.LogEvent;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.task.Task;
import ch.dunes.model.type.ConvertorContext;
import ch.dunes.model.type.ConvertorException;
import ch.dunes.model.type.TypeConverter;
import ch.dunes.model.type.UnsupportedTypeException;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.model.workflow.WorkflowImageGenerator;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.model.workflow.WorkflowTokenAttribute;
import ch.dunes.util.RecurrencePattern;
import ch.dunes.util.UserToken;
import ch.dunes.util.security.PasswordTokenUtils;
import ch.dunes.vso.sdk.api.ISamlToken;
import ch.dunes.vso.sdk.api.IUserToken;
import ch.dunes.vso.sdk.api.IUsernamePasswordToken;

import com.vmware.o11n.model.support.WorkflowExecutionParameters;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scriptable wrapper whose inherited m_dbObject is read as a Workflow by getWorkflow; getClassName
 * returns JS_NAME, so Rhino exposes it to scripts under the name Workflow.
 */
public class JSWorkflow extends JSObject {

    /**
     * Used by jsFunction_execute to record a failure with its stack trace before the failure is
     * rethrown to the script.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(JSWorkflow.class);
    private static final long serialVersionUID = 1L;
    /**
     ** Additional scheduling property for user name used for invoke.
     */
    private static final String USERNAME = "__username";
    /**
     ** Additional scheduling property for password used for invoke.
     */
    private static final String PASSWORD = "__password";
    /**
     ** Additional scheduling property for the task name in scheduler view.
     */
    private static final String TASK_NAME = "__taskName";
    /**
     ** Additional scheduling property for the task description in scheduler
     * view.
     */
    private static final String TASK_DESCRIPTION = "__taskDescription";
    /**
     * Page appended under the webview folder when getWebviewWorkflowUrl receives a null or empty
     * page.
     */
    public static final String WEBFORM_PAGE_URL = "system/vso/pages/form.html";
    /**
     * App name and folder form the /vmo/weboperator/ path of the generated URLs; only the webview
     * variants let callers replace the folder.
     */
    public static final String WEBVIEW_APP_NAME = "vmo";
    public static final String DEFAULT_WEBVIEW_URL_FOLDER = "weboperator";
    public static final String WORKFLOW_EXECUTE_3_0 = "execute.cmd";
    public static final String WORKFLOW_SCHEDULE_3_0 = "schedule.cmd";
    public static final String WEBAPPNAME_3_0 = "vso-webclient";
    /**
     * Values placed in the cmd query parameter: execute for execution URLs and schedule for
     * schedule URLs.
     */
    public static final String WORKFLOW_EXECUTE_3_2 = "execute";
    public static final String WORKFLOW_SCHEDULE_3_2 = "schedule";
    public static final String WEBAPPNAME_3_2 = "vmo";
    public static final String WEBVIEWNAME_3_2 = "weboperator";
    public static final String JS_NAME = "Workflow";
    /**
     * Scope the object was created in, set by createInstance; getExecutionContext walks up from
     * here to find the scripting root. If it was never set, no execution context is found.
     */
    private Scriptable parent;

    /**
     * Create a new JSWorkflow object.
     *
     * @param scope The parent scope.
     * @param modelObject The underlying DBObject to set.
     * @return The newly created JSWorkflow object.
     * @exception EvaluatorException When JS creation fails.
     */
    public static JSObject createInstance(Scriptable scope, Object modelObject) throws EvaluatorException {
        // A null model object yields null, so scripts see null instead of an empty wrapper.
        if (null == modelObject) {
            return null;
        }
        Context ctx = Context.getCurrentContext();
        JSObject myObject = null;
        try {
            Object[] args = {modelObject};
            // Rhino builds the object through the constructor registered as Workflow in this
            // scope; the model object is passed as the constructor argument and is also set
            // explicitly on the next line.
            myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
            myObject.setModelObject(modelObject);
            ((JSWorkflow) myObject).parent = scope;
        } catch (Exception e) {
            // Any failure, including a cast failure if the created object is not a JSWorkflow,
            // becomes an EvaluatorException carrying the cause's text.
            throw new EvaluatorException("Cannot create Workflow object : " + e);
        }
        return myObject;
    }

    private Workflow getWorkflow() {
        return (Workflow) m_dbObject;
    }

    /**
     * Renders the workflow diagram into the named file with WorkflowImageGenerator. A file that
     * cannot be opened and a failed rendering are reported as separate EvaluatorExceptions, and
     * the stream is closed in every case, with close errors ignored.
     */
    public void jsFunction_saveSchemaImageToFile(String file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            WorkflowImageGenerator.generateImage(getWorkflow(), out);
        } catch (FileNotFoundException e) {
            throw new EvaluatorException("Cannot open file '" + file + "' : " + e.getMessage());
        } catch (Exception e) {
            throw new EvaluatorException("Cannot save schema image : " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    IgnoredException.ignore(e);
                }
            }
        }
    }

    public String jsGet_name() {
        return getWorkflow().getName();
    }

    public String jsGet_description() {
        return getWorkflow().getDescription();
    }

    public JSWorkflowCategory jsGet_workflowCategory() {
        WorkflowCategory wflc = getWorkflow().getWorkflowCategory();
        return (JSWorkflowCategory) Definitions.newScriptableObject(this, wflc);
    }

    public String jsGet_version() {
        return getWorkflow().getVersion();
    }

    public JSWorkflowItem jsGet_firstItem() {
        getWorkflow().loadContent();
        WorkflowItem wi = getWorkflow().getRootWorkflowItem();
        return (JSWorkflowItem) Definitions.newScriptableObject(this, wi);
    }

    /**
     * Unlike jsGet_items, this does not call loadContent first, so it counts whatever item
     * collection the workflow holds at that moment.
     */
    public int jsGet_numberOfItem() {
        return getWorkflow().getWorkflowItems().size();
    }

    /**
     * Loads content, then wraps each WorkflowItem into a JSWorkflowItem array in the order of the
     * collection's iterator and returns the array as a script object; an empty collection gives an
     * empty array.
     */
    public Object jsGet_items() {
        getWorkflow().loadContent();
        Collection<?> all = getWorkflow().getWorkflowItems();
        JSWorkflowItem[] result = new JSWorkflowItem[all.size()];
        int i = 0;
        Iterator<?> iter = all.iterator();
        while (iter.hasNext()) {
            WorkflowItem wi = (WorkflowItem) iter.next();
            result[i] = (JSWorkflowItem) Definitions.newScriptableObject(this, wi);
            i++;
        }
        return Definitions.newScriptableObject(this, result);
    }

    /**
     * Same wrapping as jsGet_items, applied to the declared input parameters.
     */
    public Object jsGet_inParameters() {
        getWorkflow().loadContent();
        Collection<ScriptModuleParameter> all = getWorkflow().getParameters();
        JSParameter[] result = new JSParameter[all.size()];
        int i = 0;
        Iterator<ScriptModuleParameter> iter = all.iterator();
        while (iter.hasNext()) {
            ScriptModuleParameter smp = iter.next();
            result[i] = (JSParameter) Definitions.newScriptableObject(this, smp);
            i++;
        }
        return Definitions.newScriptableObject(this, result);
    }

    /**
     * Same wrapping as jsGet_items, applied to the declared output parameters.
     */
    public Object jsGet_outParameters() {
        getWorkflow().loadContent();
        Collection<ScriptModuleParameter> all = getWorkflow().getOutParameters();
        JSParameter[] result = new JSParameter[all.size()];
        int i = 0;
        Iterator<ScriptModuleParameter> iter = all.iterator();
        while (iter.hasNext()) {
            ScriptModuleParameter smp = iter.next();
            result[i] = (JSParameter) Definitions.newScriptableObject(this, smp);
            i++;
        }
        return Definitions.newScriptableObject(this, result);
    }

    /**
     * Each wrapped attribute is also given the workflow's factory, cast to IVSOFactory.
     */
    public Object jsGet_attributes() {
        getWorkflow().loadContent();
        Collection<Attribute> all = getWorkflow().getAttributes();
        JSAttribute[] result = new JSAttribute[all.size()];
        int i = 0;
        Iterator<Attribute> iter = all.iterator();
        while (iter.hasNext()) {
            Attribute attribute = iter.next();
            result[i] = (JSAttribute) Definitions.newScriptableObject(this, attribute);
            result[i].setFactory((IVSOFactory) getWorkflow().getFactory());
            i++;
        }
        return Definitions.newScriptableObject(this, result);
    }

    /**
     * Returns an empty array-like object every time; no history lookup is made.
     */
    public Object jsGet_versionHistoryItems() {
        return Definitions.newScriptableObject(this, new ArrayList<Object>());
    }

    /**
     * Maps each input parameter name to its type name. If two parameters share a name, the last
     * one wins; loadContent is not called here.
     */
    public Object jsGet_parameterInfos() {
        Properties prop = new Properties();
        Collection<ScriptModuleParameter> params = getWorkflow().getParameters();
        Iterator<ScriptModuleParameter> iter = params.iterator();
        while (iter.hasNext()) {
            ScriptModuleParameter param = iter.next();
            prop.setProperty(param.getName(), param.getType());
        }
        return Definitions.newScriptableObject(this, prop);
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }

    /**
     * Starts the workflow immediately and returns the wrapped token, re-read from the factory.
     * Only parameters declared on the workflow are sent: map keys with no matching parameter are
     * ignored, and parameters whose value converts to null are left out. Example: with parameters
     * a and b and properties {a:1, c:2}, only a is sent, as the text the shared TypeConverter
     * produces for a's declared type.
     */
    public Object jsFunction_execute(Object properties, Object uname, String pwd) throws EvaluatorException {
        try {
            Collection args = new Vector();
            Map<?, ?> values = null;
            // Unlike scheduleWorkflow, a plain Java Map is rejected here; only JSProperties is
            // accepted.
            if (!(properties instanceof JSProperties)) {
                throw new EvaluatorException("First parameter is not a Properties object !");
            }
            values = ((JSProperties) properties).getHashMap();
            getWorkflow().getWorkflowItems();
            Collection<ScriptModuleParameter> params = getWorkflow().getParameters();
            Iterator<ScriptModuleParameter> iter = params.iterator();
            while (iter.hasNext()) {
                ScriptModuleParameter smp = iter.next();
                Object val = values.get(smp.getName());
                val = Definitions.toJavaObject(val);
                if (null != val) {
                    WorkflowTokenAttribute wta = new WorkflowTokenAttribute(smp.getName(),
                            smp.getType());
                    StringBuffer buff = new StringBuffer();
                    // The converter appends the value's text form for the declared type to buff,
                    // and that text becomes the attribute value.
                    TypeConverter.getSharedConverter().toString(buff, wta.getType(),
                            val, new ConvertorContext());
                    wta.setValue(buff.toString());
                    args.add(wta);
                }
            }
            // Token-scope values from the calling context are added after the matched input
            // parameters.
            addTokenScopeParameters(args);
            String traceId = null;
            String ancestorTokenId = null;
            String logMarker = null;
            // Trace id, ancestor token id and log marker come from the caller's context when one
            // is reachable, tying the new run to the current one; without a context all three stay
            // null.
            ExecutionContextObject execContext = getExecutionContext();
            if (execContext != null) {
                traceId = (String) execContext.getTraceParameter(ExecutionContextObject.TRACE_ID);
                ancestorTokenId = (String) execContext.getTraceParameter(ExecutionContextObject.ANCESTOR_TOKEN_ID);
                logMarker = (String) execContext.getTraceParameter(ExecutionContextObject.LOG_MARKER);
            }
            WorkflowToken wt;
            // An explicit user name (anything but null or JS undefined) runs the workflow as that
            // user, with the given password and the factory's current tenant. Otherwise the call
            // goes through WorkflowExecutionParameters without a user token.
            if (uname != null && (!(uname instanceof Undefined))) {
                wt = getFactory().executeWorkflow(getWorkflow().getId(),
                        traceId, ancestorTokenId, null, args, new UserToken(uname.toString(), pwd, getFactory().getCurrentTenant())
                );
            } else {
                WorkflowExecutionParameters wep = WorkflowExecutionParameters.workflowId(getWorkflow().getId())
                        .traceId(traceId).ancestorTokenId(ancestorTokenId)
                        .newWorkflowTokenId(null).parameters(args).build();
                wt = getFactory().executeWorkflow(wep);
            }
            // The log marker is attached to the new token, and the token is then fetched again by
            // id, so the returned object is read after that update.
            getFactory().updateWorkflowTokenScriptLogInfo(wt.getId(), logMarker);
            wt = getFactory().getWorkflowTokenForId(wt.getId());
            return Definitions.newScriptableObject(this, wt);
        } catch (Exception e) {
            LOGGER.error("Cannot execute workflow : ", e);
            throw new EvaluatorException("Cannot execute workflow : " + e.getMessage());
        }
    }

    /**
     * Appends one TOKEN-scope attribute for each parameter name in the execution context, typed by
     * the context's declared type for that name; values that convert to null are skipped. Does
     * nothing when no context is reachable. Each getExecutionContext call walks the scope chain
     * again.
     */
    private void addTokenScopeParameters(Collection args) throws UnsupportedTypeException, ConvertorException {
        if (getExecutionContext() == null) {
            return;
        }
        Set<String> globalParameters = getExecutionContext().parameterNames();
        for (String name : globalParameters) {
            Object val = getExecutionContext().getParameter(name);
            val = Definitions.toJavaObject(val);
            if (null != val) {
                WorkflowTokenAttribute wta = new WorkflowTokenAttribute(name,
                        getExecutionContext().getParameterType(name));
                wta.setScope(IArgument.Scope.TOKEN);
                StringBuffer buff = new StringBuffer();
                TypeConverter.getSharedConverter().toString(buff, wta.getType(),
                        val, new ConvertorContext());
                wta.setValue(buff.toString());
                args.add(wta);
            }
        }
    }

    /**
     * Walks parent scopes from the creation scope until it reaches an IScriptingRoot and returns
     * that root's context. Returns null when the chain ends first or when parent was never set.
     */
    private ExecutionContextObject getExecutionContext() {
        Scriptable root = this.parent;
        while (root != null) {
            if (root instanceof IScriptingRoot) {
                return ((IScriptingRoot) root).getExecutionContext();
            }
            root = root.getParentScope();
        }
        return null;
    }

    /**
     * Recurring schedule: the pattern and cycle are passed on to scheduleWorkflow, and endDate
     * applies only when a pattern is given.
     */
    public Object jsFunction_scheduleRecurrently(Object properties,
            Object recurrencePattern,
            Object recurrenceCycle,
            Object startDate,
            Object endDate,
            Object uname, String pwd) throws EvaluatorException {
        return scheduleWorkflow(properties, startDate, endDate, uname, pwd, recurrencePattern, recurrenceCycle);
    }

    /**
     * One-time schedule, with no end date, pattern or cycle.
     */
    public Object jsFunction_schedule(Object properties,
            Object startDate, Object uname, String pwd) throws EvaluatorException {
        return scheduleWorkflow(properties, startDate, null, uname, pwd, null, null);
    }

    /**
     * Creates and stores a Task that runs this workflow at startDate, or now if none is given. It
     * runs as the given user or as the caller's input user token, with inputs built the same way
     * as in execute. The reserved keys __taskName, __taskDescription, __username and __password in
     * the properties override the task name (by default the workflow name), the empty description,
     * and the run-as credentials.
     */
    private Object scheduleWorkflow(Object properties, Object startDate, Object endDate, Object uname, String pwd, Object recurrencePattern, Object recurrenceCycle) throws EvaluatorException {
        try {
            // The default identity is the current VSO user's input token. An explicit uname
            // replaces it, built without the tenant that execute passes.
            IUserToken token = getFactory().getVSOUser().getInputUserToken();
            if (uname != null && (!(uname instanceof Undefined))) {
                token = new UserToken(uname.toString(), pwd);
            }

            Collection<WorkflowTokenAttribute> args = new Vector<WorkflowTokenAttribute>();
            Map<?, ?> values = null;
            // Accepts either JSProperties or any Java Map.
            if (properties instanceof JSProperties) {
                values = ((JSProperties) properties).getHashMap();
            } else if (properties instanceof Map) {
                values = (Map<?, ?>) properties;
            } else {
                throw new EvaluatorException("'properties' parameter is not a Map object !");
            }
            getWorkflow().getWorkflowItems();
            Collection<ScriptModuleParameter> params = getWorkflow().getParameters();
            String taskName = getWorkflow().getName();
            String taskDescription = "";
            String username = null;
            char password[] = null;
            // A username/password token supplies both credentials directly. A SAML token supplies
            // its principal as the user name and a password prepared from the factory's session
            // id. Any other token type leaves both null unless the reserved keys supply them.
            if (token instanceof IUsernamePasswordToken) {
                username = ((IUsernamePasswordToken) token).getUserName();
                password = ((IUsernamePasswordToken) token).getPassword();
            } else if (token instanceof ISamlToken) {
                username = (String) token.getPrincipal();
                password = PasswordTokenUtils.prepare(getFactory().getSessionID()).toCharArray();
            }
            // Reserved keys are read before parameters are matched and are not excluded from
            // matching, so a workflow parameter with one of these names would also receive the
            // value.
            if (values.get(TASK_NAME) != null) {
                taskName = values.get(TASK_NAME).toString();
            }
            if (values.get(TASK_DESCRIPTION) != null) {
                taskDescription = values.get(TASK_DESCRIPTION).toString();
            }
            if (values.get(USERNAME) != null) {
                username = values.get(USERNAME).toString();
            }
            if (values.get(PASSWORD) != null) {
                password = values.get(PASSWORD).toString().toCharArray();
            }
            Iterator<ScriptModuleParameter> iter = params.iterator();
            while (iter.hasNext()) {
                ScriptModuleParameter smp = iter.next();
                Object val = values.get(smp.getName());
                val = Definitions.toJavaObject(val);
                if (null != val) {
                    WorkflowTokenAttribute wta = new WorkflowTokenAttribute(smp.getName(),
                            smp.getType());
                    StringBuffer buff = new StringBuffer();
                    TypeConverter.getSharedConverter().toString(buff, wta.getType(),
                            val, new ConvertorContext());
                    wta.setValue(buff.toString());
                    args.add(wta);
                }
            }
            addTokenScopeParameters(args);
            // The task is built with a null constructor argument and filled field by field before
            // insertTask stores it.
            Task task = new Task(null);

            task.setName(taskName);
            task.setDescription(taskDescription);


            // The end date is cleared first and is set only for a recurring task that has an end
            // date.
            task.setRecurrenceEndDate(null);
            if (recurrencePattern != null && (!(recurrencePattern instanceof Undefined))) {
                // recurrenceCycle.toString() is called whenever a pattern is present, so a cycle
                // has to accompany the pattern; RecurrencePattern derives the stored pattern and
                // cycle from the two strings.
                RecurrencePattern pattern = new RecurrencePattern(recurrencePattern.toString(), recurrenceCycle.toString());
                task.setRecurrencePattern(pattern.getPattern());
                task.setRecurrenceCycle(pattern.getCycle());

                if ((endDate != null) && (!(endDate instanceof Undefined))) {
                    endDate = Definitions.toJavaObject(endDate);
                    // Only a value that converts to java.util.Date is accepted; anything else
                    // aborts scheduling.
                    if (endDate instanceof Date) {
                        Calendar endWhen = Calendar.getInstance();
                        endWhen.setTime((Date) endDate);
                        task.setRecurrenceEndDate(endWhen.getTime());
                    } else {
                        throw new EvaluatorException("'endDate' parameter is not a Date object !");
                    }
                }
            } else {
                // Without a pattern, the task is marked one-time.
                task.setRecurrencePattern(null);
                task.setRecurrenceCycle("one-time");
            }


            Calendar when = null;
            if (startDate != null && (!(startDate instanceof Undefined))) {
                startDate = Definitions.toJavaObject(startDate);
                if (startDate instanceof Date) {
                    when = Calendar.getInstance();
                    when.setTime((Date) startDate);
                } else {
                    throw new EvaluatorException("'startDate' parameter is not a Date object !");
                }
            } else {
                // With no start date, the execution date is the current time.
                when = Calendar.getInstance();
            }
            task.setExecutionDate(when.getTime());
            task.setWorkflow(getWorkflow());
            task.setRunningUserName(username);
            task.setRunningPassword(new String(password));
            task.setParameters(args);

            // insertTask returns the stored task, and that task is wrapped and returned instead of
            // the local object.
            task = getFactory().insertTask(task);
            return Definitions.newScriptableObject(this, task);
        } catch (Exception e) {
            // Only the message of the cause is kept; the EvaluatorException carries no cause.
            throw new EvaluatorException("Cannot schedule workflow : " + e.getMessage());
        }
    }

    /**
     * Returns the model object's inherited ID, which the URL builders also send as the workflowId
     * parameter.
     */
    @Override
    public String jsGet_id() {
        return getID();
    }

    /**
     * Builds the webform URL that executes this workflow. A null or JS undefined argument falls
     * back: secure and autologon to false, and host, port and return URL to null so that defaults
     * are chosen later. Booleans are parsed from the argument's text, so only a case-insensitive
     * "true" turns them on.
     */
    public JSUrl jsFunction_getExecutionUrl(Object secure, Object inAutologon, Object inHost, Object inPort, Object inUrl) {
        boolean useHTTPS = false;
        boolean autologon = false;
        if (secure != null && (!(secure instanceof Undefined))) {
            useHTTPS = Boolean.valueOf(secure.toString()).booleanValue();
        } else {
            useHTTPS = false;
        }
        String host;
        if (inHost != null && (!(inHost instanceof Undefined))) {
            host = inHost.toString();
        } else {
            host = null;
        }
        String port;
        if (inPort != null && (!(inPort instanceof Undefined))) {
            port = inPort.toString();
        } else {
            port = null;
        }
        if (inAutologon != null && (!(inAutologon instanceof Undefined))) {
            autologon = Boolean.valueOf(inAutologon.toString()).booleanValue();
        } else {
            autologon = false;
        }
        String url;
        if (inUrl != null && (!(inUrl instanceof Undefined))) {
            url = inUrl.toString();
        } else {
            url = null;
        }
        return getWorkflowUrl(true, autologon, host, port, url, useHTTPS);
    }

    /**
     * Webview counterpart of getExecutionUrl. It also takes an optional folder under the app and
     * an optional page name, both treated as absent when null or undefined.
     */
    public JSUrl jsFunction_getWebviewExecutionUrl(Object inWebviewUrlFolder, Object inPage, Object secure, Object inAutologon, Object inHost, Object inPort, Object inUrl) {
        boolean useHTTPS = false;
        boolean autologon = false;
        if (secure != null && (!(secure instanceof Undefined))) {
            useHTTPS = Boolean.valueOf(secure.toString()).booleanValue();
        } else {
            useHTTPS = false;
        }
        String host;
        if (inHost != null && (!(inHost instanceof Undefined))) {
            host = inHost.toString();
        } else {
            host = null;
        }
        String port;
        if (inPort != null && (!(inPort instanceof Undefined))) {
            port = inPort.toString();
        } else {
            port = null;
        }
        if (inAutologon != null && (!(inAutologon instanceof Undefined))) {
            autologon = Boolean.valueOf(inAutologon.toString()).booleanValue();
        } else {
            autologon = false;
        }
        String url;
        if (inUrl != null && (!(inUrl instanceof Undefined))) {
            url = inUrl.toString();
        } else {
            url = null;
        }
        String webviewUrlFolder;
        if (inWebviewUrlFolder != null && (!(inWebviewUrlFolder instanceof Undefined))) {
            webviewUrlFolder = inWebviewUrlFolder.toString();
        } else {
            webviewUrlFolder = null;
        }
        String page;
        if (inPage != null && (!(inPage instanceof Undefined))) {
            page = inPage.toString();
        } else {
            page = null;
        }
        return getWebviewWorkflowUrl(true, autologon, host, port, url, useHTTPS, webviewUrlFolder, page);

    }

    /**
     * Schedule counterpart of getExecutionUrl, with the same argument handling; the cmd value
     * becomes schedule.
     */
    public JSUrl jsFunction_getScheduleUrl(Object secure, Object inAutologon, Object inHost, Object inPort, Object inUrl) {
        boolean useHTTPS = false;
        boolean autologon = false;
        if (secure != null && (!(secure instanceof Undefined))) {
            useHTTPS = Boolean.valueOf(secure.toString()).booleanValue();
        } else {
            useHTTPS = false;
        }
        String host;
        if (inHost != null && (!(inHost instanceof Undefined))) {
            host = inHost.toString();
        } else {
            host = null;
        }
        String port;
        if (inPort != null && (!(inPort instanceof Undefined))) {
            port = inPort.toString();
        } else {
            port = null;
        }
        if (inAutologon != null && (!(inAutologon instanceof Undefined))) {
            autologon = Boolean.valueOf(inAutologon.toString()).booleanValue();
        } else {
            autologon = false;
        }
        String url;
        if (inUrl != null && (!(inUrl instanceof Undefined))) {
            url = inUrl.toString();
        } else {
            url = null;
        }
        return getWorkflowUrl(false, autologon, host, port, url, useHTTPS);
    }

    /**
     * Schedule counterpart of getWebviewExecutionUrl, with the same argument handling.
     */
    public JSUrl jsFunction_getWebviewScheduleUrl(Object inWebviewUrlFolder, Object inPage, Object secure, Object inAutologon, Object inHost, Object inPort, Object inUrl) {
        boolean useHTTPS = false;
        boolean autologon = false;
        if (secure != null && (!(secure instanceof Undefined))) {
            useHTTPS = Boolean.valueOf(secure.toString()).booleanValue();
        } else {
            useHTTPS = false;
        }
        String host;
        if (inHost != null && (!(inHost instanceof Undefined))) {
            host = inHost.toString();
        } else {
            host = null;
        }
        String port;
        if (inPort != null && (!(inPort instanceof Undefined))) {
            port = inPort.toString();
        } else {
            port = null;
        }
        if (inAutologon != null && (!(inAutologon instanceof Undefined))) {
            autologon = Boolean.valueOf(inAutologon.toString()).booleanValue();
        } else {
            autologon = false;
        }
        String url;
        if (inUrl != null && (!(inUrl instanceof Undefined))) {
            url = inUrl.toString();
        } else {
            url = null;
        }
        String webviewUrlFolder;
        if (inWebviewUrlFolder != null && (!(inWebviewUrlFolder instanceof Undefined))) {
            webviewUrlFolder = inWebviewUrlFolder.toString();
        } else {
            webviewUrlFolder = null;
        }
        String page;
        if (inPage != null && (!(inPage instanceof Undefined))) {
            page = inPage.toString();
        } else {
            page = null;
        }
        return getWebviewWorkflowUrl(false, autologon, host, port, url, useHTTPS, webviewUrlFolder, page);
    }

    private JSUrl getWorkflowUrl(boolean answer, boolean autologon, String host, String port, String url, boolean secure) {
        JSUrl jsUrl = getWorkflowUrl(answer, autologon, host, port, secure);
        if (autologon && (url != null) && !url.equals("")) {
            jsUrl.jsFunction_addParameter("returnUrl", url);
        } else {
            if (host == null) {
                host = System.getProperty("server.bind.address");
                if (host == null) {
                    host = "localhost";
                }
            }
            if (port == null) {
                if (secure) {
                    port = System.getProperty("ch.dunes.https-server.port");
                } else {
                    port = System.getProperty("ch.dunes.http-server.port");
                }
                if (port == null) {
                    port = "8080";
                }
            }
            String protocol = "http";
            if (secure) {
                protocol = "https";
            }
            String returnUrl = protocol + "://" + host + ":" + port + "/" + WEBVIEW_APP_NAME + "/" + DEFAULT_WEBVIEW_URL_FOLDER + "/default.html";
            jsUrl.jsFunction_addParameter("returnUrl", returnUrl);
        }

        return jsUrl;
    }

    /**
     * Unlike getWorkflowUrl, this adds returnUrl only when a non-empty url is given, whatever
     * autologon is, and supplies no default.
     */
    private JSUrl getWebviewWorkflowUrl(boolean answer, boolean autologon, String host, String port, String url, boolean secure, String webviewUrlFolder, String page) {
        JSUrl jsUrl = getWebviewWorkflowUrl(answer, autologon, host, port, secure, webviewUrlFolder, page);
        if (url != null && !url.equals("")) {
            jsUrl.jsFunction_addParameter("returnUrl", url);
        }

        return jsUrl;
    }

    /**
     * Builds the base webform.html URL with cmd and workflowId query parameters, adding
     * mode=autologin when autologon is set.
     */
    private JSUrl getWorkflowUrl(boolean execute, boolean autologon, String host, String port, boolean secure) {

        if (host == null) {
            host = System.getProperty("server.bind.address");
            if (host == null) {
                host = "localhost";
            }
        }
        if (port == null) {
            if (secure) {
                port = System.getProperty("ch.dunes.https-server.port");
            } else {
                port = System.getProperty("ch.dunes.http-server.port");
            }
            if (port == null) {
                port = "8080";
            }
        }
        String baseUrl = null;
        String protocol = "http";
        if (secure) {
            protocol = "https";
        }
        if (execute) {
            baseUrl = protocol + "://" + host + ":" + port + "/" + WEBVIEW_APP_NAME + "/" + DEFAULT_WEBVIEW_URL_FOLDER + "/webform.html?cmd=" + WORKFLOW_EXECUTE_3_2;
        } else {
            baseUrl = protocol + "://" + host + ":" + port + "/" + WEBVIEW_APP_NAME + "/" + DEFAULT_WEBVIEW_URL_FOLDER + "/webform.html?cmd=" + WORKFLOW_SCHEDULE_3_2;
        }

        try {
            URL url = new URL(baseUrl);
            JSUrl jsUrl = (JSUrl) Definitions.newScriptableObject(this, url);
            jsUrl.jsFunction_addParameter("workflowId", jsGet_id());
            if (autologon) {
                jsUrl.jsFunction_addParameter("mode", "autologin");
            }
            return jsUrl;
        } catch (MalformedURLException e) {
            throw new EvaluatorException("Bad URL ('" + baseUrl + "')");
        }
    }

    private JSUrl getWebviewWorkflowUrl(boolean execute, boolean autologon, String host, String port, boolean secure, String webviewUrlFolder, String page) {

        if (host == null) {
            host = System.getProperty("server.bind.address");
            if (host == null) {
                host = "localhost";
            }
        }
        if (port == null) {
            if (secure) {
                port = System.getProperty("ch.dunes.https-server.port");
            } else {
                port = System.getProperty("ch.dunes.http-server.port");
            }
            if (port == null) {
                port = "8080";
            }
        }
        String baseUrl = null;
        String protocol = "http";
        if (secure) {
            protocol = "https";
        }

        if (webviewUrlFolder == null) {
            webviewUrlFolder = DEFAULT_WEBVIEW_URL_FOLDER;
        }

        if ((page == null) || (page.length() == 0)) {
            baseUrl = protocol + "://" + host + ":" + port + "/" + WEBVIEW_APP_NAME + "/" + webviewUrlFolder + "/" + WEBFORM_PAGE_URL;
        } else {
            baseUrl = protocol + "://" + host + ":" + port + "/" + WEBVIEW_APP_NAME + "/" + webviewUrlFolder + "/" + page;
        }

        if (execute) {
            baseUrl = baseUrl + "?cmd=" + WORKFLOW_EXECUTE_3_2;
        } else {
            baseUrl = baseUrl + "?cmd=" + WORKFLOW_SCHEDULE_3_2;
        }

        try {
            URL url = new URL(baseUrl);
            JSUrl jsUrl = (JSUrl) Definitions.newScriptableObject(this, url);
            jsUrl.jsFunction_addParameter("workflowId", jsGet_id());
            if (autologon) {
                jsUrl.jsFunction_addParameter("autologin", "true");
            }
            return jsUrl;
        } catch (MalformedURLException e) {
            throw new EvaluatorException("Bad URL ('" + baseUrl + "')");
        }
    }

    /**
     * Wraps every token whose root workflow id is this workflow's id; a null result from the
     * factory is treated as an empty collection.
     */
    public Object jsGet_executions() throws Exception {
        Collection all = ((IVSOFactory) getWorkflow().getFactory()).
                getWorkflowTokensForRootWorkflowId(getWorkflow().getId());
        if (all == null) {
            all = new Vector();
        }
        JSWorkflowToken[] result = new JSWorkflowToken[all.size()];
        int i = 0;
        Iterator iter = all.iterator();
        while (iter.hasNext()) {
            WorkflowToken token = (WorkflowToken) iter.next();
            result[i] = (JSWorkflowToken) Definitions.newScriptableObject(this, token);
            i++;
        }
        return Definitions.newScriptableObject(this, result);
    }

    /**
     * Log events are fetched only through a VSOFactoryClient, by a query whose originator id is
     * the workflow id. Any other factory, a fetch error, or a null result gives an empty array;
     * the first two cases also log a warning.
     */
    public Object jsGet_logEvents() {
        List<LogEvent> logs = new Vector<LogEvent>();
        if (this.getFactory() instanceof VSOFactoryClient) {
            try {
                ILogFactory logFactory = ((VSOFactoryClient) this.getFactory()).getLogFactory();
                LogQuery query = new LogQuery();
                Workflow work = getWorkflow();
                query.setOriginatorId(work.getId());
                LogQueryResult result = logFactory.fetchLogEvents(query);
                if (result != null && result.getLogEvents() != null) {
                    logs = result.getLogEvents();
                }
            } catch (Exception ex) {
                log.warn("Unable to get log events for workflow '" + getWorkflow().getName() + "' (Reason : " + ex.getMessage() + ")", ex);
                logs = new Vector<LogEvent>();
            }
        } else {
            log.warn("Unable to get log events for workflow '" + getWorkflow().getName() + "', wrong factory");
            logs = new Vector<LogEvent>();
        }

        return Definitions.newScriptableObject(this, logs.toArray());
    }
}
