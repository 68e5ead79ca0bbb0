package com.dorvetix;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dorvetix.controller.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start of the app here: the server stand-in, then the launcher activity from the manifest under Robolectric,
 * followed to the first screen it opens; prints that screen's texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Screens.server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorvetix");
        // Uses the manifest's launcher intent, so action and categories match a real start.
        Activity screen = Screens.launch(SplashActivity.class, launcher);
        Intent next;
        // Follows each screen the current one starts within 2 s of looper time. Stops at the first
        // that starts none.
        while ((next = Screens.after(screen, Duration.ofSeconds(2))) != null) {
            // The class comes from the intent's component and must be an Activity on the test
            // classpath.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Screens.launch(type, next);
        }
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // Relative to the working directory of the test run.
        File png = new File("target/start-screen.png");
        Screens.screenshot(screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
