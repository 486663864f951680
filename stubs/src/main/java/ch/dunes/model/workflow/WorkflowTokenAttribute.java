// Stand-in for the server's model: a named, typed argument of a workflow run, its value as text.
package ch.dunes.model.workflow;

import ch.dunes.model.IArgument;

public class WorkflowTokenAttribute {
    private final String name;
    private final String type;
    private String value;
    private IArgument.Scope scope;

    public WorkflowTokenAttribute(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public IArgument.Scope getScope() {
        return scope;
    }

    public void setScope(IArgument.Scope scope) {
        this.scope = scope;
    }
}
