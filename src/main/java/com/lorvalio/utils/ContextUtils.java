/*
 * Static shortcut that returns the application Context from BaseApplication, for code that has no
 * Context of its own.
 */
package com.lorvalio.utils;

import android.content.Context;

import com.lorvalio.app.BaseApplication;

/**
 * 全局 Context
 */
public class ContextUtils {

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }
}
