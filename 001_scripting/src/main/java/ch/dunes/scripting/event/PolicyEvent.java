package ch.dunes.scripting.event;

import java.io.Serializable;

/**
 * base policy event
 */
public class PolicyEvent implements Serializable {
    private static final long serialVersionUID = -5457499008748293709L;

    /**
     * mark the time the event was fired
     */
    public long when = System.currentTimeMillis();

    /**
     * give details about the event source
     */
    public Object source;

    /**
     * the group name of the policy consumer
     */
    private String consumer = null;
    
    /**
     * Mark the event back in play
     */
    public void notifyStart() {
        // Re-arming the event gives it a fresh timestamp and clears the owner, so isConsumed() is
        // false again.
        when = System.currentTimeMillis();
        consumer = null;
    }

    /**
     * When a listener is selective, it could take ownership of the event so noone else will get it
     * @param owner the policy grp name
     */
    public void consume(String owner) {
        // A null owner still marks the event consumed, because a non-null placeholder name is
        // stored instead.
        if (owner == null) {
            owner = "Systme"; //$NON-NLS-1$
        }
        this.consumer = owner;
    }
    
    public boolean isConsumed() {
        return this.consumer != null;
    }

    public String getConsumer() {
        return this.consumer;
    }
}
