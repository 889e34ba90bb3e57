/*
 * Checks ApiHttpClient against a StubServer started before each test. One shared ApiCallback
 * records into three fields which path fired: onApiSuccess for a parsed success, onApiError for a
 * parsed refusal, onRequestError for transport or parse failures; tests poll those fields with
 * waitFor. The tests cover typed parsing, sent fields, unreachable and non-JSON replies, many
 * concurrent calls, and CacheUtils keeping and clearing the logged-in user.
 */
package com.brimerex.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimerex.TestSupport;
import com.brimerex.beans.UserBean;
import com.brimerex.common.MyApplication;
import com.brimerex.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The rules every job rests on: a request's fields and sign go to the api.url server, and the
 * reply, parsed into the response class named after the request, reaches the matching callback;
 * the logged-in user survives CacheUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpClientTest {

    private StubServer server;
    /**
     * Each of these three holds the last value its callback delivered and stays null until then;
     * tests reset one by hand before awaiting it again.
     */
    private BaseResponse success;
    private BaseResponse error;
    private Throwable failure;

    /**
     * An instance field, so every test gets a fresh callback together with null fields.
     */
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onApiSuccess(BaseResponse response) {
            success = response;
        }

        @Override
        public void onApiError(BaseResponse response) {
            error = response;
        }

        @Override
        public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
            failure = e;
        }
    };

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @Test
    public void aReplyIsParsedIntoTheMatchingResponseAndReachesItsCallback() {
        server.setRelease(7, "2.0.0", "新功能", "http://127.0.0.1/app.apk");
        ApiHttpClient.callApi(MyApplication.getInstance(), new OtherVersionRequest(), callback);
        TestSupport.waitFor(() -> success != null);
        // The cast holds because the reply is parsed into OtherVersionResponse, the class matching
        // OtherVersionRequest.
        OtherVersionResponse version = (OtherVersionResponse) success;
        assertEquals(7, version.getResult().getVersion_num());
        assertEquals("2.0.0", version.getResult().getVersion_show());

        // The fields of the request are sent: a wrong password is the server's refusal, which
        // goes to onApiError with its message.
        server.addUser("13800000009", "123456");
        UserLogin1Request login = new UserLogin1Request();
        login.setMobile("13800000009");
        login.setPasswd("654321");
        ApiHttpClient.callPostApi(MyApplication.getInstance(), login, callback);
        TestSupport.waitFor(() -> error != null);
        // The refusal is still parsed into the matching UserLogin1Response class, only routed to
        // onApiError.
        assertTrue(error instanceof UserLogin1Response);
        assertEquals("账号或密码错误", error.getMessage());

        login.setPasswd("123456");
        // Cleared so that the wait sees only the new reply; error keeps the earlier refusal, which
        // this step does not check.
        success = null;
        ApiHttpClient.callApi(MyApplication.getInstance(), login, callback);
        TestSupport.waitFor(() -> success != null);
        assertEquals("13800000009", ((UserLogin1Response) success).getResult().getMobile());
    }

    @Test
    public void anUnreachableServerGoesToOnRequestError() {
        // With the server stopped the connection fails, so only onRequestError fires.
        server.stop();
        ApiHttpClient.callApi(MyApplication.getInstance(), new OtherVersionRequest(), callback);
        TestSupport.waitFor(() -> failure != null);
        assertNull(success);
        assertNull(error);
    }

    @Test
    public void aReplyThatIsEmptyOrNoJsonGoesToOnRequestError() {
        // Both an empty body and an HTML page cannot be parsed as JSON and must reach
        // onRequestError.
        for (String body : new String[] {"", "<html>502 Bad Gateway</html>"}) {
            server.answerWith("/other/version", body);
            // Reset each round so the second body's failure is awaited on its own.
            failure = null;
            ApiHttpClient.callApi(MyApplication.getInstance(), new OtherVersionRequest(), callback);
            TestSupport.waitFor(() -> failure != null);
        }
        assertNull(success);
        assertNull(error);
    }

    @Test
    public void requestsSentAtOnceAllGetTheirReply() {
        // One client serves every screen, so requests often run side by side.
        int[] replies = {0};
        List<Throwable> failures = new ArrayList<>();
        ApiCallback count = new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                replies[0]++;
            }

            @Override
            public void onApiError(BaseResponse response) {
                replies[0]++;
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
                failures.add(e);
            }
        };
        for (int round = 0; round < 100; round++) {
            // The target is everything counted so far plus this round's 16 calls; 100 rounds send
            // 1600 requests in all.
            int done = replies[0] + failures.size() + 16;
            for (int i = 0; i < 16; i++) {
                ApiHttpClient.callApi(MyApplication.getInstance(), new OtherVersionRequest(), count);
            }
            TestSupport.waitFor(() -> replies[0] + failures.size() == done);
        }
        // Comparing against the list's text puts any exceptions into the assertion message.
        assertEquals("[]", failures.toString());
    }

    @Test
    public void theLoggedInUserSurvivesTheCache() {
        assertNull(CacheUtils.getUser());
        TestSupport.logIn("13800000008");
        UserBean user = CacheUtils.getUser();
        assertEquals("13800000008", user.getMobile());
        // Storing the same user back must keep its open id.
        CacheUtils.setUser(user);
        assertEquals(user.getOpen_id(), CacheUtils.getUser().getOpen_id());
        // exit must leave no user behind.
        CacheUtils.exit();
        assertNull(CacheUtils.getUser());
    }
}
