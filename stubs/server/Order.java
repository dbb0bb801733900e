// Part of the replacement for the app's backend server (stubs/server).
package server;

import java.util.Map;

/** One API order: turns the decoded form of a request into the XML reply. */
public interface Order {
    /**
     * @param form the decoded form fields (missing keys are absent)
     * @param base "http://host:port" of the request, for URLs that point back at this server
     */
    String answer(Map<String, String> form, String base);
}
