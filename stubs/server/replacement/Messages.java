/*
 * Replacement server (see ReplacementServer): the user's messages in table "message". A row is sent
 * to user_id, in the list to_status (1 demand side, 2 service side, 3 system), about the thing of
 * kind type (1 demand, 2 service, 3 order) whose id is resource_id; is_read 0 until its list is read.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

class Messages {
    static final int DEMAND_SIDE = 1, SERVICE_SIDE = 2, SYSTEM = 3;
    static final int DEMAND = 1, SERVICE = 2, ORDER = 3;
    private static final int PAGE_SIZE = 10;
    private final ReplacementServer server;

    Messages(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/user/message-num-detail", this::counts);
        server.route("/user/message", this::list);
    }

    /** Sends a message to a user, in one of his lists, about a demand, service or order (0 for none). */
    static JsonObject send(ReplacementServer server, int userId, int toStatus, int type, int resourceId, String title, String content) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("to_id", userId);
        row.addProperty("to_status", toStatus);
        row.addProperty("type", type);
        row.addProperty("resource_id", resourceId);
        row.addProperty("title", title);
        row.addProperty("content", content);
        row.addProperty("is_read", 0);
        row.addProperty("created_at", now);
        row.addProperty("updated_at", now);
        return server.table("message").insert(row);
    }

    /** The unread messages of each list. */
    private Object counts(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        int[] unread = new int[4];
        for (JsonObject row : server.table("message").rows()) {
            if (row.get("user_id").getAsInt() == user.id && row.get("is_read").getAsInt() == 0 && row.has("to_status")) {
                unread[row.get("to_status").getAsInt()]++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("demand", unread[DEMAND_SIDE]);
        data.put("service", unread[SERVICE_SIDE]);
        data.put("system", unread[SYSTEM]);
        return ReplacementServer.ok(data);
    }

    /** One page of a list, newest first; the messages shown are read. */
    private Object list(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        String type = r.need("type");
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        List<JsonObject> rows = server.table("message").rows();
        JsonArray data = new JsonArray();
        int skip = (page - 1) * PAGE_SIZE;
        for (int i = rows.size() - 1; i >= 0 && data.size() < PAGE_SIZE; i--) {
            JsonObject row = rows.get(i);
            if (row.get("user_id").getAsInt() != user.id || !row.has("to_status") || !row.get("to_status").getAsString().equals(type)) continue;
            if (skip-- > 0) continue;
            row.addProperty("is_read", 1);
            data.add(row);
        }
        return ReplacementServer.ok(data);
    }
}
