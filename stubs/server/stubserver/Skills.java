/*
 * Stand-in of the app's backend (stubs/server), the skill ("swap") area: the market and the home
 * list, skill create/edit/delete, schedules and service times, loves (collect), addresses, orders
 * of skills with their payment, delivery, refund and evaluation.
 */
package stubserver;

import static stubserver.StubServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;
import stubserver.State.Address;
import stubserver.State.Love;
import stubserver.State.User;

final class Skills {

    static final int LOVE_TYPE = 4;
    static final int SHARE_TYPE = 3;
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final String[] PERIOD = {"上午", "下午", "晚上"};

    static final class Swap {
        int swap_id, swap_type, city_id, status;
        String open_id, title, content, price, unit, created_at;
        List<String> imgs = new ArrayList<>();
        JsonArray schedule;
        boolean deleted;
    }

    static final class Order {
        int order_id, num = 1, order_status = 1, reason_num;
        Swap swap;
        String title, unit, order_price, total_price, img;
        int swap_type;
        String seller, buyer;
        String service_time = "", name = "", tel = "", address = "", comment = "";
        String order_created_at, reason = "", reject_reason = "", evaluation = "";
    }

    private final StubServer s;
    private final State st;
    final Map<Integer, Swap> swaps = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();

    Skills(StubServer s) {
        this.s = s;
        st = s.state;
        s.route("/swap/home", this::home);
        s.route("/swap/list", this::list);
        s.route("/swap/info", this::info);
        s.route("/swap/create", r -> save(r, new Swap()));
        s.route("/swap/edit", r -> save(r, mine(r, swap(r.num("swap_id")))));
        s.route("/swap/del", this::del);
        s.route("/swap/schedule", this::schedule);
        s.route("/swap/service/time", this::serviceTime);
        s.route("/other/love/add", this::loveAdd);
        s.route("/other/love/del", this::loveDel);
        s.route("/other/love/list", this::loveList);
        s.route("/swap/love/list", this::lovers);
        s.route("/user/address/list", this::addressList);
        s.route("/user/address/add", r -> saveAddress(r, new Address()));
        s.route("/user/address/edit", r -> saveAddress(r, st.address(r.me().open_id, r.num("user_address_id"))));
        s.route("/user/address/del", this::addressDel);
        s.route("/swap/order", this::order);
        s.route("/swap/order/list", this::orderList);
        s.route("/swap/seller/order/list", this::sellerOrderList);
        s.route("/swap/order/info", r -> detail(party(r)));
        s.route("/swap/order/cancel", this::cancel);
        s.route("/swap/confirm/delivery", this::delivery);
        s.route("/swap/finish", this::finish);
        s.route("/swap/order/evaluate", this::evaluate);
        s.route("/swap/confirm/refund", r -> refund(r, -3, ""));
        s.route("/swap/reject/refund", r -> refund(r, -5, r.need("reason", "请输入拒绝原因")));
    }

    // ---- skills -------------------------------------------------------------------------------

    Swap swap(int id) {
        Swap w = swaps.get(id);
        if (w == null || w.deleted) {
            throw new Refusal("技能不存在");
        }
        return w;
    }

    private static Swap mine(Req r, Swap w) {
        if (!w.open_id.equals(r.me().open_id)) {
            throw new Refusal("只能操作自己的技能");
        }
        return w;
    }

    /** The pictures as BannerBeans; a skill without pictures shows the placeholder. */
    private List<Object> imgs(List<String> urls) {
        List<Object> l = new ArrayList<>();
        for (String u : urls.isEmpty() ? List.of(st.seedImage()) : urls) {
            l.add(map("img_url", u, "md5", u));
        }
        return l;
    }

    /** The SkillBean JSON as the viewer (open_id, may be "") sees it. */
    Map<String, Object> json(Swap w, String viewer) {
        Love mine = st.love(viewer, LOVE_TYPE, w.swap_id);
        return map("swap_id", w.swap_id, "user", st.user(w.open_id).json(st), "title", w.title,
                "content", w.content, "price", w.price, "unit", w.unit, "swap_type", w.swap_type,
                "status", w.status, "city_id", w.city_id, "imgs_small", imgs(w.imgs), "imgs_big", imgs(w.imgs),
                "love_id", mine == null ? 0 : mine.love_id,
                "love_num", String.valueOf(st.loveCount(LOVE_TYPE, w.swap_id)),
                "share_num", String.valueOf(st.shareCount(SHARE_TYPE, w.swap_id)),
                "share", map("title", w.title, "desc", w.content,
                        "link", s.rootUrl() + "/share/swap/" + w.swap_id, "icon", cover(w)));
    }

