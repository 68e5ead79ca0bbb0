package com.dorvetix.controller.home;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.main.LandingActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.services.location.GpsTracker;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.DrawerLayoutManager;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;
import com.dorvetix.utils.Validator;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DialogCallback so alerts raised with this activity as callback report their button
 * presses to onDialogButtonClick along with the request id they were raised with.
 */
public class HomeActivity extends BaseActivity implements DialogCallback {
    private final String TAG = getClass().getSimpleName();

    private ImageView ivMenu, ivCart, ivFilter;
    private RelativeLayout rlNoStoreFound;
    private final int REQUEST_CODE_FILTER = 890;
    public static String tvNumber = "0";
    /**
     * Static view references are reassigned in setWidgetReferences, so they always point at the
     * views of the most recently created instance.
     */
    public static Button btnTryAnotherPostCode;
    public static TextView tvNotification;
    /**
     * Holds the last positive order count from fetchNotificationCount as text; a later reply with
     * a count of zero removes the launcher badge but leaves this value as it was.
     */
    public static String count = "0";
    /**
     * Metadata of the most recent successful basket reply, kept after fetchItemsInBasket parses
     * it.
     */
    private Metadata metadata;
    public GpsTracker gpsTracker;
    ImageView ivCloseIcon;
    private EditText etSearchBar;
    /**
     * Delivery mode taken from the "is_delivery" intent extra; fetchStoreList replaces it,
     * together with postalCode, from the saved UserLocation when the intent values are empty.
     */
    private String isDelivery;
    /**
     * Static so the filter string survives across instances; it is sent with every store list
     * request and replaced each time the filter screen returns RESULT_OK.
     */
    public static String postalCode, selectedFilter = "";
    private String latitude, longitude;
    public static SwipeRefreshLayout srlStores;
    /**
     * Null until the first store list reply that contains stores, and search text is ignored while
     * it is null; each such reply replaces it with a new adapter.
     */
    private StoreAdapters storeListAdapter;
    public static TextView tvPostCode;

    ArrayList<Store> arraylist;
    private final int REQUEST_CODE_LOCATION_PERMISSION = 907;
    public static StoreAdapterImage storeAdapterImage;
    public Activity getHome_activity = this;
    /**
     * Static handle to the latest created instance, assigned at the start of onCreate.
     */
    public static Activity home_activity;
    String buyer;
    /**
     * Static and shared across instances. When it is true, a successful non-empty store load
     * issues one more fetchStoreList and then sets it to false. Because the request is queued
     * asynchronously, the flag is already false when that second reply arrives, so only one extra
     * request is made. onResume and onActivityResult set it back to true whenever the filter
     * string is longer than two characters.
     */
    private static boolean flagFirstTime = true;
    /**
     * Set to true only when the user answers "Yes" to the login-needed dialog, just before
     * SignInActivity is opened.
     */
    public static boolean isHome;

    public ListView lvStores;

    public RecyclerView mRecycleStoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The network calls below are started before the views are bound. Retrofit delivers its
        // callbacks on the main thread after onCreate returns, so tvNotification and the other
        // views are assigned by the time a reply uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // FONT CHANGE
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        home_activity = this;

