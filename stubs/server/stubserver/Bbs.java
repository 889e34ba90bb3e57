/*
 * Stand-in of the app's backend (stubs/server), the community area: topics (list, by tag,
 * search, mine), topic detail, replies, create, and the shared delete (/other/del) of topics,
 * replies and tasks.
 */
package stubserver;

import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;
import stubserver.State.User;

final class Bbs {

    static final class Topic {
        int id, city_id;
        String open_id, title, content, created_at;
        final List<Integer> tags = new ArrayList<>();
        final List<String> imgs = new ArrayList<>();
        boolean deleted;
    }

    static final class Reply {
        int id, bbs_id, parent_id, floor, status = 1;
        String open_id, content, created_at;
    }

    private final StubServer s;
    private final State st;
    /** The tag table: id to name. */
    final Map<Integer, String> tags = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Reply> replies = new LinkedHashMap<>();

    Bbs(StubServer s) {
        this.s = s;
        st = s.state;
        String[] names = {"情感", "搞笑", "生活", "影视", "二次元", "明星", "宠物", "爱美"};
        for (int i = 0; i < names.length; i++) {
            tags.put(4 + i, names[i]);
        }
        s.route("/bbs/list", this::list);
        s.route("/bbs/search", this::search);
        s.route("/bbs/my/list", this::mine);
        s.route("/bbs/detail", this::detail);
        s.route("/bbs/reply/list", this::replyList);
        s.route("/bbs/reply", this::reply);
        s.route("/bbs/create", this::create);
        s.route("/other/del", this::del);
    }

    /** The live topic with this id; a refusal when it is unknown or deleted. */
    Topic topic(int id) {
        Topic t = topics.get(id);
        if (t == null || t.deleted) {
            throw new Refusal("话题不存在");
        }
        return t;
    }

    /** BbsUserMapBean: the page's topics by id in order, and every author by user_id. */
    private Object page(List<Topic> newestFirst, int page) {
        Map<String, Object> list = new LinkedHashMap<>();
        Map<String, Object> users = new LinkedHashMap<>();
        for (Topic t : StubServer.page(newestFirst, page)) {
            User u = st.user(t.open_id);
            list.put(String.valueOf(t.id), map("id", t.id, "user_id", u.user_id, "title", t.title,
                    "content", t.content, "created_at", t.created_at, "imgs", t.imgs, "imgs_big", t.imgs));
            users.put(String.valueOf(u.user_id), u.json(st));
        }
        return map("bbs_list", list, "users", users);
    }

