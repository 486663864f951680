/*
 * Policy event carrying the last and next execution times.
 */
package ch.dunes.scripting.event;

public class PolicyEventSchedule extends PolicyEvent {
    private static final long serialVersionUID = -8863412301535282857L;
    public long lastExecTime;
    public long nextExecTime;
}
