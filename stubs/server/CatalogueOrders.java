// Part of the replacement for the app's backend server (stubs/server).
package server;

import static server.Views.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Browsing orders of the phone app: banners, partitions, lists, details, search, performers, texts. */
final class CatalogueOrders {
    private CatalogueOrders() {
    }

    static void register(ApiServer s) {
        Catalogue c = s.catalogue;

        s.register("get_ad", (f, base) -> {
            Xml x = new Xml();
            for (Catalogue.Item ad : c.ads) {
                Catalogue.Item m = c.movie(ad.get("movie_id"));
                if (m != null) {
                    x.open("list");
                    Views.movieFields(x, c, m, base, ad.get("file"));
                    x.close("list");
                }
            }
            if (!c.liveYesUrl.isEmpty()) {
                x.open("live").el("live_pic", Catalogue.url(base, c.livePic))
                        .el("live_yes_url", Catalogue.url(base, c.liveYesUrl))
                        .el("live_no_url", Catalogue.url(base, c.liveNoUrl)).el("ef_video_preset_file", "").close("live");
            }
            return x.done();
        });

        s.register("get_admob", (f, base) -> {
            Xml x = new Xml();
            for (Catalogue.Item ad : c.ads) {
                x.open("list").el("movie_id", ad.get("movie_id")).el("file", Catalogue.url(base, ad.get("file"))).close("list");
            }
            return x.done();
        });

        s.register("get_bulletin", (f, base) -> {
            Catalogue.Item b = c.bulletins.isEmpty() ? null : c.bulletins.get(0);
            Xml x = new Xml().open("get_bulletin");
            if (b == null) {
                x.el("type", "0").el("message", "No bulletin.").el("link", "");
            } else {
                x.el("type", b.get("type")).el("message", b.text).el("link", Catalogue.url(base, b.get("link")));
            }
            return x.close("get_bulletin").done();
        });

        s.register("get_partition_list", (f, base) -> {
            Xml x = new Xml();
            for (Catalogue.Item p : c.partitions) {
                x.open("group").el("movie_type", p.get("movie_type")).el("type_id", p.get("type_id"))
                        .el("group_name", p.get("group_name"));
                for (Catalogue.Item m : c.moviesOfPartition(p.get("type_id"))) {
                    Views.movie(x, c, m, base);
                }
                x.close("group");
            }
            return x.done();
        });

        s.register("get_partition", (f, base) -> list(c, c.moviesOfPartition(v(f, "partition")), base));

        s.register("get_movie_list", (f, base) -> {
            boolean byType = f.containsKey("type_id") && !v(f, "type_id").isEmpty();
            List<Catalogue.Item> items = byType ? c.moviesOfPartition(v(f, "type_id")) : c.moviesWithTag(v(f, "tag_id"));
            Xml x = new Xml();
            Views.paged(x, items, f, byType ? 12 : 8, m -> Views.movie(x, c, m, base));
            return x.done();
        });

        s.register("get_entity_file_list", (f, base) -> {
            Xml x = new Xml();
            Views.paged(x, c.moviesWithTag(v(f, "tag_id")), f, 12, m -> Views.movie(x, c, m, base));
            return x.done();
        });

        s.register("get_movie_area", (f, base) -> list(c, c.moviesOfPartition(v(f, "tag_id")), base));

        s.register("get_movie_new_list", (f, base) -> {
            List<Catalogue.Item> items = new ArrayList<>(c.movies);
            items.sort((a, b) -> b.get("movie_issuertime").compareTo(a.get("movie_issuertime")));
            return list(c, items, base);
        });

        s.register("get_movie_other_related", (f, base) -> list(c, related(c, v(f, "movie_id")), base));

        s.register("get_movie_other_related_list", (f, base) -> {
            Xml x = new Xml();
            Views.paged(x, related(c, v(f, "movie_id")), f, 8, m -> Views.movie(x, c, m, base));
            return x.done();
        });

        s.register("get_movie_result", (f, base) -> {
            Catalogue.Item m = c.movie(f.get("movie_id"));
            Xml x = new Xml().open("get_movie_result");
            if (m == null) {
                return x.el("message", "This title is not available.").close("get_movie_result").done();
            }
            Catalogue.Item p = c.performer(m.get("performer_id"));
            Catalogue.Item is = c.issuer(m.get("issuer_id"));
            Views.movieFields(x, c, m, base);
            x.el("movie_album_number", m.get("movie_album_number")).el("movie_issuertime", m.get("movie_issuertime"))
                    .el("video_web_url", "").el("movie_introduction_tw", m.get("movie_introduction_tw"))
                    .el("movie_sales_point", m.get("movie_sales_point")).el("ef_sales_point", m.get("movie_points"))
                    .el("performer_file", p == null ? "" : Catalogue.url(base, p.get("file")))
                    .el("performer_introduction_tw", p == null ? "" : p.get("performer_introduction_tw"))
                    .el("issuer_name_tw", is == null ? "" : is.get("issuer_name_tw")).el("end", "1");
            for (Catalogue.Item r : related(c, m.get("movie_id"))) {
                Views.movie(x, c, r, base);
            }
            return x.close("get_movie_result").done();
        });

        s.register("get_entity_file_result", (f, base) -> {
            Catalogue.Item m = c.movie(f.get("movie_id"));
            Xml x = new Xml().open("get_entity_file_result");
            if (m == null) {
                return x.el("message", "This title is not available.").close("get_entity_file_result").done();
            }
            Views.movieFields(x, c, m, base);
            Catalogue.Item is = c.issuer(m.get("issuer_id"));
            x.el("movie_album_number", m.get("movie_album_number")).el("movie_issuertime", m.get("movie_issuertime"))
                    .el("movie_introduction_tw", m.get("movie_introduction_tw"))
                    .el("issuer_name_tw", is == null ? "" : is.get("issuer_name_tw"));
            Catalogue.Item album = c.album(m.get("ed_id"));
            if (album != null) {
                int part = 1;
                for (Catalogue.Item file : album.children) {
                    x.open("list").el("movie_id", m.get("movie_id")).el("ed_id", album.get("ed_id"))
                            .el("performer_id", m.get("performer_id")).el("issuer_id", m.get("issuer_id"))
                            .el("file", Catalogue.url(base, m.get("cover")))
                            .el("ef_id", file.get("ef_id")).el("movie_name_tw", m.get("movie_name_tw") + " #" + part++)
                            .el("is_vip", m.get("is_vip")).close("list");
                }
            }
            return x.close("get_entity_file_result").done();
        });

        s.register("get_movie_search_list", (f, base) -> {
            String q = v(f, "search").trim().toLowerCase(Locale.ROOT);
            List<Catalogue.Item> hits = new ArrayList<>();
            if (!q.isEmpty()) {
                for (Catalogue.Item m : c.movies) {
                    if (matches(c, m, q)) {
                        hits.add(m);
                    }
                }
            }
            Xml x = new Xml();
            Views.paged(x, hits, f, 8, m -> Views.movie(x, c, m, base));
            return x.done();
        });

        s.register("get_movie_tag_list", (f, base) -> {
            Catalogue.Item m = c.movie(f.get("movie_id"));
            Xml x = new Xml();
            for (Catalogue.Item t : c.tags) {
                if (m == null || Catalogue.contains(m.get("tags"), t.get("tag_id"))) {
                    x.open("list").el("tag_id", t.get("tag_id")).el("tag_name_tw", t.get("tag_name_tw")).close("list");
                }
            }
            return x.done();
        });

        s.register("get_performer_list", (f, base) -> {
            Xml x = new Xml();
            Views.paged(x, c.performers, f, 18, p -> x.open("list").el("performer_id", p.get("performer_id"))
                    .el("performer_name_tw", p.get("performer_name_tw")).el("file", Catalogue.url(base, p.get("file")))
                    .close("list"));
            return x.done();
        });

        s.register("get_performer_result", (f, base) -> {
            Catalogue.Item p = c.performer(f.get("performer_id"));
            Xml x = new Xml().open("get_performer_result");
            if (p == null) {
                return x.el("message", "Performer not found.").close("get_performer_result").done();
            }
            List<Catalogue.Item> works = new ArrayList<>();
            for (Catalogue.Item m : c.movies) {
                if (m.get("performer_id").equals(p.get("performer_id"))) {
                    works.add(m);
                }
            }
            x.el("performer_id", p.get("performer_id")).el("performer_name_tw", p.get("performer_name_tw"))
                    .el("performer_introduction_tw", p.get("performer_introduction_tw"))
                    .el("icon", Catalogue.url(base, p.get("icon"))).el("file", Catalogue.url(base, p.get("file")))
                    .el("pic_count", p.children.size()).el("work_count", works.size()).open("work_list");
            for (Catalogue.Item m : works) {
                Views.movie(x, c, m, base);
            }
            x.close("work_list").open("pic_list");
            for (Catalogue.Item pic : p.children) {
                x.open("list").el("pic_type", pic.get("pic_type"))
                        .el("pic_file_cache", Catalogue.url(base, pic.get("pic_file_cache")))
                        .el("pic_file_open", Catalogue.url(base, pic.get("pic_file_open"))).close("list");
            }
            return x.close("pic_list").close("get_performer_result").done();
        });

        s.register("get_more_app", (f, base) -> {
            Xml x = new Xml();
            for (Catalogue.Item app : c.apps) {
                x.open("list").el("title", app.get("title")).el("intro", app.get("intro"))
                        .el("url", Catalogue.url(base, app.get("url"))).el("icon", Catalogue.url(base, app.get("icon")))
                        .close("list");
            }
            return x.done();
        });

        s.register("get_interstitial", (f, base) -> new Xml()
                .empty("iframe", "src", Catalogue.url(base, c.interstitial), "width", "320", "height", "480").done());

        s.register("get_provision", (f, base) -> {
            Catalogue.Item t = Catalogue.find(c.terms, "type", v(f, "type"));
            return new Xml().el("message", t == null ? "This page is not available." : t.text).done();
        });
    }

