// Stand-in for the server's library: string checks, handed on to commons-lang.
package ch.dunes.util;

import org.apache.commons.lang.StringUtils;

public class StringUtil {
    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    /** True when the text holds a character other than whitespace. */
    public static boolean hasText(String text) {
        return !StringUtils.isBlank(text);
    }
}
