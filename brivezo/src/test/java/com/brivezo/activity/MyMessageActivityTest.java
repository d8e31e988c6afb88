/*
 * Signs in through the real login screen and then walks MyMessageActivity through TicketServer's
 * three messages. The list shows the newest first, one message opens as a web page, and long
 * presses delete messages until the empty note appears. setUp starts the server, calls
 * Host.forgetLastClick and logs out, so each test begins signed out.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.core.UserManager;
import com.brivezo.fragment.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.brivezo.TicketServer;

/**
 * My messages: the user's messages, newest first; one opens in the detail page, a long press
 * deletes it, and with none left the empty note shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Before
    public void setUp() {
        TicketServer.start();
        Host.forgetLastClick();
        UserManager.logout();
    }

    /**
     * The list fills after a server answer, so this waits for at least one row before returning.
     */
    private static Activity openMessages() {
        Activity messages = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        ListView list = (ListView) messages.findViewById(R.id.lv_my_message_list);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() > 0, 10000));
        return messages;
    }

    private static String titleAt(ListView list, int position) {
        // getChildAt counts visible rows, so the index matches the adapter position only while the
        // list is at its top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.message_item_tv_messageTitle)).getText().toString();
    }

    @Test
    public void messagesAreListedOpenedAndDeletedUntilNoneIsLeft() {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously; the messages request needs UserManager to report a
        // signed-in user first.
        assertTrue(Host.idleUntil(() -> UserManager.isLogin(), 10000));

        Activity messages = openMessages();
        ListView list = (ListView) messages.findViewById(R.id.lv_my_message_list);
        // Three messages, with the purchase-success one first as the newest.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("购票成功", titleAt(list, 0));

        // Clicking the first row starts the detail page with that message's address under
        // messageUrl.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toDetail = shadowOf(messages).getNextStartedActivity();
        assertEquals("http://tickets.example/msg/M1.html", toDetail.getStringExtra("messageUrl"));
        Activity detail = Host.start(toDetail);
        // The result of this wait is not asserted; the next line fails if the page never loaded
        // the address.
        Host.idleUntil(() -> loadedUrl(detail) != null, 10000);
        assertEquals("http://tickets.example/msg/M1.html", loadedUrl(detail));

        // The long-press listener is called directly and deletes at once, with no confirmation
        // step, as the shrinking count shows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        // A short idle lets the deletion toast appear before it is read.
        Host.idle(300);
        assertEquals("消息已删除", Host.latestToast());
        // Once the first message is gone, the next one moves up to the top.
        assertEquals("9.9元抢票", titleAt(list, 0));

        // the last ones deleted: the empty note shows
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
        Host.idle(300);
        // The third deletion empties the list, and the empty note replaces it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(messages).contains("暂无消息"), 10000));
    }

    /** The address the message page's web view has loaded, or null before its fragment has. */
    private static String loadedUrl(Activity detail) {
        // The web page fragment is found by the tag held in the fragment_tag_web_view string.
        WebViewFragment page = (WebViewFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag(detail.getString(R.string.fragment_tag_web_view));
        // Returns null while the fragment or its web view does not exist yet, so idleUntil can
        // poll this without throwing.
        return page == null || page.getWebView() == null ? null : shadowOf(page.getWebView()).getLastLoadedUrl();
    }
}
