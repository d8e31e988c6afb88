package com.lorvalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the program under Robolectric: launches activities as the system would
 * (the launcher's intent, then each intent a screen starts), runs the main looper while the server
 * stand-in answers, and reads what a screen shows.
 */
public final class Host {

    static {
        // a spinner's or gallery's selection reaches its listener as on a device (through layout),
        // not at once inside setSelection as Robolectric's shadow does by default
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        sendRequestsOneAtATime();
    }

    private Host() {
    }

    /**
     * loopj 1.4.8 runs every request through one shared HttpContext, whose current connection
     * concurrent requests overwrite; a request may then read another's released connection
     * ("Connection has been shut down") and end in onError. Screens that load several lists at
     * once would fail now and then, so the program's client sends its requests one at a time here.
     */
    public static void sendRequestsOneAtATime() {
        com.lorvalio.utils.httputil.APIRequest.getAsyncHttpClient().setThreadPool(java.util.concurrent.Executors.newSingleThreadExecutor());
    }

    /** Launches the program's launcher activity as a phone's launcher would. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(main);
    }

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<ActivityController<? extends Activity>>();

    /**
     * Closes (pauses, stops, destroys) every screen started here, newest first, as leaving the
     * program would; for the end of a test, so that no screen of it still listens to later ones.
     */
    public static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the program itself
            }
        }
        STARTED.clear();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        Intent resolved = intent;
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("nothing answers " + intent);
            }
            resolved = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(resolved.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, resolved).setup();
            STARTED.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for about the given time, letting other threads (network) work meanwhile.
     * The clock moves on 50 ms a step; what is due then runs one task at a time, each taking a
     * moment of the clock as on a device, so that work which posts itself again at once (a
     * gallery's fling, an animation) moves on and ends instead of holding the looper.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper main = ShadowLooper.shadowMainLooper();
        do {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            for (int i = 0; i < 1000 && !main.isIdle(); i++) {
                main.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Pauses a screen as the system does when another one comes over it (its banners and timers
     * stop), after letting what runs on it end; needed before starting another screen over one
     * whose gallery still flings, since starting runs Robolectric's own idle, which no clock moves.
     */
    public static void cover(Activity screen) {
        idle(300);
        try {
            // what Instrumentation.callActivityOnPause does: the screen's and its fragments' onPause
            java.lang.reflect.Method pause = Activity.class.getDeclaredMethod("performPause");
            pause.setAccessible(true);
            pause.invoke(screen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        idle(1000);
    }

    /**
     * Runs the looper and follows the screens that the current one starts, as the system would, until
     * none starts another within the given quiet time; returns the screen showing then.
     */
    public static Activity follow(Activity current, long quietMillis) {
        Activity top = current;
        for (int i = 0; i < 10; i++) {
            idle(quietMillis);
            Intent next = Shadows.shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                return top;
            }
            top = start(next);
        }
        return top;
    }

    /** The texts a person sees on the screen: every shown TextView (buttons and inputs included). */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees in a view tree (e.g. a dialog's window). */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static File savePng(Activity activity, File file) throws Exception {
        return savePng(activity, null, file);
    }

    /** Draws the screen, and the dialog showing over it (if any) dimmed and centred as a phone shows it. */
    public static File savePng(Activity activity, Dialog dialog, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            if (top.getWidth() == 0 || top.getHeight() == 0) {
                top.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            }
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
