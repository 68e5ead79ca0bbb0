/*
 * Shows what the buyer must pay for a basket, or for an amended order, and lets them either place
 * the order without card data or pay by card through a hosted payment page. onCreate reads intent
 * extras and stored preferences into shared static and instance fields, then fills the amount
 * labels; button clicks lead to makePayment, amendOrder, or a server check (CheckShopOpenClose)
 * that on approval calls makePaymentTransaction. makePaymentTransaction signs the request fields
 * with SHA-256 and opens one of two web-view activities, the first only after the server returns a
 * link order id. Every network call follows the same pattern: a progress dialog, an enqueued
 * Retrofit call, dismissal, then a branch on metadata.status and metadata.authorizedStatus.
 * Choices made in alert dialogs come back through onDialogButtonClick, keyed by the request code
 * given to each alert.
 */
package com.dorvetix.controller.mybasket;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.orders.OrderItemsAdapter;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.controller.settings.NochexWebViewActivityPage;
import com.dorvetix.controller.settings.WebViewActivityPage;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks and dialog results: it is the OnClickListener for the three buttons and
 * the DialogCallback for alerts that carry a non-zero request code.
 */
public class PaymentOptionActivity extends BaseActivity implements DialogCallback {
    /**
     * Request code passed with the alert shown after a successful amend; onDialogButtonClick
     * matches it to open the orders list and close this screen.
     */
    private static final int ORDER_AMENDED = 56;
    /**
     * Set from the "metadata" intent extra in getIntentValues and read by both display routines
     * and by amendOrder (metadata.order.placeOrder). Being static, it is shared by every instance
     * and keeps its value after this activity ends.
     */
    public static Metadata metadata;
    /**
     * selectedTime is sent with the order and shown in the thank-you message. addressId is
     * overwritten only when the "address_id" extra is present, so otherwise it keeps its empty
     * default or whatever an earlier instance stored in this static field.
     */
    public static String selectedTime, addressId = "";
    private ImageView ivBackArrow;
    private TextView tvPromoDiscount, tvPayableAmount, tvTotal,tvMessageNote,tvPayAtDelivery;
    private Button btnUseSavedCard, btnProceed;
    /**
     * Log tag taken from the runtime class name, so subclasses log under their own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * payment_flag equal to "Amend" switches both the display routine in onCreate and the Proceed
     * action in onClick to the amend flow.
     */
    public static String payment_flag = "", payment_order_type;
    /**
     * In amend mode payment_type decides which button is dimmed, and it is sent to buyerAmendOrder
     * with payment_price unchanged.
     */
    public static String payment_type ="", payment_price = "";
    MCrypt mCrypt = new MCrypt();
    /**
     * nextInt(123433) returns 0 to 123432, so adding 20 gives a reference from 20 to 123452. It is
     * chosen once per activity instance and becomes the a1 value in the signature and the request.
     */
    int random = new SecureRandom().nextInt(123433) + 20;
    public static String promo_discount, price_promo;
    /**
     * str_m holds the merchant id read from preferences. str_a6 and str_a7 receive the date
     * (yyMMdd) and time (HHmmss) strings when makePaymentTransaction runs.
     */
    String str_m = "", str_a6 = "", str_a7 = "",str_b1="";
    /**
     * Filled from the stored user in makePaymentTransaction; the address parts are then handed to
     * the first web-view page as extras.
     */
    String city, country, postalCode, address, streetNumber, streetName, transactionRef, countryCode;
    SharedPreferences sp;
    /**
     * Parsed from the "delivery_charges" extra; added to the payable amount in setDataOnViews and
     * sent, formatted to two decimals, with the placed order.
     */
    public static double mFinalDeliveryCharges;
    SharedPreferences.Editor editor;
    /**
     * The stored payment method type; makePaymentTransaction compares it with one fixed value to
     * choose which payment page to open.
     */
    String store_payment_type = "";
    boolean settingsCanWrite;
    /**
     * Sent as the O field and appended to the signature input as its decimal text, "2".
     */
    int orderType = 2;
    /**
     * Read from preferences; appended last to the signature input. onClick refuses card payment
     * when this key or the merchant id is empty.
     */
    String STR_SIGN_API_KEY = "";
    /**
     * Service fee parsed from preferences after removing the pound sign; setDataOnViews adds it to
     * the basket total.
     */
    float mTotalServiceAmount = 0;
    /**
     * Lower-case hex SHA-256 digest of the signature input. It keeps its previous value, initially
     * empty, when the digest is not computed.
     */
    String str_sha256 = "";
    /**
     * The notification, success, fail and back addresses are each part of the signature input and
     * sent in the request, in that signature order.
     */
    String NotificationAddress = "https://buyer-app.example/buyer/paymentNotification";

