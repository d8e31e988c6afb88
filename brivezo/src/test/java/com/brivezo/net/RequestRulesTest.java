/*
 * Checks the request layer against the TicketServer: the headers and body of Query posts, how the
 * answer envelope becomes models or errors, and the first stack's cache of answers. Every request
 * the shared Volley queue finishes is recorded in sent, so a case reads the last entry to inspect
 * the post just made. The Query stack is driven through Answer, whose get() returns the delivered
 * result. The first stack goes through HttpRequestClient or SyncHttpClient, with a handler that
 * keeps only the final HttpResult. The cache case moves the main looper's clock forward, which the
 * Config annotation lets reach the timing code.
 */
package com.brivezo.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.brivezo.Answer;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.City;
import com.brivezo.model.NotPayedOrderCount;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.query.Query;
import com.brivezo.net.request.CiasRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.volley.VolleyRequest;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.brivezo.TicketServer;

/**
 * The rules every request rests on: what a Query post carries (common headers, the user's token,
 * its params), how the {"errCode","errMsg","data"} envelope becomes the callers' models or a
 * refusal, and the first stack's (HttpRequest) SQLite cache of answers, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// the host's clock (ShadowLooper) reaches the program's System.currentTimeMillis only in instrumented
// classes: the cache's expiry is read and written in com.brivezo.net
@Config(instrumentedPackages = "com.brivezo.net")
public class RequestRulesTest {

    /**
     * Filled by a listener on the shared Volley queue in finish order, so its last element is the
     * request that finished most recently.
     */
    private final List<Request<?>> sent = new ArrayList<Request<?>>();

    @Before
    public void setUp() {
        TicketServer.start();
        UserManager.logout();
        // The listener is added in every setUp, and each test instance has its own list to fill.
        VolleyRequestManager.getInstance().getRequestQueue().addRequestFinishedListener(sent::add);
    }

    /**
     * The form body is decoded as UTF-8 to check which params it carries.
     */
    private static String body(Request<?> request) throws Exception {
        return new String(request.getBody(), StandardCharsets.UTF_8);
    }

    @Test
    public void postsCarryTheCommonHeadersAndOnceLoggedInTheTokenTheServerIssued() throws Exception {
        // Signing in makes a login post, which is the last request to finish.
        SignedIn.asTestUser();
        Request<?> login = sent.get(sent.size() - 1);
        Map<String, String> headers = login.getHeaders();
        assertEquals("2", headers.get("channel_id"));
        assertEquals("DEFAULT_CHANNEL", headers.get("channel_name"));
        assertEquals("3.0.7", headers.get("version"));
        // No token header before the login is done, because none has been issued yet.
        assertFalse(headers.containsKey("token"));
        assertTrue(body(login), body(login).contains("mobile=" + SignedIn.MOBILE));
        // VolleyRequest.backData keeps the data text of the latest answer; the issued token is 32
        // characters long.
        String issued = JSON.parseObject(VolleyRequest.backData).getString("token");
        assertEquals(32, issued.length());

        // the next start reads the saved login back, and the user's posts carry the token
        UserManager.init(RuntimeEnvironment.getApplication());
        Answer<List<NotPayedOrderCount>> count = new Answer<List<NotPayedOrderCount>>();
        Query.queryNotPayedOrderCount(UserManager.getUserId(), count, count);
        count.get();
        Request<?> post = sent.get(sent.size() - 1);
        // The post carries the same token the server issued, alongside the common headers.
        assertEquals(issued, post.getHeaders().get("token"));
        assertEquals("2", post.getHeaders().get("channel_id"));
        // The user id travels in the form body as a param, not as a header.
        assertTrue(body(post), body(post).contains("userId=10001"));

        UserManager.logout();
        Answer<List<NotPayedOrderCount>> again = new Answer<List<NotPayedOrderCount>>();
        Query.queryNotPayedOrderCount("10001", again, again);
        again.get();
        // After logout no token is sent, even though the user id is still passed in explicitly.
        assertFalse(sent.get(sent.size() - 1).getHeaders().containsKey("token"));
    }

    @Test
    public void theEnvelopesDataBecomesTheCallersModelsAndARefusalItsErrorWithTheServersWords() {
        Answer<List<City>> cities = new Answer<List<City>>();
        Query.queryCities(cities, cities);
        // The data array of the envelope becomes the list of City models in the server's order.
        List<City> list = cities.get();
        assertEquals(2, list.size());
        assertEquals("110100", list.get(0).cityId);
        assertEquals("北京", list.get(0).cityName);
        assertEquals("上海", list.get(1).cityName);
        // backData holds the raw data text, here the same two-element array.
        assertEquals(2, JSON.parseArray(VolleyRequest.backData).size());

        // data as one object: a list of one
        Answer<List<NotPayedOrderCount>> count = new Answer<List<NotPayedOrderCount>>();
        Query.queryNotPayedOrderCount("10001", count, count);
        // A single data object still reaches the caller as a list, here of one element.
        assertEquals(1, count.get().size());
        assertEquals("0", count.get().get(0).getTotal());

        // no data: an empty list, and no data text for the callers that read it
        Answer<List<Object>> deleted = new Answer<List<Object>>();
        // The first delete of M3 succeeds, and its envelope carries no data.
        Query.deleteMessageFromMessageList("M3", deleted, deleted);
        assertTrue(deleted.get().isEmpty());
        // With no data, backData is cleared to null rather than keeping an older answer's text.
        assertNull(VolleyRequest.backData);

        Answer<List<Object>> refused = new Answer<List<Object>>();
        // Deleting M3 again is refused, because it is already gone.
        Query.deleteMessageFromMessageList("M3", refused, refused);
        // getErrorMsg splits the error's message back into the errCode and errMsg pair.
        assertArrayEquals(new String[]{"305", "消息不存在"}, VolleyUtil.getErrorMsg(refused.refusal().getMessage()));
    }

    @Test
    public void aCacheableAnswerOfTheFirstStackIsServedFromTheCacheUntilItExpires() {
        // Caching applies only while this flag is set.
        MovieApp.sCacheable = true; // a build whose meta-data says "cacheable"
        // Worked run: if count is n, deleting M1 goes through Query, which this cache does not
        // serve, so the cached answer still gives n.
        int count = messageCount();
        deleteMessage("M1");
        assertEquals(count, messageCount()); // the saved answer, still fresh

        // Eleven minutes on the shadow clock are past the saved answer's lifetime, as the next
        // assertion requires.
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        // n − 1 now comes from a fresh answer, which is then cached in turn.
        assertEquals(count - 1, messageCount()); // expired: asked again, and saved again
        deleteMessage("M2");
        // Still n − 1: the new answer is fresh, so M2's deletion is not yet seen.
        assertEquals(count - 1, messageCount());

        // another database version, as MovieApp passes it at start, leaves no saved answer
        RequestCacheManager.init(RuntimeEnvironment.getApplication(), MovieApp.sDatabaseVersion + 1);
        assertEquals(count - 2, messageCount());

        // a refusal: the server's code and words
        RequestParams params = new RequestParams("deleteMessage");
        params.add("dataId", "M9");
        HttpResult refused = legacyGet("http://tickets.example/userInfo/deleteMessage.do", params);
        // A refusal on this stack comes back as the HttpResult's status and message, not as an
        // exception.
        assertEquals(305, refused.getStatus());
        assertEquals("消息不存在", refused.getMessage());
    }

    @Test
    public void aSynchronousGetReadsTheAnswerInTheCharsetTheCallerConfigures() {
        Application app = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams("deleteMessage");
        params.add("dataId", "M9");
        // SyncHttpClient returns the HttpResult directly, with no handler or waiting.
        HttpResult refused = new SyncHttpClient().get(app, new CiasRequest(app, "http://tickets.example/userInfo/deleteMessage.do", params),
                new RequestConfiguration.Builder().setEncoding("ISO-8859-1").build());
        assertEquals(305, refused.getStatus());
        // The server's UTF-8 bytes are read as ISO-8859-1, one character per byte, so the expected
        // text is built the same way.
        assertEquals(new String("消息不存在".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), refused.getMessage());
    }

    @Test
    public void aQueuedGetReadsTheAnswerInTheCharsetTheCallerConfigures() {
        RequestParams params = new RequestParams("deleteMessage");
        params.add("dataId", "M9");
        // The same decoding rule holds when the request goes through the queued client with a
        // configuration.
        HttpResult refused = legacyGet("http://tickets.example/userInfo/deleteMessage.do", params,
                new RequestConfiguration.Builder().setEncoding("ISO-8859-1").build());
        assertEquals(305, refused.getStatus());
        assertEquals(new String("消息不存在".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), refused.getMessage());
    }

    /** The number of the test user's messages in the answer to a cacheable request of the first stack. */
    private static int messageCount() {
        RequestParams params = new RequestParams("qryMessages");
        params.add("mobile", SignedIn.MOBILE);
        HttpResult result = legacyGet("http://tickets.example/userInfo/qryMessages.do", params);
        assertTrue(result.toString(), result.isSuccess());
        Host.idle(500); // the answer is saved after it is delivered
        // The answer's data text holds a "data" array, one element per message.
        return JSON.parseObject(result.getData()).getJSONArray("data").size();
    }

    private static HttpResult legacyGet(String url, RequestParams params) {
        // No configuration is passed, so the client's default decoding applies.
        return legacyGet(url, params, null);
    }

    private static HttpResult legacyGet(String url, RequestParams params, RequestConfiguration configuration) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous handler store the result in a local variable the
        // method can return.
        final HttpResult[] finished = new HttpResult[1];
        // Only onFinish matters here; it receives both successes and refusals, and the other
        // callbacks do nothing.
        HttpRequestClient.getInstance().get(app, new CiasRequest(app, url, params), configuration, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFetchCache(HttpResult result) {
            }

            @Override
            public void onFinish(HttpResult result) {
                finished[0] = result;
            }

            @Override
            public void onCancel(int cancelId) {
            }
        });
        // Waits until onFinish has run, and fails the test if it never does within the limit.
        assertTrue(Host.idleUntil(() -> finished[0] != null, 10000));
        return finished[0];
    }

    private static void deleteMessage(String dataId) {
        // Deletion goes through the Query stack, not the cached first stack, and get() waits until
        // the server has answered.
        Answer<List<Object>> deleted = new Answer<List<Object>>();
        Query.deleteMessageFromMessageList(dataId, deleted, deleted);
        deleted.get();
    }
}