    private static String list(Catalogue c, List<Catalogue.Item> items, String base) {
        Xml x = new Xml();
        for (Catalogue.Item m : items) {
            Views.movie(x, c, m, base);
        }
        return x.done();
    }

    /** Other titles of the same performer first, then titles sharing a tag. */
    static List<Catalogue.Item> related(Catalogue c, String movieId) {
        Catalogue.Item movie = c.movie(movieId);
        List<Catalogue.Item> out = new ArrayList<>();
        if (movie == null) {
            return out;
        }
        for (Catalogue.Item m : c.movies) {
            if (m != movie && m.get("performer_id").equals(movie.get("performer_id"))) {
                out.add(m);
            }
        }
        for (Catalogue.Item m : c.movies) {
            if (m == movie || out.contains(m)) {
                continue;
            }
            for (String t : movie.get("tags").split(",")) {
                if (Catalogue.contains(m.get("tags"), t.trim())) {
                    out.add(m);
                    break;
                }
            }
        }
        return Collections.unmodifiableList(out);
    }

    private static boolean matches(Catalogue c, Catalogue.Item m, String q) {
        StringBuilder text = new StringBuilder(m.get("movie_name_tw")).append(' ').append(m.get("movie_album_number"));
        Catalogue.Item p = c.performer(m.get("performer_id"));
        if (p != null) {
            text.append(' ').append(p.get("performer_name_tw"));
        }
        for (String t : m.get("tags").split(",")) {
            Catalogue.Item tag = c.tag(t.trim());
            if (tag != null) {
                text.append(' ').append(tag.get("tag_name_tw"));
            }
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(q);
    }
}
