/*
 * Replacement server (see ReplacementServer): the server's side of chat, the friends of each user
 * and a copy of each message (type 0 text, 1 image, 2 voice; data the text or the file's uri).
 */
package replacement;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Chat {
    /** How many messages one /im/history answer holds at most, the latest before its timestamp. */
    private static final int PAGE = 20;

    private final ReplacementServer server;

    Chat(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/im/add-friend/{userId}/{friendId}", this::addFriend);
        server.route("/im/friends/{userId}", this::friends);
        server.route("/im/user-by-id/{userId}", r -> ok(card(user(r.path("userId")))));
        server.route("/im/history", this::history);
        server.route("/im/send-msg", r -> send(r, 0, r.need("data")));
        server.route("/im/send-image", r -> send(r, 1, file(r)));
        server.route("/im/send-audio", r -> send(r, 2, file(r)));
    }

    private static Object ok(Object data) {
        return ReplacementServer.ok(data);
    }

    private Users.User user(String id) throws ReplacementServer.Failure {
        Users.User user = id != null && id.matches("\\d+") ? server.users.byId(Integer.parseInt(id)) : null;
        if (user == null) throw new ReplacementServer.Failure("用户不存在");
        return user;
    }

    /** What a chat shows of a user. */
    private static Map<String, Object> card(Users.User user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(user.id));
        item.put("name", user.name);
        item.put("img", user.img);
        return item;
    }

    /** The logged-in user, who must be the one the request names. */
    private Users.User self(ReplacementServer.Request r, String id) throws ReplacementServer.Failure {
        Users.User user = server.users.user(r);
        if (!String.valueOf(user.id).equals(id)) throw new ReplacementServer.Failure("无权操作");
        return user;
    }

    private boolean friends(int a, int b) {
        for (JsonObject row : server.table("im_friend").rows()) {
            int user = row.get("user_id").getAsInt(), friend = row.get("friend_id").getAsInt();
            if (user == a && friend == b || user == b && friend == a) return true;
        }
        return false;
    }

    /** Makes the two users friends of each other, once. */
    private Object addFriend(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User me = self(r, r.path("userId"));
        Users.User friend = user(r.path("friendId"));
        if (me.id == friend.id) throw new ReplacementServer.Failure("不能添加自己为好友");
        if (!friends(me.id, friend.id)) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me.id);
            row.addProperty("friend_id", friend.id);
            server.table("im_friend").insert(row);
        }
        return ok(null);
    }

    private Object friends(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User me = self(r, r.path("userId"));
        List<Object> list = new ArrayList<>();
        for (JsonObject row : server.table("im_friend").rows()) {
            int user = row.get("user_id").getAsInt(), friend = row.get("friend_id").getAsInt();
            if (user == me.id || friend == me.id) {
                list.add(card(server.users.byId(user == me.id ? friend : user)));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return ok(data);
    }

    /** The latest messages between from and to, before timestamp when one is given, oldest first. */
    private Object history(ReplacementServer.Request r) throws ReplacementServer.Failure {
        Users.User me = self(r, r.need("from"));
        Users.User other = user(r.need("to"));
        String before = r.get("timestamp");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("im_message").rows()) {
            int from = row.get("from").getAsInt(), to = row.get("to").getAsInt();
            boolean between = from == me.id && to == other.id || from == other.id && to == me.id;
            boolean older = before == null || !before.matches("[1-9]\\d*") || row.get("timestamp").getAsLong() < Long.parseLong(before);
            if (between && older) rows.add(row);
        }
        return ok(rows.subList(Math.max(0, rows.size() - PAGE), rows.size()));
    }

    /** The uri of a file uploaded through /file/upload-temp. */
    private String file(ReplacementServer.Request r) throws ReplacementServer.Failure {
        String uri = r.need("file_path");
        if (server.uploaded(uri) == null) throw new ReplacementServer.Failure("文件不存在");
        return uri;
    }

    /** Keeps a copy of a message from the logged-in user to another. */
    private Object send(ReplacementServer.Request r, int type, String data) throws ReplacementServer.Failure {
        Users.User me = self(r, r.need("from"));
        Users.User to = user(r.need("to"));
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        row.addProperty("from", me.id);
        row.addProperty("to", to.id);
        row.addProperty("type", type);
        row.addProperty("data", data);
        row.addProperty("timestamp", now / 1000);
        row.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        return ok(server.table("im_message").insert(row));
    }
}
