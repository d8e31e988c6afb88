/*
 * Tests the comment flow of an event page against a local server. The app is launched and logged
 * in, HDCommentActivity opens with no comments, a comment is written and then shows with a count
 * of one. Its detail opens with zero replies, and a reply raises that count to one. The write
 * helper serves both the comment and the reply: it types the text, publishes it, waits for the
 * success result and hands it to the screen that asked, which is then expected to show the new
 * text.
 */
package com.lorvalio.business.huodong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.home.acitivity.CommentDetailActivity;
import com.lorvalio.business.home.acitivity.SendCommentActivity;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.lorvalio.LorvalioServer;

/**
 * An activity's comments, opened as the activity page opens them (activityId, activityName): one is
 * written, opened in its detail and answered.
 */
@RunWith(RobolectricTestRunner.class)
public class HDCommentTest {

    @Before
    public void server() {
        // started inside the test's environment, so its TLS runs on the security provider the program's requests use
        LorvalioServer.start();
    }

    /** Writes text on the comment screen the intent opens, publishes it and hands its result back. */
    private static Activity write(Activity from, Intent write, String text) {
        // The writing screen is started from the intent its caller recorded.
        Activity send = Host.start(write);
        ((EditText) send.findViewById(R.id.et_content)).setText(text);
        Host.idle(2100); // publishing ignores a tap within two seconds of the last one
        send.findViewById(R.id.rl_right).performClick();
        // The COMMENT_SUCCESS result code is set only after publishing succeeds, so waiting on it
        // means the server took the text.
        Buyer.until(() -> Shadows.shadowOf(send).getResultCode() == Contants.COMMENT_SUCCESS, 10000);
        assertEquals(Contants.COMMENT_SUCCESS, Shadows.shadowOf(send).getResultCode());
        // Robolectric does not pass results between screens started by hand, so the code is
        // delivered to the caller here, with no data intent.
        Shadows.shadowOf(from).receiveResult(write, Contants.COMMENT_SUCCESS, null);
        return send;
    }

    @Test
    public void aCommentIsWrittenOpenedAndAnswered() {
        // Launch runs the start-up flow, which stores the token and the cinema list that the login
        // below relies on.
        Host.launch();
        // A stored token and a cinema list beginning as a JSON array of strings show that start-up
        // requests have finished.
        Buyer.until(() -> !TextUtils.isEmpty(SharedPreferenceManager.getToken()) && SharedPreferenceManager.getDadiCinmer().startsWith("[\""), 10000);
        Buyer.login();
        Bundle bundle = new Bundle();
        // The same two extras the event page passes: the event id and its name.
        bundle.putString("activityId", "1");
        bundle.putString("activityName", "会员日");
        Activity comments = Host.start(new Intent(RuntimeEnvironment.getApplication(), HDCommentActivity.class)
                .putExtra("bundle", bundle));
        // The empty-list note is what shows once loading ends with no comments.
        Buyer.until(() -> comments.findViewById(R.id.tvNoComment).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.tvNoComment).getVisibility());

        comments.findViewById(R.id.tvComment).performClick();
        Intent write = Shadows.shadowOf(comments).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), write.getComponent().getClassName());
        // A comment and a reply are told apart by typeId: 3 here, and 6 for the reply further
        // down.
        assertEquals("3", write.getBundleExtra("bundle").getString("typeId"));
        write(comments, write, "会员日真划算");
        Buyer.until(() -> Host.visibleTexts(comments).contains("会员日真划算")
                && "用户评论(1条)".equals(((TextView) comments.findViewById(R.id.tvCommentNum)).getText().toString()), 10000);
        assertTrue(Host.visibleTexts(comments).toString(), Host.visibleTexts(comments).contains("会员日真划算"));
        assertEquals("用户评论(1条)", ((TextView) comments.findViewById(R.id.tvCommentNum)).getText().toString());

        // the comment opens in its detail, where it is answered
        comments.findViewById(R.id.lvComment).findViewById(R.id.llItem).performClick();
        // Tapping the comment's row records the CommentDetailActivity intent.
        Intent open = Shadows.shadowOf(comments).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Host.start(open);
        // The reply count view is fetched once and read again inside each wait.
        TextView replies = (TextView) detail.findViewById(R.id.tvNum);
        Buyer.until(() -> Host.visibleTexts(detail).contains("会员日真划算") && "0".equals(replies.getText().toString()), 10000);
        assertTrue(Host.visibleTexts(detail).contains("会员日真划算"));
        assertEquals("0", replies.getText().toString());
        detail.findViewById(R.id.llItem).performClick();
        Intent reply = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("6", reply.getBundleExtra("bundle").getString("typeId"));
        write(detail, reply, "同感");
        // The count and the reply text are both waited for, since either can update before the
        // other.
        Buyer.until(() -> "1".equals(replies.getText().toString()) && Host.visibleTexts(detail).toString().contains("同感"), 10000);
        assertEquals("1", replies.getText().toString());
        assertTrue(Host.visibleTexts(detail).toString(), Host.visibleTexts(detail).toString().contains("同感"));
    }
}
