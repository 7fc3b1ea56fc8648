/*
 * Replacement server (see ReplacementServer): booking a service, which makes an order (status 2, to be
 * confirmed by the service side), and paying orders (status 3, then 4) from the user's balance; for Alipay it
 * answers what the app hands to the Alipay SDK, and the order stays unpaid until Alipay's notice.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Pay {
    private final ReplacementServer server;

    Pay(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/service/book", this::book);
        server.route("/order/pay", this::pay);
    }

    private Object book(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject service = server.table("service").need(r.get("service_id"));
        if (service.get("user_id").getAsInt() == user.id) throw new ReplacementServer.Failure("不能预订自己的服务");
        JsonObject order = new JsonObject();
        order.addProperty("order_no", String.valueOf(System.currentTimeMillis()) + (server.table("order").rows().size() + 1));
        order.addProperty("type", 2);
        order.addProperty("service_id", service.get("id").getAsInt());
        order.addProperty("demand_user_id", user.id);
        order.addProperty("service_user_id", service.get("user_id").getAsInt());
        order.addProperty("publisher_id", user.id);
        for (String key : new String[]{"title", "content", "start_at", "end_at", "province_id", "city_id", "price"}) {
            order.addProperty(key, r.need(key));
        }
        order.addProperty("order_price", r.get("price"));
        order.addProperty("status", 2);
        order.addProperty("created_at", Orders.now());
        order.addProperty("order_created_at", order.get("created_at").getAsString());
        server.table("order").insert(order);
        Messages.send(server, order.get("service_user_id").getAsInt(), Messages.SERVICE_SIDE, Messages.ORDER,
                order.get("id").getAsInt(), order.get("title").getAsString(), "您有新的预订，请确认");
        return ReplacementServer.ok(null);
    }

    /** GET: what the orders cost and the user's balance; POST: pays them (pay_type 1 balance, 2 Alipay). */
    private Object pay(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        List<JsonObject> orders = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        double price = 0;
        JsonArray given;
        try {
            given = ReplacementServer.GSON.fromJson(r.need("ids"), JsonArray.class);
        } catch (RuntimeException e) {
            throw new ReplacementServer.Failure("参数错误");
        }
        for (JsonElement id : given) {
            JsonObject order = server.table("order").need(id.getAsString());
            if (order.get("demand_user_id").getAsInt() != user.id) throw new ReplacementServer.Failure("无权操作");
            if (order.get("status").getAsInt() != 3) throw new ReplacementServer.Failure("订单不是待付款状态");
            orders.add(order);
            ids.add(id.getAsString());
            price += order.get("price").getAsDouble();
        }
        if (orders.isEmpty()) throw new ReplacementServer.Failure("参数错误");
        Map<String, Object> data = new LinkedHashMap<>();
        String payType = r.get("pay_type");
        if (payType == null) {
            data.put("price", String.valueOf(price));
            data.put("balance", String.valueOf(user.balance));
            data.put("ids", ids);
        } else if (payType.equals("1")) {
            if (!user.password.equals(r.get("password"))) throw new ReplacementServer.Failure("密码错误");
            if (user.balance < price) throw new ReplacementServer.Failure("余额不足");
            user.balance -= price;
            for (JsonObject order : orders) {
                order.addProperty("status", 4);
                order.addProperty("pay_at", Orders.now());
            }
        } else if (payType.equals("2")) {
            data.put("out_trade_no", orders.get(0).get("order_no").getAsString() + "-" + orders.size());
            data.put("extra_common_param", String.join(",", ids));
            data.put("total_fee", String.valueOf(price));
            data.put("notice_url", "http://api.example/index.php/api/order/alipay-notice");
        } else {
            throw new ReplacementServer.Failure("参数错误");
        }
        return ReplacementServer.ok(data);
    }
}
