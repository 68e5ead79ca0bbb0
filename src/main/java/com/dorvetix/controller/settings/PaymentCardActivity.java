/*
 * Shows the signed-in buyer's saved payment cards and runs a card payment that ends in placing a
 * new order or amending an existing one. onCreate reads the intent extras, binds the views and
 * fetches the card list through the Retrofit ApiInterface; the response fills the list and the
 * payable amount. The payment chain is makePaymentbeforeplaceOrder, which stores the card with the
 * gateway for a PKey, then makePaymentTransaction, which signs and posts the payment, then
 * makePayment or amendOrder, chosen by PaymentOptionActivity.payment_flag. The steps pass state
 * through static fields (selectedCardId, metadata, three_ds_trxid), the "dorvetix" preferences and
 * the signatureHash field.
 */
package com.dorvetix.controller.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.PaymentOptionActivity;
import com.dorvetix.controller.orders.OrderItemsAdapter;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.model.Card;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.services.MCrypt;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for the card list and card checkout; it also acts as the DialogCallback for its own
 * alerts, so that session-expired and order-amended dialogs come back to onDialogButtonClick.
 */
public class PaymentCardActivity extends BaseActivity implements DialogCallback {
    /**
     * Log tag, from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    private ImageView ivBackArrow, ivAdd, ivCheckout;
    private ListView lvCards;
    private RelativeLayout rlCheckout;
    private TextView tvPayableAmount, tvNoResults;
    /**
     * Set from the "is_payment" extra and handed to CardsAdapter. The checkout views and card
     * preselection do not read it; they read the "is_payment" preference instead.
     */
    public static boolean isPayment = false;
    /**
     * Order data from the "metadata" extra. setDataOnViews reads its totals, and amendOrder reads
     * its order id. The response callbacks declare a local of the same name, which hides this
     * field inside them.
     */
    public static Metadata metadata;
    /**
     * Request code given to the amend-success alert, so that onDialogButtonClick can open the
     * orders screen.
     */
    private static final int ORDER_AMENDED = 56;
    /**
     * Static, so the values outlive this instance and can be shared with other classes.
     * selectedCardId gates checkout and is sent with the order; selectedTime comes from the
     * "address_date" extra; three_ds_trxid is filled from the card-store response and later sent
     * as the transaction id.
     */
    public static String selectedCardId = null, cvv, selectedTime, name, number, expiryDate, three_ds_trxid;
    /**
     * Preferences named "dorvetix". They hold "is_payment", "service_fee", "vendor_id",
     * "consumer_note" and "tvSelectedDate", which the payment and display steps read.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private String addressId;

    // Used as the RequestID / a1 value of the payment requests
    int random = (new Random()).nextInt(123433) + 20;
    /**
     * transactionDate and transactionTime start empty and are filled in makePaymentTransaction
     * just before the payment request is built.
     */
    String merchantCode = "YOUR_MERCHANT_ID", transactionDate = "", transactionTime = "";
    String testCardNumber = "5299910010000015";
    /**
     * Sent as parameter "O" and also concatenated into the signature input, so both places must
     * use the same value.
     */
    int modeOption = 28;
    /**
     * Set once in onCreate from Settings.System.canWrite.
     */
    boolean settingsCanWrite;

    /**
     * Appended as the last part of the signature input. It is never sent as a request parameter
     * itself.
     */
    String STR_SIGN_API_KEY = "YOUR_SIGN_API_KEY";
    /**
     * Decrypts the stored card's card_enc into the card number sent to the gateway.
     */
    MCrypt mCrypt = new MCrypt();

    /**
     * Card-store endpoint used by makePaymentbeforeplaceOrder. makePaymentTransaction declares a
     * local of the same name for the payment endpoint, which hides this one there.
     */
    String requestURL = "https://ppskey.credorax.com/keypayment/rest/v2/store";
    /**
     * Written by makePaymentTransaction before its request is queued, and read when Volley calls
     * getParams, which sends it as "K". If the hash step is skipped, the previous value (initially
     * "") is sent.
     */
    String signatureHash = "";
    /**
     * Billing and shipping details. makePaymentTransaction copies the address parts from the
     * stored User and sets both countries to "IN".
     */
    String spareValue, postalCode, streetNumber, streetName, city, billingCountry, shippingCountry;

