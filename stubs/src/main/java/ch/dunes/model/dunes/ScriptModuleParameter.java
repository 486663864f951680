// Stand-in for the server's model: a named, typed parameter of an action or a workflow.
package ch.dunes.model.dunes;

public class ScriptModuleParameter {
    private final String name;
    private final String type;

    public ScriptModuleParameter(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
