/*
 * Replacement server (see ReplacementServer): the shop hall with its filters and sorts, a shop's page
 * with its services and cases, service and case detail, collecting services ("collect" rows
 * {user_id, kind "service", item_id}) and following shops ("attention" rows {user_id, store_id}).
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shops {
    private static final int PAGE_SIZE = 10;
    private final ReplacementServer server;

    Shops(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/store/index", this::hall);
        server.route("/store/detail", this::store);
        server.route("/store/attention", r -> toggle(r, "attention", "store_id", null, openStore(r.get("id"))));
        server.route("/store/service", r -> list(r, "service"));
        server.route("/store/example", r -> list(r, "case"));
        server.route("/service/detail", this::service);
        server.route("/service/collect", r -> toggle(r, "collect", "item_id", "service", server.table("service").need(r.get("id"))));
        server.route("/example/detail", this::example);
        server.route("/content/service-detail", this::servicePage);
        server.route("/content/example-detail", r -> {
            JsonObject example = server.table("case").need(r.get("id"));
            return Demands.html(example, example.getAsJsonArray("file"), example.get("desc").getAsString(), example.get("address").getAsString());
        });
    }

    /** A service's page as ShopWebAct's WebView shows it: price, description, areas, its picture and content. */
    private Object servicePage(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject service = server.table("service").need(r.get("id"));
        return Demands.html(service, null, "¥" + service.get("price").getAsString() + "/" + service.get("unit_name").getAsString(),
                service.get("desc").getAsString(), Demands.areaText(service.getAsJsonArray("has_many_service_area")));
    }

    /** A shop that is open (status 2). */
    private JsonObject openStore(String id) throws ReplacementServer.Failure {
        JsonObject store = server.table("store").need(id);
        if (store.get("status").getAsInt() != 2) throw new ReplacementServer.Failure("店铺不存在");
        return store;
    }

    /** The open shops that match the filters, sorted, one page of them. */
    private Object hall(ReplacementServer.Request r) {
        List<JsonObject> shops = new ArrayList<>();
        String keyword = r.get("keyword");
        for (JsonObject store : server.table("store").rows()) {
            if (store.get("status").getAsInt() != 2 || !is(store, "province_id", r.get("province_id"))
                    || !is(store, "city_id", r.get("city_id")) || !hasCate(store, "cate_1", r.get("service_level_1"))
                    || !hasCate(store, "cate_2", r.get("service_level_2"))
                    || keyword != null && !keyword.isEmpty() && !store.get("name").getAsString().contains(keyword)) continue;
            JsonObject shop = store.deepCopy();
            JsonArray cates = store.getAsJsonArray("has_many_cate");
            JsonObject level = new JsonObject();
            level.add("name", cates.size() == 0 ? null : cates.get(0).getAsJsonObject().get("cate_1_name"));
            shop.add("level_second", level);
            shop.add("user", user(store.get("user_id").getAsInt()));
            shops.add(shop);
        }
        String sort = r.get("sort") == null ? "" : r.get("sort");
        String key = sort.equals("3") || sort.equals("4") ? "view_num" : "id";
        Comparator<JsonObject> order = Comparator.comparingInt(s -> s.has(key) ? s.get(key).getAsInt() : 0);
        shops.sort(sort.equals("1") || sort.equals("3") ? order : order.reversed());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", page(shops, r.get("page")));
        return ReplacementServer.ok(data);
    }

    /** Whether a filter is unset ("" or "0") or the row's field has its value. */
    private static boolean is(JsonObject row, String field, String value) {
        return value == null || value.isEmpty() || value.equals("0") || row.get(field).getAsString().equals(value);
    }

    private static boolean hasCate(JsonObject store, String field, String value) {
        for (JsonElement cate : store.getAsJsonArray("has_many_cate")) {
            if (is(cate.getAsJsonObject(), field, value)) return true;
        }
        return false;
    }

    private static <T> List<T> page(List<T> rows, String page) {
        int from = (page == null || !page.matches("\\d+") ? 0 : Math.max(Integer.parseInt(page) - 1, 0)) * PAGE_SIZE;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
    }

    /** The rows of a table that belong to a shop. */
    private List<JsonObject> of(String table, JsonObject store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table(table).rows()) {
            if (row.get("store_id").getAsInt() == store.get("id").getAsInt() && (!row.has("state") || row.get("state").getAsInt() == 1)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A shop's page: the shop, its owner, its counts and who follows it. */
    private Object store(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject store = openStore(r.get("id"));
        store.addProperty("view_num", store.has("view_num") ? store.get("view_num").getAsInt() + 1 : 1);
        JsonObject record = store.deepCopy();
        record.add("user", user(store.get("user_id").getAsInt()));
        String province = store.get("province").isJsonNull() ? "" : store.getAsJsonObject("province").get("name").getAsString();
        String city = store.get("city").isJsonNull() ? "" : store.getAsJsonObject("city").get("name").getAsString();
        record.addProperty("full_address", province + city + store.get("address").getAsString());
        record.addProperty("service_num", of("service", store).size());
        record.addProperty("example_num", of("case", store).size());
        record.add("attention", mine(r, "attention", "store_id", null, store));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("record", record);
        data.put("services", details(r, of("service", store), "service"));
        data.put("examples", details(r, of("case", store), "case"));
        return ReplacementServer.ok(data);
    }

    private List<JsonObject> details(ReplacementServer.Request r, List<JsonObject> rows, String table) throws ReplacementServer.Failure {
        List<JsonObject> details = new ArrayList<>();
        for (JsonObject row : rows) details.add(detail(r, row, table));
        return details;
    }

    /** A page of a shop's services or cases, each with its owner and its shop's figures. */
    private Object list(ReplacementServer.Request r, String table) throws ReplacementServer.Failure {
        JsonObject store = openStore(r.get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", details(r, page(of(table, store), r.get("page")), table));
        return ReplacementServer.ok(data);
    }

    /** A service or case as its detail reads it: with its owner, its shop's figures and the asker's collect rows. */
    private JsonObject detail(ReplacementServer.Request r, JsonObject row, String table) throws ReplacementServer.Failure {
        JsonObject detail = row.deepCopy();
        JsonObject user = user(row.get("user_id").getAsInt());
        JsonObject store = server.table("store").need(row.get("store_id").getAsString());
        JsonObject shop = new JsonObject();
        for (String key : new String[]{"id", "favourable_per", "finish_num"}) shop.add(key, store.get(key));
        user.add("store", shop);
        user.add("address", store.get("address"));
        detail.add("user", user);
        if (table.equals("service")) detail.add("collect", mine(r, "collect", "item_id", "service", row));
        else if (!detail.has("price")) detail.addProperty("price", "");
        return detail;
    }

    /** A service with the shop's other services (the older detail page's "guess" list). */
    private Object service(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject service = server.table("service").need(r.get("id"));
        List<JsonObject> others = of("service", server.table("store").need(service.get("store_id").getAsString()));
        others.removeIf(other -> other.get("id").getAsInt() == service.get("id").getAsInt());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("record", detail(r, service, "service"));
        data.put("list", details(r, others, "service"));
        return ReplacementServer.ok(data);
    }

    private Object example(ReplacementServer.Request r) throws ReplacementServer.Failure {
        return ReplacementServer.ok(detail(r, server.table("case").need(r.get("id")), "case"));
    }

    /** A user as the shop pages show the owner: id, name, picture, phone and level. */
    private JsonObject user(int id) {
        Users.User owner = server.users.byId(id);
        JsonObject user = server.users.brief(id);
        user.addProperty("phone", owner == null ? "" : owner.phone);
        user.add("level", Users.level(owner));
        return user;
    }

    /** The asker's rows of a table (collect, attention) that point at a row (of a kind); none for a guest. */
    private JsonArray mine(ReplacementServer.Request r, String table, String field, String kind, JsonObject target) {
        JsonArray rows = new JsonArray();
        Users.User user;
        try {
            user = server.users.user(r);
        } catch (ReplacementServer.Failure guest) {
            return rows;
        }
        for (JsonObject row : server.table(table).rows()) {
            if (row.get("user_id").getAsInt() == user.id && row.get(field).getAsInt() == target.get("id").getAsInt()
                    && (kind == null || kind.equals(row.get("kind").getAsString()))) rows.add(row);
        }
        return rows;
    }

    /** Adds the user's row for a target, or removes it; answers url.result = whether it now stands. */
    private Object toggle(ReplacementServer.Request r, String table, String field, String kind, JsonObject target) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonArray rows = mine(r, table, field, kind, target);
        for (JsonElement row : rows) server.table(table).remove(row.getAsJsonObject().get("id").getAsInt());
        if (rows.size() == 0) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", user.id);
            if (kind != null) row.addProperty("kind", kind);
            row.addProperty(field, target.get("id").getAsInt());
            row.addProperty("created", System.currentTimeMillis() / 1000);
            server.table(table).insert(row);
        }
        Map<String, Object> body = ReplacementServer.ok(null);
        Map<String, Object> url = new LinkedHashMap<>();
        url.put("result", rows.size() == 0);
        body.put("url", url);
        return body;
    }
}
