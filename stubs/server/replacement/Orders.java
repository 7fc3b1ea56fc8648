/*
 * Replacement server (see ReplacementServer): orders after they are made, on the demand side and on
 * the service side, the bids on a demand turned into orders, negotiation, acceptance and refunds.
 * Order rows carry the /order/order-detail field names. Their status: 1 a bid on a demand (/demand/book;
 * chosen, the row becomes its order and keeps its id), 2 booked, 3 confirmed (to pay),
 * 4 paid (to start), 5 in service (to accept), 6 finished, 8 refund, 9 negotiating, 0 cancelled.
 * Each step is refused unless the order is in the state it starts from and the caller is its side.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class Orders {
    private final ReplacementServer server;

    Orders(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/order/order-detail", this::detail);
        server.route("/order/demand-list", r -> list(r, "demand_user_id"));
        server.route("/order/service-list", r -> list(r, "service_user_id"));
        server.route("/order/refund-list", this::refundList);
        server.route("/order/service-manage", this::serviceManage);
        server.route("/order/demand-prepare-list", this::prepareList);
        server.route("/order/demand-prepare-detail", this::prepareDetail);
        server.route("/order/demand-sure-prepare", this::surePrepare);
        server.route("/order/demand-sure-service", this::sureBids);
        server.route("/order/service-sure-service", r -> step(r, "service_user_id", 2, 3, "sure_at"));
        server.route("/order/demand-sure-start-service", this::demandSure);
        server.route("/order/change-price", this::changePrice);
        server.route("/order/cancel-order", this::cancel);
        server.route("/order/service-sure-start-service", r -> step(r, "service_user_id", 4, 5, "service_at"));
        server.route("/order/demand-sure-finish", this::finish);
        server.route("/order/apply-negotiate", this::applyNegotiate);
        server.route("/order/sure-negotiate", this::sureNegotiate);
        server.route("/order/cancel-negotiate", this::cancelNegotiate);
        server.route("/order/refund", r -> step(r, "demand_user_id", 4, 8, "refund_at"));
        server.route("/order/sure-refund", this::sureRefund);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    private static boolean has(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull();
    }

    /** A 0/1 or true/false field of a row; absent is 0 (rows that /service/book makes leave some out). */
    private static boolean flag(JsonObject row, String field) {
        if (!has(row, field)) return false;
        JsonElement value = row.get(field);
        return value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : value.getAsInt() == 1;
    }

    /** The order as the app reads it, its two users as they are now. */
    private JsonObject show(JsonObject order) {
        JsonObject json = order.deepCopy();
        json.add("demand_user", server.users.brief(order.get("demand_user_id").getAsInt()));
        json.add("service_user", server.users.brief(order.get("service_user_id").getAsInt()));
        if (!json.has("book_score")) json.add("book_score", new JsonArray());
        return json;
    }

    /** The order of the request's id, of which the caller is the given side (null: either side). */
    private JsonObject order(ReplacementServer.Request r, Users.User user, String side) throws ReplacementServer.Failure {
        JsonObject order = server.table("order").need(r.get("id"));
        boolean demand = order.get("demand_user_id").getAsInt() == user.id;
        boolean service = order.get("service_user_id").getAsInt() == user.id;
        if (side == null ? !(demand || service) : order.get(side).getAsInt() != user.id) {
            throw new ReplacementServer.Failure("无权操作该订单");
        }
        return order;
    }

    private static void need(JsonObject order, int... states) throws ReplacementServer.Failure {
        for (int state : states) {
            if (status(order) == state) return;
        }
        throw new ReplacementServer.Failure("订单当前状态不能进行此操作");
    }

    /** Moves the order to a state, stamped with its time, and tells each side in his own list. */
    private void move(JsonObject order, int to, String stamp) {
        String now = now();
        order.addProperty("status", to);
        order.addProperty(stamp, now);
        order.addProperty("updated_at", now);
        String content = "订单" + text(order, "order_no") + "的状态已更新";
        int id = order.get("id").getAsInt();
        Messages.send(server, order.get("demand_user_id").getAsInt(), Messages.DEMAND_SIDE, Messages.ORDER, id, text(order, "title"), content);
        Messages.send(server, order.get("service_user_id").getAsInt(), Messages.SERVICE_SIDE, Messages.ORDER, id, text(order, "title"), content);
    }

    private static BigDecimal money(String value) throws ReplacementServer.Failure {
        try {
            BigDecimal money = new BigDecimal(value);
            if (money.signum() <= 0) throw new ReplacementServer.Failure("价格不正确");
            return money;
        } catch (NumberFormatException | NullPointerException e) {
            throw new ReplacementServer.Failure("价格不正确");
        }
    }

    /** What the order is to pay now: the agreed lower price of a negotiation, else its price. */
    private static BigDecimal amount(JsonObject order) {
        boolean negotiated = flag(order, "is_negotiate");
        return new BigDecimal(order.get(negotiated ? "new_price" : "price").getAsString());
    }

    private void credit(int userId, BigDecimal amount) {
        Users.User user = server.users.byId(userId);
        if (user != null) user.balance = BigDecimal.valueOf(user.balance).add(amount).doubleValue();
    }

    /** The order; user_img is the picture of the other side, whom the older screens show. */
    private Object detail(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject order = show(order(r, user, null));
        String other = order.get("demand_user_id").getAsInt() == user.id ? "service_user" : "demand_user";
        order.add("user_img", order.getAsJsonObject(other).get("img"));
        return ReplacementServer.ok(order);
    }

    /** One page of rows, newest first; pages hold ten rows. */
    private static List<JsonObject> page(ReplacementServer.Request r, List<JsonObject> rows) {
        Collections.reverse(rows);
        int page = r.get("page") == null || !r.get("page").matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        int from = Math.min(rows.size(), (page - 1) * Demands.PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Demands.PAGE_SIZE)));
    }

    private Object list(ReplacementServer.Request r, String side) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        int state = Integer.parseInt(r.need("status"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : server.table("order").rows()) {
            if (order.get(side).getAsInt() == user.id && status(order) == state) rows.add(show(order));
        }
        return ReplacementServer.ok(page(r, rows));
    }

    /** Orders in refund: type 1 those I pay for, type 2 those I serve. */
    private Object refundList(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        String side = "2".equals(r.get("type")) ? "service_user_id" : "demand_user_id";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : server.table("order").rows()) {
            if (order.get(side).getAsInt() == user.id && status(order) == 8) rows.add(show(order));
        }
        return ReplacementServer.ok(page(r, rows));
    }

    /** The orders I serve, those whose title holds the keyword when one is given. */
    private Object serviceManage(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        String keyword = r.get("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : server.table("order").rows()) {
            if (order.get("service_user_id").getAsInt() != user.id) continue;
            if (keyword != null && !order.get("title").getAsString().contains(keyword)) continue;
            rows.add(show(order));
        }
        return ReplacementServer.ok(page(r, rows));
    }

    private static int ownerOf(JsonObject demand) {
        return demand.get("user_id").getAsInt();
    }

    /** The bids on a demand: the order rows that /demand/book made, chosen or not. */
    static List<JsonObject> bids(ReplacementServer server, int demandId) {
        List<JsonObject> bids = new ArrayList<>();
        for (JsonObject bid : server.table("order").rows()) {
            if (has(bid, "demand_id") && bid.get("demand_id").getAsInt() == demandId) bids.add(bid);
        }
        return bids;
    }

    private static String text(JsonObject row, String field) {
        return has(row, field) ? row.get(field).getAsString() : "";
    }

    /** My demands that have bids, as the bidding list reads them. */
    private Object prepareList(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject demand : server.table("demand").rows()) {
            List<JsonObject> bids = bids(server, demand.get("id").getAsInt());
            if (ownerOf(demand) != user.id || bids.isEmpty()) continue;
            JsonObject row = record(demand);
            row.addProperty("content", text(demand, "content"));
            row.addProperty("book_num", bids.size());
            rows.add(row);
        }
        return ReplacementServer.ok(page(r, rows));
    }

    private static JsonObject record(JsonObject demand) {
        JsonObject record = new JsonObject();
        record.addProperty("id", demand.get("id").getAsInt());
        record.addProperty("order_no", "D" + demand.get("id").getAsInt());
        for (String field : new String[]{"title", "start", "end", "price", "address"}) {
            record.addProperty(field, text(demand, field));
        }
        return record;
    }

    private JsonObject myDemand(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject demand = server.table("demand").need(r.get("id"));
        if (ownerOf(demand) != server.users.user(r).id) throw new ReplacementServer.Failure("无权操作该需求");
        return demand;
    }

    /** One demand of mine with the bids on it not yet made orders; is_prepare is 1 until bidders are pre-selected. */
    private Object prepareDetail(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject demand = myDemand(r);
        JsonObject record = record(demand);
        boolean prepared = false;
        JsonArray list = new JsonArray();
        for (JsonObject bid : bids(server, demand.get("id").getAsInt())) {
            prepared |= has(bid, "prepared");
            if (status(bid) != 1) continue;
            Users.User bidder = server.users.byId(bid.get("service_user_id").getAsInt());
            JsonObject publisher = server.users.brief(bidder.id);
            publisher.add("level", Users.level(bidder));
            JsonObject store = new JsonObject();
            store.addProperty("id", has(bid, "store_id") ? bid.get("store_id").getAsInt() : 0);
            store.addProperty("img", "");
            publisher.add("store", store);
            JsonObject row = new JsonObject();
            row.addProperty("id", bid.get("id").getAsInt());
            row.addProperty("title", text(bid, "title"));
            row.addProperty("price", text(bid, "price"));
            row.addProperty("offer", text(bid, "price"));
            row.addProperty("content", text(bid, "content"));
            row.add("publisher", publisher);
            list.add(row);
        }
        record.addProperty("is_prepare", prepared ? 0 : 1);
        JsonObject data = new JsonObject();
        data.add("record", record);
        data.add("list", "1".equals(r.get("page")) || r.get("page") == null ? list : new JsonArray());
        return ReplacementServer.ok(data);
    }

    /** The bids of the request's bookIds (a JSON array), each on the given demand. */
    private List<JsonObject> chosen(ReplacementServer.Request r, JsonObject demand) throws ReplacementServer.Failure {
        List<JsonObject> chosen = new ArrayList<>();
        JsonArray ids;
        try {
            ids = ReplacementServer.GSON.fromJson(r.need("bookIds"), JsonArray.class);
        } catch (RuntimeException e) {
            throw new ReplacementServer.Failure("请选择服务方");
        }
        for (JsonElement id : ids) {
            JsonObject bid = server.table("order").need(id.getAsString());
            if (!text(bid, "demand_id").equals(demand.get("id").getAsString())) throw new ReplacementServer.Failure("数据不存在");
            chosen.add(bid);
        }
        if (chosen.isEmpty()) throw new ReplacementServer.Failure("请选择服务方");
        return chosen;
    }

    private Object surePrepare(ReplacementServer.Request r) throws ReplacementServer.Failure {
        for (JsonObject bid : chosen(r, myDemand(r))) bid.addProperty("prepared", now());
        return ReplacementServer.ok(null);
    }

    /** Confirms pre-selected bidders: each bid becomes an order of the demand at its price, confirmed and to pay. */
    private Object sureBids(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject demand = myDemand(r);
        List<JsonObject> bids = chosen(r, demand);
        for (JsonObject bid : bids) {
            if (!has(bid, "prepared") || status(bid) != 1) throw new ReplacementServer.Failure("请先预选服务方");
        }
        for (JsonObject order : bids) {
            String now = now();
            order.addProperty("order_no", "O" + System.currentTimeMillis() + order.get("id").getAsInt());
            order.addProperty("title", text(demand, "title"));
            order.addProperty("address", text(demand, "address"));
            order.addProperty("start_at", text(demand, "start"));
            order.addProperty("end_at", text(demand, "end"));
            order.addProperty("order_price", text(order, "price"));
            order.addProperty("is_changed", 0);
            order.addProperty("is_negotiate", 0);
            order.addProperty("demand_is_receiver", true);
            order.addProperty("created_at", now);
            order.addProperty("order_created_at", now);
            order.addProperty("sure_at", now);
            order.addProperty("updated_at", now);
            order.addProperty("status", 3);
            order.addProperty("type", 3);
        }
        return ReplacementServer.ok(null);
    }

    /** A step one side takes from one state to the next, stamped with its time. */
    private Object step(ReplacementServer.Request r, String side, int from, int to, String stamp) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), side);
        need(order, from);
        move(order, to, stamp);
        return ReplacementServer.ok(null);
    }

    /** The demand side confirms an order it received a quote for. */
    private Object demandSure(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), "demand_user_id");
        if (!flag(order, "demand_is_receiver")) throw new ReplacementServer.Failure("订单当前状态不能进行此操作");
        need(order, 2);
        move(order, 3, "sure_at");
        return ReplacementServer.ok(null);
    }

    /** The service side changes its quote once, before the order is paid. */
    private Object changePrice(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), "service_user_id");
        need(order, 2, 3);
        if (flag(order, "is_changed")) throw new ReplacementServer.Failure("不能再次修改");
        BigDecimal price = money(r.get("price"));
        order.addProperty("old_price", order.get("price").getAsString());
        order.addProperty("price", price.toPlainString());
        order.addProperty("order_price", price.toPlainString());
        order.addProperty("is_changed", 1);
        if (r.get("content") != null) {
            order.addProperty("old_content", text(order, "content"));
            order.addProperty("content", r.get("content"));
        }
        move(order, status(order), "changed_at");
        return ReplacementServer.ok(null);
    }

    /** Either side cancels an order not yet paid. */
    private Object cancel(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), null);
        need(order, 2, 3);
        move(order, 0, "cancel_at");
        return ReplacementServer.ok(null);
    }

    /** The demand side accepts the work: the order is finished and its amount goes to the service side. */
    private Object finish(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), "demand_user_id");
        need(order, 5);
        move(order, 6, "accept_at");
        credit(order.get("service_user_id").getAsInt(), amount(order));
        return ReplacementServer.ok(null);
    }

    /** The demand side asks to pay less than the price, while the service is on. */
    private Object applyNegotiate(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), "demand_user_id");
        need(order, 5);
        BigDecimal price = money(r.get("price"));
        if (price.compareTo(new BigDecimal(order.get("price").getAsString())) > 0) {
            throw new ReplacementServer.Failure("协商价格不能高于原价");
        }
        order.addProperty("new_price", price.toPlainString());
        order.addProperty("is_negotiate", 1);
        move(order, 9, "negotiate_at");
        return ReplacementServer.ok(null);
    }

    /** The service side agrees: the order is finished at the lower price, the rest goes back to the payer. */
    private Object sureNegotiate(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), "service_user_id");
        need(order, 9);
        move(order, 6, "accept_at");
        BigDecimal paid = new BigDecimal(order.get("price").getAsString());
        credit(order.get("service_user_id").getAsInt(), amount(order));
        credit(order.get("demand_user_id").getAsInt(), paid.subtract(amount(order)));
        return ReplacementServer.ok(null);
    }

    /** The service side refuses: the order is back in service at its price. */
    private Object cancelNegotiate(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), "service_user_id");
        need(order, 9);
        order.addProperty("is_negotiate", 0);
        move(order, 5, "negotiate_at");
        return ReplacementServer.ok(null);
    }

    /** The service side agrees to a refund: what was paid goes back to the payer's balance. */
    private Object sureRefund(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject order = order(r, server.users.user(r), "service_user_id");
        need(order, 8);
        if (has(order, "refunded_at")) throw new ReplacementServer.Failure("已退款");
        order.addProperty("refunded_at", now());
        credit(order.get("demand_user_id").getAsInt(), new BigDecimal(order.get("price").getAsString()));
        return ReplacementServer.ok(null);
    }
}