        // Replaces the main thread's policy with one that permits every operation, so disk or
        // network work on that thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (Utils.isNetworkAvailable(this)) {
            fetchItemsInBasket();
            fetchNotificationCount();
        }

        // INITIALIZATION
        getIntentValues();
        // Widgets must be bound before listeners are attached; setListenersOnWidgets dereferences
        // every view that setWidgetReferences assigns.
        setWidgetReferences();
        setListenersOnWidgets();
        // Leads to the first store list load whether or not permission is granted.
        checkForLocationPermission();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A saved filter string longer than two characters counts as active, which turns the icon
        // gray and re-arms flagFirstTime. Any string of two characters or fewer, or null, shows
        // the white icon.
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        String selectedFilters = userLocation.selectedFilters;
        if (selectedFilters != null && selectedFilters.length() > 2) {
            flagFirstTime = true;
            ivFilter.setImageResource(R.drawable.filter_gray_icon);
        } else
            ivFilter.setImageResource(R.drawable.outline_filter_alt_white);
        // Recomputes the badge from the cart items last saved in preferences, so it reflects any
        // change saved while another screen was in front.
        setDataOnViews();
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar comes from BaseActivity and returns the shared header. The back arrow is
        // hidden here and back navigation goes through onBackPressed.
        RelativeLayout rlHeaderMain = setActionBar(getString(R.string.txt_home));
        (rlHeaderMain.findViewById(R.id.ivBackArrow)).setVisibility(View.GONE);

        ivMenu = (ImageView) rlHeaderMain.findViewById(R.id.ivMenu);
        ivCart = (ImageView) rlHeaderMain.findViewById(R.id.ivCart);
        ivMenu.setVisibility(View.VISIBLE);
        ivCart.setVisibility(View.VISIBLE);

        RelativeLayout rlNotificationIcon = rlHeaderMain.findViewById(R.id.rlNotificationIcon);
        rlNotificationIcon.setVisibility(View.VISIBLE);
        tvNotification = rlHeaderMain.findViewById(R.id.tvNotification);

        // The layout id lvStores refers to the RecyclerView; the ListView field lvStores is not
        // bound anywhere in this class.
        mRecycleStoreList = findViewById(R.id.lvStores);
        etSearchBar = findViewById(R.id.etSearchBar);
        ivFilter = findViewById(R.id.ivFilter);
        ivCloseIcon = findViewById(R.id.ivCloseIcon);
        rlNoStoreFound = findViewById(R.id.rlNoStoreFound);
        tvPostCode = findViewById(R.id.tvPostCode);
        btnTryAnotherPostCode = findViewById(R.id.btnTryAnotherPostCode);

        srlStores = findViewById(R.id.srlStores);
        srlStores.setColorSchemeColors(getResources().getColor(R.color.app_blue));
    }

    @Override
    public void setListenersOnWidgets() {
        // The activity itself handles these clicks in onClick, which dispatches on the view id.
        ivMenu.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivCloseIcon.setOnClickListener(this);
        btnTryAnotherPostCode.setOnClickListener(this);
        ivFilter.setOnClickListener(this);

        arraylist = new ArrayList<>();


        // SEARCH STORES
        etSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, this reads as "a non-null Enter key event, or
                // the Done action". Returning false lets the default editor handling run as well.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftKeyboard(HomeActivity.this);
                }
                return false;
            }
        });

        etSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Set to 1 while text is being typed; it is reset to 0 by the close icon and by
                // each successful store load.
                StoreAdapterImage.flag = 1;

                Log.e("Data_search - ", "" + charSequence.toString());
                // Empty text reloads the full list from the server instead of clearing the filter
                // on the device. Non-empty text filters only the adapter's current data, so stores
                // the server did not return can never appear in the results.
                if (charSequence.toString().equals("")) {
                    fetchStoreList();
                    Utils.hideSoftKeyboard(HomeActivity.this);
                } else {
                    if (storeListAdapter != null) {
                        storeListAdapter.getFilter().filter(charSequence.toString());
                    }

                }


            }

            @Override
            public void afterTextChanged(Editable charSequence) {

            }
        });

        // Applies the emoji filter shared with SignUpActivity and caps the search text at 150
        // characters.
        InputFilter[] filters = new InputFilter[]{
                SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(150)};
        etSearchBar.setFilters(filters);
        buyer = etSearchBar.getText().toString();

        // Refreshes the store list, the basket and the notification count, then rebuilds the
        // drawer. The pull spinner is stopped at once instead of waiting for the replies; the
        // store and basket requests show their own progress dialogs.
        srlStores.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchStoreList();
                fetchItemsInBasket();
                fetchNotificationCount();

                setDrawerLayout();
                srlStores.setRefreshing(false);
            }
        });
    }

    /**
     * Shared by the menu and filter buttons, so a tap on either is ignored within 1000 ms of an
     * accepted tap on the other. For example, if a filter tap is accepted at 5000 ms, a menu tap
     * at 5800 ms gives 800 ms, which is not more than 1000, so it is dropped.
     */
    private long mLastClickTime = 0;

    private void getIntentValues() {
        isDelivery = getIntent().getStringExtra("is_delivery");
        postalCode = getIntent().getStringExtra("post_code");
    }

    @Override
    public void onClick(View view) {
        Log.e("mytag3", "pffostalCode - " + postalCode);

        // Every button, including the cart, does nothing but show the "No Internet" alert when the
        // network is unavailable.
        if (Utils.isNetworkAvailable(this)) {
            switch (view.getId()) {
                case R.id.btnTryAnotherPostCode:
                    Log.e("btnTryAnotherPostCode -", "LandingActivity - ");
                    Utils.moveToNextActivity(context, LandingActivity.class, false);
                    break;

                case R.id.ivMenu:
                    Utils.hideSoftKeyboard(this);
                    if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        DrawerLayoutManager.changeStateOfDrawer();
                    }
                    break;

                case R.id.ivCloseIcon:
                    Utils.hideSoftKeyboard(this);
                    // Resets the search state: the flag, the text, and a fresh server load.
                    // Clearing the text also fires onTextChanged with an empty string, which
                    // starts a second fetchStoreList.
                    StoreAdapterImage.flag = 0;
                    etSearchBar.setText("");
                    fetchStoreList();

                    setDrawerLayout();
                    srlStores.setRefreshing(false);
                    break;

                case R.id.ivCart:
                    Utils.moveToNextActivity(context, MyBasketActivity.class, true);
                    break;

                case R.id.ivFilter:

                    if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(this, StoreFilterActivity.class);
                        // The result comes back to onActivityResult under REQUEST_CODE_FILTER.
                        startActivityForResult(intent, REQUEST_CODE_FILTER);
                        Utils.openActivityAnimation(context);
                    }
                    break;

                default:
                    break;
            }
        } else {
            MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }
    }

    /**
     * Shows the same empty-state panel that fetchStoreList shows when the reply has no stores, and
     * hides the list and its refresh layout.
     */
    public void setOnClick() {

        mRecycleStoreList.setVisibility(View.GONE);
        rlNoStoreFound.setVisibility(View.VISIBLE);
        tvPostCode.setText(getString(R.string.txt_no_basket_store));
        btnTryAnotherPostCode.setOnClickListener(this);
        srlStores.setVisibility(View.GONE);
    }

    /**
     * Reverses the visibility changes of setOnClick, apart from the empty-state panel, which stays
     * as it is.
     */
    public void setData() {
        mRecycleStoreList.setVisibility(View.VISIBLE);
        srlStores.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the drawer from scratch on each call. It is called after most server replies and on
     * refresh, so the drawer is rebuilt from whatever state those calls have just updated.
     */
    private void setDrawerLayout() {
        View homeDrawerLayout = findViewById(R.id.home_drawer_layout);
        DrawerLayoutManager.setDrawerLayout(homeDrawerLayout, this);

        DrawerLayoutManager drawerLayoutManager = new DrawerLayoutManager();
        drawerLayoutManager.setReferencesAndListenersOnDrawerList(homeDrawerLayout, this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, opens LandingActivity and finishes this activity.
        super.onBackPressed();
        Utils.moveToNextActivity(context, LandingActivity.class, false);
        finish();
    }

    /**
     * Fetches the stores list from the server.
     */
    public void fetchStoreList() {
        // Any exception thrown while building or queueing the request is printed and otherwise
        // ignored.
        try {

            if (Utils.isNetworkAvailable(this)) {
                final User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Loading...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                // A missing user or an empty buyerId is sent as "0", and a missing authorizedId as
                // an empty string.
                String bId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    bId = user.buyerId;

                String authorizedId = "";
                if (user != null && user.authorizedId != null && user.authorizedId.length() > 0)
                    authorizedId = user.authorizedId;

                // When Validator.isEmptyText reports the intent values as empty, both isDelivery
                // and postalCode are replaced from the saved UserLocation. Both are written back
                // to the fields, so later loads reuse them.
                if (Validator.isEmptyText(this.isDelivery, this.postalCode)) {
                    UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                    this.isDelivery = userLocation.isDelivery;
                    this.postalCode = userLocation.postalCode;
                }

                // The "0" and "stores" arguments are fixed for every call; selectedFilter is
                // whatever the filter screen last returned, or an empty string.
                Call<ServerResult> call = apiInterface.getStoreList(bId, authorizedId, this.isDelivery, this.postalCode,
                        "0", selectedFilter, latitude, longitude, "stores");
                Log.e("mytag4", "isDelivery-" + isDelivery);
                Log.e("mytag4", "postalCode-" + postalCode);
                Log.e("mytag4", "selectedFilter   -" + selectedFilter);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, final Response<ServerResult> response) {

                        // The dialog is dismissed before anything else in both callbacks, so it
                        // closes whatever the outcome.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // An exception while reading the reply, such as one from a null body or
                        // missing metadata, is printed and leaves the screen as it was.
                        try {
                            if (response.isSuccessful()) {
                                final ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                Log.e("mytag4", metadata.status + "");
                                // Both codes must be "1"; authorizedStatus is then checked on its
                                // own to choose which alert to show.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    if (metadata.storeList != null && metadata.storeList.size() > 0) {

                                        String array_sort = String.valueOf(metadata.storeList);
                                        ArrayList<Store> temp = metadata.storeList;


                                        ArrayList<StoreModelClass> storeModelClasses = new ArrayList<>();

                                        // Each Store is copied field by field into a
                                        // StoreModelClass. The adapter receives both the converted
                                        // list and the raw metadata.storeList.
                                        for (int i = 0; i < temp.size(); i++) {
                                            StoreModelClass storeModelClass1 = new StoreModelClass();

                                            storeModelClass1.setBusinessName(temp.get(i).businessName);
                                            storeModelClass1.setTradingName(temp.get(i).tradingName);
                                            storeModelClass1.setBusinessFixedLineNumber(temp.get(i).businessFixedLineNo);

                                            storeModelClass1.setBusinessId(temp.get(i).businessId);
                                            storeModelClass1.setVendorId(temp.get(i).vendorId);

                                            storeModelClass1.setBusinessType(temp.get(i).businessType);
                                            storeModelClass1.setRegistrationNumber(temp.get(i).registrationNo);
                                            storeModelClass1.setVatNumber(temp.get(i).vatNo);
                                            storeModelClass1.setBusinessMobile(temp.get(i).businessMobileNo);
                                            storeModelClass1.setBusinessMobileCode(temp.get(i).businessMobileCode);
                                            storeModelClass1.setFixedLineNumberCode(temp.get(i).fixedLineNoCode);


                                            storeModelClass1.setStoreImage(temp.get(i).storeImage);
                                            storeModelClass1.setIsFeatured(temp.get(i).isFeatured);
                                            storeModelClass1.setIsFavourite(temp.get(i).isFavourite);
                                            storeModelClass1.setDistance(temp.get(i).distance);
                                            storeModelClass1.setDeliveryTurnAround(temp.get(i).deliveryTurnaround);
                                            storeModelClass1.setDefaultCollection(temp.get(i).defaultCollection);
                                            storeModelClass1.setIsOpen(temp.get(i).isOpen);
                                            storeModelClass1.setCollectionTime(temp.get(i).collectionTime);
                                            storeModelClass1.setCheckCollectionTime(temp.get(i).checkCollectionTime);
                                            storeModelClass1.setDeliveryTiming(temp.get(i).deliveryTiming);
                                            storeModelClass1.setCheckDeliveryTime(temp.get(i).checkDeliveryTime);
                                            storeModelClass1.setDeliveryCharges(temp.get(i).deliveryCharges);
                                            storeModelClass1.setMinOrderPrice(temp.get(i).minOrderPrice);
                                            storeModelClass1.setRating(temp.get(i).rating);

                                            storeModelClass1.setMerchantPaymentID(temp.get(i).merchant_id);
                                            storeModelClass1.setMerchantApiKey(temp.get(i).api_key);
                                            storeModelClass1.setMerchantSkinID(temp.get(i).skin_id);
                                            storeModelClass1.setMerchantServiceFee(temp.get(i).merchantServiceFee);
                                            storeModelClass1.setMerchantServiceFeeType(temp.get(i).merchantServiceFeeType);
                                            storeModelClass1.setDeliveryChargesValuePerMile(temp.get(i).deliveryChargesPerMile);
                                            storeModelClass1.setWelcomeMessage(temp.get(i).welcome_message);
                                            storeModelClass1.setWelcomeMessageFlag(temp.get(i).welcome_message_flag);
                                            storeModelClass1.setPaymentMethodType(temp.get(i).payment_method_type);
                                            storeModelClass1.setStoreEmail(temp.get(i).store_email);
                                            storeModelClasses.add(storeModelClass1);
                                        }
                                        /// ADAPTER SETTING
                                        rlNoStoreFound.setVisibility(View.GONE);
                                        storeListAdapter = new StoreAdapters(context, storeModelClasses,
                                                false, rlNoStoreFound, metadata.storeList, btnTryAnotherPostCode);
                                        RecyclerView.LayoutManager layoutManager
                                                = new LinearLayoutManager(getApplicationContext(),
                                                LinearLayoutManager.VERTICAL,
                                                false);
                                        mRecycleStoreList.setLayoutManager(layoutManager);
                                        mRecycleStoreList.setAdapter(storeListAdapter);
                                        StoreAdapterImage.flag = 0;
                                        srlStores.setVisibility(View.VISIBLE);
                                        mRecycleStoreList.setVisibility(View.VISIBLE);
                                        // Consumes flagFirstTime as described at its declaration,
                                        // which issues one repeat load after the first success or
                                        // after an active filter is applied.
                                        if (flagFirstTime) {
                                            fetchStoreList();
                                            flagFirstTime = false;
                                        }

                                    } else {
                                        // A successful reply with a null or empty store list shows
                                        // the "no store" panel and hides the list.
                                        mRecycleStoreList.setVisibility(View.GONE);
                                        rlNoStoreFound.setVisibility(View.VISIBLE);
                                        tvPostCode.setText(getString(R.string.txt_no_basket_store));
                                        btnTryAnotherPostCode.setOnClickListener(HomeActivity.this);
                                        srlStores.setVisibility(View.GONE);

                                    }

                                } else if (metadata.authorizedStatus.equals("0")) {
                                    // The DIALOG_SESSION_EXPIRED request id makes
                                    // onDialogButtonClick clear stored data and return the user to
                                    // sign-in.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", HomeActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    // Here authorizedStatus "2" shows the server's text under
                                    // request id 708, unlike the other two requests, which use
                                    // DIALOG_SESSION_EXPIRED for this case.
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", HomeActivity.this, 708);
                                } else {
                                    // Any other combination shows the server's text with no
                                    // callback.
                                    MessageDisplayer.defaultAlert(HomeActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }

                            } else {
                                // A non-2xx HTTP status ends up here with a generic alert; network
                                // errors go to onFailure instead.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(HomeActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(HomeActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Loads the basket so that the badge count, the drawer and the saved cart items and total
     * follow the server.
     */
    public void fetchItemsInBasket() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");

                ApiInterface apiService = ApiClientConnection.getInstance().createService();

                /// REQUEST PARAMETERS
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // A missing buyerId is sent as "0", and a missing delivery mode in the saved
                // location as "0". The device id is always passed alongside.
                String buyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyerId = user.buyerId;

                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                String isDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0)
                    isDelivery = userLocation.isDelivery;


                Call<ServerResult> call = apiService.getProductsOfBasket(buyerId, isDelivery, "", Utils.getDeviceUniqueID(context),
                        "0", "products");

                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, " : -- " + serverResult);

                                // Kept in the field so it outlives this callback.
                                metadata = serverResult.metadata;
                                Log.e(TAG, "getProductsOfBasket" + metadata.status);
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // A non-null list, even an empty one, is summed into the badge
                                    // and saved with the total price. A null list saves an empty
                                    // cart and sets the badge to "0" directly, and the total price
                                    // is not saved.
                                    if (metadata.productList != null) {
                                        setDataOnViews(metadata);
                                        setDrawerLayout();
                                        SharedPreferencesManager.saveCartItems(context, metadata.productList);
                                        SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);
                                    } else {
                                        ArrayList<Product> emptyList = new ArrayList<>();
                                        setDrawerLayout();
                                        SharedPreferencesManager.saveCartItems(context, emptyList);
                                        tvNotification.setText("0");
                                        Log.d("tvNotification", "" + tvNotification);
                                    }

                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", HomeActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    // Unlike fetchStoreList, authorizedStatus "2" here also leads
                                    // to the session-expired sign-out.
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", HomeActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(HomeActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(HomeActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(HomeActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Sums cartQuantity over every product, so quantities "2" and "3" show a badge of 5. A
     * non-numeric quantity throws NumberFormatException, which the calling onResponse catches and
     * prints before the badge is updated.
     */
    private void setDataOnViews(Metadata metadata) {

        ArrayList<Product> cartItems = metadata.productList;
        int totalCount = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            totalCount += Integer.parseInt((cartItems.get(i)).cartQuantity);
        }

        tvNotification.setText(String.valueOf(totalCount));
        Log.d("tvNotification", "" + tvNotification);
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonType, int requestID) {
        try {
            switch (requestID) {
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    try {
                        // Clears the saved user and all other stored data, cancels every
                        // notification the app has posted, opens sign-in and finishes this screen.
                        SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                        SharedPreferencesManager.removeSharedPreferencesData(context);

                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService
                                (Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancelAll();

                        Utils.moveToNextActivity(this, SignInActivity.class, false);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case PopUpMessages.DIALOG_LOGIN_NEEDED:
                    // buttonType is compared to "Yes" and "No" exactly; any other value does
                    // nothing.
                    if (buttonType.equals("Yes")) {
                        isHome = true;
                        Utils.moveToNextActivity(context, SignInActivity.class, true);
                    } else if (buttonType.equals("No")) {
                        dialog.cancel();
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the Metadata overload but reads saved cart items; a null or empty list shows 0.
     */
    private void setDataOnViews() {

        ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
        int totalCount = 0;
        if (cartItems != null && cartItems.size() > 0) {
            for (int i = 0; i < cartItems.size(); i++) {
                totalCount += Integer.parseInt((cartItems.get(i)).cartQuantity);
            }
        }
        Log.e("totalCount - ", String.valueOf(totalCount));
        tvNotification.setText(String.valueOf(totalCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the filter screen is handled; a cancelled filter screen
        // leaves the filter and list as they were.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FILTER) {
            selectedFilter = data.getStringExtra("filters");
            Log.e("click_listners", "selectedFilters 5" + selectedFilter.length());
            Log.e("click_listners", "selectedFilters 5" + selectedFilter);
            Utils.printLogs(TAG, selectedFilter);

            // Uses the same "longer than two characters" rule as onResume for the icon and for
            // re-arming flagFirstTime.
            if (selectedFilter != null && selectedFilter.length() > 2) {
                flagFirstTime = true;
                ivFilter.setImageResource(R.drawable.filter_gray_icon);
            } else
                ivFilter.setImageResource(R.drawable.outline_filter_alt_white);

            // Hides the empty-state panel before reloading; fetchStoreList shows it again if the
            // new reply has no stores.
            rlNoStoreFound.setVisibility(View.GONE);
            mRecycleStoreList.setVisibility(View.VISIBLE);
            fetchStoreList();
        }
    }

    /**
     * Unlike the other two requests, this one shows no progress dialog.
     */
    private void fetchNotificationCount() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                ApiInterface apiService = ApiClientConnection.getInstance().createService();

                String bId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    bId = user.buyerId;

                Call<ServerResult> call
                        = apiService.getNotificationCount(bId, "buyer", "notifcation");

                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, final Response<ServerResult> response) {

                        try {
                            if (response.isSuccessful()) {
                                final ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Log.e("notification_", String.valueOf(serverResult));
                                Metadata metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // A positive orderCount updates count and the launcher icon
                                    // badge through ShortcutBadger; a null notification or a count
                                    // of zero or less removes the badge. In both cases the drawer
                                    // is rebuilt afterwards.
                                    if ((metadata.notification != null) && (metadata.notification.orderCount > 0)) {
                                        Utils.printLogs(TAG, String.valueOf(metadata.notification.orderCount));
                                        count = String.valueOf(metadata.notification.orderCount);
                                        ShortcutBadger.applyCount(context, metadata.notification.orderCount);

                                    } else {
                                        ShortcutBadger.removeCount(context);
                                    }

                                    setDrawerLayout();

                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", HomeActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", HomeActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(HomeActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }

                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(HomeActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {

                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(HomeActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Method is used to check whether the location permission is granted or not.
     */
    private void checkForLocationPermission() {

        // Tracking starts directly only on API 23 or higher with both location permissions already
        // granted; on older versions the else branch is always taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            trackCurrentLocation();
            Utils.printLogs(TAG, "Permission Granted");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);

            Utils.printLogs(TAG, "Permission NOT Granted, Requesting for the same");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // Only grantResults[0], the coarse location result, is inspected. Both branches
                // call trackCurrentLocation, so the store list loads even when permission is
                // denied or the request is cancelled and grantResults is empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.printLogs(TAG, "onRequestPermissionsResult : Permission Granted");
                    trackCurrentLocation();

                } else {
                    Utils.printLogs(TAG, "onRequestPermissionsResult : Permission NOT Granted");
                    trackCurrentLocation();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Only loads the store list; the request carries whatever the latitude and longitude fields
     * hold at that moment.
     */
    private void trackCurrentLocation() {
        fetchStoreList();
    }
}
