package com.lorvalio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalio.business.CinemaSelectActivity;
import com.lorvalio.business.home.acitivity.SelectSeatActivity;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.business.my.activity.NormalLoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The steps a cinema-goer takes before buying, done through the program's own screens: choosing
 * the cinema on CinemaSelectActivity, logging in on NormalLoginActivity (SMS code from the server
 * stand-in), opening a film's sessions and a session's seat map; and tapping what a screen shows.
 */
public final class Buyer {

    public static final String MOBILE = "13800138000";
    public static final String SMS_CODE = "246810";

    private Buyer() {
    }

    /** Picks the city, then the cinema, on the cinema selection screen. */
    public static void chooseCinema(final String city, final String cinema) {
        // the user allows the phone-state question the screen asks before loading the cities
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity select = Host.start(new Intent(RuntimeEnvironment.getApplication(), CinemaSelectActivity.class));
        final View root = select.getWindow().getDecorView();
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, cinema) != null || findText(root, city) != null;
            }
        }, 10000);
        if (findText(root, cinema) == null) {
            // a city chosen before opens the screen on its cinema list
            tap(root, city);
            until(() -> findText(root, cinema) != null, 10000);
        }
        tap(root, cinema);
        Host.idle(500);
    }

    /** Logs in with the mobile and the SMS code the stand-in sends. */
    public static void login() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isbackhome", false);
        final Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), NormalLoginActivity.class)
                .putExtra("bundle", bundle));
        View root = login.getWindow().getDecorView();
        TextView agree = (TextView) root.findViewById(R.id.cbUserAgreement);
        if (!((android.widget.CompoundButton) agree).isChecked()) {
            agree.performClick();
        }
        ((EditText) root.findViewById(R.id.et_phone)).setText(MOBILE);
        final TextView getCode = (TextView) root.findViewById(R.id.tvVerificationCode);
        final String before = String.valueOf(getCode.getText());
        Host.idle(600); // past the fast-click guard
        getCode.performClick();
        // the count-down starts once the stand-in has sent the code
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(String.valueOf(getCode.getText()));
            }
        }, 10000);
        Host.idle(600);
        ((EditText) root.findViewById(R.id.et_verification_code)).setText(SMS_CODE);
        root.findViewById(R.id.tvLogin).performClick();
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }, 10000);
        Host.idle(600); // past the fast-click guard
    }

    /** Opens the film's sessions and buys into the first bookable session shown: the seat screen. */
    public static Activity openSeats(String filmId) {
        return openSeats(filmId, null);
    }

    /** As openSeats(filmId), on the date tab whose label begins with this day ("明天"). */
    public static Activity openSeats(String filmId, String day) {
        Bundle bundle = new Bundle();
        bundle.putString("filmId", filmId);
        Activity sessions = Host.start(new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("bundle", bundle));
        final View sessionRoot = sessions.getWindow().getDecorView();
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return firstShown(sessionRoot, R.id.rl_normal) != null;
            }
        }, 12000);
        if (day != null) {
            tap(sessionRoot, dayTab(sessionRoot, day));
        }
        drain();
        Host.idle(600); // past the fast-click guard
        View row = firstShown(sessionRoot, R.id.rl_normal);
        if (row == null) {
            throw new IllegalStateException("no bookable session shown: " + Host.visibleTexts(sessions));
        }
        row.performClick();
        final Activity seats = Host.start(startedWithin(SelectSeatActivity.class, 10000));
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seats.findViewById(R.id.tvTwo).isEnabled();
            }
        }, 12000);
        Host.idle(1000);
        return seats;
    }

    /**
     * On the seat map: lets go of an unpaid order the map asks about ("取消订单"), takes the
     * recommended pair and confirms; returns the order screen the program starts.
     */
    public static Intent lockRecommendedPair(Activity seats) {
        android.app.Dialog unpaid = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (unpaid != null && unpaid.isShowing() && findText(unpaid.getWindow().getDecorView(), "取消订单") != null) {
            tap(unpaid.getWindow().getDecorView(), "取消订单");
            until(() -> "取消成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
        }
        drain();
        seats.findViewById(R.id.tvTwo).performClick();
        Host.idle(200);
        seats.findViewById(R.id.tvConfirm).performClick();
        Intent order = startedWithin(com.lorvalio.business.home.acitivity.OrderActivity.class, 10000);
        if (order == null) {
            throw new IllegalStateException("no order screen: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return order;
    }

    /**
     * The whole way to the payment screen: seats of film 9001, the recommended pair locked, the
     * order screen's "确认下单" with the viewer's details given on the H5 page (its bridge answers
     * 10), the order created; returns the payment screen.
     */
    public static Activity orderToPay() {
        return orderToPay(null);
    }

    /** As orderToPay(), with a session of the date tab whose label begins with this day (null: the first shown). */
    public static Activity orderToPay(String day) {
        final Activity order = Host.start(lockRecommendedPair(openSeats("9001", day)));
        if (!until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.findViewById(R.id.tvPay).isEnabled();
            }
        }, 10000)) {
            throw new IllegalStateException("no price: " + Host.visibleTexts(order));
        }
        drain();
        order.findViewById(R.id.tvPay).performClick();
        Intent nameAuth = startedWithin(com.lorvalio.business.my.activity.WebViewActivity.class, 5000);
        Shadows.shadowOf(order).receiveResult(nameAuth, 10, null);
        Intent payment = startedWithin(com.lorvalio.business.home.acitivity.OrderPayActivity.class, 10000);
        if (payment == null) {
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new IllegalStateException("no payment: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " "
                    + (shown == null ? "" : Host.visibleTexts(shown.getWindow().getDecorView())));
        }
        Activity pay = Host.start(payment);
        until(() -> Host.visibleTexts(pay).containsAll(java.util.Arrays.asList("储值金卡", "微信支付", "支付宝支付")), 10000);
        drain();
        return pay;
    }

    /** Pays on the payment screen with the way (pay list entry) of this name. */
    public static void payWith(Activity pay, String way) {
        tap(pay.getWindow().getDecorView(), way);
        Host.idle(200);
        pay.findViewById(R.id.tvOrderConfirmPay).performClick();
    }

    /**
     * Runs the looper until the condition holds (at most the given time); returns whether it held.
     * A condition that throws (what it reads is not there yet) does not hold.
     */
    public static boolean until(java.util.concurrent.Callable<Boolean> condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Host.idle(100);
        }
    }

    /** Waits (at most the given time) for a screen of this kind to be started; null if none was. */
    public static Intent startedWithin(final Class<? extends Activity> type, long maxMillis) {
        final Intent[] found = new Intent[1];
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = started(type);
                return found[0] != null;
            }
        }, maxMillis);
        return found[0];
    }

    /** Forgets the screens started so far (the host has shown or ignored them). */
    public static void drain() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The last screen of this kind started since the last drain(), or null; the others are dropped. */
    public static Intent started(Class<? extends Activity> type) {
        Intent found = null;
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** Clicks the first shown view (or its nearest clickable parent) whose text is the given one. */
    public static void tap(View root, String text) {
        View found = findText(root, text);
        if (found == null) {
            throw new IllegalStateException("no \"" + text + "\" shown among " + Host.visibleTexts(root));
        }
        View target = found;
        while (target != null && !target.hasOnClickListeners()) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        (target == null ? found : target).performClick();
    }

    /**
     * Taps the row of a list (an AdapterView, or a pull-to-refresh list) that shows this text,
     * whether or not the row is scrolled into view.
     */
    public static void tapRow(View listView, String text) {
        AdapterView<?> list = listView instanceof AdapterView ? (AdapterView<?>) listView
                : ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) listView).getRefreshableView();
        for (int position = 0; position < list.getCount(); position++) {
            int shown = position - list.getFirstVisiblePosition();
            View row = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown)
                    : list.getAdapter().getView(position, null, (ViewGroup) list);
            if (hasText(row, text)) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new IllegalStateException("no row \"" + text + "\" in the list");
    }

    private static boolean hasText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether some row of the list shows this text (scrolled into view or not). */
    public static boolean listHas(View listView, String text) {
        AdapterView<?> list = listView instanceof AdapterView ? (AdapterView<?>) listView
                : ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) listView).getRefreshableView();
        for (int position = 0; position < list.getCount(); position++) {
            if (hasText(list.getAdapter().getView(position, null, (ViewGroup) list), text)) {
                return true;
            }
        }
        return false;
    }

    /** The label of the shown date tab that begins with this day. */
    private static String dayTab(View root, String day) {
        for (String text : Host.visibleTexts(root)) {
            if (text.startsWith(day)) {
                return text;
            }
        }
        throw new IllegalStateException("no date tab " + day + " among " + Host.visibleTexts(root));
    }

    /** The first shown TextView with exactly this text, or null. */
    public static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view with this id, or null. */
    public static View firstShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
