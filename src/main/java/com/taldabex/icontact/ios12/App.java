package com.taldabex.icontact.ios12;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the managers and FontUtil, which have none of their own.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
