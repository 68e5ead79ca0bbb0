/*
 * A JavaScript bridge for a WebView reads the HTML of a payment result page and strips the body
 * wrapper. It parses what remains as JSON and, from the 3-D Secure and transaction fields, either
 * places the order on the server or shows an alert. Order placement runs as enqueued Retrofit
 * calls, with separate endpoints and fields for guest and logged-in buyers. Checkout details come
 * from static fields of PaymentOptionActivity and from the "dorvetix" shared preferences. Server
 * replies lead to a thank-you dialog or to alerts whose request codes are handled in
 * onDialogButtonClick. The context given to the constructor must be an Activity that also
 * implements DialogCallback, because the code casts it to both.
 */
package com.dorvetix.controller.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.android.volley.VolleyLog;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.mybasket.PaymentOptionActivity;
import com.dorvetix.controller.orders.OrderItemsAdapter;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends Activity so that finish() can be called, but every dialog, preference and navigation
 * call goes through the stored context instead of this instance.
 */
public class WebAppInterface extends Activity implements DialogCallback {
    /**
     * The host passed in at construction; it is cast to Activity to hide the keyboard and to
     * DialogCallback to receive alert button clicks, so it must be both.
     */
    private Context context;
    /**
     * Reassigned from the "dorvetix" preferences at the start of showHTML, makePayment and
     * makePaymentGuest; amendOrder reads it without reloading, so it holds whatever those methods
     * last assigned.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Request code for the order-amended case in onDialogButtonClick, which opens OrdersActivity.
     */
    private static final int ORDER_AMENDED = 56;
    /**
     * JSON key names for the 3-D Secure fields; only DS_Valid_Payment is looked up in showHTML.
     */
    String DS_Status = "3ds_status";

    String DS_Valid_Payment = "3ds_valid_payment";

