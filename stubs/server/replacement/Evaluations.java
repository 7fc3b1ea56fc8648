/*
 * Replacement server (see ReplacementServer): evaluations of finished orders. Table "comment" rows:
 * {id, book_id, user_id (who evaluated), store_id (the evaluated shop, 0 if none), content,
 * honesty_star, pleased_star, cooperative_star, img (the uploaded picture, if any), total_star (their sum),
 * score (their mean), created_at, updated_at}. Evaluating also adds the row to the order's book_score list, which the
 * order detail reads as "evaluated". An order is finished at status 6.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class Evaluations {
    private static final int FINISHED = 6;
    private final ReplacementServer server;

    Evaluations(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/order/book-comment", this::evaluate);
        server.route("/user/comment", this::received);
        server.route("/service/comment-detail", this::detail);
    }

    private static int star(ReplacementServer.Request r, String name) throws ReplacementServer.Failure {
        try {
            int star = Math.round(Float.parseFloat(r.need(name)));
            if (star >= 0 && star <= 5) return star;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ReplacementServer.Failure("评分不正确");
    }

    /** The demand side evaluates its finished order, once. */
    private Object evaluate(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        JsonObject order = server.table("order").need(r.get("book_id"));
        if (order.get("demand_user_id").getAsInt() != user.id) throw new ReplacementServer.Failure("无权操作该订单");
        if (order.get("status").getAsInt() != FINISHED) throw new ReplacementServer.Failure("订单当前状态不能进行此操作");
        for (JsonObject comment : server.table("comment").rows()) {
            if (comment.get("book_id").getAsInt() == order.get("id").getAsInt()) {
                throw new ReplacementServer.Failure("您已经发布过了,请不要重复提交");
            }
        }
        String content = r.need("content");
        int honesty = star(r, "honesty_star");
        int pleased = star(r, "pleased_star");
        int cooperative = star(r, "cooperative_star");
        int serviceUser = order.get("service_user_id").getAsInt();
        int store = 0;
        for (JsonObject row : server.table("store").rows()) {
            if (row.get("user_id").getAsInt() == serviceUser) store = row.get("id").getAsInt();
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject comment = new JsonObject();
        comment.addProperty("book_id", order.get("id").getAsInt());
        comment.addProperty("user_id", user.id);
        comment.addProperty("store_id", store);
        comment.addProperty("content", content);
        comment.addProperty("honesty_star", honesty);
        comment.addProperty("pleased_star", pleased);
        comment.addProperty("cooperative_star", cooperative);
        if (r.get("img") != null) comment.addProperty("img", r.get("img"));
        comment.addProperty("total_star", honesty + pleased + cooperative);
        comment.addProperty("score", Math.round((honesty + pleased + cooperative) * 10 / 3.0) / 10.0);
        comment.addProperty("created_at", now);
        comment.addProperty("updated_at", now);
        server.table("comment").insert(comment);
        if (!order.has("book_score") || !order.get("book_score").isJsonArray()) order.add("book_score", new JsonArray());
        order.getAsJsonArray("book_score").add(comment.deepCopy());
        return ReplacementServer.ok(null);
    }

    /** The evaluations of the orders the user served, newest first, ten a page, each with its order. */
    private Object received(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : server.table("comment").rows()) {
            JsonObject order = server.table("order").get(comment.get("book_id").getAsInt());
            if (order == null || order.get("service_user_id").getAsInt() != user.id) continue;
            JsonObject book = new JsonObject();
            for (String field : new String[] {"id", "title", "order_no", "price"}) {
                if (order.has(field)) book.add(field, order.get(field));
            }
            book.add("service_user", server.users.brief(user.id));
            JsonObject row = comment.deepCopy();
            row.add("book", book);
            rows.add(row);
        }
        Collections.reverse(rows);
        int page = r.get("page") == null || !r.get("page").matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        int from = Math.min(rows.size(), (page - 1) * Demands.PAGE_SIZE);
        return ReplacementServer.ok(rows.subList(from, Math.min(rows.size(), from + Demands.PAGE_SIZE)));
    }

    /** One evaluation with the user who gave it. */
    private Object detail(ReplacementServer.Request r) throws ReplacementServer.Failure {
        server.users.user(r);
        JsonObject comment = server.table("comment").need(r.get("id")).deepCopy();
        comment.add("user", server.users.brief(comment.get("user_id").getAsInt()));
        return ReplacementServer.ok(comment);
    }
}
