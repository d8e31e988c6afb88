/*
 * Holds string constants naming the app's custom permissions for push messaging. They are grouped
 * in a nested permission class, so callers refer to them as Manifest.permission.NAME.
 */
package com.lorvalio;

/**
 * These names all embed the application id com.beldaza.movie, so they must change together with
 * BuildConfig.APPLICATION_ID.
 */
public final class Manifest {
    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.beldaza.movie.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.beldaza.movie.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.beldaza.movie.permission.PUSH_WRITE_PROVIDER";
        public static final String C2D_MESSAGE = "com.beldaza.movie.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.beldaza.movie.permission.JPUSH_MESSAGE";
        /**
         * MESSAGE differs from its siblings: its prefix has an extra push segment before
         * permission.
         */
        public static final String MESSAGE = "com.beldaza.movie.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.beldaza.movie.permission.MIPUSH_RECEIVE";
    }
}
