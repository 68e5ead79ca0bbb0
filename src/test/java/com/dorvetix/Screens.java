package com.dorvetix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetix.standin.ServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: runs the app's screens under Robolectric against the server stand-in, as the app joins them. */
public final class Screens {
    private static ServerStandIn server;

    private Screens() {
    }

    /**
     * Starts a fresh server stand-in (its seed state) in place of the last one, on the same port (the app reads some
     * of its URLs once), and points the app at it, on a device where the shopper has allowed location.
     */
    public static ServerStandIn server() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int port = 0;
        if (server != null) {
            // Keeps the previous server's port, read from a base URL ending in ":41234/" (giving
            // 41234). On the first call the port stays 0.
            port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
            server.stop();
        }
        server = ServerStandIn.start(port);
        ServerStandIn.useForApp(server);
        installProviders();
        return server;
    }

    /** Creates the content providers that the manifest declares, as the system does when the app starts. */
    private static void installProviders() {
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo("com.dorvetix", PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                // The provider classes must be on the test classpath. Any failure is rethrown
                // unchecked, so callers need no throws.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the app has been quiet for a while (network answers come from other threads). */
    public static void settle() {
        // Gives up silently after 15 s. Callers check the outcome themselves.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Quiet means 8 passes in a row, about 240 ms at 30 ms each, with no request running and
        // an idle looper.
        while (quiet < 8 && System.currentTimeMillis() < end) {
            if (requestsRunning()) {
                quiet = 0;
            } else if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                // Running pending messages may start new work, so the quiet count restarts.
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
            sleep(30);
        }
    }

    /** Whether a network request of the app is under way (OkHttp names its thread after the call's URL meanwhile). */
    private static boolean requestsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            // && binds tighter than ||. An OkHttp thread counts in any state, an AsyncTask thread
            // only while RUNNABLE.
            if (name.startsWith("OkHttp http") || name.startsWith("AsyncTask") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Unlike settle, this fails once 15 s pass.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Lets the given time pass on the main looper (delayed steps run), then gives the screen the activity started, if any. */
    public static Intent after(Activity activity, Duration time) {
        // idleFor advances the looper clock so posts due within the time run. settle then waits
        // out the work they started.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
        // getNextStartedActivity removes the intent it returns, so the next call gives a later one
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Launches an activity as the system would and lets it settle. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the given activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        // Comparing class names makes a wrong screen fail here, not later in a view lookup.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but was " + intent.getComponent().getClassName());
        }
        return launch(expected, intent);
    }

    /** Clicks the view with the given id and lets the app settle. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    /** The texts of every text view that is shown under the given root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so list positions count only the texts that show something.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts shown in the dialog opened last, or an empty list when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the button with the given label on the dialog shown last and lets the app settle. */
    public static void answer(String label) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no button " + label + " on " + dialogTexts());
        }
        button.performClick();
        settle();
    }

    private static View find(View view, String label) {
        // Only Buttons match, by exact label. The first in depth-first order wins.
        if (view instanceof android.widget.Button && view.isShown() && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window on a bitmap and writes it as a PNG. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero width or height, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The calling loops carry on.
            Thread.currentThread().interrupt();
        }
    }
}
