// Part of the replacement for the app's backend server (stubs/server).
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Shared pieces of replies: the movie item, the user object, paging, dates. */
final class Views {
    private Views() {
    }

    static String v(Map<String, String> f, String key) {
        String s = f.get(key);
        return s == null ? "" : s;
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Items start..start+pageSize as emitted by emit, then count (items sent) and page. */
    static <T> void paged(Xml x, List<T> items, Map<String, String> f, int pageSize, Consumer<T> emit) {
        int start = Math.max(0, num(v(f, "start"), 0));
        int n = 0;
        for (int i = start; i < items.size() && n < pageSize; i++, n++) {
            emit.accept(items.get(i));
        }
        x.el("count", n).el("page", pageSize);
    }

    /** The shared MovieObject fields (without the surrounding element). */
    static void movieFields(Xml x, Catalogue c, Catalogue.Item m, String base) {
        movieFields(x, c, m, base, m.get("cover"));
    }

    /** The MovieObject fields with another image as {@code file} (banners). */
    static void movieFields(Xml x, Catalogue c, Catalogue.Item m, String base, String file) {
        Catalogue.Item p = c.performer(m.get("performer_id"));
        Catalogue.Item album = c.album(m.get("ed_id"));
        x.el("movie_id", m.get("movie_id")).el("performer_id", m.get("performer_id"))
                .el("issuer_id", m.get("issuer_id")).el("ed_id", m.get("ed_id")).el("ef_id", m.get("ef_id"))
                .el("movie_name_tw", m.get("movie_name_tw"))
                .el("movie_file", Catalogue.url(base, m.get("poster")))
                .el("file", Catalogue.url(base, file))
                .el("work_file", Catalogue.url(base, m.get("poster")))
                .el("play_number", m.get("play_number")).el("movie_view_count", m.get("movie_view_count"))
                .el("playtime_seconds", m.get("playtime_seconds")).el("percent", m.get("percent"))
                .el("is_vip", m.get("is_vip")).el("is_hd", m.get("is_hd"))
                .el("performer_name_tw", p == null ? "" : p.get("performer_name_tw"))
                .el("ef_count", album == null ? "0" : String.valueOf(album.children.size()))
                .el("ef_video_preset_file", "");
    }

    /** A movie as a {@code <list>} item (MovieObject). */
    static void movie(Xml x, Catalogue c, Catalogue.Item m, String base) {
        x.open("list");
        movieFields(x, c, m, base);
        x.close("list");
    }

    /** A movie as a TV card item (TagContentObject). */
    static void tagContent(Xml x, Catalogue c, Catalogue.Item m, String tagId, String base) {
        Catalogue.Item p = c.performer(m.get("performer_id"));
        Catalogue.Item tag = c.tag(tagId);
        x.open("list").el("movie_id", m.get("movie_id")).el("title", m.get("movie_name_tw"))
                .el("album_img", Catalogue.url(base, m.get("poster")))
                .el("cover_img", Catalogue.url(base, m.get("cover")))
                .el("performer_name", p == null ? "" : p.get("performer_name_tw"))
                .el("hot", m.get("hot")).el("newly", m.get("newly"))
                .el("tag_name", tag == null ? "" : tag.get("tag_name_tw")).el("tag_id", tagId == null ? "" : tagId)
                .close("list");
    }

    /** The UserObject fields (without the surrounding element). */
    static void user(Xml x, Store.Member m, String base) {
        boolean vip = m.vipActive(Store.nowMillis());
        x.el("m_id", m.m_id).el("card_num", m.card_num).el("fb_id", m.fb_id).el("email", m.email)
                .el("photo", Catalogue.url(base, m.photo)).el("join_time", m.join_time).el("name", m.name)
                .el("phone", m.phone).el("verify", m.verify).el("points", m.points)
                .el("is_vip", vip ? "1" : "0").el("vip_expirydate", vip ? m.vip_expirydate : 0L)
                .el("token", m.token);
    }

    static boolean entitled(Store.Member m, Catalogue.Item movie, long now) {
        if (!"1".equals(movie.get("is_vip"))) {
            return true;
        }
        return m != null && (m.vipActive(now) || m.purchase(movie.get("movie_id"), now) != null);
    }

    static String last4(String card) {
        return card.length() <= 4 ? card : card.substring(card.length() - 4);
    }
}
