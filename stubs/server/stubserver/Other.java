/*
 * Stand-in of the app's backend (stubs/server), the miscellaneous area: version check, cities,
 * the takeout page's banner, share callback, image upload, store list and feedback.
 */
package stubserver;

import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

final class Other {

    private final StubServer s;
    private final State st;

    final List<Map<String, Object>> feedback = new ArrayList<>();

    Other(StubServer s) {
        this.s = s;
        st = s.state;
        s.route("/other/version", r -> st.release);
        s.route("/other/city/code", this::cityCode);
        // The banner of a page (position 9: the takeout page) shows the current activities, as home does.
        s.route("/other/banner", r -> s.center.banner());
        s.route("/other/share/callback", this::shareCallback);
        s.route("/other/base64/upload", this::upload);
        s.route("/other/store/list", this::storeList);
        s.route("/other/fankui", this::fankui);
    }

    private static Map<String, Object> city(int id, String name) {
        return map("id", id, "name", name);
    }

    private Object cityCode(Req r) {
        List<Object> all = new ArrayList<>();
        for (Map.Entry<Integer, String> c : st.cities.entrySet()) {
            all.add(city(c.getKey(), c.getValue()));
        }
        Map<String, Object> result = map("all", all);
        String region = r.str("region_name").trim();
        if (!region.isEmpty()) {
            for (Map.Entry<Integer, String> c : st.cities.entrySet()) {
                if (c.getValue().equals(region) || c.getValue().equals(region + "市")) {
                    result.put("request", city(c.getKey(), c.getValue()));
                    result.put("display", city(c.getKey(), c.getValue()));
                }
            }
            if (!result.containsKey("request")) {
                throw new Refusal("当前城市暂未开通");
            }
        }
        return result;
    }

    private Object shareCallback(Req r) {
        int type = r.num("type");
        int objId = r.num("obj_id");
        if (type == 3) {
            s.skills.swap(objId);
        } else if (type == 4) {
            s.center.activity(objId);
        } else {
            throw new Refusal("分享类型错误");
        }
        st.shares.merge(type + "#" + objId, 1, Integer::sum);
        return null;
    }

    private Object upload(Req r) {
        String data = r.need("file", "请选择图片");
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Refusal("图片上传失败");
        }
        if (bytes.length == 0) {
            throw new Refusal("图片上传失败");
        }
        String name = "up" + st.next("file") + ".jpg";
        st.files.put(name, bytes);
        // file is what later requests send back (avatar, imgs); it is the full URL already.
        return map("file", st.fileUrl(name), "file_url", st.fileUrl(name));
    }

    private Object storeList(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (State.Store store : st.stores.values()) {
            m.put(String.valueOf(store.store_id), store.name);
        }
        return m;
    }

    private Object fankui(Req r) {
        String content = r.need("content", "请输入反馈内容");
        feedback.add(map("open_id", r.str("open_id"), "content", content, "created_at", State.now()));
        return null;
    }
}
