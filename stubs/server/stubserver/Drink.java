/*
 * Stand-in of the app's backend (stubs/server), the takeout area: the menu by tab, the priced
 * preview of the cart, placing an order, my takeout orders, and the WeChat trade number of an
 * order (takeout here, skill orders through Skills).
 */
package stubserver;

import static stubserver.StubServer.map;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;
import stubserver.State.Address;
import stubserver.State.User;

final class Drink {

    static final int STORE_ID = 1;
    static final String STORE_NAME = "咖啡小站", STORE_HOURS = "09:00-21:00", SENDTIME = "约30分钟送达";

    static final class Product {
        int id, type;
        String title, content, price, price_fake, img;
        boolean onSale = true;
    }

    /** One cart line: product and count. */
    static final class Line {
        Product product;
        int num;
    }

    static final class Order {
        int order_id, status = 1;
        String open_id, order_no, price_show, address, address_name, address_tel, remark, created_at;
        final List<Line> lines = new ArrayList<>();
    }

    private final StubServer s;
    private final State st;
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();

    Drink(StubServer s) {
        this.s = s;
        st = s.state;
        product(0, "美式咖啡", "现磨阿拉比卡豆", "12.00", "16.00");
        product(0, "拿铁", "浓缩咖啡加鲜奶", "15.00", "20.00");
        product(1, "抹茶拿铁", "宇治抹茶", "18.00", "22.00");
        product(2, "芝士蛋糕", "每日现烤", "10.00", "14.00");
        s.route("/takeout/list", this::list);
        s.route("/shopcart/order", this::preview);
        s.route("/shopcart/confirm", this::confirm);
        s.route("/coffee/order/list", this::orderList);
        s.route("/pay/weixin/trade/number", this::trade);
    }

    private void product(int type, String title, String content, String price, String fake) {
        Product p = new Product();
        p.id = st.next("product");
        p.type = type;
        p.title = title;
        p.content = content;
        p.price = price;
        p.price_fake = fake;
        p.img = st.seedImage();
        products.put(p.id, p);
    }

    /** The Drink JSON; product_id and takeout_product_id are the same id. */
    private Map<String, Object> json(Product p, int num) {
        return map("product_id", String.valueOf(p.id), "takeout_product_id", String.valueOf(p.id),
                "title", p.title, "product_title", p.title, "content", p.content, "price", p.price,
                "price_show", p.price, "price_fake", p.price_fake, "img_small", p.img, "img_big", p.img,
                "show_status", p.onSale ? "1" : "0", "show_status_str", p.onSale ? "在售" : "已售罄",
                "store_hours", STORE_HOURS, "store_sendtime", SENDTIME, "num", String.valueOf(num));
    }

    private Object list(Req r) {
        List<Object> l = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.type == r.num("type")) {
                l.add(json(p, 0));
            }
        }
        return StubServer.page(l, r.page());
    }

    /** Reads shopcart_json, "[[obj_type,id,num], [obj_type,id,num]]" (obj_type may be empty). */
    private List<Line> cart(Req r) {
        List<Line> lines = new ArrayList<>();
        for (String part : r.str("shopcart_json").replace(" ", "").split("\\]")) {
            String line = part.replaceAll("^,?\\[+", "");
            if (line.isEmpty()) {
                continue;
            }
            String[] f = line.split(",", -1);
            Line l = new Line();
            try {
                l.product = products.get(Integer.parseInt(f[1]));
                l.num = Integer.parseInt(f[2]);
            } catch (RuntimeException e) {
                throw new Refusal("购物车数据错误");
            }
            if (l.product == null) {
                throw new Refusal("商品不存在");
            }
            if (!l.product.onSale) {
                throw new Refusal(l.product.title + "已售罄");
            }
            if (l.num > 0) {
                lines.add(l);
            }
        }
        if (lines.isEmpty()) {
            throw new Refusal("购物车是空的");
        }
        return lines;
    }

    private Object preview(Req r) {
        User me = r.me();
        List<Object> l = new ArrayList<>();
        for (Line line : cart(r)) {
            Product p = line.product;
            l.add(map("id", String.valueOf(p.id), "obj_id", String.valueOf(p.id), "obj_type", "1",
                    "obj_title", p.title, "img_small", p.img, "price", p.price, "price_show", p.price,
                    "price_fake", p.price_fake, "num", line.num));
        }
        Address a = st.defaultAddress(me.open_id);
        return map("shopcart_list", l, "address", a == null
                ? map("id", 0, "name", "", "tel", "", "address", "", "is_default", 0) : a.json());
    }

    private static String statusStr(int status) {
        return status == 1 ? "待支付" : status == 2 ? "已支付" : "";
    }

    private Map<String, Object> json(Order o) {
        List<Object> products = new ArrayList<>();
        for (Line l : o.lines) {
            products.add(json(l.product, l.num));
        }
        return map("order_id", o.order_id, "order_no", o.order_no, "price_show", o.price_show,
                "address", o.address, "address_name", o.address_name, "address_tel", o.address_tel,
                "status", o.status, "status_str", statusStr(o.status), "remark", o.remark,
                "created_at", o.created_at, "store_id", STORE_ID, "store_name", STORE_NAME,
                "store_sendtime", SENDTIME, "products", products);
    }

    private Object confirm(Req r) {
        User me = r.me();
        int addressId = r.num("address_id");
        if (addressId == 0) {
            throw new Refusal("请填写地址");
        }
        Address a = st.address(me.open_id, addressId);
        if (!"2".equals(r.str("pay_type"))) {
            throw new Refusal("不支持的支付方式");
        }
        Order o = new Order();
        o.lines.addAll(cart(r));
        BigDecimal total = BigDecimal.ZERO;
        for (Line l : o.lines) {
            total = total.add(new BigDecimal(l.product.price).multiply(BigDecimal.valueOf(l.num)));
        }
        o.order_id = st.next("takeout_order");
        o.order_no = "D" + (100000 + o.order_id);
        o.open_id = me.open_id;
        o.price_show = total.setScale(2).toPlainString();
        o.address = a.address;
        o.address_name = a.name;
        o.address_tel = a.tel;
        o.remark = r.str("remark").trim();
        o.created_at = State.now();
        orders.put(o.order_id, o);
        return json(o);
    }

    private Object orderList(Req r) {
        User me = r.me();
        List<Object> l = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.open_id.equals(me.open_id)) {
                l.add(0, json(o));
            }
        }
        return StubServer.page(l, r.page());
    }

    /** GetOrderIdRequest: type 1 is a takeout order (takeout_order_id), otherwise a skill order (bbs_order_id). */
    private Object trade(Req r) {
        if (r.num("type") != 1) {
            return s.skills.trade(r, r.num("bbs_order_id"));
        }
        User me = r.me();
        Order o = orders.get(r.num("takeout_order_id"));
        if (o == null || !o.open_id.equals(me.open_id)) {
            throw new Refusal("订单不存在");
        }
        if (o.status != 1) {
            throw new Refusal("订单状态已变更");
        }
        return st.trade(() -> {
            if (o.status == 1) {
                o.status = 2;
            }
        });
    }
}
