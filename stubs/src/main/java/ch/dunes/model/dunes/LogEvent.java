// Stand-in for the server's model: an event of the server's log, logged by an object (its originator).
package ch.dunes.model.dunes;

public class LogEvent {
    private final String originatorId;
    private final String message;

    public LogEvent(String originatorId, String message) {
        this.originatorId = originatorId;
        this.message = message;
    }

    public String getOriginatorId() {
        return originatorId;
    }

    public String getMessage() {
        return message;
    }
}
