/*
 * Part of the platform server stand-in (see PlatformServer): device activation, the game's local
 * config and click logs.
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class SystemActions {
    static void register(PlatformServer server) {
        final List<String> events = server.store("events", new CopyOnWriteArrayList<String>());
        server.on("system.activate", p -> {
            events.add("activate:" + p.get("type"));
            return PlatformServer.ok(null);
        });
        // special_switch comes from the "special_switch" setting; "refuse_config" makes it refuse.
        server.on("system.get_local_config", p -> {
            if (server.settings.containsKey("refuse_config")) {
                return PlatformServer.fail("config refused");
            }
            JSONObject local = new JSONObject();
            local.put("special_switch", server.settings.getOrDefault("special_switch", "0"));
            return PlatformServer.ok(new JSONObject().put("local_config", local.toString()));
        });
        server.on("system.log_click", p -> {
            events.add("click:" + p.get("event"));
            System.out.println("server: logged click " + p.get("event"));
            return PlatformServer.ok(null);
        });
    }
}
