/*
 * Replacement server (see ReplacementServer): the reference routes, provinces with their cities,
 * categories, ages, levels, units, days and the banner ads, all read from stubs/reference.json.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Reference {
    private final ReplacementServer server;

    Reference(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/address", r -> names(areas(r.get("id")), "name"));
        server.route("/api-address", r -> ReplacementServer.ok(rows(areas(r.get("id")), "id", "name")));
        server.route("/category", r -> names(categories(r.get("id")), "name"));
        server.route("/api-category", this::apiCategory);
        server.route("/index/age", r -> ReplacementServer.ok(list("ages")));
        server.route("/index/level", r -> ReplacementServer.ok(list("levels")));
        server.route("/index/unit", r -> ReplacementServer.ok(list("units")));
        server.route("/index/day", r -> ReplacementServer.ok(list("days")));
        server.route("/index/index", r -> ReplacementServer.ok(index()));
    }

    private JsonArray list(String name) {
        return server.reference.getAsJsonArray(name);
    }

    /** The provinces, or the cities of the province with that id (none for an unknown id). */
    private JsonArray areas(String provinceId) {
        return children(list("provinces"), provinceId, "cities");
    }

    /** The top categories, or the children of the category with that id. */
    private JsonArray categories(String categoryId) {
        return children(list("categories"), categoryId, "child");
    }

    private static JsonArray children(JsonArray top, String id, String key) {
        if (id == null || id.isEmpty() || id.equals("0")) return top;
        for (JsonElement row : top) {
            JsonObject parent = row.getAsJsonObject();
            if (parent.get("id").getAsString().equals(id) && parent.has(key)) return parent.getAsJsonArray(key);
        }
        return new JsonArray();
    }

    /** The bare {id: name} object that GetByHashMap reads. */
    private static Map<String, String> names(JsonArray rows, String key) {
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonElement row : rows) {
            names.put(row.getAsJsonObject().get("id").getAsString(), row.getAsJsonObject().get(key).getAsString());
        }
        return names;
    }

    private static List<JsonObject> rows(JsonArray rows, String... keys) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : rows) {
            JsonObject copy = new JsonObject();
            for (String key : keys) copy.add(key, row.getAsJsonObject().get(key));
            list.add(copy);
        }
        return list;
    }

    /** Categories as rows {id,pid,name,en,img,state}: the top ones, or the children of "id". */
    private Object apiCategory(ReplacementServer.Request r) {
        String id = r.get("id");
        List<JsonObject> list = rows(categories(id), "id", "name", "en", "img");
        for (JsonObject row : list) {
            row.addProperty("pid", id == null || id.isEmpty() ? "0" : id);
            row.addProperty("state", 1);
        }
        return ReplacementServer.ok(list);
    }

    /** The banner ads and the counts of demands, bids and users. */
    private Map<String, Object> index() {
        int users = 0;
        while (server.users.byId(users + 1) != null) users++;
        int bids = 0;
        for (JsonObject demand : server.table("demand").rows()) bids += Orders.bids(server, demand.get("id").getAsInt()).size();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("advs", list("advs"));
        data.put("demand_count", server.table("demand").rows().size());
        data.put("book_count", bids);
        data.put("user_count", users);
        return data;
    }
}