    private String cover(Swap w) {
        return w.imgs.isEmpty() ? st.seedImage() : w.imgs.get(0);
    }

    private List<Object> market(int city, String viewer) {
        List<Object> l = new ArrayList<>();
        for (Swap w : swaps.values()) {
            if (!w.deleted && w.status != -1 && State.inCity(w.city_id, city)) {
                l.add(0, json(w, viewer));
            }
        }
        return l;
    }

    private Object home(Req r) {
        return map("swaps", StubServer.page(market(r.num("city_id"), r.str("open_id")), r.page()),
                "activitys", s.center.banner());
    }

    private Object list(Req r) {
        if (r.num("my") != 1) {
            return StubServer.page(market(r.num("city_id"), r.str("open_id")), r.page());
        }
        User me = r.me();
        List<Object> l = new ArrayList<>();
        for (Swap w : swaps.values()) {
            if (!w.deleted && w.open_id.equals(me.open_id)) {
                l.add(0, json(w, me.open_id));
            }
        }
        return StubServer.page(l, r.page());
    }

    private Object info(Req r) {
        Swap w = swap(r.num("swap_id"));
        Map<String, Object> m = json(w, r.str("open_id"));
        List<Object> lovers = new ArrayList<>();
        for (Love l : st.loves) {
            if (l.type == LOVE_TYPE && l.obj_id == w.swap_id) {
                lovers.add(st.user(l.open_id).json(st));
            }
        }
        m.put("loves", lovers);
        return m;
    }

    private Object save(Req r, Swap w) {
        User me = r.me();
        String title = r.need("title", "请输入标题");
        String content = r.need("content", "请输入内容");
        String price = r.need("price", "请输入价格");
        String unit = r.need("unit", "请输入单位");
        int type = w.swap_id == 0 ? r.num("swap_type") : w.swap_type;
        if (type < 1 || type > 3) {
            throw new Refusal("请选择你的服务方式");
        }
        JsonArray schedule = w.schedule;
        if (!r.str("schedule").trim().isEmpty()) {
            schedule = parseSchedule(r.str("schedule"));
        } else if (type != 2 && schedule == null) {
            throw new Refusal("请设置时间");
        }
        if (w.swap_id == 0) {
            w.swap_id = st.next("swap");
            w.open_id = me.open_id;
            w.created_at = State.now();
            swaps.put(w.swap_id, w);
        }
        w.title = title;
        w.content = content;
        w.price = price;
        w.unit = unit;
        w.swap_type = type;
        w.city_id = Math.max(1, r.num("city_id"));
        w.schedule = schedule;
        if (r.has("imgs")) {
            w.imgs = new ArrayList<>();
            for (String i : r.str("imgs").split("\\|")) {
                if (!i.trim().isEmpty()) {
                    w.imgs.add(i.trim());
                }
            }
        }
        return null;
    }

    /** A skill as /swap/create stores it, every weekly slot open unless it is sent by express. */
    Swap add(String openId, String title, String content, String price, String unit, int type, int cityId) {
        Swap w = new Swap();
        w.swap_id = st.next("swap");
        w.open_id = st.user(openId).open_id;
        w.created_at = State.now();
        w.title = title;
        w.content = content;
        w.price = price;
        w.unit = unit;
        w.swap_type = type;
        w.city_id = Math.max(1, cityId);
        w.schedule = type == 2 ? null : template();
        swaps.put(w.swap_id, w);
        return w;
    }

    private static JsonArray parseSchedule(String json) {
        try {
            JsonArray a = JsonParser.parseString(json).getAsJsonArray();
            if (a.size() != 21) {
                throw new Refusal("服务时间格式错误");
            }
            for (JsonElement e : a) {
                e.getAsJsonObject().get("status").getAsInt();
            }
            return a;
        } catch (RuntimeException e) {
            if (e instanceof Refusal) {
                throw e;
            }
            throw new Refusal("服务时间格式错误");
        }
    }

