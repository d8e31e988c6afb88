/*
 * Persists the current user model as a JSON string in private SharedPreferences, with the file and
 * key names taken from AppConfig. Writing also pushes the model into the LoginManager singleton's
 * in-memory copy. Reading falls back to an empty model when nothing is stored or parsing fails.
 * Clearing writes an empty model rather than removing the entry.
 */
package com.lorvalio.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.utils.httputil.JsonParser;

public class LocalKeeper {
	private static LoginManager mLoginManager;

	public static void writeUserInfo(Context context, DaDiUserModel userEntity) {
		try {
			// The singleton reference is fetched once and cached for later writes.
			if (mLoginManager == null) {
				mLoginManager = LoginManager.getInstance();
			}
			mLoginManager.setUserEntity(userEntity);
			SharedPreferences mysharedPreferences = context.getSharedPreferences(AppConfig.getInstance().getUserinfo(),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mysharedPreferences.edit();
			String userEntityStr = JsonParser.toJsonStr(userEntity);
			editor.putString(AppConfig.getInstance().getJsonuserinfo(), userEntityStr);
			// commit writes synchronously, so a readUserInfo right after sees the new JSON.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static DaDiUserModel readUserInfo(Context context) {
		try {
			SharedPreferences mysharedPreferences = context.getSharedPreferences(AppConfig.getInstance().getUserinfo(),
					Context.MODE_PRIVATE);
			String userInfoJson = mysharedPreferences.getString(AppConfig.getInstance().getJsonuserinfo(), "");
			DaDiUserModel userInfo = new DaDiUserModel();
			// The stored default is "", which yields a fresh empty model instead of a parse
			// attempt.
			userInfo = !TextUtils.isEmpty(userInfoJson)?JsonParser.parse(userInfoJson, DaDiUserModel.class):userInfo;
			return userInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return new DaDiUserModel();
		}
	}

	public static void cleanUserInfo(Context context){
		writeUserInfo(context, new DaDiUserModel());
	}

}