    String SuccessURL = "https://vendor-portal.example/mobile/paymentSuccess";
    String FailURL = "https://vendor-portal.example/mobile/paymentFailed";
    String BackURL = "https://vendor-portal.example/mobile/paymentBack";
    /**
     * Fixed request flags (three-D use, capture, 3DS initiation and transaction type). Each is
     * filtered and included both in the signature and in the query.
     */
    String useThreeD = "y";
    String Cap = "y";
    String Skin="";
    String t3ds_initiate="02";
    String t3ds_transtype="01";
    /**
     * Rebuilt in makePaymentTransaction as "BSK" followed by the buyer id.
     */
    String shopperID="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_option);
        ViewGroup rootView = findViewById(android.R.id.content);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts(rootView);

        try {

            String str = MCrypt.bytesToHex(mCrypt.encrypt("5455330200000016"));
            new String(mCrypt.decrypt(str));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Private preference file that supplies the api_key, merchant_id, vendor_id, service_fee
        // and other values read throughout this screen.
        sp = getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();

        getIntentValues();
        getIntentValues();
        setWidgetReferences();

        setListenersOnWidgets();

        // The amend screen shows the price passed in the intent; the normal screen computes the
        // price from the stored basket total, service fee and delivery charge.
        if (payment_flag.equals("Amend")) {
            setDataOnViewsAmend();
        } else {
            setDataOnViews();
        }

    }

    /**
     * Copies intent extras into the static fields and preference values into instance fields. The
     * "delivery_charges" extra must be a numeric string: Double.parseDouble throws otherwise, and
     * onCreate does not catch it.
     */
    private void getIntentValues() {
        metadata = (Metadata) getIntent().getSerializableExtra("metadata");
        selectedTime = getIntent().getStringExtra("address_date");
        if (getIntent().getStringExtra("address_id") != null) {
            addressId = getIntent().getStringExtra("address_id");
        }
        payment_flag = getIntent().getStringExtra("payment_flag");
        payment_type = getIntent().getStringExtra("payment_type");
        payment_price = getIntent().getStringExtra("payment_price");
        mFinalDeliveryCharges = Double.parseDouble(getIntent().getStringExtra("delivery_charges"));
        STR_SIGN_API_KEY = sp.getString("api_key", "");
        str_m = sp.getString("merchant_id", "");
        store_payment_type = sp.getString("payment_method_type", "");
        Skin= sp.getString("skin_id", "");

        // Example: a stored "£1.50" becomes "1.50" and then 1.5f. The default "0.00" yields 0 when
        // no fee is stored.
        String service_fee = sp.getString("service_fee", "0.00");
        service_fee = service_fee.replace("£", "");
        mTotalServiceAmount = Float.parseFloat(service_fee);

    }

    @Override
    public void setWidgetReferences() {
        ivBackArrow = setActionBar(getString(R.string.txt_payment_option)).findViewById(R.id.ivBackArrow);
        tvPayableAmount = findViewById(R.id.tvPayableAmount);
        tvPromoDiscount = findViewById(R.id.tvPromoDiscount);
        tvTotal = findViewById(R.id.tvTotal);
        btnUseSavedCard = findViewById(R.id.btnUseSavedCard);
        tvMessageNote = findViewById(R.id.tvMessageNote);
        btnProceed = findViewById(R.id.btnProceed);

    }

    @Override
    public void setListenersOnWidgets() {
        // All three views share this activity as their listener; onClick tells them apart by view
        // id.
        ivBackArrow.setOnClickListener(this);
        btnUseSavedCard.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
    }

