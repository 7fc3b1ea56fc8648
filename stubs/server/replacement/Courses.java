/*
 * Replacement server (see ReplacementServer): training courses and their enrolments, and the latest
 * articles, with their pages. Courses and articles are the server's own data (stubs/reference.json "courses",
 * "articles"); they go into tables "course" (with the field names of /education/detail) and "article".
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

/**
 * Serves training courses and articles from tables that register fills, with paging, filters and
 * one enrolment per user per course in table "education_apply".
 */
class Courses {
    /**
     * Page size for page(List, String): page "2" takes rows 10 to 19 of the list.
     */
    private static final int PAGE = 10;
    /**
     * The fields a course keeps in list answers, in this order; Gson's JsonObject.add stores
     * JsonNull for a field the course lacks.
     */
    private static final String[] LIST_FIELDS = {"id", "title", "desc", "img", "fee", "full_address", "sponsor", "is_online", "is_over"};

    private final ReplacementServer server;

    Courses(ReplacementServer server) {
        this.server = server;
    }

    /**
     * Each call inserts the reference courses and articles again, so it runs once per server; the
     * deep copies keep the reference JSON apart from the inserted objects.
     */
    void register() {
        for (JsonElement course : server.reference.getAsJsonArray("courses")) {
            server.table("course").insert(course.getAsJsonObject().deepCopy());
        }
        for (JsonElement article : server.reference.getAsJsonArray("articles")) {
            server.table("article").insert(article.getAsJsonObject().deepCopy());
        }
        server.route("/education/categories", r -> ReplacementServer.ok(server.reference.get("education_categories")));
        server.route("/education/hard-level", r -> ReplacementServer.ok(server.reference.get("education_levels")));
        server.route("/education/index", this::index);
        server.route("/education/detail", this::detail);
        server.route("/education/apply", this::apply);
        server.route("/education/my-applies", this::myApplies);
        server.route("/education/delete", this::delete);
        server.route("/article", this::articles);
        server.route("/content/education-detail", r -> page(server.table("course").need(r.get("id"))));
        server.route("/article/{id}", r -> page(server.table("article").need(r.path("id"))));
    }

    /** A course's or an article's page, as its screen's WebView shows it. */
    private static ReplacementServer.Page page(JsonObject row) {
        // The row needs a "desc" field; Demands.html adds the title, desc as one line, img and
        // content, with no file links.
        return Demands.html(row, null, row.get("desc").getAsString());
    }

    /**
     * A missing or non-positive page means page 1. With 25 rows, page "3" gives from 20 and rows
     * 20 to 24; page "4" gives from 30, clamped to 25, so an empty list. The copy keeps the result
     * from being a view of the source list.
     */
    private static List<Object> page(List<?> rows, String page) {
        int from = (page != null && page.matches("[1-9]\\d*") ? Integer.parseInt(page) - 1 : 0) * PAGE;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }

    /**
     * Keeps only LIST_FIELDS, so list answers carry no start_at, ids of areas or enrolments.
     */
    private static JsonObject project(JsonObject course) {
        JsonObject row = new JsonObject();
        for (String field : LIST_FIELDS) row.add(field, course.get(field));
        return row;
    }

    /** An empty filter value takes every course; so does 0 for an id (no province, city, category or level). */
    private static boolean matches(JsonObject course, ReplacementServer.Request r, String field) {
        String value = r.get(field);
        // For is_* fields "0" is a real value: is_online "0" keeps only courses whose is_online
        // reads "0", while cate_id "0" keeps all.
        return value == null || value.isEmpty() || (value.equals("0") && !field.startsWith("is_")) || value.equals(course.get(field).getAsString());
    }

