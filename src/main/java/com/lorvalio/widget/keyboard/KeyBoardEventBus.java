/*
 * A process-wide singleton that attaches one global-layout listener to the decor view of each
 * registered Activity. On each layout pass it compares the bottom of the visible window frame with
 * the root view height. It calls show or hidden only when that state changes. unregister removes
 * the map entry and detaches the listener, and until then the map keeps the Activity referenced.
 */
package com.lorvalio.widget.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 软键盘状态分发：注册的页面（须实现 IkeyBoardCallback）在其窗口可见高度
 * 减少超过屏幕高度的 1/4 时收到 onKeyBoardShow，恢复后收到 onKeyBoardHidden
 */
public class KeyBoardEventBus {
    private static volatile KeyBoardEventBus defaultInstance;

    /**
     * Keyed by Activity; it is also used to reject a second register for the same page.
     */
    private final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> mListeners = new HashMap<>();

    public static KeyBoardEventBus getDefault() {
        // Double-checked locking on a volatile field creates one instance even if threads race on
        // the first call.
        if (defaultInstance == null) {
            synchronized (KeyBoardEventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new KeyBoardEventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(final Activity activity) {
        // Activities that don't implement IkeyBoardCallback are silently ignored, and a repeat
        // register does nothing.
        if (!(activity instanceof IkeyBoardCallback) || mListeners.containsKey(activity)) {
            return;
        }
        final IkeyBoardCallback callback = (IkeyBoardCallback) activity;
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Per-Activity state; it starts false, so a first layout with no keyboard calls
            // nothing.
            private boolean isShowing = false;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                if (screenHeight <= 0) {
                    return;
                }
                // Example: root 2000 with visible bottom 1100 gives 900 > 500, so shown; with
                // visible bottom 1900, 100 is not above 500, so hidden.
                boolean show = screenHeight - rect.bottom > screenHeight / 4;
                if (show != isShowing) {
                    isShowing = show;
                    if (show) {
                        callback.onKeyBoardShow();
                    } else {
                        callback.onKeyBoardHidden();
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        mListeners.put(activity, listener);
    }

    public void unregister(Activity activity) {
        // remove returns null for an Activity never registered, and then nothing is detached.
        ViewTreeObserver.OnGlobalLayoutListener listener = mListeners.remove(activity);
        if (listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
