// Part of the replacement for the app's backend server (stubs/server).
package server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The web pages the apps open: device binding, pay pages, interstitial. */
final class WebPages {
    private WebPages() {
    }

    static void handle(ApiServer s, HttpExchange ex) throws IOException {
        try {
            ApiServer.send(ex, 404, "text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }
}
