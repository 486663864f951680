// Stand-in for the server's model: an event a policy item subscribes to, with the script run on it.
package ch.dunes.model.dunes;

public class PolicyEventDescriptor {
    private String script;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public PolicyEventDescriptor copy() {
        PolicyEventDescriptor copy = new PolicyEventDescriptor();
        copy.script = script;
        return copy;
    }
}
