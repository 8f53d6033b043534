/*
 * Part of the platform server stand-in (see PlatformServer): orders. An order is made for the
 * signed-in user of the request's session from the game's fields; the payment itself is the
 * payment stand-in's part.
 */
package standin;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PayActions {
    static void register(PlatformServer server) {
        final Map<String, JSONObject> sessions = server.store("sessions", new ConcurrentHashMap<String, JSONObject>());
        final Map<String, JSONObject> orders = server.store("orders", new ConcurrentHashMap<String, JSONObject>());

        server.on("pay.create_order", p -> {
            JSONObject account = sessions.get(p.getOrDefault("sid", ""));
            if (account == null) {
                return PlatformServer.fail("请先登录");
            }
            if (p.getOrDefault("product_name", "").isEmpty()) {
                return PlatformServer.fail("商品名称不能为空");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(p.getOrDefault("amount", ""));
            } catch (NumberFormatException e) {
                return PlatformServer.fail("金额不正确");
            }
            if (amount.signum() <= 0) {
                return PlatformServer.fail("金额不正确");
            }
            JSONObject order = new JSONObject();
            order.put("order_no", p.get("game_id") + "-" + account.getString("uid") + "-" + (orders.size() + 1));
            order.put("uid", account.getString("uid"));
            for (String key : new String[]{"product_id", "product_name", "game_order_id", "role_id", "server_id", "extra"}) {
                order.put(key, p.getOrDefault(key, ""));
            }
            order.put("amount", amount.toPlainString());
            orders.put(order.getString("order_no"), order);
            System.out.println("server: order " + order);
            return PlatformServer.ok(order);
        });
    }
}
