/*
 * Drives sign-in through Robolectric screens and checks the results in the started activity, the
 * shared preferences, dialogs and toasts. Every test starts from Screens.server() and reaches the
 * sign-in screen or Home through the Account helpers. The Facebook test passes a profile to the
 * app through a JVM system property, which tearDown removes. The basket tests seed a basket for
 * this device through the REST client, answer the question dialog, and read the basket back
 * through the same client.
 */
package com.dorvetix.controller.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.main.LandingActivity;
import com.dorvetix.model.Card;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Signing in from Home's side menu: e-mail and password, the basket question, and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * System property holding the Facebook profile as comma-separated fields; the Facebook test
     * shows the second and third fields joined into the name and the fourth used as the e-mail.
     */
    private static final String FACEBOOK = "dorvetix.facebook.profile";

    @Before
    public void setUp() {
        Screens.server();
    }

    @After
    public void tearDown() {
        // System properties outlive a test in the same JVM, so clearing this one keeps a Facebook
        // profile set by one test from reaching the next.
        System.clearProperty(FACEBOOK);
    }

    @Test
    public void activeAccountGoesHomeSignedIn() {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");

        // The post code reaches Home as an intent extra, while the buyer id and login type are
        // read back from saved preferences.
        assertEquals("AB1 2CD", home.getIntent().getStringExtra("post_code"));
        assertEquals("1", SharedPreferencesManager.getCredentialsFromSharedPreferences(home).buyerId);
        assertEquals("user", home.getSharedPreferences("dorvetix", Context.MODE_PRIVATE).getString("login_type", ""));
    }

    @Test
    public void missingFieldsWrongPasswordAndInactiveAccountStayOnSignIn() {
        SignInActivity signIn = Account.signInScreen();
        Account.enter(signIn, "", "secret1");
        assertTrue(Screens.dialogTexts().contains("Please enter your email address."));
        // Each failed attempt leaves a dialog open, and it is dismissed before the next attempt is
        // typed.
        Account.ok();
        // Not empty but with no dot in the domain, so this attempt gets the format message instead
        // of the empty-field one.
        Account.enter(signIn, "alice@example", "secret1");
        assertTrue(Screens.dialogTexts().contains("Please enter valid email address."));
        Account.ok();
        Account.enter(signIn, "alice@example.com", "wrong1");
        assertTrue(Screens.dialogTexts().contains("Invalid e-mail or password."));
        Account.ok();
        Account.enter(signIn, "bob@example.com", "secret2");
        assertTrue(Screens.dialogTexts().contains("Please verify your account."));

        // After all four rejections, no activity was started and no credentials were saved.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNull(SharedPreferencesManager.getCredentialsFromSharedPreferences(signIn));
    }

    @Test
    public void oldOrderKeepsTheEarlierBasket() throws Exception {
        assertEquals(List.of("1003"), basketAfterAnswering(R.id.btnOldOrder));
    }

    @Test
    public void newOrderKeepsTheDevicesBasket() throws Exception {
        assertEquals(List.of("1001"), basketAfterAnswering(R.id.btnNewOrder));
    }

    /** Carol (an earlier basket of carrots) signs in on a device holding bananas and answers the basket question. */
    private List<String> basketAfterAnswering(int button) throws Exception {
        SignInActivity signIn = Account.signInScreen();
        Context app = RuntimeEnvironment.getApplication();
        String device = Utils.getDeviceUniqueID(app);
        // Seeds the server basket for this device with product 1001 before sign-in, so the
        // account's earlier basket (1003) and the device basket differ when the question appears.
        ApiClientConnection.getInstance().createService().getProductsOfBasket("0", "1",
                "[{\"product_id\":\"1001\",\"quantity\":\"1\"}]", device, "101", "products").execute();

        Account.enter(signIn, "carol@example.com", "secret3");
        // A dialog shows here instead of Home, and the button clicked on it decides which basket
        // is kept.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Screens.settle();
        Screens.next(signIn, HomeActivity.class);

        // Reads the basket back for the same device id, so the ids reflect what the server kept
        // after the answer.
        Metadata basket = ApiClientConnection.getInstance().createService().getProductsOfBasket("3", "1", "", device,
                "0", "products").execute().body().metadata;
        List<String> ids = new ArrayList<>();
        for (Product p : basket.productList) {
            ids.add(p.productId);
        }
        return ids;
    }

    @Test
    public void facebookUnknownEmailOpensSignUpAndKnownOneSignsIn() {
        SignInActivity signIn = Account.signInScreen();
        System.setProperty(FACEBOOK, "fb9,Dana,Fox,dana@example.com");
        // This e-mail is unknown to the server, so the click ends on sign-up with the fields
        // filled from the profile.
        Screens.click(signIn, R.id.ivFacebook);
        SignUpActivity signUp = Screens.next(signIn, SignUpActivity.class);
        assertEquals("dana@example.com", ((EditText) signUp.findViewById(R.id.etEmailAddress)).getText().toString());
        assertEquals("Dana Fox", ((EditText) signUp.findViewById(R.id.etName)).getText().toString());

        // This is a second click with a known e-mail, and it leads to Home with the same buyer id
        // that password sign-in stores for this account.
        System.setProperty(FACEBOOK, "fb1,Alice,Shopper,alice@example.com");
        Screens.click(signIn, R.id.ivFacebook);
        HomeActivity home = Screens.next(signIn, HomeActivity.class);
        assertEquals("1", SharedPreferencesManager.getCredentialsFromSharedPreferences(home).buyerId);
    }

    @Test
    public void signOutClearsUserBasketAndFiltersAndShowsLanding() {
        HomeActivity home = Account.signedIn("carol@example.com", "secret3");
        // This account brings one basket item, so sign-out has something to clear.
        assertEquals(1, SharedPreferencesManager.getCartItems(home).size());
        UserLocation location = SharedPreferencesManager.getUserLocation(home);
        // Filters and a card are saved by hand so that the asserts below can show sign-out
        // resetting each of them.
        location.selectedFilters = "{\"service_list\":[\"1\"],\"business_type\":[],\"store_type\":[]}";
        SharedPreferencesManager.saveUserLocation(home, location);
        Card card = new Card();
        card.cardId = "401";
        SharedPreferencesManager.saveCardDetails(home, card);

        Account.menu(home, Account.SIGN_IN_OUT);

        assertEquals("Signout Sucessfully.", ShadowToast.getTextOfLatestToast());
        Screens.next(home, LandingActivity.class);
        assertNull(SharedPreferencesManager.getCredentialsFromSharedPreferences(home));
        assertTrue(SharedPreferencesManager.getCartItems(home) == null || SharedPreferencesManager.getCartItems(home).isEmpty());
        assertEquals("", SharedPreferencesManager.getUserLocation(home).selectedFilters);
        assertNull(SharedPreferencesManager.getUserCard(home));
    }
}
