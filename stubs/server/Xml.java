// Part of the replacement for the app's backend server (stubs/server).
package server;

/** Builds compact, entity-escaped XML replies wrapped in {@code <root>}. */
public final class Xml {
    private final StringBuilder sb = new StringBuilder();

    public Xml open(String tag) {
        sb.append('<').append(tag).append('>');
        return this;
    }

    public Xml close(String tag) {
        sb.append("</").append(tag).append('>');
        return this;
    }

    /** An element with text; null or "" gives an empty element. */
    public Xml el(String tag, Object text) {
        String t = text == null ? "" : String.valueOf(text);
        if (t.isEmpty()) {
            sb.append('<').append(tag).append("/>");
        } else {
            open(tag);
            sb.append(esc(t));
            close(tag);
        }
        return this;
    }

    /** An empty element with attributes given as name, value pairs. */
    public Xml empty(String tag, String... attrs) {
        sb.append('<').append(tag);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
        }
        sb.append("/>");
        return this;
    }

    public String done() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + sb + "</root>";
    }

    public static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** The reply with only a status and a message. */
    public static String status(String status, String message) {
        return new Xml().el("status", status).el("message", message).done();
    }
}
