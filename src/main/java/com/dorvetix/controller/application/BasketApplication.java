package com.dorvetix.controller.application;

import android.app.Application;
import android.content.Context;

/**
 * The application class (android:name in the manifest). Any application-wide state has to be
 * added here explicitly; it holds the application context for code that has no other context.
 */
public class BasketApplication extends Application {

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
