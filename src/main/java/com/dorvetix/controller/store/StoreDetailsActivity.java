/*
 * Shows one vendor's store page and keeps the action-bar cart badge current. onCreate reads the
 * vendor_id and store_info extras, binds the action-bar views and sends two Retrofit requests: a
 * basket request whose products set the badge and are saved to shared preferences, and a
 * store-details request that builds the tab pager and the banner slider. Both callbacks treat
 * status and authorizedStatus "1" as success. For authorizedStatus "0" or "2" they show an alert
 * whose button comes back through onDialogButtonClick, which clears stored user data and opens
 * sign-in. vendorId and storeInfo are handed on to every tab fragment.
 */
package com.dorvetix.controller.store;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.model.Banner;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.StoreDetail;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;
import com.dorvetix.view.StoreSlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreDetailsActivity extends BaseActivity implements DialogCallback {

    /**
     * Log tag taken from the runtime class, so a subclass would log under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Metadata of the latest basket response; fetchStoreInfo uses its own local variable rather
     * than this field.
     */
    private Metadata metadata;
    /**
     * Replaced by the vendor_id extra in getIntentValues, which gives null when the extra is
     * absent; it is sent to both endpoints and passed to the category and promo fragments.
     */
    private String vendorId = "0";
    private RelativeLayout rlTop;
    private ImageView ivCart;
    private ImageView ivMenu;
    private CardView CardimageSlider;
    private ImageView ivBackArrow;
    private Store storeInfo;
    /**
     * Cart badge count; being static, it points at the view from whichever instance last ran
     * setWidgetReferences, and setDataOnViews writes to it.
     */
    public static TextView tvNotification;
    private LinearLayout llSlidingTabs;
    private ImageView ivBannerImage;
    private ViewPager viewPagerBannerImages;
    /**
     * NUM_PAGES and currentPage are read and advanced only by the runnable in startSlideShow.
     */
    private int NUM_PAGES = 0;
    public int currentPage;
    /**
     * Time of the last accepted cart tap on the elapsedRealtime clock, used to drop repeated taps.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View references must exist before listeners are attached. The network callbacks run
        // later on the main thread, after these views are bound. Fonts are replaced last so they
        // reach every view already inflated under the content root.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_details_collapsing);
        fetchItemsInBasket();
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();
        fetchStoreInfo();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this.getAssets(), "Comfortaa-Bold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    /**
     * Fills the pager with the store tabs and links the TabLayout to it, so the tab labels come
     * from ViewPagerAdapter.getPageTitle.
     */
    private void setupViewPager(StoreDetail storeDetail) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager, storeDetail);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager, StoreDetail storeDetail) {
        // Tab order follows the addFrag order: Info, Shop Now, Reviews, Promos. Each fragment gets
        // the activity context and the Store from the intent, and the category and promo pages
        // also get vendorId.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new InfoFragment(context, storeDetail.info, storeInfo), "Info");
        adapter.addFrag(new CategoriesFragment(context, storeDetail.storeCategoryList, vendorId, storeInfo), "Shop " +
                "Now");
        adapter.addFrag(new ReviewsFragment(context, storeDetail.rateAndReviewList, storeInfo), "Reviews");
        adapter.addFrag(new PromosFragment(context, storeDetail.storePromoTypes, vendorId, storeInfo), "Promos");
        viewPager.setAdapter(adapter);
    }

    private void getIntentValues() {
        // Both extras are read as they are; a missing store_info leaves storeInfo null, and that
        // null is passed to each tab fragment.
        vendorId = getIntent().getStringExtra("vendor_id");
        storeInfo = (Store) getIntent().getSerializableExtra("store_info");
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar returns the toolbar layout whose children are looked up here. This screen
        // hides the menu icon and shows the cart icon and notification badge.
        viewPagerBannerImages = (ViewPager) findViewById(R.id.viewPagerBannerImages);
        RelativeLayout actionBar = setActionBar("");
        ivMenu = (ImageView) actionBar.findViewById(R.id.ivMenu);
        ivCart = (ImageView) actionBar.findViewById(R.id.ivCart);
        CardimageSlider = findViewById(R.id.CardimageSlider);
        ivMenu.setVisibility(View.GONE);
        ivCart.setVisibility(View.VISIBLE);
        RelativeLayout rlNotificationIcon = (RelativeLayout) actionBar.findViewById(R.id.rlNotificationIcon);
        rlNotificationIcon.setVisibility(View.VISIBLE);
        tvNotification = (TextView) actionBar.findViewById(R.id.tvNotification);
        tvNotification = (TextView) actionBar.findViewById(R.id.tvNotification);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
    }


    @Override
    public void setListenersOnWidgets() {
        // Both listeners are this activity, so taps reach onClick and are told apart by view id.
        ivBackArrow.setOnClickListener(this);
        ivCart.setOnClickListener(this);
    }

    public void fetchItemsInBasket() {
        // Loads the buyer's basket for this vendor to drive the cart badge. The buyer id and
        // delivery flag fall back to "0" when no user or location is stored or the stored value is
        // empty. Both callbacks close the progress dialog first, so an error in the response
        // handling never leaves it on screen.
        try {
            if (Utils.isNetworkAvailable(this)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                String buyerId = "0";
                if ((user != null && user.buyerId != null && user.buyerId.length() > 0)) {
                    buyerId = user.buyerId;
                }
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                String isDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0) {
                    isDelivery = userLocation.isDelivery;
                }

                Call<ServerResult> call = apiInterface.getProductsOfBasket(buyerId, isDelivery, "",
                        Utils.getDeviceUniqueID(context), vendorId, "products");
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, " : -- " + result);
                                // Kept in the field so the latest basket state outlives this
                                // callback.
                                metadata = result.metadata;
                                Log.e(TAG, "getProductsOfBasket" + metadata.status);
                                // Success needs both flags to be "1". authorizedStatus "0" shows a
                                // fixed session-expired text and "2" shows the server's popUpText;
                                // both tag the alert DIALOG_SESSION_EXPIRED so its button signs
                                // the user out. Any other combination, including status not "1"
                                // with authorizedStatus "1", shows popUpText with no callback.
                                if (metadata.status.equals("1") && metadata.authorizedStatus
                                        .equals("1")) {
                                    // Without a product list, the badge and the saved cart stay as
                                    // they were.
                                    if (metadata.productList != null) {
                                        setDataOnViews(metadata);
                                        SharedPreferencesManager.saveCartItems(context, metadata.productList);
                                        SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has" +
                                            " been expired!", "OK", "", StoreDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "",
                                            StoreDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(StoreDetailsActivity.this, "Message", metadata.popUpText, "OK",
                                            "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(StoreDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK",
                                        "", null, 0);
                            }
                        } catch (Exception e) {
                            // A null body, a missing metadata, or a non-numeric cart quantity
                            // throws inside the handler. The exception is only printed and the
                            // badge stays as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable call1) {
                        // Reached when the call fails without a response, for example on a dropped
                        // connection or a timeout. The dialog is closed and a generic alert is
                        // shown.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + call1.getCause());
                        MessageDisplayer.defaultAlert(StoreDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK",
                                "", null, 0);
                    }
                });
            } else {
                // With no network, no request is sent and no progress dialog is created.
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.",
                        "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataOnViews(Metadata metadata) {
        // Sums cartQuantity over all products. For quantities "2" and "3" the badge shows 5, and
        // an empty list shows 0. Each quantity is parsed as an int, so a null or non-numeric value
        // throws NumberFormatException into the caller's catch.
        ArrayList<Product> shopProductList = metadata.productList;
        int cardQty = 0;
        for (int i = 0; i < shopProductList.size(); i++) {
            cardQty = cardQty + Integer.parseInt(shopProductList.get(i).cartQuantity);
        }
        tvNotification.setText(String.valueOf(cardQty));
        Log.d("tvNotification", "" + tvNotification);
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow and cart icon registered in setListenersOnWidgets; other ids fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;
            case R.id.ivCart:
                // Drops cart taps that come within 1000 ms of the last accepted one. Example: a
                // tap at 5000 ms is accepted, one at 5800 ms (800 ≤ 1000) is ignored, and one at
                // 6100 ms (1100) is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime <= 1000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Utils.moveToNextActivity(context, MyBasketActivity.class, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started explicitly, so leaving a store
        // by back lands on the home screen.
        super.onBackPressed();
        startActivity(new Intent(StoreDetailsActivity.this, HomeActivity.class));
        finish();
        Utils.closeActivityAnimation(context);
    }

    @Override
    protected void onResume() {
        // Requests the basket again each time the screen comes to the foreground, so the badge
        // reflects changes made on other screens.
        super.onResume();
        fetchItemsInBasket();
    }

    private void setSlideScreen(StoreDetail storeDetail) {
        // Alternative tab setup that pairs a three-page StoreTabsPagerAdapter with the custom
        // StoreSlidingTabLayout. Each view lookup is null-checked, so a layout without those ids
        // skips that part.
        try {
            ViewPager mViewPager;
            StoreTabsPagerAdapter mStorePagerAdapter;
            StoreSlidingTabLayout mStoreSlidingTabLayout;
            mStorePagerAdapter = new StoreTabsPagerAdapter(getSupportFragmentManager(), 3, this, storeDetail, storeInfo, vendorId);
            mViewPager = (ViewPager) findViewById(R.id.pager);
            if (mViewPager != null) {
                // With three pages, a limit of 2 keeps every page alive from any position, so
                // switching tabs does not rebuild fragments.
                mViewPager.setOffscreenPageLimit(2);
                mViewPager.setAdapter(mStorePagerAdapter);
                mViewPager.setCurrentItem(0);
            }
            mStoreSlidingTabLayout = (StoreSlidingTabLayout) findViewById(R.id.tabs);
            if (mStoreSlidingTabLayout != null) {
                mStoreSlidingTabLayout.setDistributeEvenly(true);
                mStoreSlidingTabLayout.setCustomTabColorizer(new StoreSlidingTabLayout.TabColorizer() {

                    @Override
                    public int getIndicatorColor(int position) {
                        // Every tab gets the same indicator colour, whatever its position.
                        return getResources().getColor(R.color.app_blue);
                    }
                });
                mStoreSlidingTabLayout.setCustomTabView(R.layout.custom_tab_layout, R.id.mTabViewImageViewId);
                mStoreSlidingTabLayout.setViewPager(mViewPager);
                FontChangeCrawler fontChanger = new FontChangeCrawler(this.getAssets(), "Comfortaa-Bold.ttf");
                // If the pager was not found, this throws and the outer catch stops before fonts
                // are applied.
                Objects.requireNonNull(mViewPager);
                fontChanger.replaceFonts(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchStoreInfo() {
        // Requests the store details. The auth token is the user's authorizedId, or empty if there
        // is none, and the buyer id falls back to "0". The tabs and banners are built from the
        // response.
        try {
            if (Utils.isNetworkAvailable(this)) {
                final ProgressDialog progressDialog;

                String buyerId = "0";
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                if ((user != null && user.buyerId != null && user.buyerId.length() > 0)) {
                    buyerId = user.buyerId;
                }
                progressDialog = Utils.showProgressDialog(this, "Loading...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                String token = "";
                if ((user != null && user.authorizedId != null && user.authorizedId.length() > 0)) {
                    token = user.authorizedId;
                }
                String command = "store_details";
                Log.e("storeDetails", "auth " + vendorId + " store_details " + buyerId);
                Call<ServerResult> call = apiInterface.getStoreInfo(token, vendorId, command, buyerId);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);
                                Metadata metadata = result.metadata;
                                // Same status rules as the basket request.
                                if (metadata.status.equals("1") && metadata.authorizedStatus
                                        .equals("1")) {
                                    if (metadata.storeDetail != null) {
                                        // Tabs are built before the banner step, so a failure in
                                        // the banner code below still leaves the tabs in place.
                                        setupViewPager(metadata.storeDetail);
                                        ArrayList<Product> promotedProductList = new ArrayList<>();
                                        // Collects products whose isPromoted is "1". A null
                                        // product list or null flag throws here, and the banner
                                        // step is skipped.
                                        for (int iPromo = 0; iPromo < metadata.storeDetail.productList.size(); iPromo++) {
                                            if (metadata.storeDetail.productList.get(iPromo).isPromoted
                                                    .equals("1")) {
                                                promotedProductList.add(metadata.storeDetail.productList.get(iPromo));
                                            }
                                        }

                                        // With no banners the slider card is hidden; a null
                                        // bannerList throws instead and is caught below.
                                        if (metadata.storeDetail.bannerList.isEmpty()) {
                                            CardimageSlider.setVisibility(View.GONE);
                                        } else {
                                            setSlideScreen(metadata.storeDetail.bannerList, promotedProductList,
                                                    "0", storeInfo);
                                        }
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has" +
                                            " been expired!", "OK", "", StoreDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "",
                                            StoreDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(StoreDetailsActivity.this, "Message", metadata.popUpText, "OK",
                                            "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                // An HTTP error is shown as "No Internet" if the connection
                                // dropped in the meantime, otherwise as a generic failure.
                                if (Utils.isNetworkAvailable(context)) {
                                    MessageDisplayer.defaultAlert(StoreDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK",
                                            "", null, 0);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "No Internet",
                                            "Unable to connect to the Internet. Please try again.",
                                            "OK", "", null, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable call1) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + call1.getCause());
                        // Same network re-check as the HTTP-error branch picks between the two
                        // alerts.
                        if (Utils.isNetworkAvailable(context)) {
                            MessageDisplayer.defaultAlert(StoreDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK",
                                    "", null, 0);
                        } else {
                            MessageDisplayer.defaultAlert(context, "No Internet",
                                    "Unable to connect to the Internet. Please try again.",
                                    "OK", "", null, 0);
                        }
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.",
                        "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String whichButton, int code) {
        // Acts only on DIALOG_SESSION_EXPIRED, whichever button was pressed. It clears stored user
        // and preference data, cancels this app's notifications, opens sign-in and finishes this
        // screen, so back from sign-in does not return here.
        if (code == PopUpMessages.DIALOG_SESSION_EXPIRED) {
            try {
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);
                NotificationManager nMgr = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();
                Utils.moveToNextActivity(StoreDetailsActivity.this, SignInActivity.class, false);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startSlideShow() {
        try {
            // Timer ticks run on a background thread, so each tick posts the page change to a
            // Handler bound to the calling thread, which owns the views. Ticks start after 2 s and
            // repeat every 2 s. currentPage wraps to 0 when it reaches NUM_PAGES.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {

                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    viewPagerBannerImages.setCurrentItem(currentPage++, true);
                }
            };

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 2000L, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSlideScreen(ArrayList<Banner> bannersList, ArrayList<Product> sponsoredProducts, String isBanner,
                                Store store) {
        // Fills the auto-cycling SliderView with one page per banner through SliderAdapter and
        // starts the cycling.
        SliderView sliderView = findViewById(R.id.imageSlider);

        sliderView.setSliderAdapter(new SliderAdapter(this, bannersList));
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);

        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);

        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds :

        sliderView.startAutoCycle();
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so position i
     * always maps to the i-th fragment and its title. All fragments are added before the adapter
     * is set on the pager, since getCount reads the list size.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
