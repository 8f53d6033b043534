/*
 * Part of the platform server stand-in (see PlatformServer): the ad service's action reports
 * (activation, start and other actions the app logs). The ad service itself is not rebuilt; the
 * stand-in keeps and prints each report it gets.
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class ReportActions {
    static void register(PlatformServer server) {
        final List<Map<String, String>> actions = server.store("gdt_actions", new CopyOnWriteArrayList<Map<String, String>>());
        server.on("report.gdt_action", p -> {
            String setId = p.getOrDefault("user_action_set_id", "");
            String type = p.getOrDefault("type", "");
            if (setId.isEmpty() || type.isEmpty()) {
                return PlatformServer.fail("user_action_set_id and type are required");
            }
            actions.add(p);
            System.out.println("server: ad action " + type + " for set " + setId + " at " + p.get("action_time") + " data " + p.get("data"));
            return PlatformServer.ok(null);
        });
    }
}
