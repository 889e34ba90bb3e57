/*
 * Stand-in of the app's backend (stubs/server), the user area: login, register, SMS codes,
 * password change, mobile binding, user info, profile change, withdrawal and its records.
 */
package stubserver;

import static stubserver.StubServer.map;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;
import stubserver.State.User;

final class Accounts {

    private final State st;

    Accounts(StubServer s) {
        st = s.state;
        s.route("/user/login", this::login);
        s.route("/user/verify/code/send", this::sendCode);
        s.route("/user/register", this::register);
        s.route("/user/change/passwd", this::changePasswd);
        s.route("/user/bind/mobile", this::bindMobile);
        s.route("/user/info", this::info);
        s.route("/user/change", this::change);
        s.route("/user/withdraw/cash", this::withdraw);
        s.route("/user/cash/list", this::cashList);
    }

    private static String mobile(Req r) {
        String m = r.need("mobile", "请输入手机号码");
        if (!m.matches("1\\d{10}")) {
            throw new Refusal("手机号码格式不正确");
        }
        return m;
    }

    /** The password as sent (untrimmed, as login will send it). */
    private static String passwd(Req r) {
        r.need("passwd", "请输入密码");
        String p = r.str("passwd");
        if (p.length() < 6 || p.length() > 26) {
            throw new Refusal("密码仅支持6到26位");
        }
        return p;
    }

    private Object login(Req r) {
        User u = st.usersByMobile.get(r.str("mobile").trim());
        if (u == null || !u.passwd.equals(r.str("passwd"))) {
            throw new Refusal("账号或密码错误");
        }
        return u.json(st);
    }

    private Object sendCode(Req r) {
        String mobile = mobile(r);
        int type = r.num("type");
        User owner = st.usersByMobile.get(mobile);
        if (type == 1 && owner != null) {
            throw new Refusal("该手机号已注册");
        } else if (type == 3 && owner == null) {
            throw new Refusal("该手机号未注册");
        } else if (type == 4) {
            User me = r.me();
            if (owner != null && owner != me) {
                throw new Refusal("该手机号已被其他账号绑定");
            }
        } else if (type != 1 && type != 3) {
            throw new Refusal("验证码类型错误");
        }
        st.sendCode(mobile, type);
        return null;
    }

    private Object register(Req r) {
        String mobile = mobile(r);
        if (st.usersByMobile.containsKey(mobile)) {
            throw new Refusal("该手机号已注册");
        }
        String code = r.need("verify_code", "请输入验证码");
        String passwd = passwd(r);
        st.useCode(mobile, 1, code);
        return st.addUser(mobile, passwd).json(st);
    }

    private Object changePasswd(Req r) {
        String mobile = mobile(r);
        User u = st.usersByMobile.get(mobile);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        String code = r.need("verify_code", "请输入验证码");
        String passwd = passwd(r);
        st.useCode(mobile, 3, code);
        u.passwd = passwd;
        return u.json(st);
    }

    private Object bindMobile(Req r) {
        User me = r.me();
        String mobile = mobile(r);
        String code = r.need("verify_code", "请输入验证码");
        User owner = st.usersByMobile.get(mobile);
        if (owner != null && owner != me) {
            throw new Refusal("该手机号已被其他账号绑定");
        }
        st.useCode(mobile, 4, code);
        st.usersByMobile.remove(me.mobile);
        me.mobile = mobile;
        st.usersByMobile.put(mobile, me);
        return me.json(st);
    }

    private Object info(Req r) {
        return r.me().json(st);
    }

    private Object change(Req r) {
        User me = r.me();
        if (r.has("nick")) {
            String nick = r.str("nick").trim();
            // The avatar and sign screens send the cached nick along, "" while it is unset.
            if (nick.isEmpty() && !me.nick.isEmpty()) {
                throw new Refusal("昵称不能为空");
            }
            me.nick = nick;
        }
        if (r.has("user_sign")) {
            me.sign = r.str("user_sign").trim();
        }
        if (r.has("avatar")) {
            String a = r.str("avatar");
            me.avatar = st.files.containsKey(a) ? st.fileUrl(a) : a;
        }
        if (r.has("gender")) {
            int g = r.num("gender");
            if (g < 0 || g > 2) {
                throw new Refusal("性别错误");
            }
            me.gender = g;
        }
        return me.json(st);
    }

    private Object withdraw(Req r) {
        User me = r.me();
        String account = r.need("account", "请输入账号");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.str("amount").trim());
        } catch (NumberFormatException e) {
            throw new Refusal("金额错误");
        }
        BigDecimal balance = new BigDecimal(me.balance);
        if (amount.signum() <= 0) {
            throw new Refusal("没有可提现的余额");
        }
        if (amount.compareTo(balance) > 0) {
            throw new Refusal("余额不足");
        }
        me.balance = balance.subtract(amount).setScale(2).toPlainString();
        me.cash.add(map("id", st.next("cash"), "amount", amount.setScale(2).toPlainString(),
                "account", account, "status", 0, "status_str", "审核中", "created_at", State.now()));
        return me.json(st);
    }

    private Object cashList(Req r) {
        List<Map<String, Object>> l = new ArrayList<>(r.me().cash);
        Collections.reverse(l);
        return StubServer.page(l, r.page());
    }

    /** Adds money to a user's balance (a finished sale). */
    static void credit(User u, String amount) {
        try {
            u.balance = new BigDecimal(u.balance).add(new BigDecimal(amount)).setScale(2).toPlainString();
        } catch (NumberFormatException e) {
            // an unpriced sale adds nothing
        }
    }
}
