// Stand-in for the server's model: the log events a log query found.
package ch.dunes.model.client;

import ch.dunes.model.dunes.LogEvent;

import java.util.List;

public class LogQueryResult {
    private final List<LogEvent> logEvents;

    public LogQueryResult(List<LogEvent> logEvents) {
        this.logEvents = logEvents;
    }

    public List<LogEvent> getLogEvents() {
        return logEvents;
    }
}