    /**
     * Scans the whole enrolment table on each call; the review sort calls it for every comparison.
     */
    private List<JsonObject> applies(int courseId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apply : server.table("education_apply").rows()) {
            if (apply.get("education_id").getAsInt() == courseId) rows.add(apply);
        }
        return rows;
    }

    /** The courses of the filters; time_desc 1 newest first, 2 oldest first; review_desc the most enrolled first. */
    private Object index(ReplacementServer.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject course : server.table("course").rows()) {
            if (matches(course, r, "is_online") && matches(course, r, "province_id") && matches(course, r, "city_id")
                    && matches(course, r, "cate_id") && matches(course, r, "hard_level")) rows.add(course);
        }
        // start_at is compared as text, not as a parsed time.
        Comparator<JsonObject> byStart = Comparator.comparing(c -> c.get("start_at").getAsString());
        if ("1".equals(r.get("time_desc"))) rows.sort(byStart.reversed());
        if ("2".equals(r.get("time_desc"))) rows.sort(byStart);
        // Applied after the time sort; List.sort is stable, so courses with equal enrolment counts
        // keep the time order. Negating the count puts the most enrolled first.
        if ("1".equals(r.get("review_desc"))) rows.sort(Comparator.comparing(c -> -applies(c.get("id").getAsInt()).size()));
        List<JsonObject> list = new ArrayList<>();
        // Pages before projecting, so only the page's courses are copied.
        for (Object course : page(rows, r.get("page"))) list.add(project((JsonObject) course));
        return ReplacementServer.ok(list);
    }

    /** The course with its number of enrolments and, under apply, the asking user's own. */
    private Object detail(ReplacementServer.Request r) throws ReplacementServer.Failure {
        // The copy keeps apply and apply_num out of the stored course.
        JsonObject course = server.table("course").need(r.get("id")).deepCopy();
        List<JsonObject> applies = applies(course.get("id").getAsInt());
        JsonArray mine = new JsonArray();
        // Without a token the answer has an empty apply list; a token that users.user rejects
        // fails the whole request rather than being treated as a guest.
        String token = r.get("token");
        if (token != null && !token.isEmpty()) {
            int me = server.users.user(r).id;
            for (JsonObject apply : applies) if (apply.get("user_id").getAsInt() == me) mine.add(apply);
        }
        course.add("apply", mine);
        course.addProperty("apply_num", applies.size());
        return ReplacementServer.ok(course);
    }

    private Object apply(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User me = server.users.user(r);
        JsonObject course = server.table("course").need(r.get("education_id"));
        String name = r.need("name");
        String phone = r.need("phone");
        // The course lookup and the name and phone checks run first, so a missing field fails
        // before the is_over check.
        if (course.get("is_over").getAsBoolean()) throw new ReplacementServer.Failure("课程已结束");
        // One enrolment per user per course.
        for (JsonObject apply : applies(course.get("id").getAsInt())) {
            if (apply.get("user_id").getAsInt() == me.id) throw new ReplacementServer.Failure("您已报名该课程");
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("education_id", course.get("id").getAsInt());
        apply.addProperty("user_id", me.id);
        apply.addProperty("name", name);
        apply.addProperty("phone", phone);
        // Email is optional and stored as empty text when absent.
        apply.addProperty("email", r.get("email") == null ? "" : r.get("email"));
        return ReplacementServer.ok(server.table("education_apply").insert(apply));
    }

    /** My enrolments in courses not over (is_over 0) or over (1), each with its course. */
    private Object myApplies(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User me = server.users.user(r);
        // Any is_over other than "1", absent included, lists courses not over.
        boolean over = "1".equals(r.get("is_over"));
        List<Object> rows = new ArrayList<>();
        for (JsonObject apply : server.table("education_apply").rows()) {
            JsonObject course = server.table("course").get(apply.get("education_id").getAsInt());
            if (apply.get("user_id").getAsInt() != me.id || course.get("is_over").getAsBoolean() != over) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", apply.get("id").getAsInt());
            row.put("education", project(course));
            rows.add(row);
        }
        return ReplacementServer.ok(page(rows, r.get("page")));
    }

    /** Deletes one of my enrolments. */
    private Object delete(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User me = server.users.user(r);
        JsonObject apply = server.table("education_apply").need(r.get("id"));
        // Only the enrolment's own user may delete it; the check runs before remove.
        if (apply.get("user_id").getAsInt() != me.id) throw new ReplacementServer.Failure("无权操作");
        server.table("education_apply").remove(apply.get("id").getAsInt());
        return ReplacementServer.ok(null);
    }

    private Object articles(ReplacementServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Articles come in table order, with no sort.
        data.put("list", page(server.table("article").rows(), r.get("page")));
        return ReplacementServer.ok(data);
    }
}
