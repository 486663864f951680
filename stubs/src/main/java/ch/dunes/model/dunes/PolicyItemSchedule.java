// Stand-in for the server's model: a policy item that fires on a recurrence pattern.
package ch.dunes.model.dunes;

import ch.dunes.util.RecurrencePattern;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PolicyItemSchedule extends PolicyItem {
    private RecurrencePattern recurrentPattern;

    public RecurrencePattern getRecurrentPattern() {
        return recurrentPattern;
    }

    /** Takes the pattern once each of its comma-separated entries ends with a time (H:mm:ss). */
    public void setRecurrentPattern(RecurrencePattern recurrentPattern) throws ParseException {
        for (String entry : recurrentPattern.getPattern().trim().split("\\s*,\\s*")) {
            new SimpleDateFormat("H:mm:ss").parse(entry.substring(entry.lastIndexOf(' ') + 1));
        }
        this.recurrentPattern = recurrentPattern;
    }
}
