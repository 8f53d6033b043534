/*
 * Part of the platform server stand-in (see PlatformServer): the user center's data. What the
 * platform's operators publish (messages, gifts, activities, coupons) is read from the switches a
 * run or test sets: "msg.ID" = "TYPE|TITLE|CONTENT", "gift.ID" = "NAME|DESCRIPTION",
 * "activity.ID" = "TITLE|URL", "coupon.ID" = "NAME|AMOUNT", "vip_level.UID" = a level (else the
 * account's "vip_level"). An account with no avatar_url gets /files/avatar.png when that is served.
 * Per user it keeps what was listed (so "new" tips clear once seen) and the real-name data sent
 * through user.bind_id_card, checked as an 18-character resident ID.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class UserCenterActions {
    private static final int[] VIP_THRESHOLDS = {6, 100, 500, 1000, 5000, 10000};

    interface UserAction {
        Object handle(JSONObject account, Map<String, String> p) throws Exception;
    }

    static void register(PlatformServer server) {
        final Map<String, JSONObject> sessions = server.store("sessions", new ConcurrentHashMap<String, JSONObject>());
        final Map<String, Set<String>> seen = server.store("uc_seen", new ConcurrentHashMap<String, Set<String>>());
        final Map<String, String> postedAt = server.store("uc_posted_at", new ConcurrentHashMap<String, String>());

        on(server, sessions, "user.get_info", (account, p) -> {
            JSONObject user = AccountActions.user(account, p.get("sid"));
            if (!user.has("avatar_url") && server.files.containsKey("avatar.png")) {
                user.put("avatar_url", server.baseUrl() + "/files/avatar.png");
            }
            user.put("vip_level", String.valueOf(vipLevel(server, account)));
            user.put("pay_coupon_count", String.valueOf(posted(server, "coupon").size()));
            user.put("has_new_msg", hasNew(server, seen, account, "msg"));
            user.put("has_new_giftbox", hasNew(server, seen, account, "gift"));
            user.put("has_discount", hasNew(server, seen, account, "coupon"));
            return user;
        });
        on(server, sessions, "user.get_count_tips", (account, p) -> new JSONObject()
                .put("has_new_msg", hasNew(server, seen, account, "msg"))
                .put("has_new_gift", hasNew(server, seen, account, "gift"))
                .put("has_new_coupon", hasNew(server, seen, account, "coupon")));
        on(server, sessions, "user.get_msg_list", (account, p) -> {
            JSONArray list = new JSONArray();
            for (String[] m : markSeen(server, seen, account, "msg")) {
                postedAt.putIfAbsent(m[0], new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                list.put(new JSONObject().put("id", m[0]).put("type", Integer.parseInt(m[1].trim()))
                        .put("title", m[2]).put("content", m.length > 3 ? m[3] : "").put("time", postedAt.get(m[0])));
            }
            return new JSONObject().put("list", list);
        });
        on(server, sessions, "user.get_gift_list", (account, p) -> {
            JSONArray list = new JSONArray();
            for (String[] g : markSeen(server, seen, account, "gift")) {
                String code = Integer.toHexString((account.getString("uid") + "/" + g[0]).hashCode()).toUpperCase();
                list.put(new JSONObject().put("title", g[1]).put("content", (g.length > 2 ? g[2] + "  " : "") + "礼包码：" + code));
            }
            return list;
        });
        on(server, sessions, "user.get_activity_list", (account, p) -> {
            JSONArray list = new JSONArray();
            for (String[] a : posted(server, "activity")) {
                list.put(new JSONObject().put("id", a[0]).put("title", a[1]).put("url", a.length > 2 ? a[2] : "").put("content", "点击查看详情"));
            }
            return list;
        });
        on(server, sessions, "user.get_vip_list", (account, p) -> {
            JSONArray list = new JSONArray();
            int level = vipLevel(server, account);
            for (int i = 1; i <= VIP_THRESHOLDS.length; i++) {
                list.put(new JSONObject().put("title", "VIP" + i + (i == level ? "（当前等级）" : ""))
                        .put("content", "累计充值满 " + VIP_THRESHOLDS[i - 1] + " 元"));
            }
            return list;
        });
        UserAction coupons = (account, p) -> {
            JSONArray list = new JSONArray();
            for (String[] c : markSeen(server, seen, account, "coupon")) {
                list.put(new JSONObject().put("id", c[0]).put("name", c[1]).put("amount", c.length > 2 ? c[2] : "0"));
            }
            return new JSONObject().put("list", list);
        };
        on(server, sessions, "user.get_pay_coupon", coupons);
        on(server, sessions, "user.get_pay_coupon_all", coupons);
        on(server, sessions, "user.get_my_pay_coupon", coupons);
        on(server, sessions, "user.get_realname_info", (account, p) -> realNameInfo(account));
        on(server, sessions, "user.bind_id_card", (account, p) -> {
            String name = p.getOrDefault("real_name", "").trim();
            String number = p.getOrDefault("id_number", "").trim().toUpperCase();
            if (account.has("id_number")) {
                return "该账号已完成实名认证";
            }
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                return "姓名须为 2 到 20 个汉字";
            }
            if (!validIdNumber(number)) {
                return "身份证号码有误";
            }
            account.put("real_name", name);
            account.put("id_number", number);
            return realNameInfo(account);
        });
    }

    /** Registers an action that needs a logged-in user (the request's sid); a String it returns is a refusal. */
    private static void on(PlatformServer server, Map<String, JSONObject> sessions, String name, UserAction action) {
        server.on(name, p -> {
            JSONObject account = sessions.get(p.getOrDefault("sid", ""));
            if (account == null) {
                return PlatformServer.fail("请先登录");
            }
            Object data = action.handle(account, p);
            return data instanceof String ? PlatformServer.fail((String) data) : PlatformServer.ok(data);
        });
    }

    /** The published items of one kind, by id: [id, the value's parts...]. */
    static List<String[]> posted(PlatformServer server, String kind) {
        Map<String, String[]> items = new TreeMap<>();
        for (Map.Entry<String, String> e : server.settings.entrySet()) {
            if (e.getKey().startsWith(kind + ".")) {
                String id = e.getKey().substring(kind.length() + 1);
                String[] parts = (id + "|" + e.getValue()).split("\\|");
                items.put(id, parts);
            }
        }
        return new ArrayList<>(items.values());
    }

    private static boolean hasNew(PlatformServer server, Map<String, Set<String>> seen, JSONObject account, String kind) throws Exception {
        Set<String> mine = seen.getOrDefault(account.getString("uid") + "/" + kind, new java.util.HashSet<String>());
        for (String[] item : posted(server, kind)) {
            if (!mine.contains(item[0])) {
                return true;
            }
        }
        return false;
    }

    private static List<String[]> markSeen(PlatformServer server, Map<String, Set<String>> seen, JSONObject account, String kind) throws Exception {
        List<String[]> items = posted(server, kind);
        Set<String> mine = seen.computeIfAbsent(account.getString("uid") + "/" + kind, k -> ConcurrentHashMap.newKeySet());
        for (String[] item : items) {
            mine.add(item[0]);
        }
        return items;
    }

    private static int vipLevel(PlatformServer server, JSONObject account) throws Exception {
        String set = server.settings.get("vip_level." + account.getString("uid"));
        int level = set != null ? Integer.parseInt(set.trim()) : account.optInt("vip_level");
        return Math.max(0, Math.min(VIP_THRESHOLDS.length, level));
    }

    private static JSONObject realNameInfo(JSONObject account) throws Exception {
        JSONObject info = new JSONObject().put("verified", account.has("id_number"));
        if (account.has("id_number")) {
            String name = account.getString("real_name");
            String number = account.getString("id_number");
            info.put("real_name", name.charAt(0) + name.substring(1).replaceAll(".", "*"));
            info.put("id_number", number.substring(0, 3) + "***********" + number.substring(14));
            info.put("birthday", number.substring(6, 14));
        }
        return info;
    }

    /** 18 characters, a real birth date not after today, and the GB 11643 check character. */
    static boolean validIdNumber(String number) {
        if (!number.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            Date birth = format.parse(number.substring(6, 14));
            if (birth.after(new Date()) || number.substring(6, 10).compareTo("1900") < 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == number.charAt(17);
    }
}
