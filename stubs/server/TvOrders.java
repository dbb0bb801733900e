// Part of the replacement for the app's backend server (stubs/server).
package server;

import static server.Views.v;

import java.util.ArrayList;
import java.util.List;

/** Orders of the TV app: member centre, index rows, details, favourites, live play checks, pay lists. */
final class TvOrders {
    private TvOrders() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        Catalogue c = s.catalogue;

        s.register("get_member_info", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null) {
                return new Xml().el("status", "E001").el("message", "Please log in.").el("email", "-").el("name", "-")
                        .el("photo", Catalogue.url(base, "/files/avatar.png")).done();
            }
            Xml x = new Xml().el("email", m.email.isEmpty() ? "-" : m.email).el("name", m.name)
                    .el("photo", Catalogue.url(base, m.photo));
            long now = Store.nowMillis();
            if (m.vipActive(now)) {
                for (Catalogue.Item app : c.apps) {
                    x.open("list").el("app_name", app.get("app_name")).el("app_img", Catalogue.url(base, app.get("app_img")))
                            .el("expiry_date", Views.date(m.vip_expirydate, "yyyy-MM-dd"))
                            .el("app_download_url", Catalogue.url(base, app.get("app_download_url"))).close("list");
                }
            }
            return x.done();
        });

        s.register("get_vip", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            String serial = v(f, "serial_no").trim();
            Integer days = st.serials.get(serial);
            if (m == null) {
                return Xml.status("V002", "Please log in.");
            }
            if (days == null) {
                return Xml.status("V001", "Invalid serial number.");
            }
            st.serials.remove(serial);
            PayOrders.extendVip(m, days);
            PayOrders.record(st, m, serial, "Serial number", "0", "VIP " + days + " days", true);
            return new Xml().el("status", "V000").el("message", "VIP active until " + Views.date(m.vip_expirydate, "yyyy-MM-dd") + ".")
                    .el("expire_date", Views.date(m.vip_expirydate, "yyyy-MM-dd")).done();
        });

        s.register("order_status", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null || !m.vipActive(Store.nowMillis())) {
                return Xml.status("L001", "No active subscription.");
            }
            return new Xml().el("status", "L000").el("message", "Subscription active.")
                    .el("expire_date", Views.date(m.vip_expirydate, "yyyy-MM-dd")).done();
        });

        s.register("play_check", (f, base) -> {
            Catalogue.Item ch = c.channel(f.get("adult_id"));
            if (ch == null) {
                return Xml.status("L008", "Channel not found.");
            }
            Store.Member m = st.byCard(f.get("card_num"));
            long now = Store.nowMillis();
            long remain;
            if (!"1".equals(ch.get("is_vip"))) {
                remain = ch.num("remain");
            } else if (m != null && m.vipActive(now)) {
                remain = Math.max(1L, Math.min(1440L, (m.vip_expirydate - now) / 60000L));
            } else {
                return Xml.status("L007", "This channel is for VIP members. Please subscribe first.");
            }
            return new Xml().el("status", "L000").el("message", "ok")
                    .open("list").el("remain", remain).el("url", Catalogue.url(base, ch.get("url"))).close("list").done();
        });

        s.register("play_log", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null) {
                return Xml.status("L001", "member not found");
            }
            String ch = v(f, "adult_id");
            Long before = m.liveMinutes.get(ch);
            m.liveMinutes.put(ch, (before == null ? 0L : before) + Math.max(0, Views.num(v(f, "min"), 0)));
            return Xml.status("L000", "logged");
        });

        s.register("movie_log", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null || c.movie(f.get("movie_id")) == null) {
                return Xml.status("L001", "member or title not found");
            }
            m.watched.put(v(f, "movie_id"), (long) Math.max(0, Views.num(v(f, "time"), 0)));
            return Xml.status("L000", "logged");
        });

        s.register("get_index_content", (f, base) -> {
            Xml x = new Xml().el("background", Catalogue.url(base, c.background));
            if (!c.channels.isEmpty()) {
                x.open("channel").el("index_channel_name", c.channelTitle);
                for (Catalogue.Item ch : c.channels) {
                    x.open("list").el("adult_id", ch.get("adult_id")).el("channel_name", ch.get("channel_name"))
                            .el("url", Catalogue.url(base, ch.get("url")))
                            .el("index_channel_img", Catalogue.url(base, ch.get("index_channel_img")))
                            .el("channel_img", Catalogue.url(base, ch.get("channel_img"))).close("list");
                }
                x.close("channel");
            }
            for (Catalogue.Item tag : c.tags) {
                List<Catalogue.Item> movies = c.moviesWithTag(tag.get("tag_id"));
                if (movies.isEmpty()) {
                    continue;
                }
                x.open("tag").el("tag_id", tag.get("tag_id")).el("tag_name", tag.get("tag_name_tw"));
                for (Catalogue.Item m : movies) {
                    Views.tagContent(x, c, m, tag.get("tag_id"), base);
                }
                x.close("tag");
            }
            return x.done();
        });

        s.register("get_detial_content", (f, base) -> {
            Catalogue.Item movie = c.movie(f.get("movie_id"));
            String card = v(f, "card_num");
            Store.Member m = st.byCard(card);
            if (!card.isEmpty() && m == null) {
                return Xml.status("C003", "Your login has expired. Please log in again.");
            }
            if (movie == null) {
                return Xml.status("C004", "This title is not available.");
            }
            boolean full = Views.entitled(m, movie, Store.nowMillis());
            Catalogue.Item album = c.album(movie.get("ed_id"));
            Catalogue.Item p = c.performer(movie.get("performer_id"));
            String firstTag = movie.get("tags").split(",")[0].trim();
            Xml x = new Xml().el("status", "C000").el("message", full ? "ok" : "Preview: subscribe to watch the full title.")
                    .open("list").el("tag_id", firstTag).el("title", movie.get("movie_name_tw"))
                    .el("content", movie.get("movie_introduction_tw"))
                    .el("album_img", Catalogue.url(base, movie.get("poster")))
                    .el("cover_img", Catalogue.url(base, movie.get("cover")))
                    .el("background", Catalogue.url(base, c.background))
                    .el("movie_link", "")
                    .el("performer_name", p == null ? "" : p.get("performer_name_tw"))
                    .el("vip_status", full ? "0" : "1");
            List<String> links = new ArrayList<>();
            String caption = "";
            if (album != null) {
                if (full) {
                    for (Catalogue.Item file : album.children) {
                        links.add(Catalogue.url(base, file.get("video")));
                        if (caption.isEmpty()) {
                            String own = file.get("subtitle_" + v(f, "cl_id"));
                            caption = Catalogue.url(base, own.isEmpty() ? file.get("subtitle") : own);
                        }
                    }
                } else {
                    links.add(Catalogue.url(base, album.get("preview")));
                }
            }
            x.el("movie_caption", caption).open("movie_link_list");
            for (String link : links) {
                x.el("link", link);
            }
            return x.close("movie_link_list").close("list").done();
        });

        s.register("get_footer_ad", (f, base) -> {
            String tagId = v(f, "tag_id");
            String movieId = v(f, "movie_id");
            List<Catalogue.Item> related = new ArrayList<>();
            for (Catalogue.Item m : c.moviesWithTag(tagId)) {
                if (!m.get("movie_id").equals(movieId)) {
                    related.add(m);
                }
            }
            if (related.isEmpty()) {
                for (Catalogue.Item m : c.movies) {
                    if (!m.get("movie_id").equals(movieId)) {
                        related.add(m);
                    }
                }
            }
            Xml x = new Xml();
            for (Catalogue.Item m : related) {
                Views.tagContent(x, c, m, tagId, base);
            }
            return x.done();
        });

        s.register("check_favority", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null) {
                return Xml.status("G002", "Please log in.");
            }
            return m.favourites.contains(v(f, "movie_id"))
                    ? Xml.status("G000", "In your favourites.") : Xml.status("G001", "Not in your favourites.");
        });

        s.register("add_favority", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null) {
                return Xml.status("F001", "Please log in to keep favourites.");
            }
            if (c.movie(f.get("movie_id")) == null) {
                return Xml.status("F002", "This title is not available.");
            }
            m.favourites.add(v(f, "movie_id"));
            return Xml.status("F000", "Added to your favourites.");
        });

        s.register("delete_favority", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null) {
                return Xml.status("G004", "Please log in.");
            }
            m.favourites.remove(v(f, "movie_id"));
            return Xml.status("G003", "Removed from your favourites.");
        });

        s.register("get_pay_info", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null) {
                return Xml.status("E001", "Please log in.");
            }
            return new Xml().open("list").el("user_id", m.m_id).el("prod_type", "1").el("token", m.token)
                    .close("list").done();
        });

        s.register("get_pay_list", (f, base) -> {
            String payType = v(f, "pay_type");
            String card = v(f, "card_num");
            Xml x = new Xml();
            for (Catalogue.Item p : c.tvPays) {
                if (!payType.isEmpty() && !payType.equals(p.get("pay_type"))) {
                    continue;
                }
                x.open("list").el("price_subscribe_id", p.get("price_subscribe_id")).el("price_title", p.get("price_title"))
                        .el("price_con", p.get("price_con")).el("price", p.get("price"))
                        .el("country_code_id", p.get("country_code_id"))
                        .el("qr_code", base + "/pay?price_subscribe_id=" + ApiServer.enc(p.get("price_subscribe_id"))
                                + "&card_num=" + ApiServer.enc(card))
                        .close("list");
            }
            return x.done();
        });

        s.register("get_payment_icon_list", (f, base) -> {
            Xml x = new Xml();
            for (Catalogue.Item p : c.paymentIcons) {
                x.open("list").el("payment_img", Catalogue.url(base, p.get("payment_img")))
                        .el("payment_name", p.get("payment_name"))
                        .el("price_subscribe_type", p.get("price_subscribe_type")).close("list");
            }
            return x.done();
        });

        s.register("get_apk_download_info", (f, base) -> {
            Xml x = new Xml();
            for (Catalogue.Item app : c.apps) {
                x.open("list").el("app_name", app.get("app_name")).el("app_img", Catalogue.url(base, app.get("app_img")))
                        .el("app_download_url", Catalogue.url(base, app.get("app_download_url"))).close("list");
            }
            return x.done();
        });

        s.register("get_tag_content", (f, base) -> {
            String tagId = v(f, "tag_id");
            Xml x = new Xml();
            for (Catalogue.Item m : c.moviesWithTag(tagId)) {
                Views.tagContent(x, c, m, tagId, base);
            }
            return x.done();
        });

        s.register("get_service_terms", (f, base) -> {
            Catalogue.Item t = Catalogue.find(c.terms, "type", "service");
            return new Xml().open("list").el("content", t == null ? "-" : t.text).close("list").done();
        });
    }
}
