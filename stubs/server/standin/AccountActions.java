/*
 * Part of the platform server stand-in (see PlatformServer): accounts, verify codes, sessions and
 * user info. Accounts are keyed by phone; a verify code is one this server issued (and printed)
 * for that phone, and the text of the SMS sent with it is kept (store "sms", by phone) for the
 * phone's inbox; a session id (sid) is made at each login.
 */
package standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AccountActions {
    private static final SecureRandom random = new SecureRandom();

    static void register(PlatformServer server) {
        final Map<String, JSONObject> accounts = server.store("accounts", new ConcurrentHashMap<String, JSONObject>());
        final Map<String, String> codes = server.store("codes", new ConcurrentHashMap<String, String>());
        final Map<String, String> sms = server.store("sms", new ConcurrentHashMap<String, String>());
        final Map<String, JSONObject> sessions = server.store("sessions", new ConcurrentHashMap<String, JSONObject>());

        server.on("user.send_code", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return PlatformServer.fail("手机号格式不正确");
            }
            boolean known = accounts.containsKey(phone);
            if ("forget".equals(p.get("type")) && !known) {
                return PlatformServer.fail("该手机号未注册");
            }
            if (!"forget".equals(p.get("type")) && known) {
                return PlatformServer.fail("该手机号已注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            sms.put(phone, "【游戏平台】您的验证码是 " + code + "，5分钟内有效，请勿告诉他人。");
            System.out.println("server: code for " + phone + " is " + code);
            return PlatformServer.ok(null);
        });
        server.on("user.register", p -> {
            String phone = p.getOrDefault("phone", "");
            String failure = checkCode(codes, p);
            if (failure != null) {
                return PlatformServer.fail(failure);
            }
            if (accounts.containsKey(phone)) {
                return PlatformServer.fail("该手机号已注册");
            }
            JSONObject account = new JSONObject();
            account.put("uid", String.valueOf(100000 + accounts.size() + 1));
            account.put("phone", phone);
            account.put("nick_name", "玩家" + phone.substring(phone.length() - 4));
            account.put("password", p.get("password"));
            accounts.put(phone, account);
            return PlatformServer.ok(session(sessions, account));
        });
        server.on("user.login", p -> {
            JSONObject account = accounts.get(p.getOrDefault("name", ""));
            if (account == null || !account.getString("password").equals(p.get("password"))) {
                return PlatformServer.fail("账号或密码错误");
            }
            return PlatformServer.ok(session(sessions, account));
        });
        server.on("user.token_login", p -> {
            for (JSONObject account : accounts.values()) {
                if (account.optString("token").equals(p.get("token")) && !account.optString("token").isEmpty()) {
                    return PlatformServer.ok(session(sessions, account));
                }
            }
            return PlatformServer.fail("登录已过期，请重新登录");
        });
        server.on("user.reset_password", p -> {
            String failure = checkCode(codes, p);
            JSONObject account = accounts.get(p.getOrDefault("phone", ""));
            if (failure == null && account == null) {
                failure = "该手机号未注册";
            }
            if (failure != null) {
                return PlatformServer.fail(failure);
            }
            account.put("password", p.get("password"));
            account.remove("token");
            return PlatformServer.ok(null);
        });
        server.on("user.get_info", p -> {
            JSONObject account = sessions.get(p.getOrDefault("sid", ""));
            if (account == null) {
                return PlatformServer.fail("请先登录");
            }
            return PlatformServer.ok(user(account, p.get("sid")));
        });
    }

    /** @return why the request's code is refused, or null when it is the one issued for its phone */
    static String checkCode(Map<String, String> codes, Map<String, String> p) {
        String issued = codes.get(p.getOrDefault("phone", ""));
        if (issued == null || !issued.equals(p.get("code"))) {
            return "验证码错误";
        }
        codes.remove(p.get("phone"));
        return null;
    }

    /** A new session for the account: a fresh sid and login token. */
    private static JSONObject session(Map<String, JSONObject> sessions, JSONObject account) throws Exception {
        String sid = UUID.randomUUID().toString().replace("-", "");
        account.put("token", UUID.randomUUID().toString().replace("-", ""));
        sessions.put(sid, account);
        return user(account, sid);
    }

    /** The user as the SDK reads it: the account without its password, with the session id. */
    static JSONObject user(JSONObject account, String sid) throws Exception {
        JSONObject user = new JSONObject(account.toString());
        user.remove("password");
        user.put("sid", sid);
        user.put("need_bind", account.optString("phone").isEmpty());
        return user;
    }
}
