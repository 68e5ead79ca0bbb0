package com.dorvetix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.main.SplashActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.controller.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home's side menu: its rows signed out and signed in, the user's name, and where the rows lead. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * Row views are built through the adapter's getView, so the list needs no layout. The header's
     * name comes first.
     */
    private static List<String> menu(HomeActivity home) {
        List<String> out = new ArrayList<>();
        out.add(((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        ListView list = home.findViewById(R.id.lvSideMenu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvSideMenuTitle)).getText().toString());
        }
        return out;
    }

    @Test
    public void signedOutTheRowsThatNeedAUserAskToLogIn() {
        HomeActivity home = Shop.home("AB1 2CD", true);
        // Signed out, the header shows the app's name and the last row offers Sign In.
        assertEquals("[Dorvetix, My Orders, My Favourites, Edit Preferences, Settings, Sign In]", menu(home).toString());
        // My Orders, My Favourites and Settings each ask to log in first, and Yes leads to the
        // sign-in screen.
        for (int row : new int[]{0, 1, Account.SETTINGS}) {
            Account.menu(home, row);
            assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("You have to login first. Do you want to login?"));
            Screens.answer("Yes");
            assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedInTheNameShowsAndOrdersMarksTheNotificationsRead() {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        assertEquals("[Alice Shopper, My Orders, My Favourites, Edit Preferences, Settings, Sign Out]", menu(home).toString());
        // The unread count is a static string on HomeActivity, "1" after signing in.
        assertEquals("1", HomeActivity.count);

        Account.menu(home, 0);
        Screens.next(home, OrdersActivity.class);
        // Opening My Orders marks the notifications read.
        assertEquals("0", HomeActivity.count);
        SplashActivity splash = Screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Splash hands over to Home after two seconds. The new Home must not bring the unread
        // count back.
        HomeActivity again = Screens.launch(HomeActivity.class, Screens.after(splash, Duration.ofSeconds(2)));
        assertEquals("0", HomeActivity.count);

        Account.menu(again, Account.SETTINGS);
        Screens.next(again, SettingsActivity.class);
    }
}