    /**
     * Package-private, so only code in this package can create the bridge before it is handed to a
     * WebView.
     */
    WebAppInterface(Context context) {
        this.context = context;

    }
    /**
     * Required override left empty; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * Called from page JavaScript with the page's full HTML, on a WebView worker thread rather
     * than the main thread. The body is expected to hold a bare JSON object such as
     * {"3ds_valid_payment":"Y","z2":"0","z1":"...","a1":"..."}. Each branch either places an order
     * or shows one alert, and the login_type preference ("guest" versus the default "user") picks
     * the guest or the logged-in order call.
     */
    @JavascriptInterface
    public void showHTML(String html) {
        // Loads the preferences again on every call so that login_type reflects the current
        // session.
        sp = this.context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
        System.out.println(html);
        Log.e("html_resp-",html);
        // Removes the wrapper the WebView adds around plain-text content; the closing tags are
        // removed in the JSONObject constructor below.
        String st1 = html.replace("<html><head></head><body>", "");
        Log.e("html_resp-",st1);
        SharedPreferencesManager.getUserCard(context);
        try {
            // If the remainder is not a JSON object, the JSONException is caught at the bottom and
            // only logged, so the user sees no alert.
            JSONObject json = new JSONObject(st1.replace("</body></html>", ""));
            Log.e("html_resp-", String.valueOf(json));
            Log.e("html_resp-", sp.getString("login_type", "user"));
            // The 3-D Secure path is taken when the key is present; "Y" means authentication
            // passed and the other recognised letters each get their own explanatory alert.
            if (json.has(DS_Valid_Payment)) {
                if (json.getString(DS_Valid_Payment).equals("Y")) {
                    // z2 equal to "0" is the case that places the order, using z1 as the
                    // transaction id; any other z2 shows z3 as the message. getString throws if z2
                    // or z1 is missing, which ends up in the catch.
                    if (json.getString("z2").equals("0")) {
                        // a1 is sent as the authorisation code when present; otherwise an empty
                        // string is sent.
                        if(json.has("a1")) {
                            if (sp.getString("login_type", "user").equals("guest")) {
                                makePaymentGuest("", json.getString("z1"), json.getString("a1"));
                            } else {
                                makePayment("", json.getString("z1"), json.getString("a1"));
                            }
                        }
                        else {
                            if (sp.getString("login_type", "user").equals("guest")) {
                                makePaymentGuest("", json.getString("z1"), "");
                            } else {
                                makePayment("", json.getString("z1"), "");
                            }
                        }
                    } else {
                        // Request code 713 makes the host's onDialogButtonClick return to
                        // MyBasketActivity once OK is pressed.
                        MessageDisplayer.defaultAlert(context, "Message", json.getString("z3"), "OK", "", (DialogCallback) context, 713);
                    }
                } else if (json.getString(DS_Valid_Payment).equals("U")) {
                    MessageDisplayer.defaultAlert(context, "Message", " Authentication/ Account Verification Could Not Be Performed; Technical or other problem.", "OK", "", (DialogCallback) context, 713);
                } else if (json.getString(DS_Valid_Payment).equals("R")) {
                    MessageDisplayer.defaultAlert(context, "Message", "Authentication/ Account Verification Rejected; Issuer is rejecting authentication/verification and request that authorisation not be attempted.", "OK", "", (DialogCallback) context, 713);
                } else if (json.getString(DS_Valid_Payment).equals("N")) {
                    MessageDisplayer.defaultAlert(context, "Message", "Transaction Failed due to error in 3D secure process.", "OK", "", (DialogCallback) context, 713);
                } else if (json.getString(DS_Valid_Payment).equals("A")) {
                    MessageDisplayer.defaultAlert(context, "Message", "Attempts Processing Performed. Not Authenticated/Verified, but a proof of attempted authentication/verification is provided.", "OK", "", (DialogCallback) context, 713);
                }
            } else if (json.has("transaction_id")) {
                if (sp.getString("login_type", "user").equals("guest")) {
                    makePaymentGuest("", json.getString("transaction_id"), json.getString("a1"));
                } else {
                    makePayment("", json.getString("transaction_id"), json.getString("a1"));
                }
            } else {
                // Fallback used when neither key is present: an order is placed only when z2 is
                // "0" and a1 is absent, with an empty authorisation code.
                if (json.getString("z2").equals("0")) {
                    if(!json.has("a1")) {
                        if (sp.getString("login_type", "user").equals("guest")) {
                            makePaymentGuest("", json.getString("z1"), "");
                        } else {
                            makePayment("", json.getString("z1"), "");
                        }
                    }
                } else {
                    MessageDisplayer.defaultAlert(context, "Message", json.getString("z3"), "OK", "", (DialogCallback) context, 713);
                }
            }
            Log.e("html_resp-", String.valueOf(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Places the order for a logged-in buyer. It sends the transaction id and authorisation code
     * from showHTML together with checkout data from PaymentOptionActivity statics and
     * preferences. The request is asynchronous, so the method returns before any result arrives.
     * md is always "" from the callers shown.
     */
    private void makePayment(String md, String transactionId, String authorisationCode) {
        sp = this.context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
        try {
            // When there is no network, only the "No Internet" alert appears and no request is
            // built.
            if (Utils.isNetworkAvailable(context)) {
                Utils.hideSoftKeyboard((Activity) context);

                /*Display the progress dialog*/
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");

                /*Initiate api requests*/
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // "0" is sent as the buyer id when no stored user or buyer id exists.
                String strBuyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    strBuyerId = user.buyerId;
                }
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                // The stored promo discount is a percentage string turned into a fraction, so "15"
                // becomes 0.15f and is sent as "0.15". A non-numeric value throws
                // NumberFormatException, which the outer catch logs.
                float promo = Float.parseFloat(SharedPreferencesManager.getPromoDiscount(context)) / 100;
                String strpromoDis = Float.toString(promo);
                // Delivery flag defaults to "0" when there is no stored location or flag; "1"
                // selects the delivered wording in the success message.
                String strIsDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0) {
                    strIsDelivery = userLocation.isDelivery;
                }
                // Copied into a final local so the anonymous callback can read it.
                final String finalIsDelivery = strIsDelivery;
                Log.e("Buyer_basketaddress_id", PaymentOptionActivity.addressId);
                Log.e("Buyer_basketaddress_id", PaymentOptionActivity.addressId);
                Log.e("Buyer_basketaddress_id", PaymentOptionActivity.selectedTime);


                // Argument order must match ApiInterface.placeOrder. Delivery charges are
                // formatted to two decimals, so "3.5" is sent as "3.50"; a non-numeric value
                // throws before the call is created.
                Call<ServerResult> call = apiInterface.placeOrder(strBuyerId, strIsDelivery,
                        "2", PaymentOptionActivity.selectedTime, PaymentOptionActivity.addressId,
                        transactionId, md, authorisationCode, "", sp.getString("vendor_id", "0"),
                        sp.getString("service_fee", "0"),
                        String.format("%.2f", Double.valueOf(PaymentOptionActivity.mFinalDeliveryCharges)),
                        sp.getString("consumer_note", ""),
                        sp.getString("tvSelectedDate", ""), strpromoDis);
                // enqueue runs the request off the main thread and delivers onResponse or
                // onFailure later.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            // Only a 2xx HTTP reply reaches the metadata checks; any other reply
                            // shows a generic retry alert.
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(VolleyLog.TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                Log.e(VolleyLog.TAG, "BUYER_PLACE_ORDERSuccess" + metadata.status);
                                // Both status and authorizedStatus must be "1" to count as
                                // success. The cart, total price and consumer note are then
                                // cleared so the next order starts empty.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    SharedPreferencesManager.saveCartItems(context, null);
                                    SharedPreferencesManager.saveTotalPrice(context, "");
                                    sp.edit().remove("consumer_note").apply();
                                    String message = "";
                                    // With tvSelectedDate "Mon 12" and selectedTime "18:30",
                                    // delivery gives "Your order will be delivered at Mon 12
                                    // 18:30".
                                    if (finalIsDelivery.equals("1")) {
                                        message = "Your order will be " + "delivered" + " at " +
                                                sp.getString("tvSelectedDate", "") + " " + PaymentOptionActivity.selectedTime;
                                    } else {
                                        message = "Your order will be " + "ready for collection" + " at " +
                                                sp.getString("tvSelectedDate", "") + " " + PaymentOptionActivity.selectedTime;
                                    }
                                    Utils.showThankYouDialog(context, message, metadata.vendor_message);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(VolleyLog.TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(VolleyLog.TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });

            } else {
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guest version of makePayment. It sends the guest's contact and address details, a device id
     * and coordinates instead of a buyer id, and ends with the guest thank-you dialog.
     */
    private void makePaymentGuest(String md, String transactionId, String authorisationCode) {
        sp = this.context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
        try {
            if (Utils.isNetworkAvailable(context)) {
                Utils.hideSoftKeyboard((Activity) context);

                /*Display the progress dialog*/
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");

                /*Initiate api requests*/
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                // The guest's details are read from the same stored credentials as a logged-in
                // user's; user is dereferenced without a null check.
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                String strIsDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0) {
                    strIsDelivery = userLocation.isDelivery;
                }
                float promo = Float.parseFloat(SharedPreferencesManager.getPromoDiscount(context)) / 100;
                String strpromoDis = Float.toString(promo);
                final String finalIsDelivery = strIsDelivery;
                // Stored coordinates are used when both are present; if either is null the code
                // geocodes user.address and takes the first of up to five matches.
                String lat = user.buyer_lat, lon = user.buyer_long;
                if (lat == null || lon == null) {
                    try {
                        Geocoder coder = new Geocoder(context);
                        List<Address> address;
                        address = coder.getFromLocationName(user.address, 5);
                        if (address != null) {
                            Address location = address.get(0);
                            lat = String.valueOf(location.getLatitude());
                            lon = String.valueOf(location.getLongitude());
                        }
                    } catch (Exception ex) {
                        Log.e("LoginAsGuest", "getlocation exception " + ex.getMessage());
                    }
                }

                // Argument order must match ApiInterface.placeOrderGuest, which also takes
                // Utils.getDeviceUniqueID so the server can identify the guest device.
                Call<ServerResult> call = apiInterface.placeOrderGuest(user.name, user.mobile, user.emailAddress,
                        user.address, strIsDelivery, "2", PaymentOptionActivity.selectedTime,
                        PaymentOptionActivity.addressId, transactionId, md, authorisationCode, "",
                        sp.getString("vendor_id", "0"), sp.getString("service_fee", "0"),
                        Utils.getDeviceUniqueID(context),
                        String.format("%.2f", Double.valueOf(PaymentOptionActivity.mFinalDeliveryCharges)),
                        lat, lon, user.landmark, user.mStreetNumber, sp.getString("consumer_note", ""),
                        sp.getString("tvSelectedDate", ""), strpromoDis);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(VolleyLog.TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                Log.e(VolleyLog.TAG, "BUYER_PLACE_ORDERSuccess" + metadata.status);
                                // Same success rule as makePayment, but showThankYouDialogGuest is
                                // used for the final dialog.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    sp.edit().remove("consumer_note").apply();
                                    SharedPreferencesManager.saveCartItems(context, null);
                                    SharedPreferencesManager.saveTotalPrice(context, "");
                                    String message = "";
                                    if (finalIsDelivery.equals("1")) {
                                        message = "Your order will be " + "delivered" + " at " +
                                                sp.getString("tvSelectedDate", "") + " " + PaymentOptionActivity.selectedTime;
                                    } else {
                                        message = "Your order will be " + "ready for collection" + " at " +
                                                sp.getString("tvSelectedDate", "") + " " + PaymentOptionActivity.selectedTime;
                                    }
                                    Utils.showThankYouDialogGuest(context, message, metadata.vendor_message);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(VolleyLog.TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(VolleyLog.TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });

            } else {
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends changed item quantities for an already placed order, identified by
     * PaymentOptionActivity.metadata.order.placeOrder, along with payment reference, id,
     * authorisation, price and type. On success the user is told that the vendor must accept the
     * change.
     */
    private void amendOrder(String reference, String paymentid, String authrizid) {
        Log.e("mTOTal Amount:", "asdasdasd" + PaymentOptionActivity.payment_type);
        Log.e("mTOTal Amount:", "asdasdasd" + PaymentOptionActivity.payment_price);
        try {
            if (Utils.isNetworkAvailable(context)) {

                /*Display the progress dialog*/
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");

                /*Initiate api requests*/
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                // Unlike strBuyerId, user.authorizedId is read without a null check, so a missing
                // user throws and the outer catch logs it.
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String strBuyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    strBuyerId = user.buyerId;
                }


                // createJsonOfProducts runs before the call is built, so the quantities sent are
                // those in OrderItemsAdapter.products at this moment.
                Call<ServerResult> call = apiInterface.buyerAmendOrder(strBuyerId, user.authorizedId, PaymentOptionActivity.metadata.order.placeOrder,
                        createJsonOfProducts(), "data", paymentid, reference, authrizid,
                        sp.getString("vendor_id", "0"), PaymentOptionActivity.payment_price, PaymentOptionActivity.payment_type);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(VolleyLog.TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // alertDialog1 opens OrdersActivity when OK is pressed.
                                    alertDialog1(context, "Request for amending the order has been sent." +
                                            " You will be notified once vendor accept it.");
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(VolleyLog.TAG, "onResponse : Failure : -- " + response.body());
                                // Non-2xx reply: generic alert plus a log marker distinguishing it
                                // from onFailure.
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                                Log.e("Onfailure", "response");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(VolleyLog.TAG, "onFailure : -- " + t.getCause());
                        Log.e("Onfailure", "onFailure");
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });

            } else {
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON array text sent as the product list in amendOrder, one object per product
     * with its cart_id and totalQuantity. Two products give
     * [{"cart_id":..,"quantity":..},{"cart_id":..,"quantity":..}], and a null list gives "[]".
     */
    private String createJsonOfProducts() {
        JSONArray jsonArray = new JSONArray();
        // Reads the static list shared with OrderItemsAdapter, so it reflects whatever that
        // adapter last stored.
        ArrayList<Product> products = OrderItemsAdapter.products;
        try {
            if (products != null) {
                JSONObject jsonObject;
                for (int i = 0; i < products.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("cart_id", products.get(i).cartId);
                    jsonObject.put("quantity", products.get(i).totalQuantity);
                    jsonArray.put(jsonObject);
                }
            }
            Log.e("ORDER_STATUS_COMPLETED", "jsonArray = " + jsonArray.toString());
            Utils.printLogs(VolleyLog.TAG, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put returns an empty string rather than a partial array.
            return "";
        }
        return jsonArray.toString();
    }

    /**
     * Handles OK clicks from alerts that name a DialogCallback, routed by the request code passed
     * to MessageDisplayer.defaultAlert. Each handled case moves to another screen, and exceptions
     * are only logged.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String data, int requestCode) {
        switch (requestCode) {

            // Clears stored user data and all preferences and cancels every notification before
            // returning to the basket, so no stale session or alerts remain.
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                try {
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    //deleting all notification
                    NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nMgr.cancelAll();
                    Utils.moveToNextActivity(context, MyBasketActivity.class, false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // After an amendment, goes to the orders list.
            case ORDER_AMENDED:
                try {
                    Utils.moveToNextActivity(context, OrdersActivity.class, false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 1 opens the basket without calling finish(), unlike 713.
            case 1:
                try {
                    Utils.moveToNextActivity(context, MyBasketActivity.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 713 is the code used by showHTML's payment-failure alerts; it returns to the basket.
            case 713:
                try {
                    Utils.moveToNextActivity(context, MyBasketActivity.class, false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-cancelable alert titled with the app name, so the only way out is OK. OK dismisses it
     * and navigates to OrdersActivity.
     */
    public void alertDialog1(Context context, String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getString(R.string.app_namess));
        alertBuilder.setMessage(msg);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(context.getString(R.string.dlg_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.moveToNextActivity(context, OrdersActivity.class, false);
                finish();
            }
        });
        alertBuilder.show();
    }
}
