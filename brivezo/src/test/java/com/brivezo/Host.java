package com.brivezo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of running the program under Robolectric: launches activities as the system would
 * (the launcher's intent, then each intent a screen starts), runs the main looper while the server
 * stand-in answers, and reads what a screen shows.
 */
public final class Host {

    /** The screens started through start(), oldest first, with the intent each was started by. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
    private static final Map<Activity, Intent> openedBy = new IdentityHashMap<Activity, Intent>();

    private Host() {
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
            // an activity-alias starts its target activity
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(resolved, 0);
            String name = info != null && info.activityInfo.targetActivity != null
                    ? info.activityInfo.targetActivity : resolved.getComponent().getClassName();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, resolved).setup();
            opened.add(controller);
            openedBy.put(controller.get(), intent);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for about the given time, letting other threads (network) work meanwhile. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper until the condition holds (checked every 100 ms) or the time is up;
     * returns whether it holds. For waits on the server stand-in whose length varies (the first
     * requests of a JVM are slow).
     */
    public static boolean idleUntil(java.util.concurrent.Callable<Boolean> condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            idle(100);
        }
    }

    /**
     * Runs the main looper until the screen has started another (e.g. on the server's answer) and
     * returns the intent it started; fails when none is started within 10 s.
     */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        if (!idleUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null, 10000)) {
            throw new IllegalStateException(from + " started no screen within 10 s: " + visibleTexts(from));
        }
        return next[0];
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

    /**
     * After the screen on top has finished itself (finish(), e.g. after a choice or on back), does what
     * the system does then: the screen below it comes back to the front (restart, start), gets the
     * finished one's result if it had started it for a result, resumes, and the finished one is
     * destroyed. Returns the screen showing then (null when none is left).
     */
    public static Activity back(Activity finished) {
        if (!finished.isFinishing()) {
            throw new IllegalStateException(finished + " has not finished");
        }
        ActivityController<? extends Activity> top = null;
        ActivityController<? extends Activity> below = null;
        for (ActivityController<? extends Activity> controller : opened) {
            Activity activity = controller.get();
            if (activity == finished) {
                top = controller;
                break;
            }
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                below = controller;
            }
        }
        if (top == null) {
            throw new IllegalStateException(finished + " was not started through Host.start");
        }
        Intent startedBy = openedBy.remove(finished);
        opened.remove(top);
        top.pause();
        if (below != null) {
            // it had stayed resumed under the finished screen: it was covered, now it comes back
            below.pause().stop().restart();
            try {
                Shadows.shadowOf(below.get()).receiveResult(startedBy,
                        Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
            } catch (NullPointerException e) {
                if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) {
                    throw e;
                }
                // the screen below had not started the finished one for a result
            }
            below.resume().visible();
        }
        top.stop().destroy();
        idle(100);
        return below == null ? null : below.get();
    }

    /** The first shown view with this text (e.g. a list row or a button, to click it as a person would). */
    public static TextView viewWithText(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new IllegalStateException("no shown view says " + text + ": " + visibleTexts(activity));
        }
        return found;
    }

    /** The list row (the child of a list, grid or gallery) that holds the first shown view with this text. */
    public static View rowWithText(Activity activity, String text) {
        View view = viewWithText(activity, text);
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            if (!(view.getParent() instanceof View)) {
                throw new IllegalStateException(text + " is not in a list");
            }
            view = (View) view.getParent();
        }
        return view;
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen: every shown TextView (buttons and inputs included). */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts shown in a window other than an activity's (a dialog): give its decor view. */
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

    /**
     * The text of the latest toast shown (the program shows its toasts with its own TextView, which
     * ShadowToast.getTextOfLatestToast does not read), or null when none was shown.
     */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Robolectric runs the tests of a class in one process, whose clock starts again with each
     * test. The program drops a message shown within 500 ms of the last one
     * (CommonUtils.isFastDoubleClick, a process-wide time); this clears that time as a new process
     * would, so a test's first message is not taken for a repeat of the previous test's last one.
     */
    public static void forgetLastClick() {
        try {
            java.lang.reflect.Field last = Class.forName("com.brivezo.util.CommonUtils").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the screen into a PNG file. */
    public static File savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
