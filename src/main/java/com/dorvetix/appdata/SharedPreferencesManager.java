/*
 * Stores and reads app state in one private SharedPreferences file. The user, a saved card, the
 * user's location, the cart and a temporary product list are kept as JSON strings built and parsed
 * by GsonHelper. The total price, promo discount and a registration id are kept as plain strings.
 * Every method is static, opens the same file through the given Context, reads, writes or removes
 * one or two keys, and returns without keeping state between calls. Each body catches any
 * Exception and prints its stack trace, so a failure shows only as a default result. Saves through
 * commit() are on disk before the method returns, while the location, card, cart and temp-list
 * saves use apply() and return before the write finishes.
 */
package com.dorvetix.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvetix.model.Card;
import com.dorvetix.model.Product;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.utils.GsonHelper;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

/**
 * Manages the Shared Preferences
 */
public class SharedPreferencesManager {

    // Log cat tag
    private static final String TAG = "SharedPreferencesManager";

    /**
     * This key is only removed, by removeSharedPreferencesData; no method here writes it.
     */
    private static final String PREFS_WELCOME_SKIP_IMAGE_KEY = "PageNumberKey";
    private static final String PREFS_USER_CREDENTIALS_KEY = "UserKey";
    /**
     * Unlike the private keys, these are public static non-final fields. Assigning one a new value
     * changes which entry every later call in this class reads and writes.
     */
    public static String PREFS_USER_LOCATION_KEY = "UserLocationKey";
    public static String PREFS_CART_ITEMS_KEY = "CartItemsKey";
    public static String PREFS_TEMP_PRODUCT_LIST = "tempProductList";
    public static String PREFS_USER_CARD_KEY = "UserCardKey";

    /**
     * Price and discount are stored as strings exactly as passed, so any parsing or arithmetic
     * happens in the caller.
     */
    private static final String PREFS_TOTAL_PRICE_KEY = "TotalPriceKey";
    private static final String PREFS_TOTAL_PROMO_DISCOUNT = "TotalPromoDiscount";
    public static String GCM_REGISTRATION_ID = "GcmRegistrationKey";

    // Name of the file where user credentials are saved
    public static final String PREFS_USER_CREDENTIALS_FILE = "UserCredentialsFile";

    /**
     * Method to save the credentials in the Shared Preferences.
     *
     * @param context applicaton's context
     * @param objUser User object
     */
    public static void saveCredentialsInSharedPreferences(
            Context context, User objUser) {

        Utils.printLogs(TAG, "Inside saveCredentialsInSharedPreferences()");

        try {
            // Serializing first means a GsonHelper failure throws before the editor is opened,
            // leaving the stored user as it was.
            String userJson = GsonHelper.serializeUser(objUser);
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREFS_USER_CREDENTIALS_KEY, userJson);
            // commit() writes synchronously, so the user is on disk when this method returns. Its
            // boolean result is not checked, and only thrown exceptions reach the catch.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside saveCredentialsInSharedPreferences()");
    }

