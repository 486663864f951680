// Stand-in for the server's model: a condition of a switch item, as the script comparison that tests it.
package ch.dunes.model.workflow;

public class ConditionElement {
    private final String scriptComparison;

    public ConditionElement(String scriptComparison) {
        this.scriptComparison = scriptComparison;
    }

    public String getScriptComparison() {
        return scriptComparison;
    }
}
