/*
 * Stand-in of the app's backend (stubs/server), the centre area: activities (list, detail, apply,
 * applicants, mine, the home banner), venue details, the venue timeline and venue reservations
 * (create, confirm, list, detail, cancel).
 */
package stubserver;

import static stubserver.StubServer.map;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;
import stubserver.State.Love;
import stubserver.State.Store;
import stubserver.State.User;

final class Center {

    static final int LOVE_TYPE = 3;
    static final int SHARE_TYPE = 4;
    static final int NOT_APPLIED = -100;
    /** Venues open from 09:00 to 21:00; a slot is one hour. */
    static final int OPEN = 9, CLOSE = 21;
    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("MM月dd日 HH:mm");
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static final class Activity {
        int activity_id, store_id, is_online, need_verify, browse_num;
        String content, icon_url, organization_name, time_str, remark;
        LocalDate date;
        /** Applicant open_id to status (0 waiting for review, 1 accepted). */
        final Map<String, Integer> applies = new LinkedHashMap<>();
    }

    static final class Reservation {
        int order_id, store_id, people_num, status;
        String open_id, purpose = "", content = "", remark = "";
        LocalDateTime start, end;
        final List<Integer> devices = new ArrayList<>();
    }

    private final StubServer s;
    private final State st;
    final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    /** How far the centre's clock is ahead of the real one (tests move it on: StubServer.advanceCenterClock). */
    Duration skew = Duration.ZERO;

    Center(StubServer s) {
        this.s = s;
        st = s.state;
        activity("周末创业沙龙", 1, 0, 0, "创客联盟", LocalDate.now().plusDays(3));
        activity("摄影入门分享会", 2, 0, 1, "摄影社", LocalDate.now().plusDays(7));
        activity("春季招聘会", 1, 0, 0, "就业指导中心", LocalDate.now().minusDays(10));
        s.route("/store/activity/list", this::list);
        s.route("/store/apply/detail2", this::detail);
        s.route("/store/activity/apply", this::apply);
        s.route("/store/apply/users", this::applicants);
        s.route("/store/apply/my", this::myActivities);
        s.route("/other/store/detail", this::store);
        s.route("/store/timeline", this::timeline);
        s.route("/other/create/order", this::create);
        s.route("/other/confirm/order", this::confirm);
        s.route("/store/orders", this::orders);
        s.route("/store/info/order", r -> json(reservation(r.num("order_id"))));
        s.route("/store/cancel/order", this::cancel);
    }

    private void activity(String content, int storeId, int online, int verify, String org, LocalDate date) {
        Activity a = new Activity();
        a.activity_id = st.next("activity");
        a.content = content;
        a.store_id = storeId;
        a.is_online = online;
        a.need_verify = verify;
        a.organization_name = org;
        a.date = date;
        a.time_str = date + " 14:00-17:00";
        a.icon_url = st.seedImage();
        a.remark = "<p>" + content + "</p>";
        activities.put(a.activity_id, a);
    }

    LocalDateTime now() {
        return LocalDateTime.now().plus(skew);
    }

    // ---- activities ---------------------------------------------------------------------------

    Activity activity(int id) {
        Activity a = activities.get(id);
        if (a == null) {
            throw new Refusal("活动不存在");
        }
        return a;
    }

    private boolean ended(Activity a) {
        return a.date.isBefore(now().toLocalDate());
    }

    /** HomeActivitysBean: the current activities shown in the home banner. */
    List<Object> banner() {
        List<Object> l = new ArrayList<>();
        for (Activity a : activities.values()) {
            if (!ended(a)) {
                l.add(map("id", a.activity_id, "detail_md5", a.icon_url));
            }
        }
        return l;
    }

    private Map<String, Object> row(Activity a) {
        return map("activity_id", a.activity_id, "icon_url", a.icon_url, "content", a.content,
                "date_hint", hint(a), "status", ended(a) ? "已结束" : "报名中",
                "apply_cnt", String.valueOf(a.applies.size()), "browse_num", String.valueOf(a.browse_num),
                "date_str", a.time_str);
    }

    /** How far off the activity is: "今天", "3天后", or "已结束". */
    private String hint(Activity a) {
        long days = ChronoUnit.DAYS.between(now().toLocalDate(), a.date);
        return days < 0 ? "已结束" : days == 0 ? "今天" : days + "天后";
    }

    private Object list(Req r) {
        List<Object> l = new ArrayList<>();
        for (Activity a : activities.values()) {
            l.add(row(a));
        }
        return l;
    }

    private Map<String, Object> applicant(String openId) {
        User u = st.user(openId);
        return map("open_id", u.open_id, "avatar_url", u.avatar, "nick", u.nick, "sign", u.sign, "gender", u.gender);
    }

