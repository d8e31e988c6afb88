/*
 * Checks MyOrderActivity's all-orders and unpaid-orders pages, their order rows and the order
 * detail against TicketServer, creating orders through Query calls rather than the seat and
 * payment screens. Tests run in name order, and native graphics mode lets the detail's QR bitmap
 * be read back with ZXing. openOrders waits until both pages have answered, because each page
 * loads on its own. pageOf and rows find MyOrderLayout rows by walking a fragment's view tree. Two
 * tests build a MyOrderLayout by hand on a bare Activity, so the countdown and the pay button can
 * be checked without the server.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.core.UserManager;
import com.brivezo.fragment.MyAllOrdersFragment;
import com.brivezo.fragment.MyNotPayedOrdersFragment;
import com.brivezo.fragment.WaitingToReceiveFragment;
import com.brivezo.model.MyOrder;
import com.brivezo.model.ProductOrderItem;
import com.brivezo.model.data.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.view.MyOrderLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import server.brivezo.TicketServer;

/**
 * My orders: the lists of all and of unpaid orders, a paid order's detail with its ticket codes,
 * and an unpaid one's detail that leads to payment or cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first starts with a user who has no orders yet
public class MyOrderActivityTest {

    /**
     * Signs in through the real login screen with the fixed test phone and password, then waits
     * until UserManager reports the login.
     */
    private static void logIn() {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.idleUntil(() -> UserManager.isLogin(), 10000));
    }

    /** Locks seats of show S1006 as the seat screen does; returns the new order's package number. */
    private static String lockSeats(String seatIds, int count) {
        // A one-element array lets the anonymous listener hand the result back, since a local
        // captured by it cannot be reassigned.
        final String[] packageNo = new String[1];
        // seatIds joins seats with |; the callers pass count to match, for example "1:1|1:2" with
        // 2. With a null error listener, a failure shows up only as the wait timing out.
        Query.addOrder("10001", "S1006", "13800138000", String.valueOf(count), "01", seatIds,
                new Response.Listener<List<TicketOrder>>() {
                    @Override
                    public void onResponse(List<TicketOrder> orders) {
                        // The package number of the first returned TicketOrder identifies the new
                        // order.
                        packageNo[0] = orders.get(0).packageNo;
                    }
                }, null);
        assertTrue(Host.idleUntil(() -> packageNo[0] != null, 10000));
        return packageNo[0];
    }

    private static void payWithCard(String packageNo) {
        final boolean[] paid = new boolean[1];
        // An error is turned into an AssertionError that carries Volley's message.
        Query.memberCardPay("10001", "88000001", "112233", "01", packageNo, response -> paid[0] = true,
                (VolleyError error) -> {
                    throw new AssertionError(error.getMessage());
                });
        assertTrue(Host.idleUntil(() -> paid[0], 10000));
    }

    /**
     * Returns the view of the first fragment of the given type. The view may still be null before
     * the fragment has created it, which answered allows for.
     */
    private static <T extends Fragment> View pageOf(Activity screen, Class<T> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails at once if the activity holds no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<MyOrderLayout> rows(View page) {
        List<MyOrderLayout> rows = new ArrayList<MyOrderLayout>();
        collect(page, rows);
        return rows;
    }

    /**
     * Collects MyOrderLayouts depth-first in view order and does not look inside a row once it has
     * been found.
     */
    private static void collect(View view, List<MyOrderLayout> rows) {
        if (view instanceof MyOrderLayout) {
            rows.add((MyOrderLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static String status(MyOrderLayout row) {
        return ((TextView) row.findViewById(R.id.tv_my_order_type)).getText().toString();
    }

    /** Whether a page shows the server's answer: its orders, or that there are none. */
    private static boolean answered(View page) {
        // A page counts as answered once it has at least one row or shows the no-orders note; null
        // means it is not ready yet.
        return page != null && (!rows(page).isEmpty() || Host.visibleTexts(page).contains("暂无订单记录"));
    }

    private static Activity openOrders() {
        Activity orders = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        // each page asks the server on its own
        assertTrue(Host.idleUntil(() -> answered(pageOf(orders, MyAllOrdersFragment.class))
                && answered(pageOf(orders, MyNotPayedOrdersFragment.class)), 10000));
        return orders;
    }

    @Test
    public void listsOrdersAndAPaidOnesDetailShowsItsTicketCodes() throws Exception {
        TicketServer.start();
        Host.forgetLastClick();
        logIn();
        // A user who has not ordered yet sees the no-orders note.
        Activity empty = openOrders();
        assertTrue(Host.visibleTexts(empty).contains("暂无订单记录"));

        // An unpaid two-seat order is made first, then a one-seat order that is paid by card.
        lockSeats("1:1|1:2", 2);
        String paid = lockSeats("1:3", 1);
        payWithCard(paid);

        Activity orders = openOrders();
        List<MyOrderLayout> all = rows(pageOf(orders, MyAllOrdersFragment.class));
        // Both orders are listed, with the later, paid order first.
        assertEquals(2, all.size());
        assertEquals("已支付", status(all.get(0)));
        assertEquals("待支付", status(all.get(1)));
        List<MyOrderLayout> notPaid = rows(pageOf(orders, MyNotPayedOrdersFragment.class));
        assertEquals(1, notPaid.size());
        assertEquals("待支付", status(notPaid.get(0)));

        // A row click starts the detail for a result with request code 500; the pay button uses
        // 501.
        all.get(0).performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(500, toDetail.requestCode);
        Activity detail = Host.start(toDetail.intent);
        LinearLayout codes = (LinearLayout) detail.findViewById(R.id.ll_order_movie_detail);
        // The ticket codes are added only after the detail's server answer.
        assertTrue(Host.idleUntil(() -> codes.getChildCount() > 0, 10000));
        assertEquals(paid, ((TextView) detail.findViewById(R.id.tv_order_detail_num)).getText().toString());
        String code = ((TextView) detail.findViewById(R.id.tv_order_detail_validate_code)).getText().toString();
        // The text is a four-character label followed by an eight-digit code.
        assertTrue(code, code.matches("取票码：\\d{8}"));
        assertEquals(1, codes.getChildCount());
        Bitmap qr = ((BitmapDrawable) ((ImageView) codes.getChildAt(0)).getDrawable()).getBitmap();
        // substring(4) drops the label. For seat 1:3 of show S1006 the QR then reads the code
        // followed by |S1006|1|3.
        assertEquals(code.substring(4) + "|S1006|1|3", decode(qr));
    }

    /**
     * Copies the bitmap's ARGB pixels into ZXing's luminance source. PURE_BARCODE tells the reader
     * the image holds only the code, so it skips searching for it.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
    }

    @Test
    public void theWaitingToReceiveListAsksForTheNextPageWhenDraggedToTheBottom() {
        TicketServer.start();
        logIn();
        // The fragment is hosted on a bare FragmentActivity, so only its own loading is tested.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WaitingToReceiveFragment waiting = new WaitingToReceiveFragment();
        Bundle args = new Bundle();
        // The last signed-in user goes in under my_order_data, where the fragment expects its
        // arguments.
        args.putSerializable("my_order_data", UserManager.getLastUser(host));
        waiting.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, waiting).commitNow();
        // Exactly one order is waiting to be received before the drag.
        assertTrue(Host.idleUntil(() -> rows(waiting.getView()).size() == 1, 10000));

        View list = waiting.getView().findViewById(R.id.rv_my_order);
        // A synthetic 100 ms upward drag from y 300 to y 100 pulls the list past its bottom, which
        // asks for the next page.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // the server has no second page
        assertTrue(Host.idleUntil(() -> "暂无数据".equals(Host.latestToast()), 10000));
        // The "no data" answer must leave the existing row in place.
        assertEquals(1, rows(waiting.getView()).size());
    }

    /** An unpaid goods order as the order list reads it from the server. */
    private static MyOrder unpaidGoodsOrder(String expireTimeLong) {
        ProductOrderItem goods = new ProductOrderItem();
        goods.setGoodName("爆米花套餐");
        MyOrder order = new MyOrder();
        order.setPackageNo("P900001");
        order.setStatusFlag("0");
        order.setRealPrice("30");
        order.setExpireTimeLong(expireTimeLong);
        order.setOrderGoodsList(new ArrayList<ProductOrderItem>(Arrays.asList(goods)));
        return order;
    }

    @Test
    public void unpaidOrderWithoutAnExpireTimeShowsNoTimeLeft() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty expire time with the "product" type and no listener.
        MyOrderLayout row = new MyOrderLayout(list, unpaidGoodsOrder(""), "product", null);
        shadowOf(list.getMainLooper()).idle(); // the countdown's first tick
        // With no expire time the countdown shows zero left instead of failing.
        assertEquals("剩余时间：00：00", ((TextView) row.findViewById(R.id.tv_my_order_time)).getText().toString());
    }

    @Test
    public void unpaidGoodsOnlyOrderInTheAllListLeadsToPaymentAtItsPrice() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        final Intent[] toPay = new Intent[1];
        // The "all" type with a listener that keeps the payment Intent instead of starting it.
        MyOrderLayout row = new MyOrderLayout(list, unpaidGoodsOrder("900000"), "all", new MyOrderLayout.OnOrderClickedListener() {
            @Override
            public void onPaymentClicked(Intent intent) {
                toPay[0] = intent;
            }

            @Override
            public void onDetailClicked(Intent intent) {
            }
        });
        row.findViewById(R.id.btn_my_order_pay).performClick();
        assertEquals(OrderPaymentActivity.class.getName(), toPay[0].getComponent().getClassName());
        assertEquals("P900001", toPay[0].getStringExtra("package_no"));
        // total_money is the order's realPrice unchanged, and package_no is its package number.
        assertEquals("30", toPay[0].getStringExtra("total_money"));
    }

    @Test
    public void unpaidOrderLeadsToPaymentOrIsCancelled() {
        TicketServer.start();
        Host.forgetLastClick();
        logIn();
        String packageNo = lockSeats("2:1", 1);
        Activity orders = openOrders();
        MyOrderLayout row = rows(pageOf(orders, MyNotPayedOrdersFragment.class)).get(0);
        // seats are held 15 minutes
        TextView left = (TextView) row.findViewById(R.id.tv_my_order_time);
        // The text shows 14 or 15 whole minutes, depending on how much time has passed since the
        // seats were locked.
        assertTrue(left.getText().toString(), left.getText().toString().matches("剩余时间：1[45]:\\d\\d"));

        row.findViewById(R.id.btn_my_order_pay).performClick();
        ShadowActivity.IntentForResult toPay = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(501, toPay.requestCode);
        assertEquals(OrderPaymentActivity.class.getName(), toPay.intent.getComponent().getClassName());
        assertEquals(packageNo, toPay.intent.getStringExtra("package_no"));
        // 70 a ticket, 60 for members: the list offers the member price
        assertEquals(60.0, Double.parseDouble(toPay.intent.getStringExtra("total_money")), 0.001);

        // The detail of an unpaid order offers cancelling where a paid one would not.
        row.performClick();
        Activity detail = Host.start(shadowOf(orders).getNextStartedActivityForResult().intent);
        assertEquals("取消订单", ((TextView) detail.findViewById(R.id.tv_confirm)).getText().toString());
        // The detail's own pay button leads to payment for the same package number.
        detail.findViewById(R.id.btn_pay).performClick();
        ShadowActivity.IntentForResult fromDetail = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(packageNo, fromDetail.intent.getStringExtra("package_no"));

        // The count is taken before cancelling so the reopened list can be compared with it.
        int unpaidBefore = rows(pageOf(orders, MyNotPayedOrdersFragment.class)).size();
        detail.findViewById(R.id.tv_confirm).performClick();
        // Cancelling finishes the detail once the server confirms, with a toast and
        // RESULT_CANCELED.
        assertTrue(Host.idleUntil(() -> detail.isFinishing(), 10000));
        assertEquals("订单已取消", Host.latestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

        Activity again = openOrders();
        // A freshly opened list shows one unpaid order fewer.
        assertEquals(unpaidBefore - 1, rows(pageOf(again, MyNotPayedOrdersFragment.class)).size());
    }
}
