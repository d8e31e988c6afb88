package com.lorvalio.business.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.CinemaSelectActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.activity.NormalLoginActivity;
import com.lorvalio.business.my.fragment.MyFragment;
import com.lorvalio.model.entity.my.DaDiUserCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The user's steps that the account, settings, message and web-page tests begin with, through the
 * program's own screens: choosing a cinema (which opens the main screen), logging in by SMS code.
 */
public final class Steps {

    public static final String MOBILE = "13800138000";
    public static final String SMS_CODE = "246810";
    public static final String CINEMA = "示例影城(朝阳店)";

    private Steps() {
    }

    /** Runs the looper until the screen shows the text (or the time is up); true when shown. */
    public static boolean waitForText(Activity activity, String text, long maxMillis) {
        return Buyer.until(() -> Buyer.findText(activity.getWindow().getDecorView(), text) != null, maxMillis);
    }

    /** The next started intent with this action (an installer, a picker ...; others are skipped), or null. */
    public static Intent nextStarted(String action) {
        Intent next;
        do {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !action.equals(next.getAction()));
        return next;
    }

    /** The next screen started (skipping the system's permission requests), or null. */
    public static Intent nextScreen() {
        Intent next;
        do {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The next started screen of the given class (others started meanwhile are skipped), or null. */
    public static Intent nextScreen(Class<? extends Activity> type) {
        Intent next;
        do {
            next = nextScreen();
        } while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    /** Chooses the Beijing cinema on CinemaSelectActivity, as after the start, and opens the main screen it leads to. */
    public static MainActivity chooseCinemaAndOpenMain() {
        // the user allows what the cinema screen asks for (phone state: city data; location)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity select = Host.start(new Intent(RuntimeEnvironment.getApplication(), CinemaSelectActivity.class));
        // the city list first (or, once a city was chosen, its cinemas straight away)
        View root = select.getWindow().getDecorView();
        long start = System.currentTimeMillis();
        while (Buyer.findText(root, CINEMA) == null) {
            if (Buyer.findText(root, "北京") != null) {
                Buyer.tap(root, "北京");
            } else if (Buyer.findText(root, "变更城市") != null && System.currentTimeMillis() - start > 3000) {
                Buyer.tap(root, "变更城市"); // the located city's cinemas are shown: back to the cities
            } else if (System.currentTimeMillis() - start > 20000) {
                throw new IllegalStateException("no cities or cinemas shown: " + Host.visibleTexts(select));
            }
            Host.idle(300);
        }
        Buyer.tap(root, CINEMA);
        Host.idle(500);
        Intent main = nextScreen(MainActivity.class);
        if (main == null) {
            throw new IllegalStateException("the cinema choice opened no main screen");
        }
        MainActivity activity = (MainActivity) Host.start(main);
        Buyer.until(() -> Host.visibleTexts(activity).contains("星河远航"), 10000);
        return activity;
    }

    /** Taps the list row that shows the text, as a finger would (the list's item click). */
    public static void tapRow(Activity activity, String text) {
        View item = Buyer.findText(activity.getWindow().getDecorView(), text);
        if (item == null) {
            throw new IllegalStateException("\"" + text + "\" not shown among " + Host.visibleTexts(activity));
        }
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /**
     * Waits for the "mine" tab's list to hold the entry with this title, scrolls it into view and
     * taps it, as a finger would.
     */
    public static void tapMineEntry(MainActivity main, String title) {
        ListView list = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment && fragment.getView() != null) {
                list = (ListView) fragment.getView().findViewById(R.id.mListView);
            }
        }
        if (list == null) {
            throw new IllegalStateException("the mine tab is not showing");
        }
        final ListView entries = list;
        final int[] at = {-1};
        Buyer.until(() -> {
            for (int i = 0; i < entries.getCount(); i++) {
                Object item = entries.getItemAtPosition(i);
                if (item instanceof DaDiUserCenter && title.equals(((DaDiUserCenter) item).getTitle())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 10000);
        if (at[0] < 0) {
            throw new IllegalStateException("no \"" + title + "\" in the mine list");
        }
        list.setSelection(at[0]);
        Host.idle(300);
        View row = list.getChildAt(at[0] - list.getFirstVisiblePosition());
        list.performItemClick(row, at[0], list.getItemIdAtPosition(at[0]));
    }

    /** Fills in the login screen and logs in by SMS code (requested first through the screen). */
    public static void logIn(Activity login) {
        CompoundButton agree = (CompoundButton) login.findViewById(R.id.cbUserAgreement);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        ((EditText) login.findViewById(R.id.et_phone)).setText(MOBILE);
        Host.idle(600); // past the fast-click guard
        login.findViewById(R.id.tvVerificationCode).performClick();
        // the count-down starts once the stand-in has sent the code
        Buyer.until(() -> ((android.widget.TextView) login.findViewById(R.id.tvVerificationCode)).getText().toString().endsWith("s"), 10000);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(SMS_CODE);
        Host.idle(600); // past the fast-click guard
        login.findViewById(R.id.tvLogin).performClick();
        Buyer.until(() -> login.isFinishing(), 10000);
        Host.idle(600); // past the fast-click guard
    }

    /** Opens the "mine" tab of the main screen and logs in from its login entry. */
    public static void logInFromMine(MainActivity main) {
        main.turnToMyFragment();
        Host.idle(1000);
        main.findViewById(R.id.llLogin).performClick();
        Intent intent = nextScreen(NormalLoginActivity.class);
        if (intent == null) {
            throw new IllegalStateException("the login entry opened nothing");
        }
        logIn(Host.start(intent));
    }
}