    private Object detail(Req r) {
        Activity a = activity(r.num("activity_id"));
        a.browse_num++;
        String me = r.str("open_id");
        Integer status = a.applies.get(me);
        String statusStr = status == null ? (ended(a) ? "已结束" : "报名中") : status == 0 ? "待审核" : "已报名";
        List<Object> applies = new ArrayList<>();
        for (String id : a.applies.keySet()) {
            applies.add(0, applicant(id));
        }
        Store store = st.stores.get(a.store_id);
        Love love = st.love(me, LOVE_TYPE, a.activity_id);
        return map("activity_id", a.activity_id, "icon_url", a.icon_url, "content", a.content,
                "is_online", a.is_online, "organization_name", a.organization_name,
                "apply_cnt", a.applies.size(), "need_verify", a.need_verify,
                "store_id", a.store_id, "store_name", store == null ? "" : store.name,
                "store_address", store == null ? "" : store.address,
                "lng", store == null ? "" : store.lng, "lat", store == null ? "" : store.lat,
                "love_cnt", st.loveCount(LOVE_TYPE, a.activity_id), "love_id", love == null ? 0 : love.love_id,
                "share_cnt", st.shareCount(SHARE_TYPE, a.activity_id), "browse_num", a.browse_num,
                "time_str", a.time_str, "apply_time_str", "活动开始前均可报名", "remark", a.remark,
                "apply_status", status == null ? NOT_APPLIED : status, "apply_status_str", statusStr,
                "applies", applies.size() > 6 ? applies.subList(0, 6) : applies, "replies", new ArrayList<>(),
                "savants", new ArrayList<>(), "reason", "", "contact_info", "",
                "share", map("title", a.content, "desc", a.time_str,
                        "link", s.rootUrl() + "/share/activity/" + a.activity_id, "icon", a.icon_url));
    }

    private Object apply(Req r) {
        User me = r.me();
        Activity a = activity(r.num("activity_id"));
        if (a.applies.containsKey(me.open_id)) {
            throw new Refusal("您已报名该活动");
        }
        if (ended(a)) {
            throw new Refusal("活动已结束");
        }
        a.applies.put(me.open_id, a.need_verify == 1 ? 0 : 1);
        return null;
    }

    private Object applicants(Req r) {
        Activity a = activity(r.num("activity_id"));
        List<Object> l = new ArrayList<>();
        for (String id : a.applies.keySet()) {
            l.add(0, applicant(id));
        }
        return StubServer.page(l, r.page());
    }

    private Object myActivities(Req r) {
        User me = r.me();
        List<Object> l = new ArrayList<>();
        for (Activity a : activities.values()) {
            if (a.applies.containsKey(me.open_id)) {
                l.add(0, row(a));
            }
        }
        return StubServer.page(l, r.page());
    }

    // ---- venues -------------------------------------------------------------------------------

    private Object store(Req r) {
        Store store = st.store(r.num("store_id"));
        List<Object> devices = new ArrayList<>();
        for (Map.Entry<Integer, String> d : store.devices.entrySet()) {
            devices.add(map("id", d.getKey(), "name", d.getValue()));
        }
        return map("store_id", store.store_id, "name", store.name, "tel", store.tel, "address", store.address,
                "business_hours", store.business_hours, "desc", store.desc, "lng", store.lng, "lat", store.lat,
                "pics", store.pics, "device_list", devices);
    }

    /** Whether a confirmed reservation of the store holds the hour that starts at t. */
    private boolean booked(int storeId, LocalDateTime t) {
        for (Reservation o : reservations.values()) {
            expire(o);
            if (o.store_id == storeId && (o.status == 1 || o.status == 2)
                    && !t.isBefore(o.start) && t.isBefore(o.end)) {
                return true;
            }
        }
        return false;
    }