    /**
     * Removes the user data from shared preferences.
     *
     * @param context application's context
     * @return boolean - always false
     */
    public static boolean removeUserDataFromSharedPreferences(Context context) {

        Utils.printLogs(TAG, "Inside removeUserDataFromSharedPreferences()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // The user entry and the saved card are removed. Location, cart, price and registration
            // ID stay in the file.
            editor.remove(PREFS_USER_CREDENTIALS_KEY);
            editor.remove(PREFS_USER_CARD_KEY);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside removeUserDataFromSharedPreferences()");
        return false;
    }

    /**
     * Gets the credentials from the Shared Preferences
     *
     * @param context application's context
     * @return User object
     */
    public static User getCredentialsFromSharedPreferences(Context context) {

        Utils.printLogs(TAG, "Inside getCredentialsFromSharedPreferences()");

        // Starts as a new User, so if opening the file or retrieveUser throws, the caller still
        // gets a non-null object.
        User objUser = new User();
        String userJson = "";
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            // A missing key yields null, which goes straight to retrieveUser. Whatever that method
            // returns for null JSON becomes the result.
            userJson = sharedPrefs.getString(PREFS_USER_CREDENTIALS_KEY, null);
            objUser = GsonHelper.retrieveUser(userJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getCredentialsFromSharedPreferences()");
        return objUser;
    }

    /**
     * Written with commit(), so the id is on disk before the method returns, in the same file as
     * the user entry.
     */
    public static void saveGCMRegistrationID(Context context, String registrationId) {
        Utils.printLogs(TAG, "Inside saveGCMRegistrationID()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(GCM_REGISTRATION_ID, registrationId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside saveGCMRegistrationID()");
    }

    /**
     * Returns null both when nothing was saved and when the read throws. The try block returns
     * directly, so the closing log line runs only after an exception. getUserLocation,
     * getUserCard, getCartItems and getTempProductList have the same shape.
     */
    public static String getGcmRegistrationId(Context context) {
        Utils.printLogs(TAG, "Inside getGcmRegistrationId()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            return sharedPrefs.getString(GCM_REGISTRATION_ID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getGcmRegistrationId()");
        return null;
    }

    /**
     * Removes the skip value from SharedPreferences
     *
     * @param context application's context
     * @return boolean - always false
     */
    public static boolean removeSharedPreferencesData(Context context) {

        Utils.printLogs(TAG, "Inside removeSkipImageFromSharedPreferences()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (sharedPrefs != null) {
                // Only this key is removed; the user, card, location, cart, price, discount and
                // registration entries are kept.
                editor.remove(PREFS_WELCOME_SKIP_IMAGE_KEY);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside removeSkipImageFromSharedPreferences()");
        return false;
    }

    public static void saveTotalPrice(Context context, String total) {

        Utils.printLogs(TAG, "Inside saveTotalPrice()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREFS_TOTAL_PRICE_KEY, total);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside saveTotalPrice()");
    }

    public static String getTotalPrice(Context context) {
        // Starts as "", so an empty string is returned both when no total was saved and when the
        // read throws.
        String price = "";

        Utils.printLogs(TAG, "Inside getTotalPrice()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            price = sharedPrefs.getString(PREFS_TOTAL_PRICE_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getTotalPrice()");

        return price;
    }

    /**
     * apply() queues the disk write and returns at once, so a failed write is not reported to this
     * method or its caller. A getUserLocation call made right after still sees the new value in
     * memory.
     */
    public static void saveUserLocation(Context context, UserLocation userLocation) {

        Utils.printLogs(TAG, "Inside saveUserLocation()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            String userLocationJson = GsonHelper.serializeUserLocation(userLocation);
            editor.putString(PREFS_USER_LOCATION_KEY, userLocationJson);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside saveUserLocation()");
    }

    /**
     * Serializes with GsonHelper.serializeUserCard, which must stay compatible with
     * retrieveUserCard in getUserCard, or a saved card cannot be read back.
     */
    public static void saveCardDetails(Context context, Card card) {

        Utils.printLogs(TAG, "Inside saveUserLocation()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            String cardJson = GsonHelper.serializeUserCard(card);
            editor.putString(PREFS_USER_CARD_KEY, cardJson);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside saveUserLocation()");
    }

    /**
     * Passes null to retrieveUserLocation when the key is absent, so the result in that case
     * depends on that helper. An exception gives null.
     */
    public static UserLocation getUserLocation(Context context) {

        Utils.printLogs(TAG, "Inside getUserLocation()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            String userLocationJson = sharedPrefs.getString(PREFS_USER_LOCATION_KEY, null);

            return GsonHelper.retrieveUserLocation(userLocationJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getUserLocation()");
        return null;
    }

    public static Card getUserCard(Context context) {

        Utils.printLogs(TAG, "Inside getUserLocation()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            String userCardJson = sharedPrefs.getString(PREFS_USER_CARD_KEY, null);

            return GsonHelper.retrieveUserCard(userCardJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getUserLocation()");
        return null;
    }

    /**
     * Each call replaces the whole stored list and nothing is merged with the previous cart, so
     * callers must pass the complete cart every time.
     */
    public static void saveCartItems(Context context, ArrayList<Product> cartItemList) {

        Utils.printLogs(TAG, "Inside saveCartItems()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            String userCartJson = GsonHelper.serializeCartItems(cartItemList);
            editor.putString(PREFS_CART_ITEMS_KEY, userCartJson);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside saveCartItems()");
    }

    /**
     * Kept under its own key with its own GsonHelper serialize and retrieve pair, so saving the
     * temporary list never overwrites the cart and vice versa.
     */
    public static void saveTempProducts(Context context, ArrayList<Product> cartItemList) {

        Utils.printLogs(TAG, "Inside saveCartItems()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            String userCartJson = GsonHelper.serializeTempProducts(cartItemList);
            editor.putString(PREFS_TEMP_PRODUCT_LIST, userCartJson);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside saveCartItems()");
    }

    /**
     * The cart comes back as a list rebuilt from JSON. Changing the returned list does not change
     * what is stored until saveCartItems is called with it.
     */
    public static ArrayList<Product> getCartItems(Context context) {

        Utils.printLogs(TAG, "Inside getCartItems()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            String userCartJson = sharedPrefs.getString(PREFS_CART_ITEMS_KEY, null);

            return GsonHelper.retrieveCartItems(userCartJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getCartItems()");
        return null;
    }

    public static ArrayList<Product> getTempProductList(Context context) {

        Utils.printLogs(TAG, "Inside getCartItems()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            String userCartJson = sharedPrefs.getString(PREFS_TEMP_PRODUCT_LIST, null);

            return GsonHelper.retrieveTempProducts(userCartJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getCartItems()");
        return null;
    }

    /**
     * Stored with commit(), like the total price, so the discount is on disk before the method
     * returns.
     */
    public static void savePromoDiscount(Context context, String discount) {
        Utils.printLogs(TAG, "Inside savePromoDiscount()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREFS_TOTAL_PROMO_DISCOUNT, discount);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside savePromoDiscount()");
    }

    public static String getPromoDiscount(Context context) {
        // Also the result when the read throws. An exception therefore gives "", while a missing
        // key gives "0".
        String discount = "";

        Utils.printLogs(TAG, "Inside getPromoDiscount()");

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREFS_USER_CREDENTIALS_FILE, Context.MODE_PRIVATE);
            // Defaults to "0" (no discount) when no discount has been saved.
            discount = sharedPrefs.getString(PREFS_TOTAL_PROMO_DISCOUNT, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside getPromoDiscount()");

        return discount;
    }
}
