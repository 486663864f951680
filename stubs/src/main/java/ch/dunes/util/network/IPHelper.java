// Stand-in for the server's network library: builds URLs to the server's own pages.
package ch.dunes.util.network;

import java.net.URI;
import java.net.URISyntaxException;

public class IPHelper {
    /**
     * {@code protocol://host:port} followed by the parts as given (they already hold "/", "?" and "="); an
     * IPv6 host is put in brackets. Null when that gives no URL with a valid host and port.
     */
    public static String buildEscapedUrl(String protocol, String host, String port, String[] parts) {
        if (host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        String url = protocol + "://" + host + ":" + port + String.join("", parts);
        try {
            new URI(url).parseServerAuthority();
            return url;
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
