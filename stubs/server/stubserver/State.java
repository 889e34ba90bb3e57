/*
 * Stand-in of the app's backend (stubs/server): the in-memory state that several areas share:
 * users (by open_id and by mobile), SMS codes, the release record, cities, stores, addresses,
 * loves, share counts, stored files and payment trade numbers. Area-only state lives in the area's
 * own file.
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Base64;
import java.util.Random;

final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final StubServer server;
    final Random random = new Random();
    private final Map<String, Integer> ids = new HashMap<>();

    State(StubServer server) {
        this.server = server;
        release = release(2, "1.0.0", "", "");
        files.put("seed.png", Base64.getDecoder().decode(SEED_PNG));
        city(1, "全国");
        city(2, "杭州市");
        city(3, "上海市");
        city(4, "北京市");
        Store s = store(1, "城西创客中心", "0571-88000001", "杭州市西湖区文三路1号", "09:00-21:00",
                "会议室、路演厅，可容纳50人");
        s.devices.put(1, "投影仪");
        s.devices.put(2, "音响");
        s.devices.put(3, "白板");
        Store t = store(2, "滨江活动中心", "0571-88000002", "杭州市滨江区江南大道2号", "09:00-21:00",
                "多功能厅，可容纳100人");
        t.devices.put(4, "投影仪");
        t.devices.put(5, "麦克风");
    }

    /** The next id of a table: 1, 2, 3, ... */
    int next(String table) {
        int n = ids.getOrDefault(table, 0) + 1;
        ids.put(table, n);
        return n;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The absolute URL of a stored file. */
    String fileUrl(String name) {
        return server.rootUrl() + StubServer.FILES_PREFIX + name;
    }

    /** The URL of the placeholder image that seeded records show. */
    String seedImage() {
        return fileUrl("seed.png");
    }

    // ---- files --------------------------------------------------------------------------------

    final Map<String, byte[]> files = new HashMap<>();

    /** A 1x1 PNG, the picture of seeded records. */
    private static final String SEED_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    // ---- release ------------------------------------------------------------------------------

    Map<String, Object> release;

    static Map<String, Object> release(int versionNum, String versionShow, String desc, String link) {
        return StubServer.map("version_num", versionNum, "version_show", versionShow, "link", link,
                "desc", desc);
    }

    // ---- users --------------------------------------------------------------------------------

    static final class User {
        int user_id;
        String open_id;
        String mobile = "";
        String passwd = "";
        String nick = "";
        String sign = "";
        String avatar = "";
        int gender;
        String qrcode = "";
        String balance = "0.00";
        String school_name = "";
        int user_auth_status;
        final List<Map<String, Object>> cash = new ArrayList<>();

        /** The share card of this user. */
        Map<String, Object> share(State st) {
            return StubServer.map("title", nick.isEmpty() ? "来看看我的主页" : nick + "的主页", "desc", sign,
                    "link", st.server.rootUrl() + "/share/user/" + open_id, "icon", st.seedImage());
        }

        /** The UserBean JSON (it also holds the names that other user-shaped beans read). */
        Map<String, Object> json(State st) {
            return StubServer.map("open_id", open_id, "user_id", user_id, "nick", nick, "sign", sign,
                    "avatar", avatar, "avatar_url", avatar, "gender", gender, "mobile", mobile,
                    "qrcode", qrcode, "balance", balance, "school_name", school_name,
                    "user_auth_status", user_auth_status, "share", share(st));
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> usersByMobile = new HashMap<>();

    User addUser(String mobile, String passwd) {
        User u = new User();
        u.user_id = next("user");
        u.open_id = "u" + (100000 + u.user_id);
        u.mobile = mobile;
        u.passwd = passwd;
        u.qrcode = seedImage();
        users.put(u.open_id, u);
        if (!mobile.isEmpty()) {
            usersByMobile.put(mobile, u);
        }
        return u;
    }

    /** The user with this open_id; a refusal when there is none. */
    User user(String openId) {
        User u = users.get(openId);
        if (u == null) {
            throw new StubServer.Refusal("用户不存在");
        }
        return u;
    }

    User userById(int userId) {
        for (User u : users.values()) {
            if (u.user_id == userId) {
                return u;
            }
        }
        return null;
    }

    // ---- SMS codes ----------------------------------------------------------------------------

    /** "mobile#type" to the code sent. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();

    String sendCode(String mobile, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "#" + type, code);
        lastCodes.put(mobile, code);
        // The code is only printed to standard output here; no text message reaches the phone,
        // whereas a real SMS code is delivered to the mobile.
        System.out.println("stubs/server: SMS to " + mobile + " (type " + type + "): code " + code);
        return code;
    }

    /** Checks and uses up the code of (mobile, type); a refusal when it does not match. */
    void useCode(String mobile, int type, String code) {
        String key = mobile + "#" + type;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            throw new StubServer.Refusal("验证码错误");
        }
        codes.remove(key);
    }

    // ---- cities -------------------------------------------------------------------------------

    /** City id to name; city 1 (全国) shows every city's content. */
    final Map<Integer, String> cities = new LinkedHashMap<>();

    private void city(int id, String name) {
        cities.put(id, name);
    }

    /** Whether content of city itemCity shows in city shown. */
    static boolean inCity(int itemCity, int shown) {
        return shown <= 1 || itemCity == shown;
    }

    // ---- stores -------------------------------------------------------------------------------

    static final class Store {
        int store_id;
        String name, tel, address, business_hours, desc;
        String lng = "120.13", lat = "30.27";
        final List<String> pics = new ArrayList<>();
        final Map<Integer, String> devices = new LinkedHashMap<>();
    }

    final Map<Integer, Store> stores = new LinkedHashMap<>();

    private Store store(int id, String name, String tel, String address, String hours, String desc) {
        Store s = new Store();
        s.store_id = id;
        s.name = name;
        s.tel = tel;
        s.address = address;
        s.business_hours = hours;
        s.desc = desc;
        // two pictures: the venue page shows them in a pager with one dot each
        s.pics.add(seedImage());
        s.pics.add(seedImage());
        stores.put(id, s);
        return s;
    }

    Store store(int id) {
        Store s = stores.get(id);
        if (s == null) {
            throw new StubServer.Refusal("场地不存在");
        }
        return s;
    }

    // ---- addresses (skill orders and takeout) -------------------------------------------------

    static final class Address {
        int id;
        String open_id, name, tel, address;
        int is_default;

        Map<String, Object> json() {
            return StubServer.map("id", id, "name", name, "tel", tel, "address", address,
                    "is_default", is_default);
        }
    }

    final List<Address> addresses = new ArrayList<>();

    List<Address> addresses(String openId) {
        List<Address> l = new ArrayList<>();
        for (Address a : addresses) {
            if (a.open_id.equals(openId)) {
                l.add(a);
            }
        }
        return l;
    }

    /** The user's address with this id; a refusal when it is not theirs. */
    Address address(String openId, int id) {
        for (Address a : addresses) {
            if (a.id == id && a.open_id.equals(openId)) {
                return a;
            }
        }
        throw new StubServer.Refusal("地址不存在");
    }

    Address defaultAddress(String openId) {
        for (Address a : addresses(openId)) {
            if (a.is_default == 1) {
                return a;
            }
        }
        return null;
    }

    // ---- loves (type 3 activity, 4 skill) and shares ------------------------------------------

    static final class Love {
        int love_id, type, obj_id;
        String open_id;
    }

    final List<Love> loves = new ArrayList<>();

    Love love(String openId, int type, int objId) {
        for (Love l : loves) {
            if (l.type == type && l.obj_id == objId && l.open_id.equals(openId)) {
                return l;
            }
        }
        return null;
    }

    int loveCount(int type, int objId) {
        int n = 0;
        for (Love l : loves) {
            if (l.type == type && l.obj_id == objId) {
                n++;
            }
        }
        return n;
    }

    /** "type#obj_id" to the number of shares. */
    final Map<String, Integer> shares = new HashMap<>();

    int shareCount(int type, int objId) {
        return shares.getOrDefault(type + "#" + objId, 0);
    }

    // ---- payment ------------------------------------------------------------------------------

    /** out_trade_no to what marks its order paid. */
    final Map<String, Runnable> trades = new HashMap<>();
    String lastTradeNo;

    /** Issues a trade number for an order and the prepay fields WeChat would take. */
    Map<String, Object> trade(Runnable paid) {
        String no = "T" + System.currentTimeMillis() + next("trade");
        trades.put(no, paid);
        lastTradeNo = no;
        // The prepay_id here is made up locally from the trade number, whereas WeChat Pay issues
        // it from its own order call.
        return StubServer.map("out_trade_no", no, "partnerid", "1900000109",
                "prepay_id", "wx" + no, "package", "Sign=WXPay",
                "nonce_str", Integer.toHexString(random.nextInt()),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", StubServer.sign(Map.of("out_trade_no", no)));
    }

    // ---- evaluations (type 1 skill order, 3 task) ---------------------------------------------

    static final class Evaluation {
        String target, from, content, created_at;
        int type, stars;
    }

    final List<Evaluation> evaluations = new ArrayList<>();

    void evaluate(String target, int type, String from, String content, int stars) {
        Evaluation e = new Evaluation();
        e.target = target;
        e.type = type;
        e.from = from;
        e.content = content;
        e.stars = stars;
        e.created_at = now();
        evaluations.add(e);
    }
}
