/*
 * Receives the push library's broadcasts, logs each one with its extras, and branches on the
 * action: registration ids and arriving notifications are only logged, custom messages are
 * ignored, and an opened notification carrying alert text launches HomeActivity with the
 * notification's fields copied into the intent. buildExtrasText renders the bundle for that log,
 * reading each known key with its stored type and expanding the JSON extra into one line per
 * field.
 */
package com.brivezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brivezo.activity.HomeActivity;
import com.brivezo.util.TextUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The extras are rendered for every broadcast, before the action is checked.
		Log.d("JPush", "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: "
				+ buildExtrasText(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("JPush", "[JPushReceiver] 接收Registration Id : "
					+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// custom messages are not handled
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {// 这里只做显示处理
			Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知");
			// Stored as an int, so getInt is used; a missing key yields 0.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的内容: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[JPushReceiver] 用户点击打开了通知");
			// Collects the JSON extra's values in the order keys() yields them, with no separator;
			// {"a":"x","b":"y"} gives "xy".
			StringBuilder sb = new StringBuilder();
			try {
				JSONObject extrasJson = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				Iterator<String> iter = extrasJson.keys();
				while (iter.hasNext()) {
					sb.append(extrasJson.optString(iter.next().toString()));
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; the launch below still goes ahead with an empty
				// extra string.
				Log.e("JPush", "Get message extra JSON error!");
			}
			// 有消息时才做处理
			if (TextUtil.isEmpty(bundle.getString(JPushInterface.EXTRA_ALERT)))
				return;
			Intent i = new Intent(context, HomeActivity.class);

			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);  
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT); 
			// Converted so it travels as a string extra like the other fields.
			String NoticeId = String.valueOf(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));  
			String MassageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);  
			i.putExtra("extra", sb.toString());
			i.putExtra("title", title); 
			i.putExtra("alert", alert); 
			i.putExtra("NoticeId", NoticeId); 
			i.putExtra("MassageId", MassageId); 
			
			// putExtras merges the whole bundle in after the named extras, so any bundle key equal
			// to one of those names would replace its value.
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else {
			Log.d("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String buildExtrasText(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with its stored type: the notification id as int, the connection change
		// as boolean, anything else as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra gets an info log and no line of its own instead of being parsed.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i("JPush", "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each JSON field becomes its own line tagged with the outer key, e.g.
						// field id with value 7 gives "value: [id - 7]".
						sb.append("\nkey:" + key + ", value: [" + myKey + " - "
								+ json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A parse failure drops only this key's lines; the loop goes on with the
					// remaining keys.
					Log.e("JPush", "Get message extra JSON error!");
				}

			} else {
				// Bundle.getString returns null for a value of another type, so such keys print as
				// null.
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