    /**
     * Fills the payable amount label and, when a promotion applies, the discount and total labels.
     * Example: stored total "£12.50" plus a 1.5 service fee gives 14.00; with non-free delivery
     * charges of 2.0 and isDelivery "1" the label reads "Payable Amount: £16.00", otherwise
     * "£14.00".
     */
    private void setDataOnViews() {
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        // The pound sign and thousands separators are removed before parsing, so "£1,250.00"
        // becomes 1250.0f.
        float mProductPrice = Float.parseFloat(SharedPreferencesManager.getTotalPrice(context).replace("£", "").replace(",", ""));
        float mPromoDiscount =0.00f;
        // The discount stays 0 when no promo value is stored or it is empty, which clears the
        // promo and total labels below.
        if(SharedPreferencesManager.getPromoDiscount(context)!=null && !SharedPreferencesManager.getPromoDiscount(context).isEmpty()) {
            mPromoDiscount = Float.parseFloat(SharedPreferencesManager.getPromoDiscount(context));
        }

        float mPayableAmount = (mProductPrice + mTotalServiceAmount);
        // Payable amount including the delivery charges
        float mDeliveryAmount;
        if (!metadata.store.deliveryCharges.equals("Free")) {
            // Converts the double charge to float through its string form before adding it to the
            // product price plus service fee.
            mDeliveryAmount = Float.parseFloat(String.valueOf(mFinalDeliveryCharges)) + mPayableAmount;
            if (userLocation.isDelivery.equals("1")) {
                tvPayableAmount.setText("Payable Amount: £" + String.format("%.2f",mDeliveryAmount));
            } else {
                tvPayableAmount.setText("Payable Amount: £" + String.format("%.2f",mPayableAmount));
            }

        } else {
            tvPayableAmount.setText("Payable Amount: £" + String.format("%.2f", mPayableAmount));
            mDeliveryAmount = mPayableAmount;
        }
        // With no promotion both labels are cleared rather than hidden, so the layout keeps their
        // space.
        if (metadata.store.promotions == "0" || mPromoDiscount == 0 ) {
            tvPromoDiscount.setText("");
            tvTotal.setText("");
        } else {
            float mTotalAmount;
            // The stored promo value is in hundredths: "250" becomes 2.50, the figure shown in the
            // discount label.
            mPromoDiscount = mPromoDiscount/100;
            if (userLocation.isDelivery.equals("1")) {
                mTotalAmount = mDeliveryAmount+mPromoDiscount;
            } else {
                mTotalAmount = mPayableAmount+mPromoDiscount;

            }
            tvTotal.setText("Total Amount: £" + String.format("%.2f", mTotalAmount));
            tvPromoDiscount.setText("Promotional Discount: £" + String.format("%.2f",mPromoDiscount));
        }


    }

