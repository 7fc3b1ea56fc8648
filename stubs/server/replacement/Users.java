/*
 * Replacement server (see ReplacementServer): registered users, their tokens and SMS codes.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps accounts in memory, indexed by phone and by session token, and answers the auth, profile
 * and push-category routes registered on the server. A code request stores a random six-digit code
 * per phone, which smsCode returns, and hands back a token tied to that phone. Sign-up and
 * password change need both that token and the code, and then drop the code. Sign-up and login
 * each add a new session token. Routes that need an account find the user by the request's token
 * and fail with a login message when it is unknown.
 */
class Users {
    static class User {
        int id;
        String phone;
        String password;
        String name;
        String img = "";
        int isReal;
        String imPassword;
        String province;
        String city;
        String birth = "";
        /** 1 男 until the user picks another: the app caches only 1 and 2 and its profile screens read that. */
        int sex = 1;
        double balance;
        double freezing;
        /** The categories whose new demands are pushed to the user. */
        final List<Integer> pushedCategories = new ArrayList<>();

        Map<String, Object> json() {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", id);
            user.put("name", name);
            user.put("password", imPassword);
            user.put("img", img);
            user.put("is_real", isReal);
            return user;
        }
    }

    private final ReplacementServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> codeTokens = new HashMap<>();
    private int lastId;

    Users(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/auth/code", this::code);
        server.route("/auth/register", this::signUp);
        server.route("/auth/login", this::login);
        server.route("/auth/change-password", this::changePassword);
        server.route("/im/update-tags", this::updateTags);
        server.route("/user/index", this::index);
        server.route("/user/user-pusher-category", this::pusherCategories);
        server.route("/user/add-user-pusher-category", this::setPusherCategories);
    }

    String smsCode(String phone) {
        return codes.get(phone);
    }

    /** A user as other rows show him: {id,name,img}; an unknown id has an empty name and picture. */
    JsonObject brief(int id) {
        User user = byId(id);
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", user == null ? "" : user.name);
        json.addProperty("img", user == null ? "" : user.img);
        return json;
    }

    /** A user's level as the app shows it: its title says whether he passed the real-name check. */
    static JsonObject level(User user) {
        JsonObject level = new JsonObject();
        level.addProperty("img", "");
        level.addProperty("title", user != null && user.isReal == 1 ? "实名用户" : "普通用户");
        return level;
    }

    /** The user of an id, or null. */
    User byId(int id) {
        for (User user : byPhone.values()) {
            if (user.id == id) return user;
        }
        return null;
    }

    /** The user whose token the request carries. */
    User user(ReplacementServer.Request r) throws ReplacementServer.Failure {
        User user = byToken.get(r.get("token"));
        if (user == null) throw new ReplacementServer.Failure("请先登录");
        return user;
    }

