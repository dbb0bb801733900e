// Part of the replacement for the app's backend server (stubs/server).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's in-memory state. Every order runs while holding this object's lock; code
 * outside the server that changes the state should do so in {@code synchronized (store)}.
 */
public class Store {

    /** Told when a TV device (by MAC address) has been bound to a member's card number. */
    public interface DeviceListener {
        void bound(String mac, String cardNum);
    }

    /** A member account. Nobody starts as VIP or with points, coins or bought titles. */
    public static class Member {
        public String m_id;
        public String card_num;
        public String email;
        public String password;
        public String name;
        public String nickname;
        public String photo = "/files/avatar.png";
        public String phone = "";
        public String verify = "";
        public String join_time;
        public String fb_id = "";
        public String token = "";
        public String push_token = "";
        /** "1" = VIP, but only while {@link #vip_expirydate} (milliseconds since 1970, the unit
         * the app formats with Utility.getDate(long, pattern)) lies in the future. */
        public String is_vip = "0";
        public long vip_expirydate;
        public int points;
        public int coins;
        /** The last verification code sent by send_certification_member. */
        public String v_code = "";
        /** Saved card (get_member_card); empty = none. */
        public String card_name = "";
        public String card_number = "";
        public String card_check_code = "";
        public String card_expire = "";
        /** Favourite movie ids (phone and TV lists are the same). */
        public final Set<String> favourites = new LinkedHashSet<>();
        /** Liked movie ids. */
        public final Set<String> likes = new LinkedHashSet<>();
        /** Titles bought (single payment or points). */
        public final List<Purchase> bought = new ArrayList<>();
        /** Payment orders (get_order_list). */
        public final List<Record> orders = new ArrayList<>();
        /** Point records (get_order_point_list). */
        public final List<Record> pointRecords = new ArrayList<>();
        /** movie_id -> seconds watched (movie_log). */
        public final Map<String, Long> watched = new LinkedHashMap<>();
        /** live channel adult_id -> minutes watched (play_log). */
        public final Map<String, Long> liveMinutes = new LinkedHashMap<>();

        public boolean vipActive(long now) {
            return "1".equals(is_vip) && vip_expirydate > now;
        }

        /** The purchase of a title that has not expired yet, or null. */
        public Purchase purchase(String movieId, long now) {
            for (Purchase p : bought) {
                if (p.movie_id.equals(movieId) && p.expiry > now) {
                    return p;
                }
            }
            return null;
        }
    }

    /** A bought title; times in milliseconds since 1970. */
    public static class Purchase {
        public String movie_id;
        public long order_date;
        public long expiry;

        public Purchase(String movieId, long orderDate, long expiry) {
            this.movie_id = movieId;
            this.order_date = orderDate;
            this.expiry = expiry;
        }
    }

    /** One line of the order or point records (fields as the app reads them). */
    public static class Record {
        public String order_date = "";
        public String order_id = "";
        public String order_number = "";
        public String price = "";
        public String order_content = "";
        public String p_id = "";
        public String event_description = "";
        public String order_points = "";
        /** "1" success, "0" failed. */
        public String order_trade = "0";
    }

    /** Members by m_id. */
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** Bound TV devices: MAC address -> card_num. */
    public final Map<String, String> devices = new LinkedHashMap<>();
    /** Device names sent by send_box_data: card_num -> device name. */
    public final Map<String, String> boxNames = new LinkedHashMap<>();
    /** Valid coupon codes (add_coupon_order) -> points credited. Empty at start. */
    public final Map<String, Integer> coupons = new LinkedHashMap<>();
    /** Valid referral keys (add_referral_order) -> points credited. Empty at start. */
    public final Map<String, Integer> referrals = new LinkedHashMap<>();
    /** Valid serial numbers (add_serial_order, get_vip) -> VIP days granted. Empty at start. */
    public final Map<String, Integer> serials = new LinkedHashMap<>();
    /** Card and online payments are declined while this is false. */
    public boolean cardPaymentsAccepted = false;
    /** Uploaded files (upload_photo), served under /files/. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Called after a device has been bound; set by the socket replacement. */
    public volatile DeviceListener deviceListener;

    private int nextMember = 1001;
    private int nextOrder = 1;

    public Store() {
        Member a = addMember("demo@example.com", "demo1234", "Demo");
        a.verify = "email";
        Member b = addMember("second@example.com", "second1234", "Second");
        b.verify = "";
    }

    /** The clock of every stored time (milliseconds; only get_time answers seconds). */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /** Creates a member with fresh m_id and card_num. */
    public synchronized Member addMember(String email, String password, String name) {
        Member m = new Member();
        int n = nextMember++;
        m.m_id = String.valueOf(n);
        m.card_num = "88000" + n;
        m.email = email == null ? "" : email;
        m.password = password == null ? "" : password;
        m.name = name == null || name.isEmpty() ? "member" + n : name;
        m.nickname = m.name;
        m.join_time = String.valueOf(nowMillis());
        members.put(m.m_id, m);
        return m;
    }

    public synchronized Member byId(String mId) {
        return mId == null ? null : members.get(mId);
    }

    public synchronized Member byCard(String cardNum) {
        if (cardNum == null || cardNum.isEmpty()) {
            return null;
        }
        for (Member m : members.values()) {
            if (cardNum.equals(m.card_num)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member byEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (Member m : members.values()) {
            if (email.equalsIgnoreCase(m.email)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member byFb(String fbId) {
        if (fbId == null || fbId.isEmpty()) {
            return null;
        }
        for (Member m : members.values()) {
            if (fbId.equals(m.fb_id)) {
                return m;
            }
        }
        return null;
    }

    /** The member a request names: by m_id first, else by card_num. */
    public synchronized Member of(Map<String, String> form) {
        Member m = byId(form.get("m_id"));
        return m != null ? m : byCard(form.get("card_num"));
    }

    public synchronized String newOrderId() {
        return "A" + (100000 + nextOrder++);
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Binds a TV device to a member's card number and tells the listener. */
    public void bindDevice(String mac, String cardNum) {
        synchronized (this) {
            devices.put(mac, cardNum);
        }
        DeviceListener l = deviceListener;
        if (l != null) {
            l.bound(mac, cardNum);
        }
    }
}
