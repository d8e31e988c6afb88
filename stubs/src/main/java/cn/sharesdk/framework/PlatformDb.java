/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: a platform's stored
 * sign-in data, kept in memory. Sign-in never completes in the stand-in, so it stays empty.
 */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> data = new HashMap<String, String>();

    PlatformDb() {
    }

    public String get(String key) {
        return data.get(key);
    }

    public String getToken() {
        return data.get("token");
    }

    public String getUserId() {
        return data.get("userID");
    }

    public long getExpiresTime() {
        String value = data.get("expiresTime");
        return value == null ? 0 : Long.parseLong(value);
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }

    boolean isValid() {
        String token = getToken();
        return token != null && token.length() > 0
                && (getExpiresTime() == 0 || getExpiresTime() > System.currentTimeMillis());
    }

    void removeAccount() {
        data.clear();
    }
}
