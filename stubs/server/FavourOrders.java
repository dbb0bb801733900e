// Part of the replacement for the app's backend server (stubs/server).
package server;

import static server.Views.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Favourites and likes of the phone app (both toggles per member). */
final class FavourOrders {
    private FavourOrders() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        Catalogue c = s.catalogue;

        s.register("add_entity_file_favorites", (f, base) -> {
            Store.Member m = st.of(f);
            String id = v(f, "movie_id");
            Xml x = new Xml().open("add_entity_file_favorites");
            if (m == null || c.movie(id) == null) {
                x.el("statuscode", "0").el("message", m == null ? "Please log in." : "This title is not available.").el("favorite", "0");
            } else if (m.favourites.remove(id)) {
                x.el("statuscode", "0").el("message", "Removed from your favourites.").el("favorite", "0");
            } else {
                m.favourites.add(id);
                x.el("statuscode", "1").el("message", "Added to your favourites.").el("favorite", "1");
            }
            return x.close("add_entity_file_favorites").done();
        });

        s.register("get_entity_file_favorites", (f, base) -> {
            Store.Member m = st.of(f);
            boolean fav = m != null && m.favourites.contains(v(f, "movie_id"));
            return new Xml().open("get_entity_file_favorites").el("favorite", fav ? "1" : "0")
                    .el("message", fav ? "In your favourites." : "Not in your favourites.").el("statuscode", fav ? "1" : "0")
                    .close("get_entity_file_favorites").done();
        });

        s.register("add_entity_file_like", (f, base) -> {
            Store.Member m = st.of(f);
            String id = v(f, "movie_id");
            Xml x = new Xml().open("add_entity_file_like");
            if (m == null || c.movie(id) == null) {
                x.el("percent", "0%").el("message", m == null ? "Please log in." : "This title is not available.");
            } else if (m.likes.remove(id)) {
                x.el("percent", "0%").el("message", "You no longer like this title.");
            } else {
                m.likes.add(id);
                x.el("percent", "100%").el("message", "You like this title.");
            }
            return x.close("add_entity_file_like").done();
        });

        s.register("get_entity_file_like", (f, base) -> {
            Store.Member m = st.of(f);
            boolean liked = m != null && m.likes.contains(v(f, "movie_id"));
            return new Xml().open("get_entity_file_like").el("percent", liked ? "100%" : "0%")
                    .el("message", liked ? "You like this title." : "Not liked yet.")
                    .close("get_entity_file_like").done();
        });

        s.register("get_member_favorites_list", (f, base) -> {
            Store.Member m = st.of(f);
            List<Catalogue.Item> items = new ArrayList<>();
            if (m != null) {
                for (String id : m.favourites) {
                    Catalogue.Item movie = c.movie(id);
                    if (movie != null) {
                        items.add(movie);
                    }
                }
                Collections.reverse(items);
            }
            Xml x = new Xml();
            Views.paged(x, items, f, 8, movie -> Views.movie(x, c, movie, base));
            return x.done();
        });
    }
}
