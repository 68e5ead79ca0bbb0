/*
 * Shows one vendor promotion: a title from the launching intent, a description line, one tappable
 * row per promoted product, and a basket count badge in the action bar. Loading is a chain of
 * Retrofit calls. getPromoItems, started from onCreate through getIntentValues, fetches the promo
 * entries. On success, getPromoDataByBarcode requests details for the first entry's barcode, and
 * then setDataOnViews1 and inflateDetailsLayout fill the screen. Separately, each onResume fetches
 * the basket, caches it in shared preferences and recomputes the badge from that cache. All three
 * responses write into the shared metadata field, so it holds whichever response arrived last.
 */
package com.dorvetix.controller.promotion;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comix.rounded.RoundedCornerImageView;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.PromoInfo;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own DialogCallback, so alerts raised with this activity and a request code send
 * their button taps to onDialogButtonClick.
 */
public class PromoInfoActivity extends BaseActivity implements DialogCallback {
    private final String TAG = this.getClass().getSimpleName();

    private ImageView ivBackArrow, ivCart;
    private TextView tvNotification;
    private TextView tvPromoName, tvPromoTypeName;
    private RoundedCornerImageView ivPromoImage;
    private LinearLayout llHighLights;

    /**
     * Read from the intent before the action bar is built, because its tradingName is the bar
     * title; it is also forwarded to ProductDetailsActivity from each product row.
     */
    private Store storeInfo;
    /**
     * Overwritten by each of the three network callbacks, so its contents only match the callback
     * that has just assigned it.
     */
    private Metadata metadata;
    /**
     * Static, so every instance of this activity shares one value; in this class it is only read
     * for log output.
     */
    public static String product_id="";
    /**
     * Defaults that getIntentValues replaces with the intent extras; getStringExtra yields null
     * for a missing key, so these fields take null in that case.
     */
    String vendorId = "0";
    String promoId = "";
    /**
     * Set from the first arrayList_time entry of the barcode response and shown under the promo
     * name; description holds the "Description" extra used as the title.
     */
    String promoDescription;
    String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_info);

        // Order matters: getIntentValues must run before setWidgetReferences, because the action
        // bar title reads storeInfo.tradingName. getPromoItems already starts inside
        // getIntentValues, before the views are looked up. This works because Retrofit posts its
        // callback to the main thread, and that thread cannot run the callback until onCreate has
        // returned.
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();

        // Runs once over the views present at this point; rows that inflateDetailsLayout adds
        // later do not go through this pass.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    private void getIntentValues() {
        this.storeInfo = (Store) getIntent().getSerializableExtra("store_info");
        promoId = getIntent().getStringExtra("promotion_id");
        vendorId = getIntent().getStringExtra("vendor_id");
        description=getIntent().getStringExtra("Description");
        getPromoItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG+"onResume :", promoId);
        // The badge is set twice. The next line sets it at once from the cached cart, and it is
        // set again when the basket request succeeds and replaces that cache.
        fetchItemsInBasket();
        setDataOnViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG + "onPause :", promoId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG+"onStop :", promoId);
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar returns the bar layout, so the back arrow, cart and notification views are
        // looked up inside it rather than in the content view.
        RelativeLayout rlActionBar = this.setActionBar(this.storeInfo.tradingName);
        this.ivBackArrow = (ImageView) rlActionBar.findViewById(R.id.ivBackArrow);
        this.ivCart = (ImageView) rlActionBar.findViewById(R.id.ivCart);
        this.ivCart.setVisibility(View.VISIBLE);

        // The badge container is hidden unless made visible here; tvNotification inside it
        // receives the summed quantity.
        RelativeLayout rlNotificationIcon = (RelativeLayout) rlActionBar.findViewById(R.id.rlNotificationIcon);
        rlNotificationIcon.setVisibility(View.VISIBLE);
        this.tvNotification = (TextView) rlActionBar.findViewById(R.id.tvNotification);

        // Header views filled by setDataOnViews1 once the barcode request returns; llHighLights is
        // the container for the product rows.
        ivPromoImage = (RoundedCornerImageView) findViewById(R.id.ivPromoImage);
        tvPromoName = (TextView) findViewById(R.id.tvPromoName);
        tvPromoTypeName = (TextView) findViewById(R.id.tvPromoTypeName);
        llHighLights = (LinearLayout) findViewById(R.id.llHighLights);
    }

    @Override
    public void setListenersOnWidgets() {
        // Only these two icons use this activity's onClick; product rows get their own listeners
        // in inflateDetailsLayout.
        this.ivBackArrow.setOnClickListener(this);
        this.ivCart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ivBackArrow:
                this.onBackPressed();
                break;
            case R.id.ivCart:
                Utils.moveToNextActivity(this.context, MyBasketActivity.class, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the closing transition from Utils.
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String buttonText, int requestCode) {
        // Only these two request codes are handled; alerts shown with a null callback and code 0
        // never reach this method.
        switch (requestCode) {
            // Also reached from the authorizedStatus "2" alerts, which reuse this code, so their
            // OK button clears the stored session too. If any step throws, the remaining steps are
            // skipped and the exception is only printed.
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                try {
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(this.context);
                    SharedPreferencesManager.removeSharedPreferencesData(this.context);
                    NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancelAll();
                    Utils.moveToNextActivity(this, SignInActivity.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PopUpMessages.DIALOG_LOGIN_NEEDED:
                try {
                    // Compares the exact button labels; any other text leaves the dialog open.
                    if (buttonText.equals("Yes")) {
                        Utils.moveToNextActivity(this.context, SignInActivity.class, true);
                    } else if (buttonText.equals("No")) {
                        dialogInterface.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void setDataOnViews() {
        // Sums cartQuantity over the cached cart; for example, cached items with "2" and "3" give
        // a badge of 5, and a null or empty cache gives 0. Each cartQuantity must parse as an int
        // for Integer.parseInt.
        ArrayList<Product> itemsList = SharedPreferencesManager.getCartItems(this.context);
        int quantity = 0;
        if(itemsList != null && itemsList.size() > 0) {
            for (int index = 0; index < itemsList.size(); index++) {
                int qty = Integer.parseInt(itemsList.get(index).cartQuantity);
                quantity = quantity + qty;
            }
        }
        tvNotification.setText(String.valueOf(quantity));
    }

    /**
     * Fetches this vendor's basket from the server and caches it; when no network is available,
     * the only effect is a "No Internet" alert.
     */
    public void fetchItemsInBasket() {
        try {
            if (Utils.isNetworkAvailable(PromoInfoActivity.this)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(PromoInfoActivity.this, "Please wait...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(PromoInfoActivity.this);
                String buyerId = "0";
                // buyerId and isDelivery each fall back to "0" when the stored user or location,
                // or that field, is null or empty.
                if ((user != null) && (user.buyerId != null) && (user.buyerId.length() > 0)) {
                    buyerId = user.buyerId;
                }

                UserLocation userLocation = SharedPreferencesManager.getUserLocation(this.context);
                String isDelivery = "0";
                if ((userLocation != null) && (userLocation.isDelivery != null) && (userLocation.isDelivery.length() > 0)) {
                    isDelivery = userLocation.isDelivery;
                }

                // Sends buyerId, isDelivery, an empty string, the device ID, vendorId and the
                // literal "products".
                apiInterface.getProductsOfBasket(buyerId, isDelivery, "", Utils.getDeviceUniqueID(this.context),vendorId,"products").enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The progress dialog is closed before any parsing, so it is gone even
                        // when the code below throws.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, " : -- " + result);

                                metadata = result.metadata;
                                Log.e(TAG, "getProductsOfBasket"+metadata.status);

                                Log.e(TAG, "product_id"+product_id);
                                // Status "1" with authorizedStatus "1" replaces the cached cart
                                // and total price, but only when productList is present.
                                // authorizedStatus "0" shows a fixed session-expired alert, and
                                // "2" shows the server's popUpText; both are wired to
                                // DIALOG_SESSION_EXPIRED. Anything else shows popUpText with no
                                // callback; for example, status "0" with authorizedStatus "1"
                                // lands there.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    if (metadata.productList != null) {
                                        // save data to shared preferences
                                        SharedPreferencesManager.saveCartItems(PromoInfoActivity.this.context, metadata.productList);
                                        SharedPreferencesManager.saveTotalPrice(PromoInfoActivity.this.context, metadata.totalPrice);
                                        Log.e("product_id: ",product_id);
                                        // Reads the list just saved back from shared preferences,
                                        // so the badge matches what saveCartItems stored.
                                        setDataOnViews();
                                    }

                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(PromoInfoActivity.this.context, "Message",
                                            "Your login session has been expired!", "OK",
                                            "", PromoInfoActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(PromoInfoActivity.this.context, "Message",
                                            metadata.popUpText, "OK",
                                            "", PromoInfoActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(PromoInfoActivity.this, "Message",
                                            metadata.popUpText, "OK",
                                            "", null, 0);
                                }
                            } else {
                                // Reached for a non-2xx HTTP status.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(PromoInfoActivity.this, "Message",
                                        "Something went wrong. Please try again.", "OK",
                                        "", null, 0);
                            }
                        } catch (Exception e) {
                            // A null body, metadata or status field throws inside this block and
                            // ends here with only a stack trace; the dialog has already been
                            // closed by then.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        // Reached for transport errors such as a timeout or no connection, where
                        // there is no HTTP response at all.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(PromoInfoActivity.this, "Message",
                                "Something went wrong. Please try again.", "OK",
                                "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(PromoInfoActivity.this, "No Internet",
                        "Unable to connect to the Internet. Please try again.", "OK", "",
                        null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the promo entries for vendorId and promoId. On success, a non-empty list is passed on
     * to the barcode lookup, which fills the screen.
     */
    private void getPromoItems() {
        Log.e(TAG, "getPromo" + context);
        Log.e(TAG, "getPromoItems: "+description);
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                // The dialog stays up until one of the two callbacks dismisses it.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                Call<ServerResult> call = apiInterface.getPromoItems(vendorId, promoId);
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

                                metadata = result.metadata;
                                Log.e(TAG, "getPromoItems of" + metadata.promoInfo);
                                // When both status fields are "1" but promoInfo is null or empty,
                                // no second request is made, no alert is shown, and the header and
                                // rows keep their layout defaults.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    if (metadata.promoInfo != null && metadata.promoInfo.size() > 0) {
                                        getPromoDataByBarcode(metadata.promoInfo);
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(PromoInfoActivity.this.context, "Message",
                                            "Your login session has been expired!", "OK",
                                            "", PromoInfoActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(PromoInfoActivity.this.context, "Message",
                                            metadata.popUpText, "OK",
                                            "", PromoInfoActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(PromoInfoActivity.this, "Message",
                                            metadata.popUpText, "OK",
                                            "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(PromoInfoActivity.this, "Message",
                                        "Something went wrong. Please try again.", "OK",
                                        "", null, 0);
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
                        MessageDisplayer.defaultAlert(PromoInfoActivity.this, "Message",
                                "Something went wrong. Please try again.", "OK",
                                "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet",
                        "Unable to connect to the Internet. Please try again.", "OK", "",
                        null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second loading step. It requests details for the first promo entry's barcode, together with
     * vendorId and promoId. From that response only the description line is used; the rows come
     * from the list passed in. The caller passes this method only a non-empty list, so get(0)
     * always has an element.
     */
    private void getPromoDataByBarcode(final ArrayList<PromoInfo> promoInfoArrayList) {
        try {
            if (Utils.isNetworkAvailable(this.context)) {
                Utils.hideSoftKeyboard((Activity) this.context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this.context, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this.context);
                // Falls back to "0" the same way as in fetchItemsInBasket.
                String buyerId = "0";
                if ((user != null) && (user.buyerId != null) && (user.buyerId.length() > 0)) {
                    buyerId = user.buyerId;
                }
                Log.d("buyerId", "" + buyerId);
                Call<ServerResult> serverResultCall = apiInterface.getPromotionsOfProduct(promoInfoArrayList.get(0).barcode,vendorId,promoId);
                Log.e("getPromosOf","-----"+promoInfoArrayList.get(0).barcode+"++++"+vendorId);
                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        Utils.printLogs(TAG, "onResponse : hello" + response);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            // Unlike the other two callbacks, no status fields are checked here.
                            // Any successful response renders the list, and an unsuccessful one
                            // just closes the dialog without an alert.
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);
                                metadata = result.metadata;

                                // Only the first entry of arrayList_time is shown. When the list
                                // is absent or empty, promoDescription keeps whatever it held
                                // before, which is null on first load.
                                if (metadata.arrayList_time!=null && metadata.arrayList_time.size()>0){
                                    promoDescription=metadata.arrayList_time.get(0);
                                }
                                // Runs even when arrayList_time is missing, so the rows still
                                // appear with the earlier or null description.
                                setDataOnViews1(promoInfoArrayList);
                                Log.e(TAG, "GET_PROMOTIONS_BY_BARCODE"+metadata.arrayList_time);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        // Only transport errors reach this alert.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(PromoInfoActivity.this.context, "Message",
                                "Something went wrong. Please try again.", "OK",
                                "", null, 0);
                    }
                });

            } else {
                MessageDisplayer.defaultAlert(this.context, "No Internet",
                        "Unable to connect to the Internet. Please try again.", "OK", "",
                        null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the header from a fixed drawable, the intent's description and promoDescription, then
     * rebuilds the product rows.
     */
    private void setDataOnViews1(ArrayList<PromoInfo> promoInfoArrayList) {

        Log.e("PromoName","++++"+description);
        ivPromoImage.setImageResource(R.drawable.basket_blue);
        tvPromoName.setText(description);
        tvPromoTypeName.setText(promoDescription);

        inflateDetailsLayout(promoInfoArrayList);
    }
    private void inflateDetailsLayout(ArrayList<PromoInfo> promoInfoArrayList) {

        // Cleared first, so a repeated render replaces the rows instead of appending a second set.
        llHighLights.removeAllViews();

        if (promoInfoArrayList!=null) {

            // One row is added per entry; for example, three entries where the second has a null
            // promoProductName give three rows, and the middle one reads "Product" and has no
            // click listener.
            for (int i=0;i<promoInfoArrayList.size();i++) {
                if (promoInfoArrayList.get(i).promoProductName!=null) {


                    LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with the container as parent but not attached, so the row gets
                    // LinearLayout parameters; addView below attaches it.
                    final View layout = inflator.inflate(R.layout.promo_detail_item, llHighLights, false);

                    final TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
                    final TextView tvSubCat = (TextView) layout.findViewById(R.id.tvSubCat);
                    final TextView tvProductId = (TextView) layout.findViewById(R.id.tvProductId);

                    tvTitle.setText(promoInfoArrayList.get(i).promoProductName);
                    tvSubCat.setText(promoInfoArrayList.get(i).promoSubCatId);
                    tvProductId.setText(promoInfoArrayList.get(i).promoProductId);

                    // The listener reads the ids back from this row's own TextViews instead of the
                    // loop index, so each row opens its own product; those extras are CharSequence
                    // values taken from getText.
                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ProductDetailsActivity.class);
                            intent.putExtra("vendor_id", vendorId);
                            intent.putExtra("SubCat_Id", tvSubCat.getText());
                            Log.d("SubCat_Id","////");
                            intent.putExtra("product_id", tvProductId.getText());
                            intent.putExtra("store_info", storeInfo);
                            intent.putExtra("is_refresh", false);
                            intent.putExtra("is_grid", false);
                            intent.putExtra("search", false);
                            // The opening transition is applied right after the activity is
                            // started.
                            context.startActivity(intent);
                            Utils.openActivityAnimation(context);

                        }
                    });
                    llHighLights.addView(layout);
                }
                else {

                    // Placeholder row: only the title is set, so the sub-category and product id
                    // keep their layout defaults and the row is not clickable.
                    LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View layout = inflator.inflate(R.layout.promo_detail_item, llHighLights, false);

                    final TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
                    tvTitle.setText("Product");
                    llHighLights.addView(layout);
                }

            }

        }


    }

}
