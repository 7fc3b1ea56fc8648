/*
 * Replacement server (see ReplacementServer): the user's own profile and feedback, and the shop a
 * user opens (under review until approved) and sets up, in table "store".
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Mine {
    private final ReplacementServer server;

    Mine(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/user/profile", this::profile);
        server.route("/user/feedback", this::feedback);
        server.route("/store/create", this::createStore);
        server.route("/store/setting", this::storeSetting);
    }

    /** Stores the four fields the app always sends together. */
    private Object profile(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        String sex = r.need("sex");
        if (!sex.matches("[012]")) throw new ReplacementServer.Failure("性别错误");
        user.name = r.need("name");
        user.img = r.get("img") == null ? "" : r.get("img");
        user.sex = Integer.parseInt(sex);
        user.birth = r.get("birth");
        return ReplacementServer.ok(null);
    }

    private Object feedback(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.id);
        row.addProperty("content", r.need("content"));
        row.addProperty("created", System.currentTimeMillis() / 1000);
        server.table("feedback").insert(row);
        return ReplacementServer.ok(null);
    }

    /** The store of a user, or null. */
    JsonObject store(Users.User user) {
        for (JsonObject row : server.table("store").rows()) {
            if (row.get("user_id").getAsInt() == user.id) return row;
        }
        return null;
    }

    /** A new shop under review (status 1), with the owner's identity pictures. */
    private Object createStore(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject row = store(user);
        if (row != null && row.get("status").getAsInt() != 0) throw new ReplacementServer.Failure("您已申请过店铺");
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", user.id);
            row.addProperty("address", "");
            row.addProperty("desc", "");
            row.addProperty("favourable_per", "100");
            row.addProperty("finish_num", 0);
            row.addProperty("service_num", 0);
            row.addProperty("example_num", 0);
            server.table("store").insert(row);
        }
        for (String key : new String[]{"card_person", "card_face", "card_back"}) row.addProperty(key, r.need(key));
        fill(row, r);
        row.addProperty("status", 1);
        return ReplacementServer.ok(null);
    }

    private Object storeSetting(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject row = store(user);
        if (row == null || row.get("status").getAsInt() == 0) throw new ReplacementServer.Failure("请先开通店铺");
        if (r.get("name") == null) return ReplacementServer.ok(row);
        fill(row, r);
        row.addProperty("desc", r.get("desc"));
        row.addProperty("address", r.need("address"));
        return ReplacementServer.ok(null);
    }

    /** The fields that opening and setting a shop share: name, picture, area and service types. */
    private void fill(JsonObject row, ReplacementServer.Request r) throws ReplacementServer.Failure {
        row.addProperty("name", r.need("name"));
        row.addProperty("img", r.need("img"));
        JsonObject province = area(server.reference.getAsJsonArray("provinces"), r.need("province_id"));
        JsonObject city = area(province == null ? null : province.getAsJsonArray("cities"), r.need("city_id"));
        row.addProperty("province_id", Integer.parseInt(r.need("province_id")));
        row.addProperty("city_id", Integer.parseInt(r.need("city_id")));
        row.add("province", province == null ? null : named(province));
        row.add("city", city == null ? null : named(city));
        JsonArray cates = new JsonArray();
        JsonArray pairs;
        try {
            pairs = ReplacementServer.GSON.fromJson(r.need("cate_id"), JsonArray.class);
        } catch (RuntimeException e) {
            throw new ReplacementServer.Failure("参数错误");
        }
        for (JsonElement pair : pairs) {
            JsonObject top = area(server.reference.getAsJsonArray("categories"), pair.getAsJsonArray().get(0).getAsString());
            JsonObject child = area(top == null ? null : top.getAsJsonArray("child"), pair.getAsJsonArray().get(1).getAsString());
            if (child == null) throw new ReplacementServer.Failure("分类不存在");
            JsonObject cate = new JsonObject();
            cate.add("cate_1", top.get("id"));
            cate.add("cate_1_name", top.get("name"));
            cate.add("cate_2", child.get("id"));
            cate.add("cate_2_name", child.get("name"));
            cates.add(cate);
        }
        row.add("has_many_cate", cates);
    }

    /** The row of an id among reference rows, or null. */
    private static JsonObject area(JsonArray rows, String id) {
        if (rows == null) return null;
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) return row.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject named(JsonObject area) {
        JsonObject copy = new JsonObject();
        copy.add("id", area.get("id"));
        copy.add("name", area.get("name"));
        return copy;
    }
}