    /**
     * Request code for the 3DS challenge WebViewActivityPage; onActivityResult checks for it.
     */
    private final int REQUEST_CODE_FILTER = 100;

    /**
     * Extras are read before the views are bound, and the views are bound before getCardList. The
     * card list arrives asynchronously, so the fonts, card checks and preferences below are all
     * set up before its callback runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card);
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();
        getCardList("list");
        // Replaces the font on every view under the content root with the bundled Comfortaa face.
        AssetManager am = getAssets();
        FontChangeCrawler fontChanger = new FontChangeCrawler(am, "Comfortaa-Regular.ttf");
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        fontChanger.replaceFonts(root);
        // Settings.System.canWrite exists only from API 23 on.
        settingsCanWrite = Settings.System.canWrite(context);
        Card userCard = SharedPreferencesManager.getUserCard(context);
        // Encrypts a fixed card number and logs it as hex, then decrypts the stored card; the
        // decrypted bytes are not used. Any exception from either step, including a null userCard,
        // is caught and printed, so onCreate carries on.
        try {
            String strCardNumber = "5455330200000016";
            byte[] encrpt = mCrypt.encrypt(strCardNumber);
            String strEncryptedKey = MCrypt.bytesToHex(encrpt);
            Log.e("Encrypted ", "Key -" + strEncryptedKey);

            byte[] decryptData= mCrypt.decrypt(userCard.card_enc);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preferences are opened after getCardList has been queued. The Retrofit callback that
        // reads sp is delivered on the main thread only after onCreate returns, so sp is set by
        // then.
        sp = getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    /**
     * A missing extra gives null for metadata, selectedTime and addressId, and false for
     * isPayment.
     */
    private void getIntentValues() {
        metadata = (Metadata) getIntent().getSerializableExtra("metadata");
        isPayment = getIntent().getBooleanExtra("is_payment", false);
        selectedTime = getIntent().getStringExtra("address_date");
        addressId = getIntent().getStringExtra("address_id");
    }

