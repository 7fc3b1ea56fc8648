/*
 * Replacement server (see ReplacementServer): the demand hall. Demands (table "demand", rows with the
 * /demand/detail field names and the publisher's user_id), their collections (table "demand_collect",
 * rows {demand_id, user_id}) and the bids of service providers (order rows in state 1, see Orders:
 * {demand_id, demand_user_id, service_user_id, store_id, title, price, content, created}).
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the demand hall: publishing, filtering and sorting demands, collecting them, bidding on
 * them and showing their pages, all over the server's tables.
 */
class Demands {
    /**
     * Package-visible page size of the hall, used by index.
     */
    static final int PAGE_SIZE = 10;
    /** The bounds of the price filter's ids 1 to 5, as the hall's filter names them. */
    private static final double[][] PRICES = {{0, 1000}, {1000, 5000}, {1000, 5000}, {5000, 10000}, {10000, Double.MAX_VALUE}};

    private final ReplacementServer server;

    Demands(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/demand/index", this::index);
        // Detail is open to guests: viewer gives null for them, and detail then fills no collect
        // or book entries.
        server.route("/demand/detail", r -> ReplacementServer.ok(detail(server.table("demand").need(r.get("id")), viewer(r))));
        server.route("/demand/collect", this::collect);
        server.route("/demand/book", this::book);
        server.route("/demand/publish", this::publish);
        // Both routes serve the same HTML page, and each visit through either one counts a view.
        server.route("/content/demand-detail", this::page);
        server.route("/demand/content", this::page);
    }

    /** The user of the request's token, or null for a guest. */
    private Users.User viewer(ReplacementServer.Request r) {
        try {
            return server.users.user(r);
        } catch (ReplacementServer.Failure guest) {
            return null;
        }
    }

