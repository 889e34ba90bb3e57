/*
 * Stand-in of the app's backend (stubs/server), the task area: the task market and search,
 * create, accept, dispatch to one applicant, submit, confirm with an evaluation, delete, the
 * reward list, and the evaluations a user received.
 */
package stubserver;

import static stubserver.StubServer.map;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;
import stubserver.State.User;

final class Tasks {

    /** The app sends times as "2016-5-3 9:05:00". */
    static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("y-M-d H:m:s");
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class Task {
        int task_id, city_id, status = 1;
        String open_id, title, content, reward_name, tag_user_ids, created_at, reason = "";
        LocalDateTime start, end;
        boolean deleted;
        /** Applicant open_id to apply_status (1 = chosen). */
        final Map<String, Integer> applys = new LinkedHashMap<>();
    }

    private final StubServer s;
    private final State st;
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    /** The reward list that task creators pick from: id to name. */
    final Map<Integer, String> rewards = new LinkedHashMap<>();

    Tasks(StubServer s) {
        this.s = s;
        st = s.state;
        rewards.put(1, "一杯咖啡");
        rewards.put(2, "一顿午饭");
        rewards.put(3, "电影票一张");
        s.route("/task/list", this::list);
        s.route("/task/detail", this::detail);
        s.route("/task/create", this::create);
        s.route("/task/accept", this::accept);
        s.route("/task/select", this::select);
        s.route("/task/submit", this::submit);
        s.route("/task/sure", this::sure);
        s.route("/other/config/info", this::config);
        s.route("/user/evaluate/list", this::evaluations);
    }

    /** A live task; open tasks whose end has passed become expired (-2) first. */
    Task task(int id) {
        Task t = tasks.get(id);
        if (t == null || t.deleted) {
            throw new Refusal("任务不存在");
        }
        expire(t);
        return t;
    }

    private static void expire(Task t) {
        if (t.status == 1 && t.end.isBefore(LocalDateTime.now())) {
            t.status = -2;
        }
    }

    private Map<String, Object> row(Task t) {
        User u = st.user(t.open_id);
        return map("task_id", t.task_id, "task_status", t.status, "open_id", t.open_id, "avatar", u.avatar,
                "user_nick", u.nick, "title", t.title, "content", t.content,
                "task_start_date", t.start.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")),
                "reason", t.reason);
    }