    /**
     * The toolbar's cart icon is reused as the "add card" button. Its id stays R.id.ivCart, which
     * is why onClick switches on that id.
     */
    @Override
    public void setWidgetReferences() {
        RelativeLayout toolbar = setActionBar(getString(R.string.txt_my_payment_cards));
        ivBackArrow = toolbar.findViewById(R.id.ivBackArrow);
        ivAdd = toolbar.findViewById(R.id.ivCart);
        ivAdd.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));
        ivAdd.setVisibility(View.VISIBLE);

        lvCards = findViewById(R.id.lvCards);
        rlCheckout = findViewById(R.id.rlCheckout);
        tvPayableAmount = findViewById(R.id.tvPayableAmount);
        tvNoResults = findViewById(R.id.tvNoResults);
        ivCheckout = findViewById(R.id.ivCheckout);
    }

    /**
     * setIntent makes later getIntent calls return this new intent, which processResponse then
     * logs the data URI of.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processResponse();
    }

    private void processResponse() {

        Intent data = getIntent();
        Log.e("dat_response - ", "" + getIntent().getData());
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivCheckout.setOnClickListener(this);
    }

    /**
     * Back closes the screen with its animation. Add opens AddCardActivity and then sets
     * AddCardActivity.flag to 0. Checkout shows an alert when no card is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;
            case R.id.ivCart:
                Utils.moveToNextActivity(context, AddCardActivity.class, true);
                AddCardActivity.flag = 0;
                break;
            case R.id.ivCheckout:
                if (selectedCardId == null) {
                    MessageDisplayer.defaultAlert(this, "Message", "Please select a valid card.", "OK", "", null, 0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    /**
     * Asks the server for the buyer's cards, with the given action and the fixed type "card_list".
     * A missing buyer id is sent as "0" and a missing authorized id as "". The empty strings fill
     * the card-detail fields, which a list request leaves unused.
     */
    private void getCardList(String action) {
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface mApiService = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                Call<ServerResult> call = mApiService.addEditCardDetails(user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0", user != null && user.authorizedId != null && user.authorizedId.length() > 0 ? user.authorizedId : "", "", "", "", "", "", "", action, "card_list");
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The progress dialog is dismissed before the body is parsed, so it also
                        // closes when parsing throws.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                Log.e(TAG, "BUYER_CREDIT_CARDsuccess" + metadata.status);
                                // Both status and authorizedStatus must equal "1" for success. An
                                // authorizedStatus of "0" or "2" leads to the session-expired
                                // dialog, with a fixed or server text; anything else shows the
                                // server's popUpText. A null body or field throws, and the catch
                                // below only prints it.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // The "Amend" flag shows the amount saved by
                                    // PaymentOptionActivity; any other flag uses this order's
                                    // totals.
                                    if (PaymentOptionActivity.payment_flag.equals("Amend")) {
                                        setDataOnViewsAmend(metadata.cards);
                                    } else {
                                        setDataOnViews(metadata.cards);

                                    }

                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", PaymentCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", PaymentCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                // With no network, no request is made and only an alert is shown.
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the list and, when the "is_payment" preference is true, the checkout bar. A card is
     * preselected only when there are more than two: three cards select the first card, while two
     * leave selectedCardId null. A null list throws at listCards.size(); the caller's catch
     * absorbs it.
     */
    private void setDataOnViews(ArrayList<Card> listCards) {
        if (sp.getBoolean("is_payment", false)) {
            if (listCards != null && listCards.size() > 2) {
                selectedCardId = listCards.get(0).cardId;
            } else {
                selectedCardId = null;
            }
        }

        Log.e("tvNoResults - ", listCards.size() + "");
        if (listCards.size() > 0) {
            tvNoResults.setVisibility(View.GONE);

            CardsAdapter cardsAdapter = new CardsAdapter(this, listCards, isPayment, lvCards);
            lvCards.setAdapter(cardsAdapter);
        } else {
            tvNoResults.setVisibility(View.VISIBLE);
        }
        Log.e("tvNoResults - ", listCards + "");
        if (sp.getBoolean("is_payment", false)) {
            rlCheckout.setVisibility(View.VISIBLE);
            // The currency sign and thousands commas are stripped before parsing: "£1,234.50"
            // becomes 1234.5. Delivery is either the "free" string, which adds nothing, or a
            // price: "£12.00" plus "£2.50" shows 14.50.
            float tPrice = Float.parseFloat(metadata.totalPrice.replace(getString(R.string.txt_pound), "").replace(",", ""));
            if (metadata.store.deliveryCharges.equals(getString(R.string.txt_free))) {
                tvPayableAmount.setText(getString(R.string.txt_payable_amount) + getString(R.string.txt_pound) + String.format("%.2f", tPrice));
            } else {
                float dCharges = Float.parseFloat(metadata.store.deliveryCharges.replace(getString(R.string.txt_pound), ""));
                float finalCharge = tPrice + dCharges;
                tvPayableAmount.setText(getString(R.string.txt_payable_amount) + getString(R.string.txt_pound) + String.format("%.2f", finalCharge));
            }
        } else {
            rlCheckout.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setDataOnViews, except the amount is PaymentOptionActivity.payment_price with its
     * commas removed, so "1,050.00" shows 1050.00. No delivery charge is added.
     */
    private void setDataOnViewsAmend(ArrayList<Card> listCards) {
        if (sp.getBoolean("is_payment", false)) {
            if (listCards != null && listCards.size() > 2) {
                selectedCardId = listCards.get(0).cardId;
            } else {
                selectedCardId = null;
            }
        }
        Log.e("tvNoResults - ", listCards.size() + "");
        if (listCards.size() > 0) {
            tvNoResults.setVisibility(View.GONE);
            CardsAdapter cardsAdapter = new CardsAdapter(this, listCards, isPayment, lvCards);
            lvCards.setAdapter(cardsAdapter);
        } else {
            tvNoResults.setVisibility(View.VISIBLE);
        }
        Log.e("tvNoResults - ", listCards + "");
        if (sp.getBoolean("is_payment", false)) {
            rlCheckout.setVisibility(View.VISIBLE);
            float finalCharge = Float.parseFloat(PaymentOptionActivity.payment_price.replace(",", ""));
            tvPayableAmount.setText(getString(R.string.txt_payable_amount) + getString(R.string.txt_pound) + String.format("%.2f", finalCharge));
        } else {
            rlCheckout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the alerts that passed this activity as their callback. Session expired clears both
     * stored user data and the other preferences, cancels every notification, opens home and
     * finishes. ORDER_AMENDED opens the orders screen and finishes. Other codes do nothing.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String nTitle, int mRequestCode) {
        try {
            switch (mRequestCode) {
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(PaymentCardActivity.this, HomeActivity.class, false);
                    finish();
                    break;
                case ORDER_AMENDED:
                    Utils.moveToNextActivity(this, OrdersActivity.class, false);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the new order after the gateway payment succeeds. pKey comes from the card store,
     * trxId is three_ds_trxid, and trxrequestG is the payment response's "g1". Basket extras come
     * from the preferences, the delivery charge from PaymentOptionActivity, and the card from
     * selectedCardId.
     */
    private void makePayment(String pKey, String trxId, String trxrequestG) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                ApiInterface mApiService = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);

                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                // Defaults to "0" unless the stored location has a non-empty isDelivery value.
                String isDeliveryValue = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0) {
                    isDeliveryValue = userLocation.isDelivery;
                }
                String service_fee = sp.getString("service_fee", "0");
                String vendor_id = sp.getString("vendor_id", "0");
                String consumer_note=sp.getString("consumer_note", "");
                String tvSelectedDate=sp.getString("tvSelectedDate", "");
                String discount=SharedPreferencesManager.getPromoDiscount(context);
                // The stored promo discount is a percentage turned into a fraction: "10" gives
                // 0.1, sent as "0.1". A non-numeric value makes parseFloat throw, and the outer
                // catch only prints it.
                Float f = Float.parseFloat(discount);
                Float totPromo = f / 100;
                String promoDiscount = Float.toString(totPromo);
                Log.e("Buyer_basketaddress_id",addressId);
                Log.e("Buyer_basketaddress_id",addressId);
                Log.e("Buyer_basketaddress_id",addressId);

                // Copied to a final local so the callback can read it to word the confirmation.
                final String finalIsDelivery = isDeliveryValue;
                Call<ServerResult> call = mApiService.placeOrder(user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0", finalIsDelivery, "2", selectedTime, addressId, trxId, pKey, trxrequestG, selectedCardId, vendor_id, service_fee, String.format("%.2f", (double) PaymentOptionActivity.mFinalDeliveryCharges),consumer_note,tvSelectedDate,promoDiscount);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                Log.e(TAG, "BUYER_PLACE_ORDERSuccess" + metadata.status);
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // On success the saved cart and total are cleared before the
                                    // thank-you dialog is shown.
                                    SharedPreferencesManager.saveCartItems(context, null);
                                    SharedPreferencesManager.saveTotalPrice(context, "");
                                    String message = "";
                                    // isDelivery "1" words the message as a delivery at
                                    // selectedTime; any other value words it as a collection.
                                    if (finalIsDelivery.equals("1")) {
                                        message = "Your order will be delivered at " + selectedTime;
                                    } else {
                                        message = "Your order will be ready for collection at " + selectedTime;
                                    }
                                    Utils.showThankYouDialog(PaymentCardActivity.this, message, metadata.vendor_message);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", PaymentCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", PaymentCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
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
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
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
     * First payment step: posts the stored card to the card-store endpoint with Volley to get a
     * PKey. On a "z2" of "0" it records "3ds_trxid" when present and hands the PKey to
     * makePaymentTransaction. Any other "z2" shows the "z3" text. Network errors only close the
     * dialog and log.
     */
    private void makePaymentbeforeplaceOrder() {
        //Showing the progress dialog
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage(getString(R.string.str_requesting));
        loading.setCancelable(false);
        loading.show();

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Encodes any spaces in the URL as %20.
        String requestUrl = requestURL.replaceAll(" ", "%20");

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", response);
                        //Disimissing the progress dialog

                        if (response != null) {
                            // The dialog is closed before parsing; the catch closes it again only
                            // if it is still showing.
                            loading.dismiss();

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.getString("z2").equals("0")) {
                                    // Here you may take the PKey supplied and continue with 3DS.
                                    String pKey = jsonObject.getString("PKey");

                                    if (jsonObject.has("3ds_trxid"))
                                        three_ds_trxid = jsonObject.getString("3ds_trxid");
                                    makePaymentTransaction(pKey);
                                } else {
                                    MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Message", jsonObject.getString("z3"), "OK", "", null, 0);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (loading.isShowing()) {
                                    loading.dismiss();
                                }
                            }

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (loading.isShowing()) {
                            loading.dismiss();
                        }
                        Log.e("VolleyError", "" + volleyError);

                    }
                }) {
            // Volley calls this when it builds the body, so the stored card is read at send time.
            // The expiry date is split on "-", with the year first: "2027-08" sends b3 "08" and b4
            // "27", since substring(2) keeps the last two digits of a four-digit year. A failed
            // decryption leaves b1 empty.
            @Override
            protected Map<String, String> getParams() {

                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                Card userCard = SharedPreferencesManager.getUserCard(context);
                String strDate = userCard.expiryDate;
                String[] separated = strDate.split("-");
                String expiryYear = separated[0];
                String expiryMonth = separated[1];
                String strUserCode = "";
                try {
                    byte[] decryptData = mCrypt.decrypt(userCard.card_enc);
                    strUserCode = new String(decryptData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                params.put("M", merchantCode);
                params.put("RequestID", String.valueOf(random));
                params.put("Statickey", "YOUR_STATIC_KEY");
                params.put("b1", strUserCode);
                params.put("b3", expiryMonth);
                params.put("b4", expiryYear.substring(2));
                params.put("b5", userCard.cvv);
                params.put("c1", userCard.name);

                //Returning parameters
                Log.e("VolleyError", "params - " + params.keySet());
                return params;
            }

            /**
             * Passing some request getHeaders
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The form content type matches the name/value map that getParams returns.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Sends the amendment for the order in the static metadata, with the products JSON, the
     * payment results and PaymentOptionActivity's price and type. Success shows an alert tagged
     * ORDER_AMENDED, and onDialogButtonClick then opens the orders screen. user.authorizedId is
     * read without a null check, so a missing user throws into the outer catch.
     */
    private void amendOrder(String pKey, String trxId, String trxrequestG) {
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");
                ApiInterface mApiService = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                Call<ServerResult> call = mApiService.buyerAmendOrder(user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0", user.authorizedId, metadata.order.placeOrder, createJsonOfProducts(), "data", trxId, pKey, trxrequestG, sp.getString("vendor_id", "0"), PaymentOptionActivity.payment_price, PaymentOptionActivity.payment_type);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Request for amending the order has been sent. You will be notified once vendor accept it.", "OK", "", PaymentCardActivity.this, ORDER_AMENDED);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", PaymentCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", PaymentCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        Log.e("Onfailure", "onFailure");
                        MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON array with one {"cart_id", "quantity"} object per product in
     * OrderItemsAdapter.products. A null list gives "[]", and a JSONException gives "".
     */
    private String createJsonOfProducts() {
        JSONArray jsonArray = new JSONArray();

        ArrayList<Product> listProducts = OrderItemsAdapter.products;
        try {
            if (listProducts != null) {
                for (int i = 0; i < listProducts.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cart_id", listProducts.get(i).cartId);
                    jsonObject.put("quantity", listProducts.get(i).totalQuantity);
                    jsonArray.put(jsonObject);
                }
            }
            Log.e("ORDER_STATUS_COMPLETED", "jsonArray = " + jsonArray.toString());
            Utils.printLogs(TAG, jsonArray.toString());
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Second payment step: signs and posts the payment for the PKey. A reply with "3ds_acsurl"
     * opens the challenge page. Otherwise a "z2" of "0" passes the PKey, three_ds_trxid and "g1"
     * to amendOrder or makePayment, and any other "z2" shows "z3". The stored card and user must
     * be present, because their fields are read without null checks.
     */
    private void makePaymentTransaction(String str_pkey) {
        Card userCard = SharedPreferencesManager.getUserCard(context);
        String strDate = userCard.expiryDate;
        strDate.split("-");
        String strUserCode = "";
        try {
            byte[] decryptData = mCrypt.decrypt(userCard.card_enc);
            strUserCode = new String(decryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
        // The amount is read back from the text setDataOnViews wrote, stripping the pound sign and
        // the literal "Payable Amount:". This assumes the label resource renders exactly that
        // text.
        String mAmount = tvPayableAmount.getText().toString().replace(getString(R.string.txt_pound), "").replace("Payable Amount:", "");

        // Amount is sent without the decimal point
        String mPrice = mAmount.replace(".", "").replace(",", "");
        Log.e("mAmount", mPrice);

        // mCardNumber is read here but is not sent; the card number only travels in the card-store
        // request.
        String mCardNumber = userCard.number;
        String mCardName = userCard.name;
        String strUserMobile = user.mobile;
        String strUserEmail = user.emailAddress;
        streetNumber = user.mStreetNumber;
        streetName = user.mStreetName;
        city = user.city;
        billingCountry = "IN";
        shippingCountry = "IN";
        postalCode = user.postalCode;


        // a6 uses yyMMdd (6 digits) and a7 uses HHmmss. 3ds_purchasedate is yyyyMMdd plus HHmmss,
        // 14 digits, all from the same Date so the parts agree.
        DateFormat df = new SimpleDateFormat("yyMMdd");
        DateFormat df1 = new SimpleDateFormat("yyyyMMdd");

        DateFormat dfTime = new SimpleDateFormat("HHmmss");
        Date date = new Date();
        System.out.println(dfTime.format(date));
        Log.e("sldksd = ", df.format(date));
        Log.e("sldksd = ", dfTime.format(date));
        transactionDate = df.format(date);
        transactionTime = dfTime.format(date);

        String mTransactionDate = transactionDate;
        String mTransactionTime = transactionTime;
        // Despite its name, this holds the 14-digit purchase timestamp, which is used only as
        // 3ds_purchasedate.
        String paymentmethod = df1.format(date) + transactionTime;
        String mRequestID = String.valueOf(random);

        String stringSix145Time = paymentmethod;

        // Return address for the 3DS flow, sent as 3ds_redirect_url and included in the signature.
        String PSP_HANDSHAKE_URL = "https://shop.example/buyer/threedreturnmobile";

        // Signature input: the request values in parameter order, followed by the signing key
        String stringParamNames = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8" +
                "32" +
                "true" +
                "1000" +
                "1000" +
                "-1" +
                "05" +
                "Y" +
                "01" +
                stringSix145Time +
                PSP_HANDSHAKE_URL +
                RemoveSpecialCharacter(merchantCode) +
                modeOption +
                RemoveSpecialCharacter(str_pkey) +
                RemoveSpecialCharacter(mRequestID) +
                RemoveSpecialCharacter("2") +
                RemoveSpecialCharacter(mPrice) +
                RemoveSpecialCharacter(" GBP ") +
                RemoveSpecialCharacter(mTransactionDate) +
                RemoveSpecialCharacter(mTransactionTime) +
                RemoveSpecialCharacter("2") +
                RemoveSpecialCharacter(mCardName) +
                RemoveSpecialCharacter(postalCode) +
                RemoveSpecialCharacter(strUserMobile) +
                RemoveSpecialCharacter(strUserEmail) +
                RemoveSpecialCharacter(streetNumber) +
                RemoveSpecialCharacter(streetName) +
                RemoveSpecialCharacter(city) +
                RemoveSpecialCharacter(billingCountry) +
                RemoveSpecialCharacter(shippingCountry) +
                RemoveSpecialCharacter("English") +
                RemoveSpecialCharacter(STR_SIGN_API_KEY);

        // Get an instance of the Message Digest class for SHA-256
        StringBuffer sb = new StringBuffer();
        // The input is the sent values in the ASCII order of their keys, leaving out K (3ds_…
        // first, then M, O, PKey, a1…a7, b2, c1, c10, c2…c9, d6), followed by the key. The values
        // match getParams because the constants contain none of the characters
        // RemoveSpecialCharacter replaces, and " GBP " is trimmed the same way in both places.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The hash is taken only from KitKat on. On older versions signatureHash keeps its
            // earlier value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                byte[] hash = digest.digest(stringParamNames.getBytes(StandardCharsets.UTF_8));

                for (int i = 0; i < hash.length; i++) {
                    String hex = Integer.toHexString(0xff & hash[i]);
                    // Pads single-digit bytes: 0x0a gives "a", which becomes "0a". The 32-byte
                    // digest therefore gives 64 hex characters.
                    if (hex.length() == 1) sb.append('0');
                    sb.append(hex);
                }
                String encodedhash = sb.toString();
                Log.e("encodedhash-", encodedhash);
                Log.e("encodedhash-", signatureHash);
                signatureHash = sb.toString();
                Log.e("encodedhash-", signatureHash);

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.str_requesting));
        dialog.show();

        // This local hides the field; the payment goes to the payment endpoint, not the card
        // store.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String requestURL = "https://pps-int.credorax.com/keypayment/rest/v2/payment";
        Log.e("requestURL", "API=" + requestURL);
        requestURL = requestURL.replaceAll(" ", "%20");

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestURL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", "code=" + response);
                        //Disimissing the progress dialog
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The check is a substring test on the raw reply, so the challenge
                                // page opens whenever that key appears. The result comes back in
                                // onActivityResult.
                                if (response.contains("3ds_acsurl")) {
                                    Intent mIntent = new Intent(PaymentCardActivity.this, WebViewActivityPage.class);

                                    mIntent.putExtra("3ds_acsurl", jsonObject.getString("3ds_acsurl"));
                                    startActivityForResult(mIntent, REQUEST_CODE_FILTER);

                                } else {
                                    if (jsonObject.getString("z2").equals("0")) {
                                        Toast.makeText(context, jsonObject.getString("z3"), Toast.LENGTH_SHORT).show();
                                          // The flag set by PaymentOptionActivity decides between
                                          // amending an existing order and placing a new one. Both
                                          // receive the PKey, the transaction id from the card
                                          // store and this reply's "g1".
                                          if(PaymentOptionActivity.payment_flag.equals("Amend")){
                                            amendOrder(str_pkey, three_ds_trxid, jsonObject.getString("g1"));
                                        }else{
                                            makePayment(str_pkey, three_ds_trxid, jsonObject.getString("g1"));
                                        }
                                    } else {
                                        MessageDisplayer.defaultAlert(PaymentCardActivity.this, "Payment Error", jsonObject.getString("z3"), "OK", "", null, 0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // On a network error the dialog is closed with no message shown.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }) {
            // Each value is passed through RemoveSpecialCharacter, as in the signature input, so
            // the hash sent as K covers exactly these strings.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("3ds_browseracceptheader", RemoveSpecialCharacter("text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8"));
                params.put("3ds_browsercolordepth", RemoveSpecialCharacter("32"));
                params.put("3ds_browserjavaenabled", RemoveSpecialCharacter("true"));
                params.put("3ds_browserscreenheight", RemoveSpecialCharacter("1000"));
                params.put("3ds_browserscreenwidth", RemoveSpecialCharacter("1000"));
                params.put("3ds_browsertz", RemoveSpecialCharacter("-1"));
                params.put("3ds_challengewindowsize", RemoveSpecialCharacter("05"));
                params.put("3ds_compind", RemoveSpecialCharacter("Y"));
                params.put("3ds_initiate", RemoveSpecialCharacter("01"));
                params.put("3ds_purchasedate", RemoveSpecialCharacter(stringSix145Time));
                params.put("3ds_redirect_url", RemoveSpecialCharacter(PSP_HANDSHAKE_URL));
                // Read at send time, after the hash above has been written.
                params.put("K", RemoveSpecialCharacter(signatureHash));
                params.put("M", RemoveSpecialCharacter(merchantCode));
                params.put("O", String.valueOf(modeOption));
                params.put("PKey", RemoveSpecialCharacter(str_pkey));
                params.put("a1", RemoveSpecialCharacter(mRequestID));
                params.put("a2", RemoveSpecialCharacter("2"));
                params.put("a4", RemoveSpecialCharacter(mPrice));
                params.put("a5", RemoveSpecialCharacter(" GBP "));
                params.put("a6", RemoveSpecialCharacter(mTransactionDate));
                params.put("a7", RemoveSpecialCharacter(mTransactionTime));
                params.put("b2", RemoveSpecialCharacter("2"));
                params.put("c1", RemoveSpecialCharacter(mCardName));
                params.put("c10", RemoveSpecialCharacter(postalCode));
                params.put("c2", RemoveSpecialCharacter(strUserMobile));
                params.put("c3", RemoveSpecialCharacter(strUserEmail));
                params.put("c4", RemoveSpecialCharacter(streetNumber));
                params.put("c5", RemoveSpecialCharacter(streetName));
                params.put("c7", RemoveSpecialCharacter(city));
                params.put("c8", RemoveSpecialCharacter(billingCountry));
                params.put("c9", RemoveSpecialCharacter(shippingCountry));
                params.put("d6", RemoveSpecialCharacter("English"));
                return params;
            }

            /**
             * Passing some request getHeaders
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // 20-second timeout, one retry, backoff multiplier 1.0, so the retry also waits 20
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));

        //Adding the string request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Only the challenge page's result is handled. RESULT_OK logs the returned data string, and
     * other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == RESULT_OK) {

                Log.e("click_listners", "selectedFilters 5" + data.getDataString());
            }
        }
    }

    /**
     * Trims the input, then replaces each <, >, ', ", (, ) and backslash with a space. The result
     * is not trimmed again: "A'B (C)" gives "A B  C ". A null input throws a NullPointerException
     * at trim.
     */
    public String RemoveSpecialCharacter(String input) {
        String mReplaceString = input.trim();
        if (mReplaceString.contains("<")) {
            mReplaceString = mReplaceString.replace("<", " ");
        }
        if (mReplaceString.contains(">")) {
            mReplaceString = mReplaceString.replace(">", " ");
        }
        if (mReplaceString.contains("'")) {
            mReplaceString = mReplaceString.replace("'", " ");
        }
        if (mReplaceString.contains("\"")) {
            mReplaceString = mReplaceString.replace("\"", " ");
        }
        if (mReplaceString.contains("(")) {
            mReplaceString = mReplaceString.replace("(", " ");
        }
        if (mReplaceString.contains(")")) {
            mReplaceString = mReplaceString.replace(")", " ");
        }
        if (mReplaceString.contains("\\")) {
            mReplaceString = mReplaceString.replace("\\", " ");
        }
        return mReplaceString;
    }
}
