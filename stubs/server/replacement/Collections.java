/*
 * Replacement server (see ReplacementServer): the lists of what the user collected and followed:
 * table "collect" rows {user_id, kind "demand" or "service", item_id}, with the demands that
 * /demand/collect keeps in table "demand_collect" (rows {demand_id, user_id}), and table
 * "attention" rows {user_id, store_id}; shown from tables "demand", "service" and "store", newest first.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Collections {
    private static final int PAGE_SIZE = 10;
    private final ReplacementServer server;

    Collections(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/user/collect", this::collect);
        server.route("/user/attention", this::attention);
    }

    /** type 1: the collected demands; type 2: the collected services. */
    private Object collect(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        String type = r.need("type");
        if (!type.matches("[12]")) throw new ReplacementServer.Failure("参数错误");
        boolean demands = type.equals("1");
        List<JsonObject> rows = server.table("collect").rows();
        if (demands) rows.addAll(server.table("demand_collect").rows());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.get("user_id").getAsInt() != user.id) continue;
            String kind = row.has("kind") ? row.get("kind").getAsString() : "demand";
            if (!kind.equals(demands ? "demand" : "service")) continue;
            JsonObject item = server.table(kind).get(row.get(row.has("item_id") ? "item_id" : "demand_id").getAsInt());
            if (item == null) continue;
            if (demands) {
                items.add(new Demands(server).detail(item, user));
                continue;
            }
            item = item.deepCopy();
            JsonObject owner = owner(item);
            if (owner.get("store") == null || owner.get("store").isJsonNull()) {
                owner.add("store", shop(item.get("user_id").getAsInt()));
            }
            items.add(item);
        }
        return ReplacementServer.ok(page(items, r));
    }

    /** The shops the user follows. */
    private Object attention(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject row : server.table("attention").rows()) {
            if (row.get("user_id").getAsInt() != user.id) continue;
            JsonObject shop = server.table("store").get(row.get("store_id").getAsInt());
            if (shop == null) continue;
            shop = shop.deepCopy();
            owner(shop);
            if (!shop.has("view_num")) shop.addProperty("view_num", 0);
            shops.add(shop);
        }
        return ReplacementServer.ok(page(shops, r));
    }

    /** The row's "user", made from its user_id when the row holds none: who he is and his level. */
    private JsonObject owner(JsonObject row) {
        if (row.has("user") && row.get("user").isJsonObject()) return row.getAsJsonObject("user");
        Users.User user = server.users.byId(row.get("user_id").getAsInt());
        JsonObject owner = user == null ? new JsonObject() : ReplacementServer.GSON.toJsonTree(user.json()).getAsJsonObject();
        owner.add("level", Users.level(user));
        row.add("user", owner);
        return owner;
    }

    /** A user's shop as a service shows it: its deals and approval rate. */
    private JsonObject shop(int userId) {
        JsonObject store = new JsonObject();
        store.addProperty("finish_num", 0);
        store.addProperty("favourable_per", "100");
        for (JsonObject row : server.table("store").rows()) {
            if (row.get("user_id").getAsInt() != userId) continue;
            for (String key : new String[]{"id", "finish_num", "favourable_per"}) {
                if (row.has(key)) store.add(key, row.get(key));
            }
        }
        return store;
    }

    /** One page of rows, the newest first. */
    private static JsonArray page(List<JsonObject> rows, ReplacementServer.Request r) {
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        JsonArray data = new JsonArray();
        for (int i = rows.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && data.size() < PAGE_SIZE; i--) {
            data.add(rows.get(i));
        }
        return data;
    }
}
