// Part of the replacement for the app's backend server (stubs/server).
package server;

import static server.Views.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Purchases, prices, records, coupons and the play permission of the phone app. Card and online
 * payments are declined while {@link Store#cardPaymentsAccepted} is false; points and coins are
 * spent only when the member has them.
 */
final class PayOrders {
    private PayOrders() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        Catalogue c = s.catalogue;

        s.register("get_cash_payment", (f, base) -> {
            Catalogue.Item movie = c.movie(f.get("movie_id"));
            Store.Member m = st.of(f);
            Xml x = new Xml().open("get_cash_payment");
            if (movie != null) {
                Catalogue.Item p = c.performer(movie.get("performer_id"));
                Catalogue.Item is = c.issuer(movie.get("issuer_id"));
                x.open("movie").el("movie_name_tw", movie.get("movie_name_tw"))
                        .el("movie_album_number", movie.get("movie_album_number"))
                        .el("movie_issuertime", movie.get("movie_issuertime"))
                        .el("movie_file", Catalogue.url(base, movie.get("poster")))
                        .el("movie_price", movie.get("movie_sales_point")).el("movie_points", movie.get("movie_points"))
                        .el("performer_name_tw", p == null ? "" : p.get("performer_name_tw"))
                        .el("issuer_name_tw", is == null ? "" : is.get("issuer_name_tw")).close("movie");
            }
            x.open("member").el("nickname", m == null ? "" : m.nickname).el("email", m == null ? "" : m.email)
                    .el("card_number", m == null ? "" : Views.last4(m.card_number)).el("card_check_code", "")
                    .el("card_expire", m == null ? "" : m.card_expire).close("member");
            if (movie != null) {
                for (Catalogue.Item o : c.cashOptions) {
                    Catalogue.Item own = c.price(movie.get("movie_id"), o.get("price_subscribe_type"));
                    x.open("list").el("cash_id", o.get("cash_id")).el("is_cash", o.get("is_cash")).el("cash_text", o.get("cash_text"))
                            .el("price_subscribe_id", own == null ? o.get("price_subscribe_id") : own.get("price_subscribe_id"))
                            .el("price_subscribe_type", o.get("price_subscribe_type")).close("list");
                }
            }
            return x.close("get_cash_payment").done();
        });

        s.register("get_price_subscribe", (f, base) -> {
            Catalogue.Item p = c.price(v(f, "price_subscribe_id"), v(f, "price_subscribe_type"));
            Xml x = new Xml().open("get_price_subscribe").open("price_subscribe");
            if (p == null) {
                x.el("price_subscribe_id", v(f, "price_subscribe_id")).el("price_subscribe_type", v(f, "price_subscribe_type"))
                        .el("name_tw", "Not offered").el("price_twd", "0").el("bottom_memo", "This plan is not offered.");
            } else {
                price(x, p, base);
            }
            return x.close("price_subscribe").close("get_price_subscribe").done();
        });

        s.register("get_price_subscribe_vip", (f, base) -> {
            Xml x = new Xml().el("bottom_memo", c.vipMemo.isEmpty() ? "-" : c.vipMemo);
            for (Catalogue.Item p : c.prices) {
                if ("vip".equals(p.get("kind"))) {
                    x.open("list");
                    price(x, p, base);
                    x.close("list");
                }
            }
            return x.done();
        });

        s.register("get_ibiza_coin", (f, base) -> {
            Xml x = new Xml();
            for (Catalogue.Item p : c.prices) {
                if ("coin".equals(p.get("kind"))) {
                    x.open("list").el("price_subscribe_id", p.get("price_subscribe_id"))
                            .el("price_subscribe_type", p.get("price_subscribe_type")).el("points", p.get("points"))
                            .el("price_twd", p.get("price_twd")).el("price_usd", p.get("price_usd"))
                            .el("price_cny", p.get("price_cny")).el("icon", Catalogue.url(base, p.get("icon")))
                            .el("cash_id", p.get("cash_id")).close("list");
                }
            }
            return x.done();
        });

        s.register("get_member_card", (f, base) -> {
            Store.Member m = st.of(f);
            boolean saved = m != null && !m.card_number.isEmpty();
            Xml x = new Xml().open("get_member_card").el("renewal", saved ? "1" : "0");
            if (saved) {
                x.el("card_name", m.card_name).el("card_number", Views.last4(m.card_number))
                        .el("card_check_code", "").el("card_expire", m.card_expire);
            }
            return x.close("get_member_card").done();
        });

        s.register("get_member_subscribe_vip", (f, base) -> {
            Store.Member m = st.of(f);
            Xml x = new Xml().open("get_member_subscribe_vip");
            if (m == null || !m.vipActive(Store.nowMillis())) {
                x.el("count", "0").el("message", m == null ? "Please log in." : "You are not a VIP member.");
            } else {
                x.el("count", "1").el("vip_expirydate", m.vip_expirydate).el("charge_expirydate", m.vip_expirydate)
                        .el("card_type", m.card_number.isEmpty() ? "" : "card")
                        .el("card_number", Views.last4(m.card_number)).el("message", "VIP member.");
            }
            return x.close("get_member_subscribe_vip").done();
        });

        s.register("add_cash_order", (f, base) -> {
            String[] r = cashOrder(st, c, f);
            return new Xml().el("order", "add_cash_order").open("order").el("code", r[0]).el("message", r[1])
                    .el("order_id", r[2]).close("order").done();
        });

        s.register("add_coupon_order", (f, base) -> {
            Store.Member m = st.of(f);
            String code = v(f, "coupon").trim();
            if (m == null) {
                return new Xml().el("message", "Please log in.").done();
            }
            Integer points = st.coupons.remove(code);
            if (points == null) {
                return new Xml().el("message", "Invalid coupon code.").done();
            }
            m.points += points;
            pointRecord(st, m, "Coupon " + code, "+" + points);
            return new Xml().el("message", "Coupon accepted: " + points + " points added.").done();
        });

        s.register("add_referral_order", (f, base) -> {
            Store.Member m = st.of(f);
            String key = v(f, "referral_key").trim();
            if (m == null) {
                return new Xml().el("code", "0").el("message", "Please log in.").done();
            }
            Integer points = st.referrals.remove(key);
            if (points == null) {
                return new Xml().el("code", "0").el("message", "Invalid referral code.").done();
            }
            m.points += points;
            pointRecord(st, m, "Referral " + key, "+" + points);
            return new Xml().el("code", "1").el("message", "Referral accepted: " + points + " points added.").done();
        });

        s.register("add_serial_order", (f, base) -> {
            Store.Member m = st.of(f);
            String serial = v(f, "serial_no").trim();
            if (m == null) {
                return new Xml().el("code", "0").el("message", "Please log in.").done();
            }
            Integer days = st.serials.remove(serial);
            if (days == null) {
                return new Xml().el("code", "0").el("message", "Invalid serial number.").done();
            }
            extendVip(m, days);
            record(st, m, serial, "Serial number", "0", "VIP " + days + " days", true);
            return new Xml().el("code", "1")
                    .el("message", "VIP active until " + Views.date(m.vip_expirydate, "yyyy/MM/dd") + ".").done();
        });

        s.register("get_movie_play_power", (f, base) -> {
            Catalogue.Item movie = c.movie(f.get("movie_id"));
            Store.Member m = st.of(f);
            String token = v(f, "token");
            Xml x = new Xml().open("get_movie_play_power");
            if (m == null && !v(f, "m_id").isEmpty()
                    || m != null && !token.isEmpty() && !m.token.isEmpty() && !m.token.equals(token)) {
                x.el("power", "-1").el("count", "0").el("message", "Your login has expired. Please log in again.");
            } else if (movie == null) {
                x.el("power", "-2").el("count", "0").el("message", "This title is not available.");
            } else if (!Views.entitled(m, movie, Store.nowMillis())) {
                x.el("power", "0").el("count", "0").el("message", "Join VIP or buy this title to watch it.");
            } else {
                Catalogue.Item album = c.album(movie.get("ed_id"));
                List<String> urls = new ArrayList<>();
                if (album != null) {
                    for (Catalogue.Item file : album.children) {
                        urls.add(Catalogue.url(base, file.get("video")));
                    }
                }
                if (urls.isEmpty()) {
                    x.el("power", "-2").el("count", "0").el("message", "No video for this title.");
                } else {
                    movie.a.put("play_number", String.valueOf(movie.num("play_number") + 1));
                    x.el("power", "1").el("count", urls.size()).el("message", "ok");
                    for (String u : urls) {
                        x.el("video_url", u);
                    }
                }
            }
            return x.close("get_movie_play_power").done();
        });

        s.register("get_movie_result_button_power", (f, base) -> {
            Store.Member m = st.of(f);
            boolean bought = m != null && m.purchase(v(f, "movie_id"), Store.nowMillis()) != null;
            return new Xml().el("status", bought ? "1" : "0").done();
        });

        s.register("get_order_buy_list", (f, base) -> {
            Store.Member m = st.of(f);
            boolean current = !"2".equals(v(f, "type"));
            long now = Store.nowMillis();
            List<Store.Purchase> rows = new ArrayList<>();
            if (m != null) {
                for (Store.Purchase p : m.bought) {
                    if ((p.expiry > now) == current) {
                        rows.add(p);
                    }
                }
                Collections.reverse(rows);
            }
            Xml x = new Xml();
            Views.paged(x, rows, f, 8, p -> {
                Catalogue.Item movie = c.movie(p.movie_id);
                x.open("list").el("order_date", Views.date(p.order_date, "yyyy/MM/dd"))
                        .el("order_expiry_date", Views.date(p.expiry, "yyyy/MM/dd")).el("movie_id", p.movie_id)
                        .el("issuer_id", movie == null ? "" : movie.get("issuer_id"))
                        .el("performer_id", movie == null ? "" : movie.get("performer_id"))
                        .el("movie_name_tw", movie == null ? "" : movie.get("movie_name_tw"))
                        .el("file", movie == null ? "" : Catalogue.url(base, movie.get("poster"))).close("list");
            });
            return x.done();
        });

        s.register("get_order_list", (f, base) -> records(st.of(f), true, f));
        s.register("get_order_point_list", (f, base) -> records(st.of(f), false, f));
    }

    private static void price(Xml x, Catalogue.Item p, String base) {
        x.el("price_subscribe_id", p.get("price_subscribe_id")).el("price_subscribe_type", p.get("price_subscribe_type"))
                .el("name_tw", p.get("name_tw")).el("name_en", p.get("name_en")).el("price_twd", p.get("price_twd"))
                .el("price_usd", p.get("price_usd")).el("day", p.get("day")).el("points", p.get("points"))
                .el("bottom_memo", p.get("bottom_memo").isEmpty() ? "-" : p.get("bottom_memo"))
                .el("vip_button_txt", p.get("vip_button_txt")).el("intro_tw", p.get("intro_tw"));
    }

    private static String records(Store.Member m, boolean orders, Map<String, String> f) {
        List<Store.Record> rows = new ArrayList<>();
        if (m != null) {
            rows.addAll(orders ? m.orders : m.pointRecords);
            Collections.reverse(rows);
        }
        String orderId = v(f, "order_id");
        if (!orderId.isEmpty()) {
            List<Store.Record> one = new ArrayList<>();
            for (Store.Record r : rows) {
                if (r.order_id.equals(orderId)) {
                    one.add(r);
                }
            }
            rows = one;
        }
        Xml x = new Xml();
        Views.paged(x, rows, f, 8, r -> x.open("list").el("order_date", r.order_date).el("order_id", r.order_id)
                .el("order_number", r.order_number).el("price", r.price).el("order_content", r.order_content)
                .el("p_id", r.p_id).el("event_description", r.event_description).el("order_points", r.order_points)
                .el("order_trade", r.order_trade).close("list"));
        return x.done();
    }

    /** Processes add_cash_order: returns code, message, order id. */
    private static String[] cashOrder(Store st, Catalogue c, Map<String, String> f) {
        Store.Member m = st.of(f);
        if (m == null) {
            return new String[] {"0", "Please log in.", ""};
        }
        String cashId = v(f, "cash_id");
        Catalogue.Item movie = c.movie(f.get("movie_id"));
        Catalogue.Item price = c.price(v(f, "price_subscribe_id"), v(f, "price_subscribe_type"));
        long now = Store.nowMillis();
        if ("2".equals(cashId)) {
            if (movie == null) {
                return new String[] {"0", "This title is not available.", ""};
            }
            int cost = movie.num("movie_points");
            int days = price == null || price.num("day") <= 0 ? 7 : price.num("day");
            boolean ok = cost > 0 && m.points + m.coins >= cost;
            String id = record(st, m, movie.get("movie_id"), movie.get("movie_name_tw"), cost + " points",
                    "Pay with points", ok);
            if (!ok) {
                return new String[] {"0", "Not enough points: " + cost + " needed, " + (m.points + m.coins) + " available.", id};
            }
            int fromPoints = Math.min(m.points, cost);
            m.points -= fromPoints;
            m.coins -= cost - fromPoints;
            m.bought.add(new Store.Purchase(movie.get("movie_id"), now, now + days * 86400000L));
            pointRecord(st, m, movie.get("movie_name_tw"), "-" + cost);
            return new String[] {"1", "Paid with points. Enjoy the title for " + days + " days.", id};
        }

        Catalogue.Item pack = null;
        for (Catalogue.Item p : c.prices) {
            if ("coin".equals(p.get("kind")) && p.get("cash_id").equals(cashId)) {
                pack = p;
            }
        }
        String what;
        String amount;
        if ("1".equals(cashId) && price != null && "vip".equals(price.get("kind"))) {
            what = price.get("name_tw");
            amount = price.get("price_twd");
        } else if ("3".equals(cashId) && movie != null) {
            what = movie.get("movie_name_tw");
            amount = movie.get("movie_sales_point");
        } else if (pack != null) {
            what = pack.get("name_tw");
            amount = pack.get("price_twd");
        } else {
            return new String[] {"0", "Unknown purchase.", ""};
        }
        boolean savedCard = !v(f, "renewal").isEmpty() && !"0".equals(v(f, "renewal")) && !m.card_number.isEmpty();
        boolean card = !v(f, "card_number").trim().isEmpty() || savedCard;
        boolean ok = card && st.cardPaymentsAccepted;
        String id = record(st, m, v(f, "price_subscribe_id"), what, amount, "Card payment", ok);
        if (!card) {
            return new String[] {"0", "No payment method given.", id};
        }
        if (!ok) {
            return new String[] {"0", "The card payment was declined. Nothing has been charged.", id};
        }
        if (pack != null) {
            m.coins += pack.num("points");
            pointRecord(st, m, what, "+" + pack.num("points"));
        } else if ("1".equals(cashId)) {
            extendVip(m, price.num("day"));
        } else {
            int days = price == null || price.num("day") <= 0 ? 7 : price.num("day");
            m.bought.add(new Store.Purchase(movie.get("movie_id"), now, now + days * 86400000L));
        }
        return new String[] {"1", "Payment accepted.", id};
    }

    static void extendVip(Store.Member m, int days) {
        long now = Store.nowMillis();
        m.vip_expirydate = Math.max(now, m.vipActive(now) ? m.vip_expirydate : now) + days * 86400000L;
        m.is_vip = "1";
    }

    /** Adds an order record and returns its id. */
    static String record(Store st, Store.Member m, String pId, String content, String price, String how, boolean ok) {
        Store.Record r = new Store.Record();
        r.order_id = st.newOrderId();
        r.order_number = r.order_id;
        r.order_date = Views.date(Store.nowMillis(), "yyyy/MM/dd HH:mm");
        r.p_id = pId;
        r.order_content = content;
        r.price = price;
        r.event_description = how + (ok ? ": paid" : ": declined");
        r.order_trade = ok ? "1" : "0";
        m.orders.add(r);
        return r.order_id;
    }

    static void pointRecord(Store st, Store.Member m, String what, String points) {
        Store.Record r = new Store.Record();
        r.order_id = st.newOrderId();
        r.order_number = r.order_id;
        r.order_date = Views.date(Store.nowMillis(), "yyyy/MM/dd HH:mm");
        r.p_id = "points";
        r.event_description = what;
        r.order_points = points;
        r.order_trade = "1";
        m.pointRecords.add(r);
    }
}
