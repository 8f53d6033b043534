/*
 * Part of the platform server stand-in (see PlatformServer): the version check and the banner
 * shown before login, the heartbeat (which answers a warning or a ban when a switch says so),
 * role reports, the role level (kept on the account) and binding a phone to the signed-in account.
 * Switches: new_version=optional|forced, banner=on, heart_link=warning|ban.
 */
package standin;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class LoginActions {
    static void register(PlatformServer server) {
        final Map<String, JSONObject> accounts = server.store("accounts", new ConcurrentHashMap<String, JSONObject>());
        final Map<String, String> codes = server.store("codes", new ConcurrentHashMap<String, String>());
        final Map<String, JSONObject> sessions = server.store("sessions", new ConcurrentHashMap<String, JSONObject>());
        final List<String> roleEvents = server.store("role_events", new CopyOnWriteArrayList<String>());

        // The newer version is the client's own with its last number raised by one.
        server.on("system.check_version", p -> {
            String mode = server.settings.getOrDefault("new_version", "");
            JSONObject answer = new JSONObject().put("hasNewVersion", false);
            if (mode.equals("optional") || mode.equals("forced")) {
                String[] parts = (p.getOrDefault("version", "").isEmpty() ? "1.0.0" : p.get("version")).split("\\.");
                parts[parts.length - 1] = String.valueOf(Integer.parseInt(parts[parts.length - 1].replaceAll("\\D", "0")) + 1);
                String name = "game-" + String.join(".", parts) + ".apk";
                server.files.putIfAbsent(name, ("package " + name).getBytes("UTF-8"));
                answer.put("hasNewVersion", true).put("forceUpdate", mode.equals("forced"))
                        .put("downloadUrl", server.baseUrl() + "/files/" + name);
                System.out.println("server: version " + p.get("version") + " -> " + name + " (" + mode + ")");
            }
            return PlatformServer.ok(answer);
        });
        server.on("system.get_banner", p -> {
            JSONObject answer = new JSONObject().put("hasBanner", "on".equals(server.settings.get("banner")));
            if (answer.getBoolean("hasBanner")) {
                answer.put("title", "游戏 " + p.get("game_id") + " 活动公告");
                if (server.files.containsKey("banner.png")) {
                    answer.put("imageUrl", server.baseUrl() + "/files/banner.png");
                }
            }
            return PlatformServer.ok(answer);
        });
        server.on("game.heart_link", p -> {
            JSONObject account = sessions.get(p.getOrDefault("sid", ""));
            if (account == null) {
                return PlatformServer.fail("请先登录");
            }
            String mode = server.settings.getOrDefault("heart_link", "");
            JSONObject answer = new JSONObject();
            if (mode.equals("warning")) {
                answer.put("title", "警告").put("message", "账号 " + account.getString("phone") + " 存在异常操作，请文明游戏");
            } else if (mode.equals("ban")) {
                String until = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
                answer.put("title", "封号通知").put("message", "账号 " + account.getString("phone") + " 已被封禁至 " + until);
            }
            System.out.println("server: heartbeat from " + account.getString("uid") + " status " + p.get("status")
                    + (answer.has("title") ? ", answering " + answer.getString("title") : ""));
            return PlatformServer.ok(answer);
        });
        server.on("game.role_event", p -> roleReport(sessions, roleEvents, p, "type " + p.get("type")));
        server.on("game.update_role", p -> roleReport(sessions, roleEvents, p,
                "role " + p.get("role_id") + " name " + p.get("role_name") + " extra " + p.get("role_extra")));
        server.on("user.update_level", p -> {
            JSONObject account = sessions.get(p.getOrDefault("sid", ""));
            if (account != null) {
                account.put("level", p.get("level"));
            }
            return roleReport(sessions, roleEvents, p, "level " + p.get("level"));
        });
        // Moves the signed-in account to the new phone, which must be free and carry its issued code.
        server.on("user.bind_phone", p -> {
            JSONObject account = sessions.get(p.getOrDefault("sid", ""));
            String phone = p.getOrDefault("phone", "");
            String failure = account == null ? "请先登录" : accounts.containsKey(phone) ? "该手机号已注册" : AccountActions.checkCode(codes, p);
            if (failure != null) {
                return PlatformServer.fail(failure);
            }
            accounts.remove(account.optString("phone"));
            account.put("phone", phone).put("password", p.get("password"));
            accounts.put(phone, account);
            return PlatformServer.ok(null);
        });
    }

    private static String roleReport(Map<String, JSONObject> sessions, List<String> roleEvents, Map<String, String> p, String what) throws Exception {
        JSONObject account = sessions.get(p.getOrDefault("sid", ""));
        if (account == null) {
            return PlatformServer.fail("请先登录");
        }
        String event = p.get("action") + " uid " + account.getString("uid") + " " + what;
        roleEvents.add(event);
        System.out.println("server: " + event);
        return PlatformServer.ok(null);
    }
}
