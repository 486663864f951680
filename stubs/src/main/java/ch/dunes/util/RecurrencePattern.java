// Stand-in for the server's library: when a task recurs, as times (pattern) within a cycle such as "every-days".
package ch.dunes.util;

public class RecurrencePattern {
    private final String pattern;
    private final String cycle;

    public RecurrencePattern(String pattern, String cycle) {
        this.pattern = pattern;
        this.cycle = cycle;
    }

    public String getPattern() {
        return pattern;
    }

    public String getCycle() {
        return cycle;
    }
}
