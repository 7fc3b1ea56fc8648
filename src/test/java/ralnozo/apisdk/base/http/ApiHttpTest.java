/*
 * Drives ApiHttp against a replacement server set as proxy and records each callback in an
 * Outcome. One test chains two calls on one ApiHttp: the token from the code request's success map
 * feeds the register request. Another test expects a refused login to reach onApiError with the
 * server's own message. The last expects a connection to a closed port to fail through onApiError.
 */
package ralnozo.apisdk.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ApiHttpTest {
    private static final String HOST = "http://api.example/index.php/api";
    private static ReplacementServer server;

    /** What one request handed to its callback. */
    static class Outcome implements ApiCallback {
        Object success;
        String error;
        /**
         * done is set after the result field in both callbacks, so once await returns, the field
         * it names is filled.
         */
        boolean done;

        @Override
        public void onApiSuccess(Object obj) {
            success = obj;
            done = true;
        }

        @Override
        public void onApiError(String message) {
            error = message;
            done = true;
        }

        Outcome await() {
            // Polls until either callback has run, so the fields can be read right after.
            Await.until(() -> done);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void getAndPostAnsweredWithStatusOneReachSuccessWithTheParsedData() {
        ApiHttp http = new ApiHttp();
        http.put("phone", "13800000001");
        Outcome code = new Outcome();
        http.GetByMap(HOST + "/auth/code", code);
        Map<String, String> codeData = (Map<String, String>) code.await().success;
        assertNull(code.error);

        // Every register parameter, phone included, is put again, so the request does not rely on
        // what the earlier call left in the instance; the SMS code is read from the server's
        // record for this phone.
        http.put("token", codeData.get("token"));
        http.put("sms_code", server.smsCode("13800000001"));
        http.put("phone", "13800000001");
        http.put("password", "secret1");
        Outcome register = new Outcome();
        http.PostByMap(HOST + "/auth/register", register);
        Map<String, String> user = (Map<String, String>) register.await().success;
        // The success map holds strings only: the flag is the text "true", and user is JSON text
        // that is checked for an "id" key.
        assertEquals("true", user.get("first_login"));
        assertTrue(user.get("user").contains("\"id\""));
    }

    @Test
    public void statusZeroReachesErrorWithTheServersMessage() {
        ApiHttp http = new ApiHttp();
        http.put("phone", "13800000009");
        http.put("password", "nothing");
        Outcome login = new Outcome();
        http.PostByString(HOST + "/auth/login", login);
        assertEquals("帐号不存在或被禁用", login.await().error);
    }

    @Test
    public void anAddressNothingAnswersReachesError() throws Exception {
        int port;
        // Port 0 makes the system pick a free port, and the socket closes when the block ends, so
        // nothing is listening there when the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Outcome outcome = new Outcome();
        new ApiHttp().GetByString("http://127.0.0.1:" + port + "/index.php/api/check-version", outcome);
        // A failed connection reaches onApiError with a message carrying this prefix, and success
        // stays null.
        assertTrue(outcome.await().error.startsWith("0000------>>"));
        assertNull(outcome.success);
    }
}
