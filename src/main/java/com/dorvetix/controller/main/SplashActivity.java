/*
 * Waits one delay on the main thread and then routes once. A saved UserLocation with both a post
 * code and a delivery mode goes straight to HomeActivity with those values as extras; anything
 * else goes to LandingActivity to ask for them. The runnable is posted in onCreate and removed if
 * Back is pressed first, and it finishes this activity after starting the next one.
 */
package com.dorvetix.controller.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetix.R;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.model.UserLocation;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

/**
 * The launcher, also opened by a tapped push message. After SPLASH_TIME_OUT it opens the store
 * list for the saved post code and delivery choice, or LandingActivity when either is missing.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds, so the splash shows for one second.
     */
    private static final long SPLASH_TIME_OUT = 1000;
    /**
     * Bound to the main looper, so the runnable starts activities on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openNextScreen = new Runnable() {
        @Override
        public void run() {
            UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
            // Both strings must be non-null and non-empty: a saved post code with an empty mode
            // still goes to LandingActivity.
            if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0
                    && userLocation.postalCode != null && userLocation.postalCode.length() > 0) {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("is_delivery", userLocation.isDelivery);
                intent.putExtra("post_code", userLocation.postalCode);
                startActivity(intent);
            } else {
                startActivity(new Intent(context, LandingActivity.class));
            }
            Utils.openActivityAnimation(context);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        setWidgetReferences();
        setListenersOnWidgets();
        // Posted last, after the views are set up, so the delay counts from the end of onCreate.
        handler.postDelayed(openNextScreen, SPLASH_TIME_OUT);
    }

    /**
     * Left empty because this screen has no widgets or clicks to wire.
     */
    @Override
    public void setWidgetReferences() {
    }

    @Override
    public void setListenersOnWidgets() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // Leaving during the delay must not open the next screen afterwards.
        handler.removeCallbacks(openNextScreen);
        super.onBackPressed();
    }
}
