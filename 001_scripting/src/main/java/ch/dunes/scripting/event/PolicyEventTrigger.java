/*
 * Policy event naming the trigger that fired and carrying its properties, both set by the
 * constructor.
 */
package ch.dunes.scripting.event;

import java.util.Properties;

public class PolicyEventTrigger extends PolicyEvent {
    private static final long serialVersionUID = 2496111251455047797L;
    public String triggerName;
    public Properties properties;

    public PolicyEventTrigger(String triggerName, Properties prop) {
        this.triggerName = triggerName;
        this.properties = prop;
    }
}
