// Part of the replacement for the app's backend server (stubs/server).
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The catalogue read from catalogue.xml at start. Items keep their attributes as a map;
 * URLs starting with "/" are relative to this server and completed with the request's host.
 */
public class Catalogue {

    /** One element of the data file: its attributes, text and child elements. */
    public static class Item {
        public final String kind;
        public final Map<String, String> a = new LinkedHashMap<>();
        public final List<Item> children = new ArrayList<>();
        public String text = "";

        public Item(String kind) {
            this.kind = kind;
        }

        public String get(String key) {
            String v = a.get(key);
            return v == null ? "" : v;
        }

        public int num(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public final List<Item> movies = new ArrayList<>();
    /** Albums (ed_id) with their entity files (ef_id, video, subtitle). */
    public final List<Item> albums = new ArrayList<>();
    public final List<Item> performers = new ArrayList<>();
    public final List<Item> issuers = new ArrayList<>();
    public final List<Item> tags = new ArrayList<>();
    /** Partitions (type_id, group_name, movies = comma separated movie ids). */
    public final List<Item> partitions = new ArrayList<>();
    public final List<Item> channels = new ArrayList<>();
    /** Banner ads (movie_id, file). */
    public final List<Item> ads = new ArrayList<>();
    public final List<Item> bulletins = new ArrayList<>();
    /** Terms texts by type ("1".."3" provisions, "service" TV terms). */
    public final List<Item> terms = new ArrayList<>();
    public final List<Item> apps = new ArrayList<>();
    public final List<Item> tvPays = new ArrayList<>();
    public final List<Item> paymentIcons = new ArrayList<>();
    /** Every price_subscribe entry; attribute kind = vip, points, single, coin. */
    public final List<Item> prices = new ArrayList<>();
    /** Purchase options offered for a paid movie (cash_id 1..4). */
    public final List<Item> cashOptions = new ArrayList<>();

    public String background = "";
    public String channelTitle = "";
    public String liveYesUrl = "";
    public String liveNoUrl = "";
    public String livePic = "";
    public String vipMemo = "";
    public String interstitial = "";

    // app versions (check_app_version)
    public String currentVersion = "";
    public String lastVersion = "";
    /** "0" no update, "1" optional, "2" forced (answered with status M005). */
    public String updateType = "0";
    public String downloadUrl = "";
    public String website = "";
    public String versionMessage = "";
    public String versionText = "";
    public String ad = "3";
    public String adHtml = "";

    // announcement (get_announcement)
    public String annStatus = "N001";
    public String annType = "1";
    public String exportType = "1";
    public String announcement = "";

    /** Reads server/catalogue.xml from the class path, else from stubs/server/. */
    public static Catalogue load() {
        try (InputStream in = open("catalogue.xml")) {
            if (in == null) {
                throw new IOException("catalogue.xml not found");
            }
            return parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read catalogue.xml", e);
        }
    }

    /** A static file of this folder: from the class path, else from stubs/server/; null if none. */
    public static InputStream open(String name) throws IOException {
        InputStream in = Catalogue.class.getResourceAsStream("/server/" + name);
        if (in != null) {
            return in;
        }
        File f = new File("stubs/server", name);
        return f.isFile() ? new FileInputStream(f) : null;
    }

    public static Catalogue parse(InputStream in) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        Catalogue c = new Catalogue();
        for (Item section : item(doc.getDocumentElement()).children) {
            switch (section.kind) {
                case "movies": c.movies.addAll(section.children); break;
                case "albums": c.albums.addAll(section.children); break;
                case "performers": c.performers.addAll(section.children); break;
                case "issuers": c.issuers.addAll(section.children); break;
                case "tags": c.tags.addAll(section.children); break;
                case "partitions": c.partitions.addAll(section.children); break;
                case "ads": c.ads.addAll(section.children); break;
                case "bulletins": c.bulletins.addAll(section.children); break;
                case "terms": c.terms.addAll(section.children); break;
                case "apps": c.apps.addAll(section.children); break;
                case "tv_pays": c.tvPays.addAll(section.children); break;
                case "payment_icons": c.paymentIcons.addAll(section.children); break;
                case "prices":
                    c.prices.addAll(section.children);
                    c.vipMemo = section.get("vip_memo");
                    break;
                case "cash_options": c.cashOptions.addAll(section.children); break;
                case "channels":
                    c.channels.addAll(section.children);
                    c.channelTitle = section.get("title");
                    c.liveYesUrl = section.get("live_yes_url");
                    c.liveNoUrl = section.get("live_no_url");
                    c.livePic = section.get("live_pic");
                    break;
                case "index":
                    c.background = section.get("background");
                    c.interstitial = section.get("interstitial");
                    break;
                case "version":
                    c.currentVersion = section.get("current");
                    c.lastVersion = section.get("last_version");
                    c.updateType = section.get("update_type");
                    c.downloadUrl = section.get("download_url");
                    c.website = section.get("website");
                    c.versionMessage = section.get("message");
                    c.versionText = section.get("version_txt");
                    c.ad = section.get("ad");
                    c.adHtml = section.text;
                    break;
                case "announcement":
                    c.annType = section.get("ann_type");
                    c.exportType = section.get("export_type");
                    c.announcement = section.text;
                    break;
                default:
                    break;
            }
        }
        return c;
    }

