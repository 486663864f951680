// Stand-in for the server's logging library: records an exception that the caller chose to ignore.
package ch.dunes.log;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IgnoredException {
    private static final Logger log = LoggerFactory.getLogger(IgnoredException.class);

    public static void ignore(Throwable t) {
        log.debug("Ignored exception", t);
    }

    public static void ignore(String message, IOException e) {
        log.debug(message, e);
    }
}