    /** A new demand of the user: categories, areas and files as the JSON arrays the publish form sends. */
    private Object publish(ReplacementServer.Request r) throws ReplacementServer.Failure {
        // Required fields are checked in this order, and any failure, a bad category or area id
        // included, comes before insert, so no partial demand is stored.
        Users.User user = server.users.user(r);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.id);
        row.addProperty("title", r.need("title"));
        row.addProperty("content", r.need("content"));
        row.addProperty("total_price", r.need("total_price"));
        // price repeats total_price, and stop_at is the start value with midnight added.
        row.addProperty("price", r.get("total_price"));
        row.addProperty("start", r.need("start"));
        row.addProperty("end", r.need("end"));
        row.addProperty("stop_at", r.get("start") + " 00:00:00");
        row.addProperty("age", r.get("age") == null ? "" : r.get("age"));
        // A missing or empty sex is stored as "0", which the hall's sex filter treats as any.
        row.addProperty("sex", r.get("sex") == null || r.get("sex").isEmpty() ? "0" : r.get("sex"));
        JsonArray cates = new JsonArray();
        // cate_id is a JSON array of [cate_1, cate_2] pairs; for [["3","12"]] cate_1 "3" is named
        // from the top categories and cate_2 "12" from the child lists of every category.
        for (JsonElement pair : array(r.need("cate_id"))) {
            JsonObject cate = new JsonObject();
            cate.addProperty("cate_1", pair.getAsJsonArray().get(0).getAsString());
            cate.addProperty("cate_1_name", name("categories", null, cate.get("cate_1").getAsString()));
            cate.addProperty("cate_2", pair.getAsJsonArray().get(1).getAsString());
            cate.addProperty("cate_2_name", name("categories", "child", cate.get("cate_2").getAsString()));
            cates.add(cate);
        }
        row.add("has_many_demand_cate", cates);
        JsonArray areas = new JsonArray();
        for (JsonElement pair : array(r.need("area_id"))) {
            JsonObject area = new JsonObject();
            area.addProperty("province_id", pair.getAsJsonArray().get(0).getAsString());
            area.addProperty("province_name", name("provinces", null, area.get("province_id").getAsString()));
            area.addProperty("city_id", pair.getAsJsonArray().get(1).getAsString());
            area.addProperty("city_name", name("provinces", "cities", area.get("city_id").getAsString()));
            areas.add(area);
        }
        row.add("has_many_demand_area", areas);
        // file is optional; each entry gets id 1, 2, … by its position in the array.
        JsonArray files = r.get("file") == null ? new JsonArray() : array(r.get("file"));
        for (int i = 0; i < files.size(); i++) files.get(i).getAsJsonObject().addProperty("id", i + 1);
        row.add("files", files);
        // Status 1 puts the demand in the hall, which lists only status 1; is_prepare 1 lets book
        // take bids.
        row.addProperty("status", 1);
        row.addProperty("is_prepare", 1);
        row.addProperty("un_finish_book_count", 0);
        row.addProperty("view_num", 0);
        row.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.table("demand").insert(row);
        return ReplacementServer.ok(null);
    }

    /**
     * Gson parse errors are RuntimeExceptions, so malformed JSON becomes the "参数错误" Failure.
     */
    private static JsonArray array(String json) throws ReplacementServer.Failure {
        try {
            return ReplacementServer.GSON.fromJson(json, JsonArray.class);
        } catch (RuntimeException e) {
            throw new ReplacementServer.Failure("参数错误");
        }
    }

    /** The name of an entry of the reference data (a top one, or a child under childKey), by id. */
    private String name(String list, String childKey, String id) throws ReplacementServer.Failure {
        // Searches parents in order and returns the first id match; with childKey only the
        // children are searched, never the parents themselves.
        for (JsonElement top : server.reference.getAsJsonArray(list)) {
            JsonObject parent = top.getAsJsonObject();
            List<JsonElement> candidates = new ArrayList<>();
            if (childKey == null) candidates.add(parent);
            else parent.getAsJsonArray(childKey).forEach(candidates::add);
            for (JsonElement candidate : candidates) {
                if (candidate.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return candidate.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        // An id found nowhere fails the request.
        throw new ReplacementServer.Failure("参数错误");
    }

    /** The hall: published demands matching the filters, sorted, one page of them. */
    private Object index(ReplacementServer.Request r) {
        Users.User viewer = viewer(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : server.table("demand").rows()) {
            // Only status 1 demands enter the hall, before sorting and paging.
            if (row.get("status").getAsInt() == 1 && matches(row, r)) found.add(row);
        }
        found.sort(order(r.get("sort")));
        // A missing or non-numeric page means 1, and "0" becomes 1 through max. With 15 matches,
        // page 2 gives indexes 10 to 14.
        int page = r.get("page") == null || !r.get("page").matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        List<JsonObject> data = new ArrayList<>();
        // Each demand on the page is expanded with detail for the same viewer.
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            data.add(detail(found.get(i), viewer));
        }
        return ReplacementServer.ok(data);
    }

    /**
     * Every filter must pass; the keyword is a case-sensitive substring of the title.
     */
    private boolean matches(JsonObject row, ReplacementServer.Request r) {
        String keyword = r.get("keyword");
        if (keyword != null && !keyword.isEmpty() && !row.get("title").getAsString().contains(keyword)) return false;
        if (!has(row, "has_many_demand_cate", "cate_1", r.get("category_id"))) return false;
        if (!has(row, "has_many_demand_cate", "cate_2", r.get("sub_category_id"))) return false;
        if (!has(row, "has_many_demand_area", "province_id", r.get("province_id"))) return false;
        if (!has(row, "has_many_demand_area", "city_id", r.get("city_id"))) return false;
        // age and sex are compared as text with the row's own values.
        if (chosen(r.get("age")) && !r.get("age").equals(row.get("age").getAsString())) return false;
        if (chosen(r.get("sex")) && !r.get("sex").equals(row.get("sex").getAsString())) return false;
        String price = r.get("price");
        // A price value outside 1 to 5 is ignored, so no price filter applies.
        if (chosen(price) && price.matches("[1-5]")) {
            double[] bounds = PRICES[Integer.parseInt(price) - 1];
            double value = row.get("total_price").getAsDouble();
            if (value < bounds[0] || value >= bounds[1]) return false;
        }
        return true;
    }

    /** A filter value other than none or "0" (any). */
    private static boolean chosen(String value) {
        return value != null && !value.isEmpty() && !value.equals("0");
    }

    /** Whether one of the row's entries of a list has that value under key; true when no value is chosen. */
    private static boolean has(JsonObject row, String list, String key, String value) {
        if (!chosen(value)) return true;
        for (JsonElement entry : row.getAsJsonArray(list)) {
            if (entry.getAsJsonObject().get(key).getAsString().equals(value)) return true;
        }
        return false;
    }

    /** The sort ids of the hall: 6/5 price high/low, 4/3 views high/low, 2 newest, 1 oldest, else newest. */
    private static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> byId = Comparator.comparingInt(row -> row.get("id").getAsInt());
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(row -> row.get("total_price").getAsDouble());
        Comparator<JsonObject> byViews = Comparator.comparingInt(row -> row.get("view_num").getAsInt());
        switch (sort == null ? "" : sort) {
            case "6": return byPrice.reversed().thenComparing(byId.reversed());
            case "5": return byPrice.thenComparing(byId.reversed());
            case "4": return byViews.reversed().thenComparing(byId.reversed());
            case "3": return byViews.thenComparing(byId.reversed());
            case "1": return byId;
            default: return byId.reversed();
        }
    }

    /** The demand as /demand/detail answers it, with its publisher and what the viewer did with it. */
    JsonObject detail(JsonObject row, Users.User viewer) {
        JsonObject detail = row.deepCopy();
        int id = row.get("id").getAsInt();
        Users.User owner = server.users.byId(row.get("user_id").getAsInt());
        detail.add("user", ReplacementServer.GSON.toJsonTree(publisher(owner)));
        JsonArray collect = new JsonArray();
        for (JsonObject c : server.table("demand_collect").rows()) {
            if (c.get("demand_id").getAsInt() == id && viewer != null && c.get("user_id").getAsInt() == viewer.id) collect.add(c);
        }
        detail.add("collect", collect);
        JsonArray book = new JsonArray();
        int bookNum = 0;
        for (JsonObject bid : Orders.bids(server, id)) {
            bookNum++;
            if (viewer != null && bid.get("service_user_id").getAsInt() == viewer.id) book.add(bid);
        }
        detail.add("book", book);
        detail.addProperty("book_num", bookNum);
        // Always false for a guest.
        detail.addProperty("is_owner", viewer != null && viewer.id == owner.id);
        // The text before the first space, the date part of the yyyy-MM-dd HH:mm:ss that publish
        // writes.
        detail.addProperty("created_at_format", row.get("created_at").getAsString().split(" ")[0]);
        detail.addProperty("address", areaText(row.getAsJsonArray("has_many_demand_area")));
        return detail;
    }

    /**
     * The copy lets password be removed and sex, phone and level be added without touching the map
     * owner.json returned.
     */
    private Map<String, Object> publisher(Users.User owner) {
        Map<String, Object> user = new LinkedHashMap<>(owner.json());
        user.remove("password");
        user.put("sex", owner.sex);
        user.put("phone", owner.phone);
        user.put("level", Users.level(owner));
        return user;
    }

    /** The areas {province_name, city_name} of a row, as one text. */
    static String areaText(JsonArray areas) {
        StringBuilder text = new StringBuilder();
        for (JsonElement area : areas) {
            if (text.length() > 0) text.append(',');
            text.append(area.getAsJsonObject().get("province_name").getAsString())
                    .append(area.getAsJsonObject().get("city_name").getAsString());
        }
        return text.toString();
    }

    /** Collects the demand for the user, or un-collects it; url.result is the new state. */
    private Object collect(ReplacementServer.Request r) throws ReplacementServer.Failure {
        // Toggles: every matching collection row is removed; only when none existed is a new one
        // inserted, and result says which happened.
        Users.User user = server.users.user(r);
        int id = server.table("demand").need(r.get("id")).get("id").getAsInt();
        ReplacementServer.Table table = server.table("demand_collect");
        boolean result = true;
        for (JsonObject c : table.rows()) {
            if (c.get("demand_id").getAsInt() == id && c.get("user_id").getAsInt() == user.id) {
                table.remove(c.get("id").getAsInt());
                result = false;
            }
        }
        if (result) {
            JsonObject c = new JsonObject();
            c.addProperty("demand_id", id);
            c.addProperty("user_id", user.id);
            table.insert(c);
        }
        Map<String, Object> body = ReplacementServer.ok(null);
        // The msg that ok set is replaced by one that tells collect from un-collect.
        body.put("msg", result ? "收藏成功" : "取消收藏");
        Map<String, Object> url = new LinkedHashMap<>();
        url.put("result", result);
        body.put("url", url);
        return body;
    }

    /** A service provider's bid on a demand that takes bids: once per user, never on one's own demand. */
    private Object book(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject demand = server.table("demand").need(r.get("id"));
        int id = demand.get("id").getAsInt();
        if (demand.get("user_id").getAsInt() == user.id) throw new ReplacementServer.Failure("不能对自己发布的需求接单");
        if (demand.get("is_prepare").getAsInt() != 1) throw new ReplacementServer.Failure("该需求已停止接单");
        for (JsonObject bid : Orders.bids(server, id)) {
            if (bid.get("service_user_id").getAsInt() == user.id) {
                throw new ReplacementServer.Failure("您已接单，请勿重复接单");
            }
        }
        // The last store row of the user wins; with no store the bid gets store_id 0.
        int storeId = 0;
        for (JsonObject store : server.table("store").rows()) {
            if (store.get("user_id").getAsInt() == user.id) storeId = store.get("id").getAsInt();
        }
        JsonObject bid = new JsonObject();
        bid.addProperty("demand_id", id);
        bid.addProperty("demand_user_id", demand.get("user_id").getAsInt());
        bid.addProperty("service_user_id", user.id);
        bid.addProperty("store_id", storeId);
        bid.addProperty("title", r.need("title"));
        bid.addProperty("price", r.need("price"));
        bid.addProperty("content", r.need("content"));
        bid.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // State 1 is the state the file's header gives to bids.
        bid.addProperty("status", 1);
        server.table("order").insert(bid);
        // Tells the demand's publisher of the bid, quoting the price text as sent.
        Messages.send(server, demand.get("user_id").getAsInt(), Messages.DEMAND_SIDE, Messages.DEMAND, id,
                demand.get("title").getAsString(), "有服务方对您的需求接单，报价" + r.get("price") + "元");
        return ReplacementServer.ok(null);
    }

    /** The demand's page as the detail screen's WebView shows it; each attachment links to its file. */
    private Object page(ReplacementServer.Request r) throws ReplacementServer.Failure {
        // The stored row is changed in place, so each page view raises view_num; detail then
        // copies the raised count.
        JsonObject demand = server.table("demand").need(r.get("id"));
        demand.addProperty("view_num", demand.get("view_num").getAsInt() + 1);
        JsonObject detail = detail(demand, viewer(r));
        // Lines: the price after a ¥ sign, the area text and the publisher's name.
        return html(detail, detail.getAsJsonArray("files"), "¥" + detail.get("total_price").getAsString(),
                detail.get("address").getAsString(), detail.getAsJsonObject("user").get("name").getAsString());
    }

    /** A row's page for the app's WebViews: its title, the lines given, its picture (img), its content and links to its files. */
    static ReplacementServer.Page html(JsonObject row, JsonArray files, String... lines) {
        // Title, lines, image path and file names are escaped; content goes in as it stands, so
        // HTML in it renders.
        StringBuilder html = new StringBuilder("<html><body><h3>").append(escape(row.get("title").getAsString())).append("</h3>");
        for (String line : lines) html.append("<p>").append(escape(line)).append("</p>");
        if (row.has("img")) html.append("<p><img src=\"http://backend.example").append(escape(row.get("img").getAsString())).append("\"/></p>");
        html.append("<div>").append(row.has("content") ? row.get("content").getAsString() : "").append("</div>");
        // A null file list, as Courses passes, gives no links.
        for (JsonElement file : files == null ? new JsonArray() : files) {
            JsonObject f = file.getAsJsonObject();
            html.append("<p><a href=\"http://backend.example").append(escape(f.get("path").getAsString())).append("\">")
                    .append(escape(f.get("name").getAsString() + "." + f.get("ext").getAsString())).append("</a></p>");
        }
        return new ReplacementServer.Page(html.append("</body></html>").toString());
    }

    private static String escape(String text) {
        // The ampersand goes first so the entities added after it are not escaped again: "<"
        // becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
