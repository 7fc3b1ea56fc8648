/*
 * Static pass-throughs for tests that read and write the server's tables by name and change users'
 * balances directly.
 */
package replacement;

import com.google.gson.JsonObject;

/** Tests' hold on the replacement server's state: rows that other jobs' routes make, and balances. */
public final class Rows {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private Rows() {
    }

    public static JsonObject insert(ReplacementServer server, String table, JsonObject row) {
        return server.table(table).insert(row);
    }

    public static java.util.List<JsonObject> rows(ReplacementServer server, String table) {
        return server.table(table).rows();
    }

    public static JsonObject get(ReplacementServer server, String table, int id) {
        return server.table(table).get(id);
    }

    public static double balance(ReplacementServer server, int userId) {
        return server.users.byId(userId).balance;
    }

    /**
     * Writes the user record's field directly, with no route call, so it takes effect on the app's
     * next read.
     */
    public static void setBalance(ReplacementServer server, int userId, double balance) {
        server.users.byId(userId).balance = balance;
    }
}