    /** Whether [from, to) lies in one day's opening hours, in the future, and no hour of it is booked. */
    private boolean free(int storeId, LocalDateTime from, LocalDateTime to) {
        if (!from.isBefore(to) || !from.toLocalDate().equals(to.toLocalDate()) || from.getHour() < OPEN
                || to.getHour() > CLOSE || to.getHour() == CLOSE && to.getMinute() > 0
                || from.isBefore(now())) {
            return false;
        }
        for (LocalDateTime t = from; t.isBefore(to); t = t.plusHours(1)) {
            if (booked(storeId, t)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The next 7 days by date; each hour from 09:00 to 21:00 is a slot. With no start, status 1
     * marks the hours a booking can start at; with a start, it marks the hours it can end at.
     */
    private Object timeline(Req r) {
        Store store = st.store(r.num("store_id"));
        String from = r.str("start_datetime").trim();
        LocalDateTime start = from.isEmpty() ? null : parse(from);
        Map<String, Object> days = new LinkedHashMap<>();
        LocalDate day = now().toLocalDate();
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            List<Object> cao = new ArrayList<>();
            for (int h = OPEN; h <= CLOSE; h++) {
                LocalDateTime t = day.atTime(h, 0);
                boolean ok = start == null ? h < CLOSE && free(store.store_id, t, t.plusHours(1))
                        : free(store.store_id, start, t);
                String time = String.format("%02d:00", h);
                cao.add(map("time", time, "date_right_str", time, "status", ok ? 1 : 0));
            }
            days.put(day.toString(), map("date_left_str", String.format("%02d月%02d日 %s", day.getMonthValue(),
                    day.getDayOfMonth(), WEEK[day.getDayOfWeek().getValue() - 1]), "cao", cao));
        }
        return days;
    }

    private static LocalDateTime parse(String v) {
        try {
            return LocalDateTime.parse(v, DATETIME);
        } catch (DateTimeParseException e) {
            throw new Refusal("时间格式错误");
        }
    }

    // ---- reservations -------------------------------------------------------------------------

    static String statusStr(int status) {
        switch (status) {
            case 0: return "待确认";
            case 1: return "待审核";
            case 2: return "审核通过";
            case 5: return "已完成";
            case -1: return "已取消";
            case -2: return "已过期";
            case -3: return "已拒绝";
            default: return "";
        }
    }

    /** Once its time has come, a reservation under review has expired and an approved one is done. */
    private void expire(Reservation o) {
        if (o.start.isBefore(now())) {
            if (o.status == 1) {
                o.status = -2;
            } else if (o.status == 2) {
                o.status = 5;
            }
        }
    }

    private Reservation reservation(int id) {
        Reservation o = reservations.get(id);
        if (o == null) {
            throw new Refusal("预约不存在");
        }
        expire(o);
        return o;
    }

    private Map<String, Object> json(Reservation o) {
        Store store = st.stores.get(o.store_id);
        List<Object> devices = new ArrayList<>();
        for (int d : o.devices) {
            devices.add(map("id", d, "name", store.devices.get(d)));
        }
        return map("order_id", o.order_id, "store_id", o.store_id, "store_name", store.name,
                "start_date_str", o.start.format(SHOW), "end_date_str", o.end.format(SHOW),
                "purpose", o.purpose, "content", o.content, "people_num", o.people_num, "remark", o.remark,
                "devices", devices, "status", o.status, "status_str", statusStr(o.status));
    }

    private Object create(Req r) {
        User me = r.me();
        Store store = st.store(r.num("store_id"));
        Reservation o = new Reservation();
        o.start = parse(r.need("start_datetime", "请选择时间"));
        o.end = parse(r.need("end_datetime", "请选择时间"));
        if (!free(store.store_id, o.start, o.end)) {
            throw new Refusal("该时段不可预约");
        }
        o.order_id = st.next("reservation");
        o.open_id = me.open_id;
        o.store_id = store.store_id;
        reservations.put(o.order_id, o);
        return json(o);
    }

    private Object confirm(Req r) {
        User me = r.me();
        Reservation o = reservation(r.num("order_id"));
        if (!o.open_id.equals(me.open_id)) {
            throw new Refusal("预约不存在");
        }
        if (o.status != 0) {
            throw new Refusal("订单状态已变更");
        }
        if (o.store_id != r.num("store_id") || !o.start.equals(parse(r.str("start_datetime")))
                || !o.end.equals(parse(r.str("end_datetime")))) {
            throw new Refusal("预约信息不一致");
        }
        String purpose = r.need("purpose", "请填写活动目的");
        String content = r.need("content", "请填写活动内容");
        if (r.num("people_num") <= 0) {
            throw new Refusal("活动人数至少为1人");
        }
        if (!free(o.store_id, o.start, o.end)) {
            throw new Refusal("该时段不可预约");
        }
        Store store = st.store(o.store_id);
        List<Integer> devices = new ArrayList<>();
        for (String d : r.str("devices").split(",")) {
            if (d.trim().isEmpty()) {
                continue;
            }
            int id;
            try {
                id = Integer.parseInt(d.trim());
            } catch (NumberFormatException e) {
                id = 0;
            }
            if (!store.devices.containsKey(id)) {
                throw new Refusal("设备不存在");
            }
            devices.add(id);
        }
        o.purpose = purpose;
        o.content = content;
        o.people_num = r.num("people_num");
        o.remark = r.str("remark");
        o.devices.addAll(devices);
        o.status = 1;
        return json(o);
    }

    private Object orders(Req r) {
        User who = r.me();
        List<Object> l = new ArrayList<>();
        for (Reservation o : reservations.values()) {
            expire(o);
            if (o.open_id.equals(who.open_id) && o.status != 0) {
                l.add(0, json(o));
            }
        }
        return StubServer.page(l, r.page());
    }

    private Object cancel(Req r) {
        User me = r.me();
        Reservation o = reservation(r.num("order_id"));
        if (!o.open_id.equals(me.open_id)) {
            throw new Refusal("只能取消自己的预约");
        }
        if (o.status != 0 && o.status != 1 && o.status != 2) {
            throw new Refusal("订单状态已变更");
        }
        o.status = -1;
        return json(o);
    }
}