    private static Item item(Element e) {
        Item it = new Item(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            it.a.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList kids = e.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node n = kids.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                it.children.add(item((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        it.text = text.toString().trim();
        return it;
    }

    static Item find(List<Item> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Item i : list) {
            if (value.equals(i.get(key))) {
                return i;
            }
        }
        return null;
    }

    public Item movie(String movieId) {
        return find(movies, "movie_id", movieId);
    }

    public Item performer(String id) {
        return find(performers, "performer_id", id);
    }

    public Item issuer(String id) {
        return find(issuers, "issuer_id", id);
    }

    public Item album(String edId) {
        return find(albums, "ed_id", edId);
    }

    public Item tag(String tagId) {
        return find(tags, "tag_id", tagId);
    }

    public Item partition(String typeId) {
        return find(partitions, "type_id", typeId);
    }

    public Item channel(String adultId) {
        return find(channels, "adult_id", adultId);
    }

    /** A price entry; for the type of kind "single", the id is a title's movie_id and the price its own. */
    public Item price(String id, String type) {
        Item movie = movie(id);
        for (Item p : prices) {
            if (movie != null && "single".equals(p.get("kind")) && p.get("price_subscribe_type").equals(type)) {
                Item own = new Item(p.kind);
                own.a.putAll(p.a);
                own.a.put("price_subscribe_id", id);
                own.a.put("price_twd", movie.get("movie_sales_point"));
                return own;
            }
        }
        for (Item p : prices) {
            if (p.get("price_subscribe_id").equals(id) && (type == null || p.get("price_subscribe_type").equals(type))) {
                return p;
            }
        }
        return null;
    }

    /** The movies carrying a tag (attribute tags = comma separated tag ids). */
    public List<Item> moviesWithTag(String tagId) {
        List<Item> out = new ArrayList<>();
        for (Item m : movies) {
            if (tagId != null && contains(m.get("tags"), tagId)) {
                out.add(m);
            }
        }
        return out;
    }

    /** The movies of a partition, in the partition's order. */
    public List<Item> moviesOfPartition(String typeId) {
        List<Item> out = new ArrayList<>();
        Item p = partition(typeId);
        if (p != null) {
            for (String id : p.get("movies").split(",")) {
                Item m = movie(id.trim());
                if (m != null) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    static boolean contains(String csv, String value) {
        for (String s : csv.split(",")) {
            if (s.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Completes a URL relative to this server ("/files/x.png") with the request's base. */
    public static String url(String base, String v) {
        return v != null && v.startsWith("/") ? base + v : (v == null ? "" : v);
    }
}
