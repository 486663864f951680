// Stand-in for the server's library: null-safe comparisons.
package ch.dunes.util;

import java.util.Objects;

public class ObjectCompare {
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
