package com.lorvalio.utils.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.action.ActionModel;
import com.lorvalio.model.entity.home.cinemadetail.DaDiCinemaDetailModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.utils.LoginStatusUtil;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.lorvalio.LorvalioServer;

/**
 * The request layer the screens rest on: the token every request carries (renewed and the request
 * replayed when the server no longer knows it), the envelope's code deciding success or failure,
 * and the data parsed into the model the caller names; with the login state it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class APIRequestTest {

    /** Records what the request layer hands back. */
    static final class Answer<T> implements UIHandler<T> {
        APIResult<T> success;
        APIResult<T> error;

        @Override
        public void onSuccess(APIResult<T> result) {
            success = result;
        }

        @Override
        public void onError(APIResult<T> result) {
            error = result;
        }

        Answer<T> await() {
            assertTrue("no answer", Buyer.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return success != null || error != null;
                }
            }, 10000));
            return this;
        }
    }

    private final APIRequest api = APIRequest.getInstance();

    @Before
    public void startServer() {
        LorvalioServer.start();
        // the replays below go out at once
        Host.sendRequestsOneAtATime();
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private DaDiUserModel logIn() {
        Answer<String> sms = new Answer<String>();
        api.getLoginMsg(sms, map("mobile", Buyer.MOBILE));
        assertNotNull(sms.await().success);
        Answer<DaDiUserModel> login = new Answer<DaDiUserModel>();
        api.fastLogin(login, map("mobile", Buyer.MOBILE, "smsCode", Buyer.SMS_CODE));
        DaDiUserModel user = login.await().success.getData();
        LoginStatusUtil.handleLoginSuccess(RuntimeEnvironment.getApplication(), user, -1);
        return user;
    }

    @Test
    public void anUnknownTokenIsRenewedOnceAndTheWaitingRequestsAreReplayedWithIt() {
        SharedPreferenceManager.setToken("TK-no-longer-known");
        Answer<List<ActionModel>> actions = new Answer<List<ActionModel>>();
        Answer<DaDiCinemaDetailModel> cinema = new Answer<DaDiCinemaDetailModel>();
        // a query (get) and a form post, both sent with the token the server does not know
        api.getActionData(actions, map("p", "1", "l", "1"));
        api.getCinemaDetailData(cinema, map("cinemaCode", "11050622"));

        // both wait for one new token, then go through with it: the list parsed with the total
        // of all pages, the object into its model
        actions.await();
        cinema.await();
        assertNull(actions.error);
        assertEquals(1, actions.success.getData().size());
        assertEquals("会员日", actions.success.getData().get(0).getName());
        assertEquals(2, actions.success.getTotal());
        assertNull(cinema.error);
        assertEquals("示例影城(海淀店)", cinema.success.getData().getName());
        String renewed = SharedPreferenceManager.getToken();
        assertFalse(TextUtils.isEmpty(renewed) || renewed.equals("TK-no-longer-known"));

        // the next request goes out with the renewed token at once
        Answer<DaDiCinemaDetailModel> again = new Answer<DaDiCinemaDetailModel>();
        api.getCinemaDetailData(again, map("cinemaCode", "11050621"));
        assertEquals("示例影城(朝阳店)", again.await().success.getData().getName());
        assertEquals(renewed, SharedPreferenceManager.getToken());
    }

    @Test
    public void refusalsAndHttpErrorsReachOnErrorWithTheirCodeAndMessage() {
        // the server's refusal: its own code and message, the local busy message
        Answer<String> sms = new Answer<String>();
        api.getLoginMsg(sms, map("mobile", "1380013800"));
        sms.await();
        assertNull(sms.success);
        assertEquals("6010001", sms.error.getCode());
        assertEquals("手机号格式不正确", sms.error.getResponseMsg());
        assertEquals("服务器繁忙，请您稍后再试", sms.error.getMsg());

        // an HTTP error status (no such address on the server): the status as the code
        Answer<String> missing = new Answer<String>();
        api.postRequest("https://svc-e.example/no/such/address", null, missing, null, APIRequestConfig.DataType.string);
        missing.await();
        assertNull(missing.success);
        assertEquals("404", missing.error.getCode());
        assertEquals("服务器繁忙，请您稍后再试", missing.error.getMsg());
    }

    @Test
    public void aLoginIsKeptRenewedBySilentLoginAndDroppedWhenTheServerNoLongerKnowsIt() {
        DaDiUserModel user = logIn();
        assertFalse(TextUtils.isEmpty(user.getLtoken()));
        // kept: what a restarted program reads back
        assertTrue(LocalKeeper.readUserInfo(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals(Buyer.MOBILE, LocalKeeper.readUserInfo(RuntimeEnvironment.getApplication()).getMobile());

        // the session token is lost: a new token, a silent login with the kept login token, and
        // the request goes through as the same user
        SharedPreferenceManager.setToken("TK-no-longer-known");
        Answer<DaDiUserModel> info = new Answer<DaDiUserModel>();
        api.getUserInfo(info);
        info.await();
        assertNull(info.error);
        assertEquals(Buyer.MOBILE, info.success.getData().getMobile());
        assertTrue(LoginManager.getInstance().isLogin());

        // a token the server knows but not as this user's: "not logged in" logs the user out
        Answer<String> anonymous = new Answer<String>();
        api.getToken(anonymous);
        SharedPreferenceManager.setToken(anonymous.await().success.getData());
        Answer<DaDiUserModel> refused = new Answer<DaDiUserModel>();
        api.getUserInfo(refused);
        refused.await();
        assertNull(refused.success);
        assertEquals("1060000", refused.error.getCode());
        assertEquals("您还没有登录，请登录", refused.error.getMsg());
        assertFalse(LoginManager.getInstance().isLogin());
        assertFalse(LocalKeeper.readUserInfo(RuntimeEnvironment.getApplication()).isLogin());
    }
}
