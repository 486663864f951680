// Stand-in for the server's model: an action (script module), named within its category, with a script as content.
package ch.dunes.model.dunes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScriptModule extends DunesObject {
    private final String scriptModuleCategoryName;
    private ScriptModuleContent content = new ScriptModuleContent();
    private String resultType;
    private final List<ScriptModuleParameter> parameters = new ArrayList<>();

    public ScriptModule(String scriptModuleCategoryName, String name) {
        this.scriptModuleCategoryName = scriptModuleCategoryName;
        setName(name);
    }

    public String getScriptModuleCategoryName() {
        return scriptModuleCategoryName;
    }

    /** The category the action is in, named as the action says; null for an action without one. */
    public ScriptModuleCategory getScriptModuleCategory() {
        return scriptModuleCategoryName == null ? null : new ScriptModuleCategory(scriptModuleCategoryName);
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /** The action's parameters, in order; add to it to declare one. */
    public Collection<ScriptModuleParameter> getParameters() {
        return parameters;
    }

    /** {@code category/name}. */
    public String getActionFullName() {
        return scriptModuleCategoryName + "/" + getName();
    }

    public ScriptModuleContent getScriptModuleContent() {
        return content;
    }

    public void setScriptModuleContent(ScriptModuleContent content) {
        this.content = content;
    }

    @Override
    protected Object writeContent() {
        return content.copy();
    }

    @Override
    protected void readContent(Object content) {
        this.content = ((ScriptModuleContent) content).copy();
    }
}
