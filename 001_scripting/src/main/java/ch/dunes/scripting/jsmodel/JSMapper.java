/*
 * Defines a fixed set of Rhino script classes in a scope, removes them again, and turns Java model
 * objects into the matching script objects. defineInScope and defineTypesInScope both register
 * every class in SCRIPT_CLASSES with ScriptableObject.defineClass. undefineInScope deletes the
 * scope property named by each class's getClassName. wrapObjectInScope is a chain of instanceof
 * tests: the first match picks the script class, and that class's static createInstance builds the
 * wrapper. The load, unload, singleton and contributed-object hooks do nothing, so the mapper
 * keeps no state between calls.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.model.Attribute;
import ch.dunes.model.authorization.AuthorizationGroup;
import ch.dunes.model.authorization.AuthorizationReference;
import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.ActionResult;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.dunes.Policy;
import ch.dunes.model.dunes.PolicyTemplate;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemDecisionActivity;
import ch.dunes.model.workflow.WorkflowItemForeach;
import ch.dunes.model.workflow.WorkflowItemSwitch;
import ch.dunes.model.workflow.WorkflowItemTask;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.util.UserToken;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The built-in mapper: defines the script classes of this package and wraps the Java objects they
 * stand for.
 */
public class JSMapper implements ScriptingMapper {

    /** The script classes defined in a scope. */
    private static final List<Class<? extends Scriptable>> SCRIPT_CLASSES = List.of(JSFile.class,
            JSFileReader.class, JSFileWriter.class, JSCommand.class, JSProperties.class,
            JSByteBuffer.class, JSIterator.class, JSCredential.class, JSUrl.class, JSAttribute.class,
            JSParameter.class, JSScriptModule.class, JSModule.class,
            JSWorkflow.class, JSWorkflowInput.class, JSWorkflowToken.class, JSWorkflowItem.class,
            JSWorkflowItemDecisionActivity.class, JSWorkflowItemForeach.class, JSWorkflowItemSwitch.class,
            JSWorkflowItemTask.class, JSWorkflowCategory.class, JSPolicy.class, JSPolicyTemplate.class,
            JSConfigurationElement.class, JSResourceElement.class, JSActionResult.class,
            JSAuthorizationElement.class, JSAuthorizationReference.class);

    /**
     * Empty, like the singleton and contributed-object hooks below: there is nothing to load or
     * free, and this mapper adds only classes to a scope.
     */
    @Override
    public void loadMapper() {
    }

    @Override
    public void unloadMapper() {
    }

    @Override
    public void defineSingletonsInScope(Scriptable scope) {
    }

    @Override
    public void defineContributedObjectsInScope(Scriptable scope) {
    }

    /**
     * Types and the full definition are the same set here, so a caller using either hook gets
     * every class in SCRIPT_CLASSES.
     */
    @Override
    public void defineTypesInScope(Scriptable scope) {
        defineInScope(scope);
    }

    @Override
    public void defineInScope(Scriptable scope) {
        // Classes are defined in list order. If one fails, the ones before it stay defined in the
        // scope and the rest are not attempted.
        for (Class<? extends Scriptable> c : SCRIPT_CLASSES) {
            try {
                // Rhino binds the class's constructor under the name that getClassName returns,
                // such as "URL" for JSUrl, which is the name undefineInScope later deletes.
                ScriptableObject.defineClass(scope, c);
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                // The reflective failure becomes an EvaluatorException, so callers see a script
                // error that names the class that could not be defined.
                throw new EvaluatorException("Cannot define " + c.getName() + " : " + e);
            }
        }
    }

    @Override
    public void undefineInScope(Scriptable scope) {
        for (Class<? extends Scriptable> c : SCRIPT_CLASSES) {
            try {
                // A throwaway instance is built with the public no-argument constructor only to
                // read its script name. A class without such a constructor ends in the catch
                // below.
                ScriptableObject.deleteProperty(scope, c.getConstructor().newInstance().getClassName());
            } catch (ReflectiveOperationException e) {
                throw new EvaluatorException("Cannot undefine " + c.getName() + " : " + e);
            }
        }
    }

    /**
     * Each Java type maps to its script class's createInstance; null for any other object.
     */
    @Override
    public Scriptable wrapObjectInScope(Scriptable scope, Object object) {
        // Tests run top to bottom and the first match wins, so a more specific type must be tested
        // before any type it extends. A null object fails every instanceof test and falls through
        // to null.
        if (object instanceof File) {
            return JSFile.createInstance(scope, object);
        } else if (object instanceof URL) {
            return JSUrl.createInstance(scope, object);
        } else if (object instanceof UserToken) {
            return JSCredential.createInstance(scope, object);
        } else if (object instanceof Properties) {
            return JSProperties.createInstance(scope, object);
        } else if (object instanceof Attribute) {
            return JSAttribute.createInstance(scope, object);
        } else if (object instanceof ScriptModuleParameter) {
            return JSParameter.createInstance(scope, object);
        } else if (object instanceof ScriptModule) {
            return JSScriptModule.createInstance(scope, object);
        } else if (object instanceof ConfigurationElement) {
            return JSConfigurationElement.createInstance(scope, object);
        } else if (object instanceof ResourceElement) {
            return JSResourceElement.createInstance(scope, object);
        } else if (object instanceof ActionResult) {
            return JSActionResult.createInstance(scope, object);
        } else if (object instanceof AuthorizationGroup) {
            return JSAuthorizationElement.createInstance(scope, object);
        } else if (object instanceof AuthorizationReference) {
            return JSAuthorizationReference.createInstance(scope, object);
        } else if (object instanceof Workflow) {
            return JSWorkflow.createInstance(scope, object);
        } else if (object instanceof WorkflowInput) {
            return JSWorkflowInput.createInstance(scope, object);
        } else if (object instanceof WorkflowToken) {
            return JSWorkflowToken.createInstance(scope, object);
        } else if (object instanceof WorkflowItemDecisionActivity) {
            return JSWorkflowItemDecisionActivity.createInstance(scope, object);
        } else if (object instanceof WorkflowItemForeach) {
            return JSWorkflowItemForeach.createInstance(scope, object);
        } else if (object instanceof WorkflowItemSwitch) {
            return JSWorkflowItemSwitch.createInstance(scope, object);
        } else if (object instanceof WorkflowItemTask) {
            return JSWorkflowItemTask.createInstance(scope, object);
        } else if (object instanceof WorkflowItem) {
            // Generic workflow items are tested after the four item kinds above, so an item of one
            // of those kinds keeps its own script class.
            return JSWorkflowItem.createInstance(scope, object);
        } else if (object instanceof WorkflowCategory) {
            return JSWorkflowCategory.createInstance(scope, object);
        } else if (object instanceof Policy) {
            return JSPolicy.createInstance(scope, object);
        } else if (object instanceof PolicyTemplate) {
            return JSPolicyTemplate.createInstance(scope, object);
        }
        return null;
    }
}
