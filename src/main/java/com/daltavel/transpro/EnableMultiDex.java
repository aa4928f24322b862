package com.daltavel.transpro;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

/**
 * The application. It keeps its context so that services started before any screen, such as the
 * token refresh, can reach prefs, resources and the database.
 */
public class EnableMultiDex extends MultiDexApplication {

    /**
     * Null until onCreate has run, then kept for the life of the process.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }
}
