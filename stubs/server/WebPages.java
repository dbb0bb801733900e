// Part of the replacement for the app's backend server (stubs/server).
package server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The web pages the apps open: /bind (the TV's QR code: a member logs in to bind that device),
 * pay pages (any path containing "pay": online payment is declined) and /interstitial.
 */
final class WebPages {
    private WebPages() {
    }

    static void handle(ApiServer s, HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            ApiServer.parseForm(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equals(ex.getRequestMethod())) {
                ApiServer.parseForm(new String(ApiServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
            }
            int code = 200;
            String html;
            if (path.equals("/bind")) {
                html = bind(s, q);
            } else if (path.toLowerCase().contains("pay")) {
                html = pay(s, q);
            } else if (path.equals("/interstitial")) {
                html = page("Advertisement", "<p>Sample advertisement. Close this page to continue.</p>");
            } else {
                code = 404;
                html = page("Not found", "<p>This page does not exist.</p>");
            }
            ApiServer.send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Binds the device ?mac= to the member who logs in with card_num or e-mail and password. */
    private static String bind(ApiServer s, Map<String, String> q) {
        String mac = Views.v(q, "mac").trim();
        if (mac.isEmpty()) {
            return page("Bind a TV", "<p>No device given.</p>");
        }
        String password = Views.v(q, "password");
        if (password.isEmpty()) {
            return page("Bind a TV", form(mac, ""));
        }
        Store.Member m;
        synchronized (s.store) {
            m = s.store.byCard(Views.v(q, "card_num").trim());
            if (m == null) {
                m = s.store.byEmail(Views.v(q, "email").trim());
            }
            if (m != null && (m.password.isEmpty() || !m.password.equals(password))) {
                m = null;
            }
        }
        if (m == null) {
            return page("Bind a TV", form(mac, "<p class=\"error\">Wrong card number, e-mail or password.</p>"));
        }
        s.store.bindDevice(mac, m.card_num);
        return page("Bind a TV", "<p>The device " + Xml.esc(mac) + " is now logged in as " + Xml.esc(m.name)
                + " (card " + Xml.esc(m.card_num) + ").</p>");
    }

    private static String form(String mac, String error) {
        return error + "<p>Log in to use this service on the TV " + Xml.esc(mac) + ".</p>"
                + "<form method=\"get\" action=\"/bind\"><input type=\"hidden\" name=\"mac\" value=\"" + Xml.esc(mac) + "\">"
                + "<p>E-mail <input name=\"email\"></p><p>or card number <input name=\"card_num\"></p>"
                + "<p>Password <input type=\"password\" name=\"password\"></p><p><button>Log in</button></p></form>";
    }

    /** A pay page: shows the plans and that online payment is declined; the account stays unpaid. */
    private static String pay(ApiServer s, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        synchronized (s.store) {
            Store.Member m = s.store.byId(q.get("m_id"));
            if (m == null) {
                m = s.store.byId(q.get("user_id"));
            }
            if (m == null) {
                m = s.store.byCard(q.get("card_num"));
            }
            if (m != null) {
                b.append("<p>Member: ").append(Xml.esc(m.name)).append(" (")
                        .append(m.vipActive(Store.nowMillis()) ? "VIP" : "not VIP").append(")</p>");
            }
            b.append("<ul>");
            for (Catalogue.Item p : s.catalogue.prices) {
                if ("vip".equals(p.get("kind"))) {
                    b.append("<li>").append(Xml.esc(p.get("name_tw"))).append(": NT$")
                            .append(Xml.esc(p.get("price_twd"))).append("</li>");
                }
            }
            b.append("</ul>");
        }
        b.append("<p class=\"declined\">Payment declined: online payment is not available. "
                + "Nothing has been charged and your account stays unpaid.</p>");
        return page("Payment", b.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Xml.esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + Xml.esc(title) + "</h1>"
                + body + "</body></html>";
    }
}
