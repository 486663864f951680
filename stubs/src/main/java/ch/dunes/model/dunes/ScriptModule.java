// Stand-in for the server's model: an action (script module), named within its category, with a script as content.
package ch.dunes.model.dunes;

public class ScriptModule extends DunesObject {
    private final String scriptModuleCategoryName;
    private ScriptModuleContent content = new ScriptModuleContent();

    public ScriptModule(String scriptModuleCategoryName, String name) {
        this.scriptModuleCategoryName = scriptModuleCategoryName;
        setName(name);
    }

    public String getScriptModuleCategoryName() {
        return scriptModuleCategoryName;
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
