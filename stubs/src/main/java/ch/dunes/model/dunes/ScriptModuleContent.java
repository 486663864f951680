// Stand-in for the server's model: the content of an action, its script.
package ch.dunes.model.dunes;

public class ScriptModuleContent {
    public String script;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public ScriptModuleContent copy() {
        ScriptModuleContent copy = new ScriptModuleContent();
        copy.script = script;
        return copy;
    }
}
