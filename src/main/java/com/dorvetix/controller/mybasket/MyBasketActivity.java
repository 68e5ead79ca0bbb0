/*
 * Shows the shopper's basket and starts checkout from it. Each time the screen resumes, the basket
 * is requested from the server and the reply is kept in metadata. When the store runs promotions,
 * a second request fetches a discount that is taken off the total before setDataOnViews fills the
 * list, item count, total and promotion label. The checkout button compares the total on screen
 * with the store's minimum order, then sends signed-in users to the checkout address screen and
 * offers everyone else a sign-in or guest choice. Alerts raised with this activity as callback,
 * including the confirmation before the whole basket is emptied, report back through
 * onDialogButtonClick by request code. Views and preferences sit in static fields set by an
 * instance, so the static deletesingleitemfromcart, which takes a row's views as arguments, works
 * only after an instance has been created.
 */
package com.dorvetix.controller.mybasket;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.loginasguest.LoginAsGuestActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBasketActivity extends BaseActivity implements DialogCallback {
    /**
     * Set to true just before the checkout address screen is started from onClick; nothing in this
     * class sets it back to false.
     */
    public static boolean address_flag = false;
    /**
     * Set to the current instance in onCreate; the static deletesingleitemfromcart uses it as the
     * context of its network-failure alert.
     */
    public static Activity activity;
    /**
     * Opened in onCreate and static so that deletesingleitemfromcart can read the stored vendor
     * id, which every basket request here sends, with "0" when none is stored.
     */
    public static SharedPreferences sp;
    /**
     * Static because deletesingleitemfromcart and the adapters it builds write to these labels;
     * they point to the views of the most recently created instance.
     */
    static TextView tvItemCount, tvTotalPrice, tvPromoDiscount;
    static ListView lvProducts;
    /**
     * Taken from sp in onCreate and applied once with no pending edits; the methods here write
     * through fresh sp.edit() calls instead.
     */
    public static SharedPreferences.Editor editor;
    SwipeToDismissTouchListener<ListViewAdapter> touchListener;
    private String TAG = this.getClass().getSimpleName();
    private ImageView ivBackArrow, ivDelete, ivCheckout;
    public static String str_store_name = "";
    /**
     * Last basket reply from fetchItemsInBasket, null until the first reply body arrives, which is
     * why checkout shows a generic alert while it is null. getPromoDiscount changes its total and
     * discount in place.
     */
    private Metadata metadata;
    /**
     * Time of the last accepted checkout tap, taken from SystemClock.elapsedRealtime, which does
     * not move when the wall clock is changed.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_basket);
        activity = MyBasketActivity.this;
        // Replaces the main thread's StrictMode policy with one that permits every operation, so
        // no thread-policy violation is detected for work done on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Widget lookup must come before setListenersOnWidgets, which attaches listeners to the
        // fields filled here.
        setWidgetReferences();
        setListenersOnWidgets();
        // sp has to be set before onResume runs fetchItemsInBasket, which reads the stored vendor
        // id from it.
        sp = getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();

        // set font
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        // Runs after setContentView so the views under the content root exist when
        // FontChangeCrawler is given them with the regular font asset.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so the basket is reloaded from the server
        // whenever the user comes back to this screen.
        fetchItemsInBasket();
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar builds the bar with the basket title; the menu icon in it is hidden.
        RelativeLayout mActionBar = setActionBar(getString(R.string.txt_my_basket));
        ivBackArrow = mActionBar.findViewById(R.id.ivBackArrow);
        mActionBar.findViewById(R.id.ivMenu).setVisibility(View.GONE);
        // The bar's cart slot is reused as the delete button with a bin icon, so the R.id.ivCart
        // case in onClick is the empty-basket action.
        ivDelete = mActionBar.findViewById(R.id.ivCart);
        ivDelete.setImageDrawable(getResources().getDrawable(R.drawable.bin_icon));
        ivDelete.setVisibility(View.VISIBLE);
        lvProducts = findViewById(R.id.lvProducts);
        tvItemCount = findViewById(R.id.tvItemCount);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        ivCheckout = findViewById(R.id.ivCheckout);
        tvPromoDiscount = findViewById(R.id.tvPromoDiscount);

    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivCheckout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The whole switch sits inside this network check, so while offline even the back arrow
        // only shows the no-connection alert instead of closing the screen.
        if (Utils.isNetworkAvailable(this.context)) {
            switch (v.getId()) {
                case R.id.ivBackArrow:
                    finish();
                    break;

                case R.id.ivCart:
                    if (Utils.isNetworkAvailable(this)) {
                        // Only asks for confirmation; the answer reaches onDialogButtonClick with
                        // DIALOG_DELETE_ITEMS, where "Yes" calls deleteItemsFromBasket.
                        MessageDisplayer.defaultAlert(this.context, "Message", "Do you want to remove all the items from your Basket?", "Yes", "No", MyBasketActivity.this, PopUpMessages.DIALOG_DELETE_ITEMS);
                    } else {
                        MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                    }
                    break;
                case R.id.ivCheckout:
                    if (Utils.isNetworkAvailable(this)) {
                        // Taps closer than 2000 ms to the last accepted one are dropped; with the
                        // last tap at 10000 ms and a new one at 11500 ms, the difference of 1500
                        // returns at once. The time is updated only for accepted taps.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // Stored credentials decide the route: a user leads toward the checkout
                        // address screen, no user leads to the guest and sign-in dialog.
                        User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this.context);

                        if (user != null) {
                            if (metadata != null) {
                                UserLocation userLocation = SharedPreferencesManager.getUserLocation(this.context);

                                if (userLocation != null) {
                                    String mTimeSelectedSlots = null;
                                    if (userLocation.isDelivery.equals("1")) {
                                        mTimeSelectedSlots =  metadata.store.deliveryTiming;
                                        String[] slots = mTimeSelectedSlots.split("-");
                                    } else {
                                        mTimeSelectedSlots =  metadata.store.collectionTime;
                                        String[] slots = mTimeSelectedSlots.split("-");
                                    }
                                }

                                // The store minimum and the shown total are both made plain
                                // numbers by removing the pound sign and thousands commas; for
                                // example "£1,250.00" becomes "1250.00" and then 1250.0.
                                String minPrice = metadata.store.minOrderPrice;

                                if (minPrice.contains("£")) {
                                    minPrice = minPrice.replace("£", "");
                                }
                                String min = minPrice.replace(",", "");

                                // The total is read back from the label, so it is whatever text
                                // was last written there, not a field of metadata.
                                String totalPrice = tvTotalPrice.getText().toString();
                                if (totalPrice.contains("£")) {
                                    totalPrice = totalPrice.replace("£", "");
                                }
                                String total = totalPrice.replace(",", "");

                                // A null result means parseShownTotal has already shown its alert,
                                // so nothing more is done.
                                Float ff_total = parseShownTotal(total);
                                if (ff_total == null) {
                                    return;
                                }
                                float f_min = Float.parseFloat(min);

                                // Equal values pass; for a total of 12.50 against a minimum of 15,
                                // the alert reads "£15.00", the minimum formatted to two decimals.
                                if (ff_total >= f_min) {
                                    Intent intent = new Intent(this, CheckoutAddressActivity.class);
                                    // Clears any stored time slot and date so the checkout flow
                                    // starts with no earlier choice.
                                    sp.edit().putString("mTimeSelectedSlot", "").apply();
                                    sp.edit().putString("tvSelectedDate", "").apply();
                                    sp.edit().putString("tvSelectedDateNumber", "").apply();
                                    address_flag = true;

                                    // The full basket reply goes to the next screen as an extra,
                                    // and the store's vendor id is stored in preferences just
                                    // before it starts.
                                    intent.putExtra("metadata", metadata);
                                    // This local sp shadows the static field but opens the same
                                    // preference file by name, so the vendor id written next is
                                    // what later basket requests read.
                                    SharedPreferences sp = this.context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                                    sp.edit().apply();
                                    sp.edit().putString("vendor_id", metadata.store.vendorId).apply();
                                    startActivity(intent);
                                    Utils.openActivityAnimation(this.context);
                                } else {

                                    MessageDisplayer.defaultAlert(this, "Message", "Your minimum basket should be of £" + (String.format("%.2f", f_min)), "OK", "", null, 0);
                                }
                            } else {
                                MessageDisplayer.defaultAlert(this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } else if (metadata == null) {
                            MessageDisplayer.defaultAlert(this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                        } else {
                            // Same minimum-order check as the signed-in branch, but a passing
                            // total opens the sign-in or guest dialog instead of the checkout
                            // screen.
                            String minPrice = metadata.store.minOrderPrice;

                            if (minPrice.contains("£")) {
                                minPrice = minPrice.replace("£", "");
                            }
                            String min = minPrice.replace(",", "");

                            String totalPrice = tvTotalPrice.getText().toString();
                            if (totalPrice.contains("£")) {
                                totalPrice = totalPrice.replace("£", "");
                            }
                            String total = totalPrice.replace(",", "");

                            Float ff_total = parseShownTotal(total);
                            if (ff_total == null) {
                                return;
                            }
                            float f_min = Float.parseFloat(min);

                            if (ff_total >= f_min) {
                                showBasketGlance(this);
                            } else {
                                MessageDisplayer.defaultAlert(this, "Message", "Your minimum basket should be of £" + (String.format("%.2f", f_min)), "OK", "", null, 0);
                            }
                        }
                    } else {
                        MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                    }
                    break;
            }
        } else {
            MessageDisplayer.defaultAlert(this.context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }
    }

    /**
     * Parses the basket total read back from the total label. The label is empty when the
     * promotion reply failed; then an alert is shown and null is returned.
     */
    private Float parseShownTotal(String total) {
        try {
            return Float.parseFloat(total);
        } catch (NumberFormatException e) {
            MessageDisplayer.defaultAlert(this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
            return null;
        }
    }

    /**
     * Asks the server for the current basket and routes the reply: a basket with products is drawn
     * directly or after the promotion request, an empty one leaves the screen, and status codes
     * choose between session expiry and server messages.
     */
    public void fetchItemsInBasket() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);

                // The dialog is dismissed first thing in both onResponse and onFailure.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // Without a stored user or buyer id, the request sends "0"; the device's unique id
                // is sent alongside it either way.
                String buyer_id = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyer_id = user.buyerId;

                UserLocation userLocation = SharedPreferencesManager.getUserLocation(this.context);
                String isDelivery = "0";
                // Delivery mode defaults to "0" when no location or an empty flag is stored.
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0)
                    isDelivery = userLocation.isDelivery;

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // Arguments in order: buyer id, delivery flag, an empty string, device id, stored
                // vendor id or "0", and the fixed value "products".
                Call<ServerResult> call = apiInterface.getProductsOfBasket(buyer_id, isDelivery, "", Utils.getDeviceUniqueID(this.context), sp.getString("vendor_id", "0"), "products");
                // Retrofit runs the call off the main thread and on Android delivers these
                // callbacks on the main thread, so views can be updated directly inside them.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, " : -- " + result);

                                // The field is replaced before any status check, so later checkout
                                // taps use whatever reply came last, whatever its status.
                                metadata = result.metadata;
                                // Branches are tried in order: status "1" with authorization "1"
                                // is success; authorization "0" or "2" ends the session through
                                // DIALOG_SESSION_EXPIRED, "2" with the server's text; status "0"
                                // with authorization "1" shows the server's text and leaves the
                                // screen through request 703; anything else only shows the text.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // A null product list means the basket is empty.
                                    if (metadata.productList != null) {

                                        // With promotions on, drawing the list and saving the
                                        // total wait for getPromoDiscount's reply; a JSONException
                                        // while building its request lands in the catch below.
                                        if (metadata.store.promotions.equals("1")) {
                                            getPromoDiscount(metadata);
                                        } else {
                                            setDataOnViews(metadata);
                                            SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);
                                        }
                                        // The cart cache is written on both paths, before any
                                        // promotion reply arrives.
                                        SharedPreferencesManager.saveCartItems(context, metadata.productList);
                                        // The store name goes to a static field of the checkout
                                        // address screen; the store's payment settings and
                                        // promotion flag follow in preferences.
                                        CheckoutAddressActivity.str_store_name = metadata.store.tradingName;
                                        sp.edit().putString("api_key", metadata.store.api_key).apply();
                                        sp.edit().putString("merchant_id", metadata.store.merchant_id).apply();
                                        sp.edit().putString("skin_id", metadata.store.skin_id).apply();
                                        sp.edit().putString("payment_method_type", metadata.store.payment_method_type).apply();
                                        sp.edit().putString("promotions", metadata.store.promotions).apply();

                                    } else {
                                        // Request code 708 makes onDialogButtonClick go back and
                                        // finish once OK is pressed; the cached cart is cleared at
                                        // the same time.
                                        MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", "No items in your basket.", "OK", "", MyBasketActivity.this, 708);
                                        SharedPreferencesManager.saveCartItems(context, null);
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", MyBasketActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", MyBasketActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.status.equals("0") && metadata.authorizedStatus.equals("1")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", MyBasketActivity.this, 703);
                                } else {
                                    MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                // Replies outside the HTTP success range get only the generic
                                // alert.
                                MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            // Errors while reading the reply are printed here and no alert is
                            // shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Builds a new adapter over the reply's product list on every call and passes it the count,
     * total and promotion labels along with the stored vendor id.
     */
    public void setDataOnViews(Metadata metadata) {
        Gson gson = new Gson();
        ArrayList<Product> list = metadata.productList;
        Log.e("MyBasketActivity", "gson " + gson.toJson(list));
        MyBasketAdapter adapter = new MyBasketAdapter(this.context, list, false, true, sp.getString("vendor_id", "0"), null, true, tvItemCount, tvTotalPrice, true, null, false, "C", tvPromoDiscount);
        lvProducts.setAdapter(adapter);

        // The item count is the sum of quantities, not the number of rows; rows with "2" and "3"
        // give 5.
        int totalCount = 0;
        for (int i = 0; i < list.size(); i++) {
            totalCount += Integer.parseInt(list.get(i).cartQuantity);
        }
        tvItemCount.setText(String.valueOf(totalCount));

        // Shown as sent; after getPromoDiscount the text is the discounted total with a pound sign
        // in front.
        tvTotalPrice.setText(metadata.totalPrice);

        // The discount is parsed only when present; null or "0" leaves the label empty, while a
        // value such as "150" shows "Promotions Applied".
        int dicount = metadata.promoDiscount != null ? Integer.parseInt(metadata.promoDiscount) : 0;
        if (metadata.promoDiscount == null || dicount == 0) {
            tvPromoDiscount.setText("");
        } else {
            tvPromoDiscount.setText("Promotions Applied");
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String btnText, int requestCode) {
        switch (requestCode) {
            // 703 and 708 leave the basket through onBackPressed, which finishes with the close
            // animation; finish is then called once more.
            case 703:
            case 708:
                onBackPressed();
                finish();
                break;
            case 712:
                finish();
                break;
            // Clears the stored user data and other preference data and cancels all of the app's
            // notifications before moving to the sign-in screen.
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                SharedPreferencesManager.removeUserDataFromSharedPreferences(this.context);
                SharedPreferencesManager.removeSharedPreferencesData(this.context);
                ((NotificationManager) this.context.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
                Utils.moveToNextActivity(MyBasketActivity.this, SignInActivity.class, false);
                break;
            case PopUpMessages.DIALOG_LOGIN_NEEDED:
                if (btnText.equals("Yes")) {
                    Utils.moveToNextActivity(this.context, SignInActivity.class, true);
                } else if (btnText.equals("No")) {
                    dialogInterface.cancel();
                }
                break;
            case PopUpMessages.DIALOG_DELETE_ITEMS:
                // Button texts must match the "Yes" and "No" labels given when the delete dialog
                // was created in onClick; any other text leaves the dialog as it is.
                if (btnText.equals("Yes")) {
                    deleteItemsFromBasket();
                } else if (btnText.equals("No")) {
                    dialogInterface.cancel();
                }
                break;
        }
    }

    /**
     * Asks the server to empty the whole basket for the stored buyer id, or "0", together with the
     * device id.
     */
    private void deleteItemsFromBasket() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                String buyer_id = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyer_id = user.buyerId;

                Call<ServerResult> call = apiInterface.emptyBasket(buyer_id, Utils.getDeviceUniqueID(this.context));
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);

                                Metadata metadata = result.metadata;
                                // On success the stored credentials are read and written back, the
                                // cart cache is cleared and the vendor id removed, so the next
                                // basket request sends "0" as vendor; the home screen then opens
                                // and this screen finishes.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                                    if (user != null) {
                                        SharedPreferencesManager.saveCredentialsInSharedPreferences(MyBasketActivity.this, user);
                                    }

                                    SharedPreferencesManager.saveCartItems(context, null);
                                    sp.edit().remove("vendor_id").apply();
                                    Utils.moveToNextActivity(context, HomeActivity.class, true);
                                    finish();
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", MyBasketActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", MyBasketActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utils.closeActivityAnimation(this.context);
    }

    /**
     * Sends one product's new quantity to the server and, from the reply, redraws the basket list,
     * updates the labels passed in and merges the change into the local cart cache. It works
     * through the static list, count label and preferences of the latest instance; the tvItemCount
     * parameter here is the row's quantity label, while MyBasketActivity.tvItemCount is the
     * basket's item count.
     */
    public static void deletesingleitemfromcart(Context context, String productsJson, TextView tvItemCount, TextView tvIncrementQuantity, TextView tvDecrementQuantity, int index, Product product,
                                                TextView tvNotificationCount, TextView tvTotalPriceValue, TextView tvItemTotalValue, int position, String negative, ArrayList<Product> list, TextView tvPromoDisc) {


        // The name is read before the request so the toast can still show it after the list has
        // been replaced.
        String str_product_name = list.get(position).productName;
        try {
            if (Utils.isNetworkAvailable(context)) {
                // Uses an empty message, unlike the other progress dialogs in this class.
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String buyer_id = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyer_id = user.buyerId;

                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                String isDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0)
                    isDelivery = userLocation.isDelivery;
                final UserLocation finalUserLocation = userLocation;
                // index is sent as the new quantity and also stored on the product on success;
                // negative and the stored vendor id pass through unchanged, with "products" and an
                // empty string as fixed values.
                Call<ServerResult> call = apiInterface.addDeleteItemsInCart(buyer_id, isDelivery, productsJson, Utils.getDeviceUniqueID(context), product.productId, String.valueOf(index), negative, "products", "", sp.getString("vendor_id", "0"));
                Log.d("buyerId", "" + buyer_id);
                Log.d("isDelivery", "" + isDelivery);
                Log.d("productsJson", "" + productsJson);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Metadata metadata = result.metadata;
                                // Both quantity controls are enabled again on any successful HTTP
                                // reply, before stock or status is checked.
                                tvIncrementQuantity.setEnabled(true);
                                tvDecrementQuantity.setEnabled(true);

                                // out_of_stock "0" means the change was accepted; any other value
                                // shows the server's available quantity instead.
                                if (metadata.out_of_stock.equals("0")) {
                                    if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                        // A null list means the last item was removed, so the home
                                        // screen opens with the stored delivery flag and post
                                        // code; this method does not finish the basket screen.
                                        if (metadata.productList == null) {
                                            Intent intent = new Intent(context, HomeActivity.class);
                                            intent.putExtra("is_delivery", finalUserLocation.isDelivery);
                                            intent.putExtra("post_code", finalUserLocation.postalCode);
                                            context.startActivity(intent);
                                            Utils.openActivityAnimation(context);
                                        } else {
                                            Toast.makeText(context, str_product_name + " deleted", Toast.LENGTH_SHORT).show();

                                            ArrayList<Product> list = metadata.productList;
                                            // The list is rebuilt from the reply with a new
                                            // adapter, wired to the static basket count label
                                            // rather than the row label passed in.
                                            MyBasketAdapter adapter = new MyBasketAdapter(context, list, false, true, sp.getString("vendor_id", "0"), null, true, MyBasketActivity.tvItemCount, tvTotalPriceValue, true, null, false, "C", tvPromoDisc);
                                            lvProducts.setAdapter(adapter);

                                            int totalCount = 0;
                                            for (int i = 0; i < list.size(); i++) {
                                                totalCount += Integer.parseInt(list.get(i).cartQuantity);
                                            }
                                            // The basket count is the sum of the quantities in the
                                            // reply.
                                            MyBasketActivity.tvItemCount.setText(String.valueOf(totalCount));

                                            // With promotions on, the utility call updates the
                                            // total and promotion labels; otherwise the plain
                                            // total is shown, the promotion label cleared and the
                                            // total saved.
                                            if (metadata.store.promotions.equals("1")) {
                                                Utils.getPromoDiscount(context, metadata, tvTotalPriceValue, tvPromoDisc);
                                            } else {
                                                if (tvTotalPriceValue != null) {
                                                    tvTotalPriceValue.setText(String.valueOf(metadata.totalPrice));
                                                }
                                                tvPromoDisc.setText("");
                                                SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);
                                            }
                                            // The row's quantity label and the product object both
                                            // take the new quantity, so the cache merge below sees
                                            // it.
                                            tvItemCount.setText(String.valueOf(index));
                                            product.cartQuantity = String.valueOf(index);
                                            try {
                                                // The row total becomes the pound string resource
                                                // followed by the reply's item price at the same
                                                // position; an error here is caught so the cache and
                                                // badge updates below still run.
                                                if (tvItemTotalValue != null) {
                                                    if (metadata.productList.get(position).itemPrice.contains(",")) {
                                                        String item_price = metadata.productList.get(position).itemPrice;
                                                        tvItemTotalValue.setText(context.getString(R.string.txt_pound) + item_price);
                                                    } else {
                                                        tvItemTotalValue.setText(context.getString(R.string.txt_pound) + metadata.productList.get(position).itemPrice);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Matching product ids take the new quantity, a product
                                        // not yet cached is added only when its quantity is above
                                        // zero, and entries whose quantity is "0" are removed
                                        // before saving.
                                        ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
                                        if (cartItems != null && cartItems.size() > 0) {
                                            boolean isItemIncartList = false;
                                            for (int i = 0; i < cartItems.size(); i++) {
                                                if (product.productId.equals(cartItems.get(i).productId)) {
                                                    cartItems.get(i).cartQuantity = String.valueOf(index);
                                                    isItemIncartList = true;
                                                }
                                            }
                                            if (!isItemIncartList && index > 0) {
                                                cartItems.add(product);
                                            }
                                            for (int i = 0; i < cartItems.size(); i++) {
                                                if (cartItems.get(i).cartQuantity.equals("0")) {
                                                    cartItems.remove(i);
                                                }
                                            }
                                            SharedPreferencesManager.saveCartItems(context, cartItems);
                                        } else {
                                            ArrayList<Product> newCartItems = new ArrayList<>();
                                            newCartItems.add(product);
                                            SharedPreferencesManager.saveCartItems(context, newCartItems);
                                        }

                                        // The badge shows the sum of quantities in the saved
                                        // cache, so quantities 2 and 1 show 3, and an empty cache
                                        // shows "0"; a null badge view is skipped.
                                        ArrayList<Product> list = SharedPreferencesManager.getCartItems(context);
                                        if (list != null && list.size() > 0) {
                                            int count = 0;
                                            for (int i = 0; i < list.size(); i++) {
                                                count += Integer.parseInt(list.get(i).cartQuantity);
                                            }
                                            if (tvNotificationCount != null) {
                                                tvNotificationCount.setText(String.valueOf(count));
                                            }
                                        } else {
                                            if (tvNotificationCount != null) {
                                                tvNotificationCount.setText("0");
                                            }
                                        }


                                    } else {
                                        // With stock available but a failed status, only the
                                        // server's text is shown.
                                        MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                    }
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", "Product quantity is out of stock.Stock Availability -" + metadata.curr_qty, "OK", "", null, 0);
                                }

                            } else {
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
                        // Uses the static activity rather than the context argument.
                        MessageDisplayer.defaultAlert(activity, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Shows the dialog offered when no credentials are stored and the minimum order is met: one
     * button opens sign-in, the other continues as a guest.
     */
    public void showBasketGlance(Context context) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The root view is passed only for layout parameters; attach is false because the view
            // is handed to the dialog next.
            View layout = layoutInflater.inflate(R.layout.popup_ask_login_layout, (ViewGroup) ((Activity) context).findViewById(R.id.rlBasketGlance), false);

            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) layout);

            final Button btnGoToBasket = layout.findViewById(R.id.mLoginButton);
            final Button mLoginGuest = layout.findViewById(R.id.mLoginGuest);

            final Dialog dialog;
            // check condition for dialog theme intialization
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                dialog = new Dialog(context, R.style.CustomDialogTheme);
            } else {
                dialog = new Dialog(context);
            }

            dialog.setContentView(layout);
            // Window animations and a transparent window background are set before the dialog is
            // shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            btnGoToBasket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This button opens the sign-in screen and then closes the dialog.
                    Utils.moveToNextActivity(context, SignInActivity.class, true);
                    dialog.cancel();
                }
            });

            mLoginGuest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guest path sends the basket reply to the guest login screen, together
                    // with the store's timing settings.
                    Intent mLoginGuest = new Intent(MyBasketActivity.this, LoginAsGuestActivity.class);
                    mLoginGuest.putExtra("metadata", metadata);

                    // These writes use the static sp; the local sp declared below shadows it for
                    // the remaining lines but opens the same preference file.
                    sp.edit().putString("mTimeSelectedSlot", "").apply();
                    sp.edit().putString("tvSelectedDate", "").apply();
                    sp.edit().putString("tvSelectedDateNumber", "").apply();

                    SharedPreferences sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                    sp.edit().apply();

                    // The delivery, collection and future-date flags and the number of future days
                    // are parsed from the store's strings into static fields of the guest screen
                    // before it starts.
                    LoginAsGuestActivity.delivery_time_flag = Integer.parseInt(metadata.store.delivery_timing_status);
                    LoginAsGuestActivity.collection_time_flag = Integer.parseInt(metadata.store.collection_time_status);
                    LoginAsGuestActivity.future_date_flag = Integer.parseInt(metadata.store.future_time_status);
                    LoginAsGuestActivity.future_days  = Integer.parseInt(metadata.store.future_days);
                    sp.edit().putString("vendor_id", metadata.store.vendorId).apply();
                    // login_type is stored as "guest" next to the vendor id.
                    sp.edit().putString("login_type", "guest").apply();
                    startActivity(mLoginGuest);
                    Utils.openActivityAnimation(context);
                    dialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the basket to the promotion service and, from the discount returned, lowers the total
     * before drawing the basket.
     */
    private void getPromoDiscount(Metadata metadata) throws JSONException {

        JSONArray getProducts = new JSONArray();
        String vendor_id = "", cart_id = "";
        // One JSON object per product holds its barcode, its quantity, the current time, its price
        // in hundredths and its cart id; an item price of "4.99" becomes 499.
        for (int i = 0; i < metadata.productList.size(); i++) {
            float val = Float.parseFloat(metadata.productList.get(i).itemPrice);
            val = Math.round(val * 100);

            // The pattern has no zone field, so the timestamp is in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());

            // Vendor id and cart id end up as those of the last product; with an empty list they
            // stay empty strings.
            vendor_id = metadata.productList.get(i).vendorId;
            cart_id = metadata.productList.get(i).cartId;

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Barcode", metadata.productList.get(i).barCode);
            jsonObj.put("Quantity", metadata.productList.get(i).cartQuantity);
            jsonObj.put("Added", currentDateandTime);
            jsonObj.put("Price", val);
            jsonObj.put("CartID", metadata.productList.get(i).cartId);
            getProducts.put(jsonObj);
        }

        String basket_json = getProducts.toString();
        Log.e(TAG, "getPromoDiscount" + this.context);
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);

                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // The whole basket goes as JSON text along with the vendor and cart ids.
                Call<ServerResult> call = apiInterface.getPromoDiscount(basket_json, vendor_id, cart_id);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        Utils.printLogs(TAG, "onResponse : hello" + response);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);

                                Metadata metadata2 = result.metadata;
                                if (metadata2.status.equals("1") && metadata2.authorizedStatus.equals("1")) {
                                    // If no discount comes back, the basket is drawn and its full
                                    // total is saved.
                                    if (metadata2.promoDiscount != null) {
                                        Log.e(TAG, "getPromoDiscount" + metadata2.promoDiscount);
                                        // The discount arrives in hundredths and is subtracted
                                        // from the original total in hundredths: for "£20.00" and
                                        // "150", 20.0 becomes 2000, minus 150 gives 1850, which
                                        // divides back to 18.5 and is shown as "£18.5".
                                        int apiRespose = Integer.parseInt(metadata2.promoDiscount);
                                        float total = Float.parseFloat(metadata.totalPrice.replaceAll("\u00A3", ""));
                                        total = Math.round(total * 100);
                                        total = (total - apiRespose);
                                        double totalPrice = Math.round(total / 100.0 * 100.0);
                                        totalPrice = totalPrice / 100;
                                        try {
                                            // The object passed in is changed in place; since
                                            // fetchItemsInBasket passes its field, the field keeps
                                            // the discounted total and the discount, which
                                            // setDataOnViews reads for the promotion label.
                                            metadata.totalPrice = "\u00A3" + Double.toString((totalPrice));
                                            metadata.promoDiscount = metadata2.promoDiscount;
                                            setDataOnViews(metadata);
                                            SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);
                                            SharedPreferencesManager.savePromoDiscount(context, metadata2.promoDiscount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        setDataOnViews(metadata);
                                        SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);
                                    }
                                } else if (metadata2.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", MyBasketActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata2.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata2.popUpText, "OK", "", MyBasketActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", metadata2.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(MyBasketActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