    private Object code(ReplacementServer.Request r) throws ReplacementServer.Failure {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new ReplacementServer.Failure("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        String token = UUID.randomUUID().toString();
        codes.put(phone, code);
        codeTokens.put(token, phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        return ReplacementServer.ok(data);
    }

    /** Checks the SMS session token and code sent with a request for this phone. */
    private void checkCode(ReplacementServer.Request r, String phone) throws ReplacementServer.Failure {
        if (!phone.equals(codeTokens.get(r.get("token"))) || !r.need("sms_code").equals(codes.get(phone))) {
            throw new ReplacementServer.Failure("验证码错误");
        }
    }

    private Object signUp(ReplacementServer.Request r) throws ReplacementServer.Failure {
        String phone = r.need("phone");
        checkCode(r, phone);
        if (byPhone.containsKey(phone)) throw new ReplacementServer.Failure("帐号已存在");
        User user = new User();
        user.id = ++lastId;
        user.phone = phone;
        user.password = r.need("password");
        user.name = phone.substring(0, 3) + "****" + phone.substring(7);
        user.imPassword = UUID.randomUUID().toString().substring(0, 8);
        byPhone.put(phone, user);
        codes.remove(phone);
        Map<String, Object> data = session(user);
        data.put("first_login", true);
        return ReplacementServer.ok(data);
    }

    private Object login(ReplacementServer.Request r) throws ReplacementServer.Failure {
        User user = byPhone.get(r.get("phone"));
        if (user == null) throw new ReplacementServer.Failure("帐号不存在或被禁用");
        if (!user.password.equals(r.get("password"))) throw new ReplacementServer.Failure("信息填写有误,请检查后重试");
        return ReplacementServer.ok(session(user));
    }

    /** A new token for the user, with the user as the app reads it. */
    private Map<String, Object> session(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", user.json());
        return data;
    }

    /** The account as the "mine" tab reads it: profile, money, shop, order counts by state, unread messages. */
    private Object index(ReplacementServer.Request r) throws ReplacementServer.Failure {
        User user = user(r);
        Map<String, Object> data = new LinkedHashMap<>(user.json());
        data.put("birth", user.birth);
        data.put("sex", user.sex);
        data.put("balance", user.balance);
        data.put("freezing", user.freezing);
        data.put("level", level(user));
        Map<String, Object> store = null;
        for (JsonObject row : server.table("store").rows()) {
            if (row.get("user_id").getAsInt() == user.id) {
                store = new LinkedHashMap<>();
                store.put("id", row.get("id").getAsInt());
                store.put("status", row.get("status").getAsInt());
            }
        }
        data.put("store", store);
        data.put("demand", orderCounts(user, "demand_user_id"));
        data.put("service", orderCounts(user, "service_user_id"));
        int unread = 0;
        for (JsonObject message : server.table("message").rows()) {
            if (message.get("user_id").getAsInt() == user.id && message.get("is_read").getAsInt() == 0) unread++;
        }
        data.put("un_read_num", unread);
        return ReplacementServer.ok(data);
    }

    /** The user's orders on one side, counted by state: to confirm (2), to pay (3), to start (4), to accept (5), negotiating (9). */
    private Map<String, Integer> orderCounts(User user, String side) {
        String[] states = {"prepare_num", "pay_num", "service_num", "accept_num"};
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String state : states) counts.put(state, 0);
        counts.put("negotiate_num", 0);
        for (JsonObject order : server.table("order").rows()) {
            if (!order.has(side) || order.get(side).getAsInt() != user.id) continue;
            int status = order.get("status").getAsInt();
            if (status >= 2 && status <= 5) counts.merge(states[status - 2], 1, Integer::sum);
            if (status == 9) counts.merge("negotiate_num", 1, Integer::sum);
        }
        return counts;
    }

    private Object changePassword(ReplacementServer.Request r) throws ReplacementServer.Failure {
        String phone = r.need("phone");
        checkCode(r, phone);
        User user = byPhone.get(phone);
        if (user == null) throw new ReplacementServer.Failure("帐号不存在或被禁用");
        user.password = r.need("password");
        codes.remove(phone);
        return ReplacementServer.ok(null);
    }

    private Object updateTags(ReplacementServer.Request r) throws ReplacementServer.Failure {
        User user = user(r);
        user.province = r.get("province_name");
        user.city = r.get("city_name");
        return ReplacementServer.ok(null);
    }

    /** The categories, each with its children, and those the user chose. */
    private Object pusherCategories(ReplacementServer.Request r) throws ReplacementServer.Failure {
        User user = user(r);
        List<Map<String, Object>> has = new ArrayList<>();
        for (int id : user.pushedCategories) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cate_id", id);
            has.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", server.reference.get("categories"));
        data.put("has", has);
        return ReplacementServer.ok(data);
    }

    /** Replaces the user's choice with the category ids of "cate", a JSON array. */
    private Object setPusherCategories(ReplacementServer.Request r) throws ReplacementServer.Failure {
        User user = user(r);
        JsonArray cate;
        try {
            cate = ReplacementServer.GSON.fromJson(r.need("cate"), JsonArray.class);
        } catch (RuntimeException e) {
            throw new ReplacementServer.Failure("参数错误");
        }
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement id : cate) {
            int cateId = id.getAsInt();
            if (!isChildCategory(cateId)) throw new ReplacementServer.Failure("分类不存在");
            chosen.add(cateId);
        }
        user.pushedCategories.clear();
        user.pushedCategories.addAll(chosen);
        return ReplacementServer.ok(null);
    }

    private boolean isChildCategory(int id) {
        for (JsonElement top : server.reference.getAsJsonArray("categories")) {
            for (JsonElement child : ((JsonObject) top).getAsJsonArray("child")) {
                if (((JsonObject) child).get("id").getAsInt() == id) return true;
            }
        }
        return false;
    }
}
