/*
 * Replacement server (see ReplacementServer): a user's own demands, services and cases: listing,
 * publishing services and cases (for a user whose shop is open), editing, shelving and deleting them.
 * Rows keep the field names of their detail endpoints (demand: /demand/detail, service: /service/detail,
 * case: /example/detail) and the owner's user_id.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Publish {
    private static final int PAGE_SIZE = 10;
    private final ReplacementServer server;

    Publish(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/user-demand/index", this::myDemands);
        server.route("/user-demand/edit/{id}", this::editDemand);
        server.route("/user-demand/delete/{id}", r -> delete(r, "demand", r.path("id")));
        server.route("/user-service/index", this::myServices);
        server.route("/user-service/ajax-change", this::shelve);
        server.route("/user-service/edit/{id}", this::editService);
        server.route("/user-service/delete/{id}", r -> delete(r, "service", r.path("id")));
        server.route("/service/publish", this::publishService);
        server.route("/user/example", this::myCases);
        server.route("/example/publish", this::publishCase);
        server.route("/example/delete", r -> delete(r, "case", r.need("id")));
    }

    /** The user's rows of a table, newest first, one page of them. */
    private List<JsonObject> mine(Users.User user, String table, String page) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject row : server.table(table).rows()) {
            if (row.get("user_id").getAsInt() == user.id) own.add(0, row);
        }
        int from = (page == null || !page.matches("\\d+") ? 0 : Math.max(Integer.parseInt(page) - 1, 0)) * PAGE_SIZE;
        return own.subList(Math.min(from, own.size()), Math.min(from + PAGE_SIZE, own.size()));
    }

    /** The row of a table with that id, if it is the user's. */
    private JsonObject own(Users.User user, String table, String id) throws ReplacementServer.Failure {
        JsonObject row = server.table(table).need(id);
        if (row.get("user_id").getAsInt() != user.id) throw new ReplacementServer.Failure("无权操作");
        return row;
    }

    private Object delete(ReplacementServer.Request r, String table, String id) throws ReplacementServer.Failure {
        server.table(table).remove(own(server.users.user(r), table, id).get("id").getAsInt());
        return ReplacementServer.ok(null);
    }

    private Object myDemands(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject row : mine(user, "demand", r.get("page"))) {
            JsonArray bids = new JsonArray();
            Orders.bids(server, row.get("id").getAsInt()).forEach(bids::add);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.get("id"));
            item.put("title", row.get("title"));
            item.put("content", row.get("content"));
            item.put("total_price", row.get("total_price"));
            item.put("book", bids);
            list.add(item);
        }
        return ReplacementServer.ok(listOf(list));
    }

    /** Stores the fields of the publish form on the user's demand. */
    private Object editDemand(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject row = own(server.users.user(r), "demand", r.path("id"));
        row.addProperty("title", r.need("title"));
        row.addProperty("content", r.need("content"));
        row.addProperty("start", r.need("start"));
        row.addProperty("end", r.need("end"));
        row.addProperty("total_price", r.need("total_price"));
        row.addProperty("price", r.need("total_price"));
        row.addProperty("age", value(r, "age"));
        row.addProperty("sex", value(r, "sex").isEmpty() ? "0" : value(r, "sex"));
        row.add("has_many_demand_cate", categories(r.need("cate_id")));
        row.add("has_many_demand_area", areas(r.need("area_id")));
        row.add("files", r.get("file") == null ? new JsonArray() : parse(r.get("file")));
        return ReplacementServer.ok(null);
    }

    private Object myServices(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject row : mine(user, "service", r.get("page"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"id", "title", "img", "state", "view_num", "has_many_service_area"}) {
                item.put(key, row.get(key));
            }
            item.put("salary", row.get("price"));
            item.put("underway_of_book", new JsonArray());
            list.add(item);
        }
        return ReplacementServer.ok(listOf(list));
    }

    /** Puts the user's service on the shelf (state 1) or takes it off (state 0). */
    private Object shelve(ReplacementServer.Request r) throws ReplacementServer.Failure {
        JsonObject row = own(server.users.user(r), "service", r.need("id"));
        row.addProperty("state", row.get("state").getAsInt() == 1 ? 0 : 1);
        return ReplacementServer.ok(null);
    }

    private Object publishService(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.id);
        row.addProperty("store_id", openStore(user).get("id").getAsInt());
        row.addProperty("state", 1);
        row.addProperty("view_num", 0);
        row.addProperty("created_at", System.currentTimeMillis() / 1000);
        serviceFields(r, row);
        server.table("service").insert(row);
        return ReplacementServer.ok(null);
    }

    private Object editService(ReplacementServer.Request r) throws ReplacementServer.Failure {
        serviceFields(r, own(server.users.user(r), "service", r.path("id")));
        return ReplacementServer.ok(null);
    }

    /** The fields of the service form, under the names /service/detail reads. */
    private void serviceFields(ReplacementServer.Request r, JsonObject row) throws ReplacementServer.Failure {
        String unitId = r.need("unit_id");
        JsonObject unit = find(server.reference.getAsJsonArray("units"), unitId);
        if (unit == null) throw new ReplacementServer.Failure("单位不存在");
        row.addProperty("title", r.need("title"));
        row.addProperty("content", r.need("content"));
        row.addProperty("desc", r.need("desc"));
        row.addProperty("img", r.need("img"));
        row.addProperty("price", r.need("salary"));
        row.addProperty("unit_id", Integer.parseInt(unitId));
        row.addProperty("unit_name", unit.get("name").getAsString());
        row.addProperty("age", value(r, "age"));
        row.addProperty("sex", value(r, "sex").isEmpty() ? "0" : value(r, "sex"));
        row.add("has_many_service_cate", categories(r.need("cate_id")));
        row.add("has_many_service_area", areas(r.need("area_id")));
    }

    private Object myCases(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject row : mine(user, "case", r.get("page"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"id", "title", "desc", "content", "img", "address", "view_num"}) {
                item.put(key, row.get(key));
            }
            list.add(item);
        }
        return ReplacementServer.ok(list);
    }

    private Object publishCase(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject store = openStore(user);
        JsonArray area = areas("[[\"" + r.need("province_id") + "\",\"" + r.need("city_id") + "\"]]");
        JsonArray cate = categories("[[\"" + r.need("cate_1") + "\",\"" + r.need("cate_2") + "\"]]");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.id);
        row.addProperty("store_id", store.get("id").getAsInt());
        row.addProperty("title", r.need("title"));
        row.addProperty("desc", r.need("desc"));
        row.addProperty("content", r.need("content"));
        row.addProperty("img", r.need("show"));
        row.addProperty("cate_1", cate.get(0).getAsJsonObject().get("cate_1").getAsInt());
        row.addProperty("cate_2", cate.get(0).getAsJsonObject().get("cate_2").getAsInt());
        row.addProperty("province_id", r.get("province_id"));
        row.addProperty("city_id", r.get("city_id"));
        JsonObject place = area.get(0).getAsJsonObject();
        row.addProperty("address", place.get("province_name").getAsString() + place.get("city_name").getAsString());
        row.add("file", r.get("file") == null ? new JsonArray() : parse(r.get("file")));
        row.addProperty("view_num", 0);
        server.table("case").insert(row);
        return ReplacementServer.ok(null);
    }

    /** The user's shop, which must be open (status 2) for services and cases. */
    private JsonObject openStore(Users.User user) throws ReplacementServer.Failure {
        for (JsonObject store : server.table("store").rows()) {
            if (store.get("user_id").getAsInt() == user.id && store.get("status").getAsInt() == 2) return store;
        }
        throw new ReplacementServer.Failure("请先开店");
    }

    /** [[cate_1, cate_2], ...] as the rows {cate_1, cate_1_name, cate_2, cate_2_name} of a detail. */
    private JsonArray categories(String pairs) throws ReplacementServer.Failure {
        JsonArray rows = new JsonArray();
        for (JsonElement pair : pairs(pairs)) {
            JsonObject top = find(server.reference.getAsJsonArray("categories"), pair.getAsJsonArray().get(0).getAsString());
            JsonObject child = top == null ? null : find(top.getAsJsonArray("child"), pair.getAsJsonArray().get(1).getAsString());
            if (child == null) throw new ReplacementServer.Failure("分类不存在");
            JsonObject row = new JsonObject();
            row.add("cate_1", top.get("id"));
            row.add("cate_1_name", top.get("name"));
            row.add("cate_2", child.get("id"));
            row.add("cate_2_name", child.get("name"));
            rows.add(row);
        }
        return rows;
    }

    /** [[province_id, city_id], ...] as the rows {province_id, province_name, city_id, city_name} of a detail. */
    private JsonArray areas(String pairs) throws ReplacementServer.Failure {
        JsonArray rows = new JsonArray();
        for (JsonElement pair : pairs(pairs)) {
            JsonObject province = find(server.reference.getAsJsonArray("provinces"), pair.getAsJsonArray().get(0).getAsString());
            JsonObject city = province == null ? null : find(province.getAsJsonArray("cities"), pair.getAsJsonArray().get(1).getAsString());
            if (city == null) throw new ReplacementServer.Failure("地区不存在");
            JsonObject row = new JsonObject();
            row.addProperty("province_id", province.get("id").getAsString());
            row.add("province_name", province.get("name"));
            row.addProperty("city_id", city.get("id").getAsString());
            row.add("city_name", city.get("name"));
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray pairs(String json) throws ReplacementServer.Failure {
        JsonArray pairs = parse(json);
        if (pairs.size() == 0) throw new ReplacementServer.Failure("参数错误");
        for (JsonElement pair : pairs) {
            if (!pair.isJsonArray() || pair.getAsJsonArray().size() != 2) throw new ReplacementServer.Failure("参数错误");
        }
        return pairs;
    }

    private static JsonArray parse(String json) throws ReplacementServer.Failure {
        JsonArray array;
        try {
            array = ReplacementServer.GSON.fromJson(json, JsonArray.class);
        } catch (RuntimeException e) {
            array = null;
        }
        if (array == null) throw new ReplacementServer.Failure("参数错误");
        return array;
    }

    private static JsonObject find(JsonArray rows, String id) {
        if (rows == null) return null;
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) return row.getAsJsonObject();
        }
        return null;
    }

    private static String value(ReplacementServer.Request r, String name) {
        return r.get(name) == null ? "" : r.get(name);
    }

    private static Map<String, Object> listOf(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }
}
