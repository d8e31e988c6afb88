/*
 * Reads and writes single SharedPreferences values whose type is chosen from the runtime class of
 * the object passed in. getParam uses that object both to pick the type and as the default value,
 * and setParam stores it. Both use the file "share_date" when filename is null or empty, which is
 * what the shorter overloads pass.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SPUtil {
	public static Object getParam(Context context,String sharename,Object obj){
		return getParam(context, null, sharename, obj);
	}
	public static Object getParam(Context context,String filename,String sharename,Object obj){
		// The simple class name selects the branch, so obj must be non-null; a Double or any other
		// type falls through and getParam returns null.
		String clssn=obj.getClass().getSimpleName();
		SharedPreferences share = context.getSharedPreferences(TextUtils.isEmpty(filename)?"share_date":filename, Context.MODE_PRIVATE);
		if("String".equals(clssn)){
			return share.getString(sharename, (String)obj);
		}else if("Integer".equals(clssn)){
			// If the key holds a value of another type, the SharedPreferences getter throws
			// ClassCastException.
			return share.getInt(sharename, (Integer)obj);
		}else if("Boolean".equals(clssn)){
			return share.getBoolean(sharename, (Boolean)obj);
		}else if("Float".equals(clssn)){
			return share.getFloat(sharename, (Float)obj);
		}else if("Long".equals(clssn)){
			return share.getLong(sharename, (Long)obj);
		}
		return null;
	}
	
	public static void setParam(Context context,String sharename,Object obj){
		setParam(context, null, sharename, obj);
	}
	public static void setParam(Context context,String filename,String sharename,Object obj){
		String clssn=obj.getClass().getSimpleName();
		SharedPreferences share = context.getSharedPreferences(TextUtils.isEmpty(filename)?"share_date":filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if("String".equals(clssn)){
			editor.putString(sharename, (String)obj);
		}else if("Integer".equals(clssn)){
			editor.putInt(sharename, (Integer)obj);
		}else if("Boolean".equals(clssn)){
			editor.putBoolean(sharename, (Boolean)obj);
		}else if("Float".equals(clssn)){
			editor.putFloat(sharename, (Float)obj);
		}else if("Long".equals(clssn)){
			editor.putLong(sharename, (Long)obj);
		}
		// apply updates memory at once and writes to disk in the background; for an unsupported
		// type it applies an empty edit, so nothing is stored.
		editor.apply();
	}
}
