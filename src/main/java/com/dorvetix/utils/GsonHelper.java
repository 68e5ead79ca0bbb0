/*
 * Converts the app's model objects to and from JSON strings with Gson, building a fresh Gson
 * instance with default settings on each call. Serializers return the JSON text of a User,
 * UserLocation, Card or Product list, and each retrieve method rebuilds objects from that text, so
 * a string must be read back by the method for the same type.
 */
package com.dorvetix.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.model.Card;
import com.dorvetix.model.Product;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the serialization and deserialization for user's response
 */
public class GsonHelper {

    private static final String TAG = "GsonHelper";

    /**
     * Default Gson settings leave null fields out of the JSON.
     */
    public static String serializeUser(User user) {
        Utils.printLogs(TAG,"Inside serializeUser()");
        Gson gson = new Gson();
        String serializedUser = gson.toJson(user);
        Utils.printLogs(TAG,"Outside serializeUser()");
        return serializedUser;
    }

    /**
     * A null input yields null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static User retrieveUser(String serializedUser) {
        Utils.printLogs(TAG,"Inside retrieveUser()");
        Gson gson = new Gson();
        User user = gson.fromJson(serializedUser, User.class);
        Utils.printLogs(TAG,"Outside retrieveUser()");
        return user;
    }
    public static String serializeUserLocation(UserLocation userlocation) {
        Utils.printLogs(TAG,"Inside serializeUserLocation()");
        Gson gson = new Gson();
        String serializedUserLocation = gson.toJson(userlocation);
        Utils.printLogs(TAG,"Outside serializeUserLocation()");
        return serializedUserLocation;
    }

    public static String serializeUserCard(Card card) {
        Utils.printLogs(TAG,"Inside serializeuserCard()");
        Gson gson = new Gson();
        String serializedUserCard;
        serializedUserCard = gson.toJson(card);
        Utils.printLogs(TAG,"Outside serializeuserCard()");
        return serializedUserCard;
    }



    /**
     * Writes the same JSON array format as serializeCartItems, so retrieveCartItems can read its
     * output.
     */
    public static String serializeProductArraylis(ArrayList<Product> product) {
        Utils.printLogs(TAG,"Inside serializeUserLocation()");
        Gson gson = new Gson();
        String serialized_product_list;
        serialized_product_list = gson.toJson(product);
        Utils.printLogs(TAG,"Outside serializeUserLocation()");
        return serialized_product_list;
    }
    public static UserLocation retrieveUserLocation(String serializedUserLocation) {
        Utils.printLogs(TAG,"Inside retrieveUserLocation()");
        Gson gson = new Gson();
        UserLocation userLocation = gson.fromJson(serializedUserLocation,
                UserLocation.class);
        Utils.printLogs(TAG,"Outside retrieveUserLocation()");
        return userLocation;
    }

    /**
     * Rebuilds a Card from text written by serializeUserCard; a null input yields null.
     */
    public static Card retrieveUserCard(String serializedUserCard) {
        Utils.printLogs(TAG,"Inside retrieveUserLocation()");
        Gson gson = new Gson();
        Card userlocation = gson.fromJson(serializedUserCard,
                Card.class);
        Utils.printLogs(TAG,"Outside retrieveUserLocation()");
        return userlocation;
    }

    /**
     * Serializes the whole list as one JSON array; a null list becomes the text null.
     */
    public static String serializeCartItems(ArrayList<Product> productsArrayList) {
        Utils.printLogs(TAG, "Inside serializeCartItems()");
        Gson gson = new Gson();
        String serializedCartItems;
        serializedCartItems = gson.toJson(productsArrayList);
        Utils.printLogs(TAG, "Outside serializeCartItems()");
        return serializedCartItems;
    }

    public static String serializeTempProducts(ArrayList<Product> productsArrayList) {
        Utils.printLogs(TAG, "Inside serializeCartItems()");
        Gson gson = new Gson();
        String serializedTempItems;
        serializedTempItems = gson.toJson(productsArrayList);
        Utils.printLogs(TAG, "Outside serializeCartItems()");
        return serializedTempItems;
    }

    /**
     * The TypeToken keeps the Product element type, which erasure would otherwise lose; Gson
     * builds an ArrayList for a List target by default, and that is why the cast succeeds.
     */
    public static ArrayList<Product> retrieveCartItems(String serializedCartItems) {
        Utils.printLogs(TAG, "Inside retrieveCartItems()");
        Gson gson = new Gson();
        ArrayList<Product> productsArrayList = (ArrayList<Product>) gson.
                fromJson(serializedCartItems, new TypeToken<List<Product>>() {

                }.getType());
        Utils.printLogs(TAG, "Outside retrieveCartItems()");
        return productsArrayList;
    }

    /**
     * Performs the same conversion as retrieveCartItems, so either method can read the other's
     * serialized output.
     */
    public static ArrayList<Product> retrieveTempProducts(String serializedTempProducts) {
        Utils.printLogs(TAG, "Inside retrieveCartItems()");
        Gson gson = new Gson();
        ArrayList<Product> tempProducts = (ArrayList<Product>) gson.
                fromJson(serializedTempProducts, new TypeToken<List<Product>>() {

                }.getType());
        Utils.printLogs(TAG, "Outside retrieveCartItems()");
        return tempProducts;
    }

}