    private Object list(Req r) {
        int my = r.num("my");
        int status = r.num("task_status");
        String search = r.str("search").trim();
        String who = my == 0 ? "" : r.me().open_id;
        List<Object> l = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (t.deleted) {
                continue;
            }
            expire(t);
            boolean mine = my == 1 ? t.open_id.equals(who)
                    : my == 2 ? t.applys.containsKey(who)
                    : t.status != -1 && State.inCity(t.city_id, r.num("city_id"));
            boolean ofStatus = status == 0 || status == 9 || t.status == status;
            boolean found = search.isEmpty() || t.title.contains(search) || t.content.contains(search);
            if (mine && ofStatus && found) {
                l.add(0, row(t));
            }
        }
        return map("hot_tags", new ArrayList<>(), "tasks", StubServer.page(l, r.page()));
    }

    private String datetime(Task t) {
        return t.start.format(SHOW) + " ~ " + t.end.format(SHOW);
    }

    private Object detail(Req r) {
        Task t = task(r.num("task_id"));
        User u = st.user(t.open_id);
        List<Object> applys = new ArrayList<>();
        for (Map.Entry<String, Integer> a : t.applys.entrySet()) {
            User p = st.user(a.getKey());
            applys.add(map("open_id", p.open_id, "avatar", p.avatar, "user_nick", p.nick, "sign", p.sign,
                    "apply_status", a.getValue()));
        }
        return map("task_id", t.task_id, "open_id", t.open_id, "avatar", u.avatar, "user_nick", u.nick,
                "user_sign", u.sign, "title", t.title, "content", t.content, "reward_name", t.reward_name,
                "task_datetime", datetime(t), "task_created_at", t.created_at, "task_status", t.status,
                "reason", t.reason, "applys", applys,
                "share", map("title", t.title, "desc", t.content,
                        "link", s.rootUrl() + "/share/task/" + t.task_id, "icon", st.seedImage()));
    }

    private static LocalDateTime time(Req r, String k, String missing) {
        try {
            return LocalDateTime.parse(r.need(k, missing), IN);
        } catch (DateTimeParseException e) {
            throw new Refusal("时间格式错误");
        }
    }

    private Object create(Req r) {
        User me = r.me();
        Task t = new Task();
        t.title = r.need("title", "请输入标题");
        t.content = r.need("content", "请输入内容");
        t.start = time(r, "start_time", "请选择开始时间");
        t.end = time(r, "end_time", "请选择结束时间");
        if (!t.end.isAfter(t.start)) {
            throw new Refusal("结束时间必须晚于开始时间");
        }
        if (!r.str("reward_id").trim().isEmpty()) {
            t.reward_name = rewards.get(r.num("reward_id"));
            if (t.reward_name == null) {
                throw new Refusal("奖励不存在");
            }
        } else {
            t.reward_name = r.str("reward_name").trim();
        }
        t.task_id = st.next("task");
        t.open_id = me.open_id;
        t.tag_user_ids = r.str("tag_user_ids");
        t.city_id = Math.max(1, r.num("city_id"));
        t.created_at = State.now();
        tasks.put(t.task_id, t);
        return map("task_id", t.task_id, "title", t.title, "avatar", me.avatar, "user_nick", me.nick,
                "user_sign", me.sign, "task_created_at", t.created_at, "task_datetime", datetime(t),
                "task_content", t.content, "reward_name", t.reward_name, "task_status", String.valueOf(t.status));
    }

    /** For tests: an open task of this user, as /task/create makes it (city 1, no reward). */
    int add(String openId, String title, String content) {
        Task t = new Task();
        t.task_id = st.next("task");
        t.open_id = st.user(openId).open_id;
        t.title = title;
        t.content = content;
        t.reward_name = "";
        t.tag_user_ids = "1|2";
        t.city_id = 1;
        t.start = LocalDateTime.now().plusMinutes(30);
        t.end = LocalDateTime.now().plusDays(1);
        t.created_at = State.now();
        tasks.put(t.task_id, t);
        return t.task_id;
    }

    /** For tests: moderation (no endpoint) judges the task a violation, with the reason. */
    void ban(int id, String reason) {
        Task t = task(id);
        t.status = -1;
        t.reason = reason;
    }

    /** For tests: the task's time runs out, so an open task reads as expired from now on. */
    void runOut(int id) {
        Task t = task(id);
        t.start = LocalDateTime.now().minusDays(2);
        t.end = LocalDateTime.now().minusDays(1);
    }

    private Task asCreator(Req r, int id) {
        Task t = task(id);
        if (!t.open_id.equals(r.me().open_id)) {
            throw new Refusal("只有发布者可以操作");
        }
        return t;
    }

    private static void state(Task t, int status) {
        if (t.status != status) {
            throw new Refusal("任务状态已变更");
        }
    }

    private Object accept(Req r) {
        User me = r.me();
        Task t = task(r.num("task_id"));
        if (t.open_id.equals(me.open_id)) {
            throw new Refusal("不能接受自己发布的任务");
        }
        if (t.applys.containsKey(me.open_id)) {
            throw new Refusal("您已接受过该任务");
        }
        state(t, 1);
        t.applys.put(me.open_id, 0);
        return null;
    }

    private Object select(Req r) {
        Task t = asCreator(r, r.num("task_id"));
        state(t, 1);
        String who = r.str("apply_open_id");
        if (!t.applys.containsKey(who)) {
            throw new Refusal("该用户没有接受任务");
        }
        t.applys.put(who, 1);
        t.status = 2;
        return null;
    }

    private String chosen(Task t) {
        for (Map.Entry<String, Integer> a : t.applys.entrySet()) {
            if (a.getValue() == 1) {
                return a.getKey();
            }
        }
        return "";
    }

    private Object submit(Req r) {
        User me = r.me();
        Task t = task(r.num("task_id"));
        if (!chosen(t).equals(me.open_id)) {
            throw new Refusal("只有被委派的人可以提交");
        }
        state(t, 2);
        t.status = 3;
        return null;
    }

    private Object sure(Req r) {
        Task t = asCreator(r, r.num("task_id"));
        state(t, 3);
        t.status = 4;
        st.evaluate(chosen(t), 3, t.open_id, r.str("comment").trim(), 0);
        return null;
    }

    /** DeleteBBsTaskRequest with type 2: the creator deletes an open, expired or banned task. */
    Object delete(Req r) {
        Task t = asCreator(r, r.num("id"));
        if (t.status != 1 && t.status != -1 && t.status != -2) {
            throw new Refusal("任务进行中，不能删除");
        }
        t.deleted = true;
        return null;
    }

    private Object config(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, String> e : rewards.entrySet()) {
            l.add(map("id", e.getKey(), "name", e.getValue()));
        }
        return map("task_reward", l);
    }

    private Object evaluations(Req r) {
        User who = r.me();
        int type = r.num("type");
        List<Object> l = new ArrayList<>();
        for (State.Evaluation e : st.evaluations) {
            if (e.target.equals(who.open_id) && e.type == type) {
                User from = st.user(e.from);
                l.add(0, map("open_id", from.open_id, "avatar", from.avatar, "user_nick", from.nick,
                        "content", e.content, "reason_num", e.stars, "created_at", e.created_at));
            }
        }
        return StubServer.page(l, r.page());
    }
}
