/*
 * Loads the buyer's favourite products and stores from the server and shows them in a two-tab
 * pager, with a cart badge in the action bar. A fetch runs in onCreate and again in every
 * onResume, so the first launch sends two requests. Each successful reply builds a new pager
 * adapter and refreshes the badge. The network callback maps each returned Store to a
 * StoreModelClass before handing the lists to the pager, and session-expiry replies go through
 * onDialogButtonClick, which signs the user out.
 */
package com.dorvetix.controller.favourites;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.home.StoreModelClass;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;
import com.dorvetix.view.FavouritesSlidingTabLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouritesActivity extends BaseActivity implements DialogCallback {

    private final String TAG = getClass().getSimpleName();
    /**
     * These hold the latest lists from a successful fetch. products keeps its previous value when
     * the reply has no product list, while stores is always replaced, even by null.
     */
    private ArrayList<Store> stores;
    private ArrayList<Product> products;
    private String vendorId;
    private Store store;

    // Action bar References
    private ImageView ivBackArrow;
    private ImageView ivCart;
    public static String count_notification;
    private TextView tvNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        // Widget references must be set before listeners are attached and before any reply
        // arrives, since the response handler writes the badge through tvNotification.
        setWidgetReferences();
        setListenersOnWidgets();
        fetchFavourites();
        // Fonts are applied to the content view once here, and the stores fragment applies the
        // same font to its own view in onCreateView.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, and on first start this
        // follows the fetch already started in onCreate.
        fetchFavourites();
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar returns the action bar layout, from which the back arrow, cart icon and
        // badge are looked up. The cart icon and badge container are then made visible.
        RelativeLayout mainView = setActionBar(getString(R.string.txt_my_favourite));
        ivBackArrow = (ImageView) mainView.findViewById(R.id.ivBackArrow);
        ivCart = (ImageView) mainView.findViewById(R.id.ivCart);
        ivCart.setVisibility(View.VISIBLE);
        RelativeLayout rlNotificationIcon = (RelativeLayout) mainView.findViewById(R.id.rlNotificationIcon);
        rlNotificationIcon.setVisibility(View.VISIBLE);
        tvNotification = (TextView) mainView.findViewById(R.id.tvNotification);
    }

    @Override
    public void setListenersOnWidgets() {
        // Both clicks are handled by this activity's onClick.
        ivBackArrow.setOnClickListener(this);
        ivCart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.ivCart:
                Utils.moveToNextActivity(context, MyBasketActivity.class, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started and this activity finished.
        super.onBackPressed();
        Utils.closeActivityAnimation(context);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }


    private void setSlideScreen(ArrayList<StoreModelClass> list) {
        Utils.printLogs(TAG, "Inside setSlideScreen()");
        try {
            // A new two-tab adapter is built on every successful fetch from the current stores,
            // products and mapped store models.
            FavouritesTabsPagerAdapter fragmentPagerAdapter = new FavouritesTabsPagerAdapter(getSupportFragmentManager(), 2, this, stores, products, vendorId, store, tvNotification, list);
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            // With two pages and a limit of one, both tabs stay alive at once.
            pager.setOffscreenPageLimit(1);
            pager.setAdapter(fragmentPagerAdapter);
            FavouritesSlidingTabLayout tabLayout = (FavouritesSlidingTabLayout) findViewById(R.id.tabs);
            tabLayout.setDistributeEvenly(true);
            // The indicator colour is the same app_blue for every tab position.
            tabLayout.setCustomTabColorizer(new FavouritesSlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return getResources().getColor(R.color.app_blue);
                }
            });
            // Tabs are drawn from a custom layout, and the pager adapter supplies no page titles.
            tabLayout.setCustomTabView(R.layout.custom_tab_layout, R.id.mTabViewImageViewId);
            tabLayout.setViewPager(pager);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside setSlideScreen()");
    }

    /**
     * Fetching favourited products and stores from server
     */
    private void fetchFavourites() {
        try {
            // With no network, only a No Internet alert is shown and no request is made.
            if (Utils.isNetworkAvailable(FavouritesActivity.this)) {
                Utils.hideSoftKeyboard(FavouritesActivity.this);

                // Progress Dialog
                final ProgressDialog progressDialog = Utils.showProgressDialog(FavouritesActivity.this, "Please wait...");

                // Creating the APIInterface object
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // With no stored user, or an empty buyer id, the request is sent with buyer id
                // "0". The authorized id is null when no user is stored.
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(FavouritesActivity.this);

                String buyerId;
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyerId = user.buyerId;
                else
                    buyerId = "0";

                // Making the Async network call.
                final Call<ServerResult> favouriteProductsAndStoresCall = apiInterface.fetchFavouriteProductsAndStores(buyerId, user != null ? user.authorizedId : null, HomeActivity.postalCode);
                Log.e("favourites", buyerId);
                Log.e("favourites", HomeActivity.postalCode);
                // Retrofit's enqueue runs the call in the background and delivers onResponse or
                // onFailure on the main thread, which lets the callbacks update views.
                favouriteProductsAndStoresCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            // HTTP success alone is not enough, because the body's metadata
                            // decides the outcome.
                            if (response.isSuccessful()) {
                                ServerResult commonResponse = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + commonResponse);
                                Log.e("favourites", String.valueOf(commonResponse));
                                Metadata metadata = commonResponse.metadata;
                                // Both status and authorizedStatus must be "1" to show data.
                                // Otherwise authorizedStatus "0" or "2" leads to a sign-out alert.
                                // Anything else, for example status "0" with authorizedStatus "1",
                                // only shows the server's popUpText.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    if (metadata.productList != null)
                                        products = metadata.productList;
                                    Log.e("favourites", String.valueOf(metadata.productList));
                                    Log.e("favourites", String.valueOf(products));
                                    stores = metadata.storeList;

                                    ArrayList<Store> list = metadata.storeList;
                                    // Each Store is copied field by field into a StoreModelClass
                                    // for the stores tab. A null store list gives an empty model
                                    // list, so the pager is still built.
                                    ArrayList<StoreModelClass> modelListViewArrayList = new ArrayList<>();
                                    if (list!=null) {

                                        for (int i = 0; i < list.size(); i++) {
                                            StoreModelClass modelClass = new StoreModelClass();
                                            modelClass.setBusinessName(list.get(i).businessName);
                                            modelClass.setTradingName(list.get(i).tradingName);
                                            modelClass.setBusinessFixedLineNumber(list.get(i).businessFixedLineNo);
                                            modelClass.setBusinessId(list.get(i).businessId);
                                            modelClass.setVendorId(list.get(i).vendorId);
                                            modelClass.setBusinessType(list.get(i).businessType);
                                            modelClass.setRegistrationNumber(list.get(i).registrationNo);
                                            modelClass.setVatNumber(list.get(i).vatNo);
                                            modelClass.setBusinessMobile(list.get(i).businessMobileNo);
                                            modelClass.setBusinessMobileCode(list.get(i).businessMobileCode);
                                            modelClass.setFixedLineNumberCode(list.get(i).fixedLineNoCode);
                                            modelClass.setStoreImage(list.get(i).storeImage);
                                            modelClass.setIsFeatured(list.get(i).isFeatured);
                                            modelClass.setIsFavourite(list.get(i).isFavourite);
                                            modelClass.setDistance(list.get(i).distance);
                                            modelClass.setDeliveryTurnAround(list.get(i).deliveryTurnaround);
                                            modelClass.setDefaultCollection(list.get(i).defaultCollection);
                                            modelClass.setIsOpen(list.get(i).isOpen);
                                            modelClass.setCollectionTime(list.get(i).collectionTime);
                                            modelClass.setCheckCollectionTime(list.get(i).checkCollectionTime);
                                            modelClass.setDeliveryTiming(list.get(i).deliveryTiming);
                                            modelClass.setCheckDeliveryTime(list.get(i).checkDeliveryTime);
                                            modelClass.setDeliveryCharges(list.get(i).deliveryCharges);
                                            modelClass.setMinOrderPrice(list.get(i).minOrderPrice);
                                            modelClass.setRating(list.get(i).rating);
                                            modelClass.setMerchantPaymentID(list.get(i).merchant_id);
                                            modelClass.setMerchantApiKey(list.get(i).api_key);
                                            modelClass.setMerchantSkinID(list.get(i).skin_id);
                                            modelClass.setMerchantServiceFee(list.get(i).merchantServiceFee);
                                            modelClass.setMerchantServiceFeeType(list.get(i).merchantServiceFeeType);
                                            modelClass.setDeliveryChargesValuePerMile(list.get(i).deliveryChargesPerMile);
                                            modelListViewArrayList.add(modelClass);
                                        }
                                    }
                                    else {
                                        modelListViewArrayList = new ArrayList<>();
                                    }

                                    // The pager is rebuilt before the badge is refreshed, so an
                                    // exception thrown by setDataOnViews is caught below and does
                                    // not undo the new pager.
                                    setSlideScreen(modelListViewArrayList);
                                    setDataOnViews();
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    // Passing this activity with DIALOG_SESSION_EXPIRED makes the
                                    // button click clear the session in onDialogButtonClick.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", FavouritesActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    // authorizedStatus "2" shows the server's own text but ends
                                    // the session the same way as "0".
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", FavouritesActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    // With no callback and request code 0, dismissing this alert
                                    // does nothing else.
                                    MessageDisplayer.defaultAlert(FavouritesActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(FavouritesActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            // Exceptions while handling the body, such as a null body or null
                            // metadata, are printed and no alert is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Transport failures show the same generic message as an unsuccessful HTTP
                        // response.
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(FavouritesActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(FavouritesActivity.this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonTitle, int requestCode) {
        try {
            // Only the session-expired code acts, whichever button was pressed. Stored user data
            // and other preferences are cleared, this app's notifications are cancelled, and the
            // sign-in screen is opened.
            if (requestCode == PopUpMessages.DIALOG_SESSION_EXPIRED) {
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                Utils.moveToNextActivity(context, SignInActivity.class, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display shared data on views
     */
    private void setDataOnViews() {
        // The badge count is the sum of every cart item's quantity, not the number of items. For
        // example, quantities "2" and "3" give 5, and an empty or missing cart gives 0.
        ArrayList<Product> list = SharedPreferencesManager.getCartItems(context);
        int qty = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // cartQuantity is parsed as an int. A non-numeric value throws
                // NumberFormatException, which the onResponse handler catches and prints, leaving
                // the badge unchanged.
                int intquantity = Integer.parseInt(list.get(i).cartQuantity);
                qty = qty + intquantity;
            }
        }
        tvNotification.setText(String.valueOf(qty));

    }


}