    private List<Topic> live() {
        List<Topic> l = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (!t.deleted) {
                l.add(0, t);
            }
        }
        return l;
    }

    private Object list(Req r) {
        String tag = r.num("type") == 5 ? r.str("search").trim() : "";
        List<Topic> l = new ArrayList<>();
        for (Topic t : live()) {
            boolean tagged = tag.isEmpty();
            for (int id : t.tags) {
                tagged |= tags.get(id).equals(tag);
            }
            if (tagged && State.inCity(t.city_id, r.num("city_id"))) {
                l.add(t);
            }
        }
        return page(l, r.page());
    }

    private Object search(Req r) {
        String kw = r.need("kw", "请输入搜索内容");
        List<Topic> l = new ArrayList<>();
        for (Topic t : live()) {
            if ((t.title.contains(kw) || t.content.contains(kw)) && State.inCity(t.city_id, r.num("city_id"))) {
                l.add(t);
            }
        }
        return page(l, r.page());
    }

    private Object mine(Req r) {
        User who = r.me();
        boolean replied = r.num("type") == 2;
        List<Topic> l = new ArrayList<>();
        for (Topic t : live()) {
            boolean in = !replied && t.open_id.equals(who.open_id);
            for (Reply p : replies.values()) {
                in |= replied && p.bbs_id == t.id && p.status == 1 && p.open_id.equals(who.open_id);
            }
            if (in) {
                l.add(t);
            }
        }
        return page(l, r.page());
    }

    private Object detail(Req r) {
        Topic t = topic(r.num("id"));
        User u = st.user(t.open_id);
        return map("id", t.id, "user_id", u.user_id, "user", u.json(st), "title", t.title, "content", t.content,
                "created_at", t.created_at, "bbs_imgs", t.imgs,
                "share", map("title", t.title, "desc", t.content,
                        "link", s.rootUrl() + "/share/bbs/" + t.id,
                        "icon", t.imgs.isEmpty() ? st.seedImage() : t.imgs.get(0)));
    }

    private Map<String, Object> json(Reply p) {
        Reply parent = replies.get(p.parent_id);
        return map("id", p.id, "bbs_id", String.valueOf(p.bbs_id), "user", st.user(p.open_id).json(st),
                "floor", p.floor, "created_at", p.created_at, "status", p.status, "parent_id", p.parent_id,
                "parent_user_nick", parent == null ? "" : st.user(parent.open_id).nick,
                "content", p.status == 1 ? p.content : "");
    }

    private Object replyList(Req r) {
        Topic t = topic(r.num("bbs_id"));
        List<Object> l = new ArrayList<>();
        for (Reply p : replies.values()) {
            if (p.bbs_id == t.id) {
                l.add(json(p));
            }
        }
        return StubServer.page(l, r.page());
    }

    private Object reply(Req r) {
        User me = r.me();
        Topic t = topic(r.num("bbs_id"));
        String content = r.need("content", "请输入回复内容");
        return json(addReply(me, t, Math.max(0, r.num("parent_id")), content));
    }

    /** Stores a reply to the topic (parent 0) or to a live reply of it, on the next floor. */
    Reply addReply(User me, Topic t, int parent, String content) {
        Reply q = replies.get(parent);
        if (parent != 0 && (q == null || q.bbs_id != t.id || q.status != 1)) {
            throw new Refusal("回复的楼层不存在");
        }
        Reply p = new Reply();
        p.id = st.next("reply");
        p.bbs_id = t.id;
        p.parent_id = parent;
        p.open_id = me.open_id;
        p.content = content;
        p.created_at = State.now();
        for (Reply o : replies.values()) {
            if (o.bbs_id == t.id) {
                p.floor = Math.max(p.floor, o.floor);
            }
        }
        p.floor++;
        replies.put(p.id, p);
        return p;
    }

    private Object create(Req r) {
        User me = r.me();
        Topic t = new Topic();
        t.title = r.need("title", "请输入标题");
        t.content = r.need("content", "请输入内容");
        for (String id : r.str("tag_ids").split("\\|")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            try {
                int tag = Integer.parseInt(id.trim());
                if (!tags.containsKey(tag)) {
                    throw new NumberFormatException();
                }
                t.tags.add(tag);
            } catch (NumberFormatException e) {
                throw new Refusal("标签不存在");
            }
        }
        for (String img : r.str("imgs").split("\\|")) {
            if (!img.trim().isEmpty()) {
                t.imgs.add(img.trim());
            }
        }
        add(me, Math.max(1, r.num("city_id")), t);
        return null;
    }

    /** Stores a new topic by this user in this city, dated now. */
    Topic add(User me, int cityId, Topic t) {
        t.id = st.next("topic");
        t.open_id = me.open_id;
        t.city_id = cityId;
        t.created_at = State.now();
        topics.put(t.id, t);
        return t;
    }

    /** The id of the tag with this name; a refusal when there is none. */
    int tagId(String name) {
        for (Map.Entry<Integer, String> e : tags.entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        throw new Refusal("标签不存在");
    }

    private Object del(Req r) {
        int type = r.num("type");
        if (type == 2) {
            return s.tasks.delete(r);
        }
        User me = r.me();
        int id = r.num("id");
        if (type == 1) {
            Topic t = topic(id);
            if (!t.open_id.equals(me.open_id)) {
                throw new Refusal("无权删除");
            }
            t.deleted = true;
        } else if (type == 3) {
            Reply p = replies.get(id);
            if (p == null || p.status != 1) {
                throw new Refusal("回复不存在");
            }
            if (!p.open_id.equals(me.open_id)) {
                throw new Refusal("无权删除");
            }
            p.status = 0;
        } else {
            throw new Refusal("删除类型错误");
        }
        return null;
    }
}