    /**
     * Amend mode shows the price passed in the "payment_price" extra as is, without adding fees or
     * delivery. payment_type "1" disables the saved-card button and every other value disables
     * Proceed; setClickable(false) blocks the click, and the alpha change only shows it.
     */
    private void setDataOnViewsAmend() {
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        if (payment_type.equals("1")) {
            btnUseSavedCard.setClickable(false);
            btnUseSavedCard.setAlpha(0.8f);
        } else {
            btnProceed.setClickable(false);
            btnProceed.setAlpha(0.8f);
        }
        // Float.parseFloat throws if the extra is missing or not numeric.
        float mPayableAmount = Float.parseFloat(getIntent().getStringExtra("payment_price"));

        // Type "2" disables Proceed a second time, at a slightly lower alpha than the earlier
        // branch.
        if (payment_type.equals("2")) {
            btnProceed.setAlpha(0.7f);
            btnProceed.setClickable(false);
            Log.d("addressId", "" + addressId);
        }

        // All three branches show the same text; only the free-delivery check on the order's
        // metadata decides which one runs.
        if (!metadata.order.deliveryCharges.equals("Free")) {
            if (userLocation.isDelivery.equals("1")) {
                tvPayableAmount.setText("Payable Amount: £" + String.format("%.2f", mPayableAmount));
            } else {
                tvPayableAmount.setText("Payable Amount: £" + String.format("%.2f", mPayableAmount));
            }
        } else {
            tvPayableAmount.setText("Payable Amount: £" + String.format("%.2f", mPayableAmount));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnUseSavedCard:
                if (STR_SIGN_API_KEY.equals("") || str_m.equals("")) {
                    MessageDisplayer.defaultAlert(context, "Message", "Can not use card payment due to some internal error!", "OK", "", null, 0);
                } else {
                     CheckShopOpenClose();
                }
                break;

            case R.id.btnProceed:
                if (payment_flag.equals("Amend")) {
                    // Empty link id, order id and auth code mark an order placed, or amended,
                    // without card payment data.
                    amendOrder("","","");
                } else {
                    makePayment("","","");
                }
                break;

            case R.id.ivBackArrow:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The closing transition runs after the activity starts finishing, so it replaces the
        // default exit animation.
        super.onBackPressed();
        Utils.closeActivityAnimation(context);
    }

    /**
     * Asks the server whether the buyer may place an order now, for the stored vendor, selected
     * date and delivery mode, before any card payment starts. Buyer id and delivery mode fall back
     * to "0" when no user or location is stored. Only status "1" with authorizedStatus "1"
     * continues to makePaymentTransaction; every other reply shows an alert.
     */
    private void CheckShopOpenClose() {
        try {
            if (Utils.isNetworkAvailable(context)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                // The dialog cannot be dismissed by the user; only the callbacks close it.
                progressDialog.setCancelable(false);
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String buyer_id = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyer_id = user.buyerId;
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                String isDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0)
                    isDelivery = userLocation.isDelivery;
                String vendor_id = sp.getString("vendor_id", "0");
                String selectedDate = sp.getString("tvSelectedDate", "");
                String device_id = Utils.getDeviceUniqueID(context);
                Call<ServerResult> call = apiInterface.buyerVerifyPlaceOrder(buyer_id, vendor_id,selectedDate,isDelivery,device_id);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // Dismissing before parsing means the dialog closes even if reading the
                        // body throws, and that exception is only printed.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult productResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + productResult);

                                Log.e("metadata.productList -:", String.valueOf(productResult));


                                Metadata metadata = productResult.metadata;
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    makePaymentTransaction();
                                } else if (metadata.status.equals("0") && metadata.authorizedStatus == null) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    // Request code DIALOG_SESSION_EXPIRED makes
                                    // onDialogButtonClick clear stored user data and return to the
                                    // basket.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);

                                } else if (metadata.authorizedStatus.equals("2")) {

                                    // Status "2" shows the server's message but is handled like an
                                    // expired session when the alert is closed.
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);


                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                Log.e("Response unsuccess -:", String.valueOf(response.body()));

                                // A non-2xx HTTP reply gives a generic alert; the body is only
                                // logged.
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        Log.e("Failure -:", "On failure");
                        // Network failures end in the same generic alert as a non-2xx reply.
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
     * Place Order for Buyer.
     */
    private void makePayment(String mLinkOrderIds,String mOrderId, String mAuthcode) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                progressDialog.setCancelable(false);
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String buyer_id = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyer_id = user.buyerId;
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                String isDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0)
                    isDelivery = userLocation.isDelivery;
                String promo_value = SharedPreferencesManager.getPromoDiscount(context);
                // The stored promo value is in hundredths, so "250" is sent as "2.5".
                // Float.parseFloat throws on a missing value, and the outer catch only prints that
                // exception.
                String str_promo_disc = Float.toString(Float.parseFloat(promo_value) / 100);
                String vendor_id = sp.getString("vendor_id", "0");
                String service_fee = sp.getString("service_fee", "0");
                // Two decimal places: a charge of 2.0 is sent as "2.00".
                String deliveryCharges = String.format("%.2f", mFinalDeliveryCharges);
                String consumer_note = sp.getString("consumer_note", "");
                String selectedDate = sp.getString("tvSelectedDate","" );
                // Final copies so the anonymous callback can read the delivery mode and login
                // type.
                final String finalIsDelivery = isDelivery;
                // Login type defaults to "user" when nothing is stored, so only an explicit
                // "guest" selects the guest endpoint.
                final boolean isGuest = sp.getString("login_type", "user").equals("guest");
                Call<ServerResult> call = isGuest ? apiInterface.placeOrderGuest(user.name, user.mobile, user.emailAddress, user.address, isDelivery, "1",
                        selectedTime, addressId, mOrderId, mLinkOrderIds, mAuthcode, "", vendor_id, service_fee, Utils.getDeviceUniqueID(context),
                        deliveryCharges, user.buyer_lat, user.buyer_long, user.landmark, user.mStreetNumber, consumer_note, selectedDate, str_promo_disc)
                        : apiInterface.placeOrder(buyer_id, isDelivery, "1", selectedTime, addressId,mOrderId,mLinkOrderIds,mAuthcode, "", vendor_id,
                        service_fee, deliveryCharges,consumer_note,selectedDate,str_promo_disc);
                Log.d("aaaaaann", "" + addressId);
                Log.d("aaaaaann", "buyerId-" + user.buyerId);
                Log.d("aaaaaann", "isDelivery- " + finalIsDelivery);
                Log.d("aaaaaann", "selectedTime-" + selectedTime);
                Log.d("aaaaaann", "PAYMENT_TYPE_COD-1");
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult productResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + productResult);

                                Log.e("metadata.productList -:", String.valueOf(productResult));


                                Metadata metadata = productResult.metadata;
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // On success the stored cart and total are cleared before
                                    // productList is checked, so they are cleared even when stock
                                    // problems are reported.
                                    SharedPreferencesManager.saveCartItems(context, null);
                                    SharedPreferencesManager.saveTotalPrice(context, "");
                                    Log.e("metadata.productList -:", String.valueOf(metadata.productList));
                                    // A non-null productList signals a stock problem; request code
                                    // 1 sends the buyer back to the basket when they close the
                                    // alert.
                                    if (metadata.productList != null) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your some of cart product quantity has out of stock. Please decrease the quantity of that products and proceed !", "OK", "", PaymentOptionActivity.this, 1);
                                    } else {
                                        String firstLineMessage;
                                        // The first line of the thank-you dialog depends on the
                                        // delivery mode: delivery when it is "1", collection
                                        // otherwise.
                                        if (finalIsDelivery.equals("1"))
                                            firstLineMessage = "Your order will be delivered at " + selectedTime;
                                        else
                                            firstLineMessage = "Your order will be ready for collection at " + selectedTime;
                                        if (isGuest)
                                            Utils.showThankYouDialogGuest(context, firstLineMessage, metadata.vendor_message);
                                        else
                                            Utils.showThankYouDialog(context, firstLineMessage, metadata.vendor_message);
                                    }
                                } else if (metadata.status.equals("0") && metadata.authorizedStatus == null) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);

                                } else if (metadata.authorizedStatus.equals("2")) {

                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);


                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                Log.e("Response unsuccess -:", String.valueOf(response.body()));

                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        Log.e("Failure -:", "On failure");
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
     * Amend Order for Buyer.
     */
    private void amendOrder(String mLinkOrderIds,String mOrderId, String mAuthcode) {
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");
                progressDialog.setCancelable(false);
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                String buyer_id = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyer_id = user.buyerId;
                // authorizedId is read from the stored user and sent with the amend request.
                String authorized_id = user.authorizedId;
                String developed_by = "data";

                // createJsonOfProducts runs while the request is built, so the payload reflects
                // the adapter's product list at the moment Proceed is tapped.
                Call<ServerResult> call = apiInterface.buyerAmendOrder(buyer_id, authorized_id, metadata.order.placeOrder, createJsonOfProducts(), developed_by,mOrderId,mLinkOrderIds,mAuthcode, sp.getString("vendor_id", "0"), payment_price, payment_type);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult productResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + productResult);
                                Metadata metadata = productResult.metadata;
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Request for amending the order has been sent. You will be notified once vendor accept it.", "OK", "", PaymentOptionActivity.this, ORDER_AMENDED);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);

                                } else if (metadata.authorizedStatus.equals("2")) {

                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);


                                } else {
                                    MessageDisplayer.defaultAlert(PaymentOptionActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);

                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(PaymentOptionActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                                Log.e("Onfailure", "response");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        Log.e("Onfailure", "onFailure");
                        MessageDisplayer.defaultAlert(PaymentOptionActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);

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
     * Serialises the products held in OrderItemsAdapter.products as a JSON array of {"cart_id",
     * "quantity"} objects, one per product in list order. A null list gives "[]", and a
     * JSONException gives an empty string instead of an array.
     */
    private String createJsonOfProducts() {
        JSONArray jsonArray = new JSONArray();
        ArrayList<Product> products = OrderItemsAdapter.products;
        try {
            if (products != null) {
                for (int i = 0; i < products.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cart_id", products.get(i).cartId);
                    jsonObject.put("quantity", products.get(i).totalQuantity);
                    jsonArray.put(jsonObject);
                }
            }
            Log.e("ORDER_STATUS_COMPLETED", "jsonArray = " + jsonArray.toString());
            Utils.printLogs(TAG, jsonArray.toString());
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonClicked, int requestCode) {
        try {
            switch (requestCode) {
                case 1:
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    break;

                case ORDER_AMENDED:
                    Utils.moveToNextActivity(this, OrdersActivity.class, false);
                    finish();
                    break;

                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    // Clearing notifications stops ones tied to the signed-out account from
                    // staying visible.
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and signs the card payment request from the stored user, the displayed amount and the
     * fixed gateway fields. It then either fetches a link order id and opens the first web view
     * with the fields as extras, or opens the second web view with a signed query URL. Depends on
     * tvPayableAmount having been filled by a display routine.
     */
    private void makePaymentTransaction() {

        User userloc = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
        String M = str_m;
        Log.e("PaymentOption", "random a1 " + random);
        String str_Ref = String.valueOf(random);

        // The amount comes from the label text. Example: "Payable Amount: £16.00" becomes " 16.00"
        // once the pound string resource, matching the label's symbol, and the label prefix are
        // removed.
        String payableText = tvPayableAmount.getText().toString().replace(getString(R.string.txt_pound), "").replace("Payable Amount:", "");
        // Removing the decimal point turns the two-decimal text into minor units: " 16.00" becomes
        // " 1600", which RemoveSpecialCharacter later trims to "1600". This depends on the label
        // always being formatted with %.2f.
        String amount = payableText.replace(".", "").replace(",", "");
        Log.e("mAmount", amount);
        String str_buyername = userloc.name;
        // Numbers containing "+" keep only the part after the first space, so "+44 7700900000"
        // becomes "7700900000". A "+" number without a space makes split return one element, and
        // indexing [1] throws.
        String str_buyerPhone = userloc.mobile.contains("+") ? userloc.mobile.split(" ")[1] : userloc.mobile;
        String str_buyerEmail_New= userloc.emailAddress;
        shopperID= "BSK"+userloc.buyerId;

        streetNumber = userloc.mStreetNumber;
        streetName = userloc.mStreetName;
        city = userloc.city;
        // Country and country code are fixed values rather than taken from the stored user.
        country = "IN";
        countryCode = "IN";
        postalCode = userloc.postalCode;
        address = userloc.address;



        // yyMMdd and HHmmss strings of the same instant go into str_a6 and str_a7.
        DateFormat dateFormAc1 = new SimpleDateFormat("yyMMdd");
        DateFormat dateFormAc2 = new SimpleDateFormat("yyyyMMdd");
        DateFormat dateFormac3 = new SimpleDateFormat("HHmmss");
        Date now = new Date();
        String strTime = dateFormac3.format(now);
        System.out.println(strTime);
        String str_a = dateFormAc1.format(now);
        Log.e("sldksd = ", dateFormAc1.format(now));
        Log.e("sldksd = ", dateFormac3.format(now));

        str_a6 = str_a;
        str_a7 = strTime;


        // Casting currentTimeMillis to int keeps only its low 32 bits, so the value can be
        // negative. Concatenated after the buyer id, it forms the a8 transaction reference.
        int mTineStamp = (int) System.currentTimeMillis();
        transactionRef = userloc.buyerId + mTineStamp;

        dateFormAc2.format(now);
        // Signature input: the request fields in gateway order, followed by the API key
        String params1=RemoveSpecialCharacter(t3ds_initiate)+RemoveSpecialCharacter(t3ds_transtype)
                +RemoveSpecialCharacter(BackURL)+RemoveSpecialCharacter(FailURL)+RemoveSpecialCharacter(M)
                +RemoveSpecialCharacter(NotificationAddress)+orderType+RemoveSpecialCharacter(Skin)
                +RemoveSpecialCharacter(SuccessURL)+RemoveSpecialCharacter(str_Ref)+RemoveSpecialCharacter(amount)
                +RemoveSpecialCharacter("GBP")+RemoveSpecialCharacter(transactionRef)+RemoveSpecialCharacter(str_buyername)
                +RemoveSpecialCharacter(str_buyerPhone)+RemoveSpecialCharacter(str_buyerEmail_New)+RemoveSpecialCharacter(Cap)
                +RemoveSpecialCharacter(shopperID)+RemoveSpecialCharacter(useThreeD)+RemoveSpecialCharacter(STR_SIGN_API_KEY);

        // The hex digest is assembled in sb and copied into str_sha256 only when the KitKat branch
        // runs.
        StringBuffer sb = new StringBuffer();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");

            // Below KitKat nothing is hashed, so str_sha256 keeps its earlier value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                byte[] digest = md.digest(params1.getBytes(StandardCharsets.UTF_8));

                for (int i = 0; i < digest.length; i++) {
                    // Masking with 0xff maps a signed byte to 0–255 before hex conversion;
                    // single-digit results get a leading zero, e.g. byte 0x0a gives "0a". The 32
                    // bytes of SHA-256 therefore always yield 64 hex characters.
                    String hex = Integer.toHexString(0xff & digest[i]);
                    if (hex.length() == 1) sb.append('0');
                    sb.append(hex);
                }

                Log.e("encodedhash-", sb.toString());
                Log.e("encodedhash-", str_sha256);
                str_sha256 = sb.toString();


                Log.e("encodedhash-", str_sha256);
            }
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        // This branch does not use str_sha256; it passes the fields, the API key and the link
        // order id to its page. The other branch sends the digest as K in the query.
        if (store_payment_type.equals("Nochex")) {

            try {
                if (Utils.isNetworkAvailable(this)) {
                    Utils.hideSoftKeyboard(this);
                    final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");
                    progressDialog.setCancelable(false);
                    ApiInterface apiInterface = ApiClientConnection.getInstance().createService();


                    String buyer_id = "0";
                    if (userloc != null && userloc.buyerId != null && userloc.buyerId.length() > 0)
                        buyer_id = userloc.buyerId;
                    String vendor_id = sp.getString("vendor_id", "0");

                    // Requests a link order id for this vendor and buyer; the payment page opens
                    // only if the server returns a non-null id. A null id with success status
                    // shows nothing.
                    Call<ServerResult> call = apiInterface.getLinkOrderId(vendor_id,buyer_id);
                    call.enqueue(new Callback<ServerResult>() {
                        @Override
                        public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            try {
                                if (response.isSuccessful()) {
                                    ServerResult productResult = response.body();
                                    Utils.printLogs(TAG, "onResponse : Success : -- " + productResult);

                                    Metadata metadata = productResult.metadata;
                                    if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                        if (metadata.linkOrderId!=null){
                                         // Field values are filtered as in the signature, so both
                                         // pages receive the same strings; postcode, city, street
                                         // and address are passed unfiltered.
                                         Intent mintend = new Intent(PaymentOptionActivity.this,NochexWebViewActivityPage.class);
                                            mintend.putExtra("M", RemoveSpecialCharacter(M));
                                            mintend.putExtra("O", orderType);
                                            mintend.putExtra("SuccessURL", RemoveSpecialCharacter(SuccessURL));
                                            mintend.putExtra("A1", RemoveSpecialCharacter(str_Ref));
                                            mintend.putExtra("A4", RemoveSpecialCharacter(amount));
                                            mintend.putExtra("A5",RemoveSpecialCharacter("GBP"));
                                            mintend.putExtra("A8", RemoveSpecialCharacter(transactionRef));
                                            mintend.putExtra("C1", RemoveSpecialCharacter(str_buyername));
                                            mintend.putExtra("C2", RemoveSpecialCharacter(str_buyerPhone));
                                            mintend.putExtra("C3",RemoveSpecialCharacter(str_buyerEmail_New));
                                            mintend.putExtra("shopperID", RemoveSpecialCharacter(shopperID));
                                            mintend.putExtra("Cap", RemoveSpecialCharacter(Cap));
                                            mintend.putExtra("useThreeD", RemoveSpecialCharacter(useThreeD));
                                          mintend.putExtra("ApiKey", STR_SIGN_API_KEY);
                                            mintend.putExtra("C10", postalCode);
                                            mintend.putExtra("C7", city);
                                            mintend.putExtra("C4", streetNumber);
                                            mintend.putExtra("C5", streetName);
                                            mintend.putExtra("C11", address);
                                            mintend.putExtra("linkOrderId", metadata.linkOrderId);

                                            // Request code 100 is used for both payment pages.
                                            startActivityForResult(mintend, 100);
                                        }

                                    }else if (metadata.authorizedStatus.equals("0")) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);

                                    } else if (metadata.authorizedStatus.equals("2")) {

                                        MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", PaymentOptionActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);


                                    } else {
                                        MessageDisplayer.defaultAlert(PaymentOptionActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                    }
                                } else {
                                    Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                    MessageDisplayer.defaultAlert(PaymentOptionActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                                    Log.e("Onfailure", "response");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResult> call, Throwable t) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                            Log.e("Onfailure", "onFailure");
                            MessageDisplayer.defaultAlert(PaymentOptionActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);

                        }
                    });
                } else {
                    MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Query parameters are appended in the same order as the signature input, with the
            // digest added as K. Each value passes through RemoveSpecialCharacter, so what is sent
            // matches what was signed.
            String mUrl= "https://ppskey.credorax.com/keypayment/rest/v2/paymentRequest?";
            mUrl+= "3ds_initiate="+RemoveSpecialCharacter(t3ds_initiate);
            mUrl+= "&3ds_transtype="+RemoveSpecialCharacter(t3ds_transtype);
            mUrl+= "&K="+str_sha256;
            mUrl+= "&BackURL="+RemoveSpecialCharacter(BackURL);
            mUrl+= "&FailURL="+RemoveSpecialCharacter(FailURL);
            mUrl+= "&M="+RemoveSpecialCharacter(M);
            mUrl+= "&NotificationAddress="+RemoveSpecialCharacter(NotificationAddress);
            mUrl+= "&O="+orderType;
            mUrl+= "&Skin="+RemoveSpecialCharacter(Skin);
            mUrl+= "&SuccessURL="+RemoveSpecialCharacter(SuccessURL);
            mUrl+= "&a1="+RemoveSpecialCharacter(str_Ref);
            mUrl+= "&a4="+RemoveSpecialCharacter(amount);
            mUrl+= "&a5="+RemoveSpecialCharacter("GBP");
            mUrl+= "&a8="+RemoveSpecialCharacter(transactionRef);
            mUrl+= "&c1="+RemoveSpecialCharacter(str_buyername);
            mUrl+= "&c2="+RemoveSpecialCharacter(str_buyerPhone);
            mUrl+= "&c3="+RemoveSpecialCharacter(str_buyerEmail_New);
            mUrl+= "&shopperID="+RemoveSpecialCharacter(shopperID);
            mUrl+= "&cap="+RemoveSpecialCharacter(Cap);
            mUrl+= "&useThreeD="+RemoveSpecialCharacter(useThreeD);
            Log.e("PayemtnOption","url "+ mUrl);
            Intent intent= new Intent(this, WebViewActivityPage.class);
            // The full payment URL travels to the web view under the "3ds_acsurl" extra.
            intent.putExtra("3ds_acsurl",mUrl);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Trims the input, then replaces each of < > ' " ( ) and backslash with a space, so the length
     * after trimming is kept. Trimming happens first, so replaced characters at the ends leave
     * spaces: "O'Neil (Jr)" becomes "O Neil  Jr " with a trailing space. A null argument throws on
     * trim().
     */
    public String RemoveSpecialCharacter( String mString) {

        String mReplaceString ="";

        mReplaceString = mString.trim();

        if (mReplaceString.contains("<"))
            mReplaceString = mReplaceString.replace("<", " ");

        if (mReplaceString.contains(">"))
            mReplaceString = mReplaceString.replace(">", " ");

        if (mReplaceString.contains("'"))
            mReplaceString = mReplaceString.replace("'", " ");

        if (mReplaceString.contains("\""))
            mReplaceString = mReplaceString.replace("\"", " ");
        if (mReplaceString.contains("("))
            mReplaceString = mReplaceString.replace("(", " ");
        if (mReplaceString.contains(")"))
            mReplaceString = mReplaceString.replace(")", " ");
        if (mReplaceString.contains("\\"))
            mReplaceString = mReplaceString.replace("\\", " ");

        return  mReplaceString;
    }

    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getCause());
        }
    }


}
