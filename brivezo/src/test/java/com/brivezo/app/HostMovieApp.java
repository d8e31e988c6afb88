package com.brivezo.app;

import java.io.File;

/**
 * The program's own Application as the host here (Robolectric) starts it. A device hands every app a
 * folder for its native libraries; Robolectric leaves ApplicationInfo.nativeLibraryDir empty, and
 * MovieApp's Fresco start-up (SoLoader) reads it. This gives it the folder a device would, then runs
 * MovieApp as it is.
 */
public class HostMovieApp extends MovieApp {

    @Override
    public void onCreate() {
        File libs = new File(getApplicationInfo().dataDir, "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
    }
}