    private Object del(Req r) {
        mine(r, swap(r.num("swap_id"))).deleted = true;
        return null;
    }

    private static JsonArray template() {
        JsonArray a = new JsonArray();
        for (int d = 0; d < 7; d++) {
            for (int p = 0; p < 3; p++) {
                JsonObject o = new JsonObject();
                o.addProperty("week", d + 1);
                o.addProperty("period", p + 1);
                o.addProperty("display", PERIOD[p]);
                o.addProperty("status", 1);
                a.add(o);
            }
        }
        return a;
    }

    private Object schedule(Req r) {
        int id = r.num("swap_id");
        if (id == 0) {
            return template();
        }
        Swap w = swap(id);
        return w.schedule == null ? template() : w.schedule;
    }

    private static String slot(LocalDate day, int p) {
        return day + " " + PERIOD[p];
    }

    /** A slot is open when the weekly schedule has it and no live order holds it. */
    private boolean open(Swap w, LocalDate day, int p) {
        int dow = day.getDayOfWeek().getValue();
        return w.schedule != null
                && w.schedule.get((dow - 1) * 3 + p).getAsJsonObject().get("status").getAsInt() == 1
                && !taken(w, slot(day, p));
    }

    /** Whether service_time names an open slot of the next 7 days. */
    private boolean open(Swap w, String serviceTime) {
        LocalDate day = LocalDate.now();
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            for (int p = 0; p < 3; p++) {
                if (slot(day, p).equals(serviceTime)) {
                    return open(w, day, p);
                }
            }
        }
        return false;
    }

    /** The next 7 days with their slots. */
    private Object serviceTime(Req r) {
        Swap w = swap(r.num("swap_id"));
        List<Object> days = new ArrayList<>();
        LocalDate day = LocalDate.now();
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            List<Object> times = new ArrayList<>();
            for (int p = 0; p < 3; p++) {
                times.add(map("request", slot(day, p), "display", PERIOD[p], "status", open(w, day, p) ? 1 : 0));
            }
            days.add(map("date", String.format("%02d月%02d日", day.getMonthValue(), day.getDayOfMonth()),
                    "week", WEEK[day.getDayOfWeek().getValue() - 1], "times", times));
        }
        return days;
    }

    private boolean taken(Swap w, String serviceTime) {
        for (Order o : orders.values()) {
            if (o.swap == w && o.service_time.equals(serviceTime) && o.order_status != -1) {
                return true;
            }
        }
        return false;
    }

    // ---- loves (type 4 skill here, type 3 activity in Center) ---------------------------------

    private Object loveAdd(Req r) {
        User me = r.me();
        int type = r.num("type");
        int objId = r.num("obj_id");
        if (type == LOVE_TYPE) {
            swap(objId);
        } else if (type == Center.LOVE_TYPE) {
            s.center.activity(objId);
        } else {
            throw new Refusal("收藏类型错误");
        }
        Love l = st.love(me.open_id, type, objId);
        if (l == null) {
            l = new Love();
            l.love_id = st.next("love");
            l.open_id = me.open_id;
            l.type = type;
            l.obj_id = objId;
            st.loves.add(l);
        }
        return map("love_id", l.love_id);
    }

    private Object loveDel(Req r) {
        int id = r.num("love_id");
        for (Love l : st.loves) {
            if (l.love_id == id) {
                if (r.has("open_id") && !l.open_id.equals(r.str("open_id"))) {
                    throw new Refusal("只能取消自己的收藏");
                }
                st.loves.remove(l);
                return null;
            }
        }
        throw new Refusal("收藏不存在");
    }

    private Object loveList(Req r) {
        User me = r.me();
        List<Object> l = new ArrayList<>();
        for (Love v : st.loves) {
            Swap w = swaps.get(v.obj_id);
            if (v.type == LOVE_TYPE && v.open_id.equals(me.open_id) && w != null && !w.deleted) {
                l.add(0, json(w, me.open_id));
            }
        }
        return StubServer.page(l, r.page());
    }

    private Object lovers(Req r) {
        Swap w = swap(r.num("swap_id"));
        List<Object> l = new ArrayList<>();
        for (Love v : st.loves) {
            if (v.type == LOVE_TYPE && v.obj_id == w.swap_id) {
                l.add(0, st.user(v.open_id).json(st));
            }
        }
        return StubServer.page(l, r.page());
    }

    // ---- addresses ----------------------------------------------------------------------------

    private Object addressList(Req r) {
        User me = r.me();
        Address def = st.defaultAddress(me.open_id);
        List<Object> l = new ArrayList<>();
        for (Address a : st.addresses(me.open_id)) {
            if (a != def) {
                l.add(a.json());
            }
        }
        return map("def", def == null ? map("id", 0, "address", "") : def.json(), "list", l);
    }

    private Object saveAddress(Req r, Address a) {
        User me = r.me();
        String name = r.need("name", "请输入姓名");
        String address = r.need("address", "请输入地址");
        if (a.id == 0) {
            a.id = st.next("address");
            a.open_id = me.open_id;
            st.addresses.add(a);
        }
        a.name = name;
        a.address = address;
        a.tel = r.str("tel").trim();
        if (r.num("is_default") == 1) {
            for (Address o : st.addresses(me.open_id)) {
                o.is_default = 0;
            }
        }
        a.is_default = r.num("is_default") == 1 ? 1 : 0;
        return a.json();
    }

    private Object addressDel(Req r) {
        st.addresses.remove(st.address(r.me().open_id, r.num("user_address_id")));
        return null;
    }

    // ---- orders -------------------------------------------------------------------------------

    static String statusStr(int status, int type, int reasonNum) {
        switch (status) {
            case 1: return "待支付";
            case 2: case 3: return "已付款";
            case 4: return type == 2 ? "已发货" : "已服务";
            case 5: return reasonNum > 0 ? "已评价" : "已完成";
            case -1: return "已取消";
            case -2: return "已申请退款";
            case -3: return "退款已受理";
            case -4: return "已退款";
            case -5: return "拒绝退款";
            default: return "";
        }
    }

    private Map<String, Object> detail(Order o) {
        return map("order_id", o.order_id, "swap_id", o.swap.swap_id, "order_status", o.order_status,
                "status_str", statusStr(o.order_status, o.swap_type, o.reason_num), "swap_type", o.swap_type,
                "title", o.title, "imgs_small", imgs(List.of(o.img)),
                "order_price", o.order_price, "unit", o.unit, "num", o.num, "total_price", o.total_price,
                "user", st.user(o.seller).json(st), "order_user", st.user(o.buyer).json(st),
                "name", o.name, "tel", o.tel, "address", o.address, "service_time", o.service_time,
                "comment", o.comment, "order_created_at", o.order_created_at, "reason", o.reason,
                "reason_num", o.reason_num, "reject_reason", o.reject_reason,
                "tel400", "400-000-0000", "tel_msg", "如有疑问请拨打客服电话");
    }

    private Map<String, Object> row(Order o) {
        return map("order_id", o.order_id, "order_status", o.order_status, "pay_status", o.order_status >= 2 ? 1 : 0,
                "status_str", statusStr(o.order_status, o.swap_type, o.reason_num), "swap_id", o.swap.swap_id,
                "swap_type", o.swap_type, "swap_img", o.img, "swap_title", o.title,
                "swap_price", o.order_price, "swap_unit", o.unit, "service_time", o.service_time,
                "order_created_at", o.order_created_at);
    }

    private Object order(Req r) {
        User me = r.me();
        Swap w = swap(r.num("swap_id"));
        if (w.status == -1) {
            throw new Refusal("该技能已下架");
        }
        if (w.open_id.equals(me.open_id)) {
            throw new Refusal("不能购买自己的技能");
        }
        Order o = new Order();
        if (w.swap_type != 2) {
            o.service_time = r.need("service_time", "请选择服务时间");
            if (!open(w, o.service_time)) {
                throw new Refusal("该时段不可预约");
            }
        }
        if (w.swap_type != 3) {
            Address a = st.address(me.open_id, r.num("user_address_id"));
            o.name = a.name;
            o.tel = a.tel;
            o.address = a.address;
        }
        o.order_id = st.next("swap_order");
        o.swap = w;
        o.swap_type = w.swap_type;
        o.title = w.title;
        o.unit = w.unit;
        o.img = cover(w);
        o.order_price = w.price;
        o.total_price = w.price;
        o.seller = w.open_id;
        o.buyer = me.open_id;
        o.comment = r.str("comment");
        o.order_created_at = State.now();
        orders.put(o.order_id, o);
        return detail(o);
    }

    private Object orderList(Req r) {
        User me = r.me();
        List<Object> l = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.buyer.equals(me.open_id)) {
                User seller = st.user(o.seller);
                Map<String, Object> m = row(o);
                m.put("swap_user_avatar", seller.avatar);
                m.put("swap_user_gender", seller.gender);
                m.put("swap_user_nick", seller.nick);
                l.add(0, m);
            }
        }
        return StubServer.page(l, r.page());
    }

    private Object sellerOrderList(Req r) {
        User me = r.me();
        int swapId = r.num("swap_id");
        List<Object> l = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.seller.equals(me.open_id) && (swapId == 0 || o.swap.swap_id == swapId)) {
                User buyer = st.user(o.buyer);
                Map<String, Object> m = row(o);
                m.put("order_user_avatar", buyer.avatar);
                m.put("order_user_gender", buyer.gender);
                m.put("order_user_nick", buyer.nick);
                m.put("order_user_id", buyer.user_id);
                l.add(0, m);
            }
        }
        return StubServer.page(l, r.page());
    }

    private Order order(int id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new Refusal("订单不存在");
        }
        return o;
    }

    /** The order, read by its buyer or seller. */
    private Order party(Req r) {
        Order o = order(r.num("order_id"));
        String me = r.me().open_id;
        if (!me.equals(o.buyer) && !me.equals(o.seller)) {
            throw new Refusal("无权查看该订单");
        }
        return o;
    }

    private Order asBuyer(Req r) {
        Order o = order(r.num("order_id"));
        if (!r.me().open_id.equals(o.buyer)) {
            throw new Refusal("只有买家可以操作");
        }
        return o;
    }

    private Order asSeller(Req r) {
        Order o = order(r.num("order_id"));
        if (!r.me().open_id.equals(o.seller)) {
            throw new Refusal("只有卖家可以操作");
        }
        return o;
    }

    private static Refusal changed() {
        return new Refusal("订单状态已变更");
    }

    /** The prepay fields of a skill order (GetOrderIdRequest with bbs_order_id). */
    Object trade(Req r, int orderId) {
        Order o = order(orderId);
        if (!r.me().open_id.equals(o.buyer)) {
            throw new Refusal("只有买家可以支付");
        }
        if (o.order_status != 1) {
            throw changed();
        }
        return st.trade(() -> {
            if (o.order_status == 1) {
                o.order_status = 2;
            }
        });
    }

    private Object cancel(Req r) {
        Order o = asBuyer(r);
        if (o.order_status == 1) {
            o.order_status = -1;
        } else if (o.order_status >= 2 && o.order_status <= 4) {
            o.order_status = -2;
        } else {
            throw changed();
        }
        o.reason = r.str("reason");
        return null;
    }

    private Object delivery(Req r) {
        Order o = asSeller(r);
        if (o.order_status != 2 && o.order_status != 3) {
            throw changed();
        }
        o.order_status = 4;
        return detail(o);
    }

    private Object finish(Req r) {
        Order o = asBuyer(r);
        if (o.order_status != 4) {
            throw changed();
        }
        o.order_status = 5;
        Accounts.credit(st.user(o.seller), o.total_price);
        return detail(o);
    }

    private Object evaluate(Req r) {
        Order o = asBuyer(r);
        if (o.order_status != 5) {
            throw changed();
        }
        if (o.reason_num > 0) {
            throw new Refusal("该订单已评价");
        }
        int stars = r.num("reason_num");
        if (stars < 1 || stars > 5) {
            throw new Refusal("请选择评分");
        }
        o.reason_num = stars;
        o.evaluation = r.str("reason");
        st.evaluate(o.seller, 1, o.buyer, o.evaluation, stars);
        return null;
    }

    /** WeChat's refund notice: an accepted refund (-3) is paid back (-4); false for any other order. */
    boolean refunded(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.order_status != -3) {
            return false;
        }
        o.order_status = -4;
        return true;
    }

    private Object refund(Req r, int to, String rejectReason) {
        Order o = asSeller(r);
        if (o.order_status != -2) {
            throw changed();
        }
        o.order_status = to;
        o.reject_reason = rejectReason;
        return null;
    }
}
