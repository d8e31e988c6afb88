package com.brivezo;

import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;

import org.robolectric.RuntimeEnvironment;

/**
 * Logs the test user in through the program's own login path (Query.userLogin against the server
 * stand-in, which stores the user in UserManager), as LoginActivity does.
 */
public final class SignedIn {

    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";

    private SignedIn() {
    }

    /** Logs in as the stand-in's test user; throws when the login did not succeed. */
    public static void asTestUser() {
        final boolean[] done = new boolean[1];
        Query.userLogin(RuntimeEnvironment.getApplication(), MOBILE, PASSWORD, new UserManager.IOnLoginListener() {
            @Override
            public void onLoginFinished(boolean success) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 100 && !done[0]; i++) {
            Host.idle(100);
        }
        if (!UserManager.isLogin()) {
            throw new IllegalStateException("login through the stand-in failed");
        }
    }
}
