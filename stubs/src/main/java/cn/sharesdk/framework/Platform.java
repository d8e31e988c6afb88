/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: a share/sign-in
 * platform. There are no platform clients or accounts here: authorize() and followFriend() report
 * onCancel (nobody signs in), share() reports onError (no client to share to), each on the main
 * thread after the call returns. Nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_SHARE = 9;

    /** Parameters of a share; each platform's ShareParams extends this. */
    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String imageUrl;
        public String imagePath;
        public String url;
        public String musicUrl;
        public String site;
        public String siteUrl;
        public String comment;
        public int shareType;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{");
            for (Field field : ShareParams.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    Object value = field.get(this);
                    if (value != null) {
                        if (sb.length() > 1) {
                            sb.append(", ");
                        }
                        sb.append(field.getName()).append('=').append(value);
                    }
                } catch (IllegalAccessException e) {
                    // public fields only
                }
            }
            return sb.append('}').toString();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.isValid();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void authorize() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(Platform.this, ACTION_AUTHORIZING);
                }
            }
        });
    }

    public void followFriend(String account) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(Platform.this, ACTION_FOLLOWING_USER);
                }
            }
        });
    }

    public void share(ShareParams params) {
        Log.d("ShareSDK", getName() + " share " + params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new Throwable(getName() + " client is not installed"));
                }
            }
        });
    }
}
