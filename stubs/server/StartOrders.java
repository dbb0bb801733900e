// Part of the replacement for the app's backend server (stubs/server).
package server;

import java.util.Map;

/** Orders sent while an app starts: time, version check, announcement, device data. */
final class StartOrders {
    private StartOrders() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        Catalogue c = s.catalogue;

        s.register("get_time", (f, base) ->
                new Xml().open("get_time").el("time", Store.nowMillis() / 1000L).close("get_time").done());

        s.register("check_app_version", (f, base) -> {
            boolean offer = "1".equals(c.updateType) || "2".equals(c.updateType);
            String type = offer ? c.updateType : "0";
            String msg = offer ? c.versionMessage : "You have the latest version.";
            String url = Catalogue.url(base, c.downloadUrl);
            // the app shows ads while count is 0: none for an active VIP
            Store.Member m = st.of(f);
            boolean vip = m != null && m.vipActive(Store.nowMillis());
            return new Xml()
                    .el("status", offer ? "M005" : "M000").el("message", msg)
                    .open("list").el("last_version", c.lastVersion).el("download_url", url).close("list")
                    .open("check_app_version").el("count", vip ? "1" : "0").el("type", type)
                    .el("ad", c.ad).el("ad_html", c.adHtml)
                    .open("android").el("version", c.lastVersion).el("version_txt", c.versionText)
                    .el("website", Catalogue.url(base, c.website)).el("message", msg).close("android")
                    .close("check_app_version").done();
        });

        s.register("get_announcement", (f, base) -> {
            if (c.announcement == null || c.announcement.isEmpty()) {
                return Xml.status("N000", "no announcement");
            }
            return new Xml().el("status", c.annStatus).el("ann_type", c.annType)
                    .el("export_type", c.exportType).el("announcement", c.announcement).done();
        });

        s.register("send_box_data", (f, base) -> {
            String card = f.get("card_num");
            if (card == null || card.isEmpty()) {
                return Xml.status("B001", "no card number");
            }
            st.boxNames.put(card, value(f, "device_name"));
            return Xml.status("B000", "device data saved");
        });

        s.register("use_status_check", (f, base) -> {
            Store.Member m = st.byCard(f.get("card_num"));
            if (m == null) {
                return Xml.status("U001", "not logged in");
            }
            return new Xml().el("status", "U000").el("message", "member active")
                    .el("is_vip", m.vipActive(Store.nowMillis()) ? "1" : "0").done();
        });

        s.register("auth", (f, base) -> value(f, "auth_id").isEmpty()
                ? Xml.status("A001", "no auth id") : Xml.status("A000", "ok"));
    }

    static String value(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }
}
