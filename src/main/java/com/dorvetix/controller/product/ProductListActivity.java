/*
 * Shows the products of one store sub-category as a grid or a list. The user can search, re-sort
 * and open the basket from this screen. Every resume fetches the basket, to refresh the cart badge
 * and the cached cart items. It also fetches the sub-category's products and then requests
 * promotions for each product. Each promotion reply rebuilds both adapters. The request callbacks
 * write to the shared `metadata` field and to `products`, and `setDataOnViews` turns `products`
 * into views according to `isGrid`. Session-expiry replies route through `onDialogButtonClick`,
 * which clears stored user data and returns to sign-in.
 */
package com.dorvetix.controller.product;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.Gson;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.ProductsGlanceAdapter;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.store.AutocompleteAdapter;
import com.dorvetix.controller.store.CategoriesFragment;
import com.dorvetix.controller.store.SubCategoryActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.StoreSubCategory;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 This class is used to show list of all products.
 Search products, change the layout (Grid/List), sort (Newest first, Price High > Low, Price Low > High)
 */
public class ProductListActivity extends BaseActivity implements DialogCallback, PopupMenu.OnMenuItemClickListener {

    /**
     * Static, so its value is shared by every instance of this screen and by `showBasketGlance`.
     * Each `getIntentValues` call overwrites it, which includes a new instance opened from a
     * sub-category search result.
     */
    public static String vendorId = "0";
    /**
     * Static store shown in the toolbar title and passed on to details and basket screens.
     * `showBasketGlance` reads it without an instance, so it holds whatever the most recently
     * created instance stored.
     */
    private static Store storeInfo;
    /**
     * Set only when the intent flag is "true". Its `subCategoryId` is then the id sent with the
     * product request.
     */
    private static StoreSubCategory storeSubCategory;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Working copy of the server list that sorting and re-filtering act on. It is replaced by a
     * fresh clone on each successful product response, and set to null when the server sends no
     * list.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private ImageView ivGrid, ivList, ivSort, ivSearch, ivBackArrow, ivCart;
    private RelativeLayout rlSearchCancel;
    private TextView tvCancel, tvNoResults, tvNotification;
    private AutoCompleteTextView txt_search;
    private GridView gvCategories;
    private ListView lvCategories;
    private Metadata metadata;
    /**
     * Layout choice kept across reloads. Each product response replays a click on the matching
     * toggle so that the layout survives a refresh.
     */
    private boolean isGrid = false;
    private ProductsAdapter productsGridAdapter, productsListAdapter;

    /**
     * Sub-category id used when the intent flag is not "true", for example when opened from a
     * sub-category search suggestion.
     */
    String subCategoryId = "";
    /**
     * Holds the most recent non-null product list from the server. It starts as an empty list, and
     * the guard in `onClick` tests it.
     */
    ArrayList<Product> productList_ = new ArrayList<>();

    /**
     * Intent values must be read before widget lookup, because `setWidgetReferences` uses
     * `storeInfo` for the toolbar title. Listeners need the widgets to exist first. Data loading
     * is left to `onResume`, so it also runs on first show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    /**
     * The intent must carry a "flag" extra, because the comparison calls `equals` on it directly.
     * With "true", the sub-category object comes from "sub_category". Otherwise only its id comes
     * from "SubCat_id". Both branches read the vendor id and the store.
     */
    private void getIntentValues() {
        if (getIntent().getStringExtra("flag").equals("true")) {
            vendorId = getIntent().getStringExtra("vendor_id");
            storeInfo = (Store) getIntent().getSerializableExtra("store_info");
            storeSubCategory = (StoreSubCategory) getIntent().getSerializableExtra("sub_category");
        } else {
            vendorId = getIntent().getStringExtra("vendor_id");
            storeInfo = (Store) getIntent().getSerializableExtra("store_info");
            subCategoryId = getIntent().getStringExtra("SubCat_id");
        }
    }

    /**
     * Both requests run on every resume, so returning from the basket or from product details
     * refreshes the badge and the list. Each request shows its own progress dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchItemsInBasket();
        getProductsOfSubCategory();
    }

    /**
     * `storeInfo` must already be set, because its `tradingName` becomes the toolbar title.
     */
    @Override
    public void setWidgetReferences() {
        RelativeLayout rlToolbar = setActionBar(storeInfo.tradingName);
        ivBackArrow = rlToolbar.findViewById(R.id.ivBackArrow);
        ivCart = rlToolbar.findViewById(R.id.ivCart);
        ivCart.setVisibility(View.VISIBLE);
        rlToolbar.findViewById(R.id.rlNotificationIcon).setVisibility(View.VISIBLE);
        tvNotification = rlToolbar.findViewById(R.id.tvNotification);
        ivGrid = findViewById(R.id.ivGrid);
        ivList = findViewById(R.id.ivList);
        ivSort = findViewById(R.id.ivSort);
        ivSearch = findViewById(R.id.ivSearch);
        rlSearchCancel = findViewById(R.id.rlSearchCancel);
        tvCancel = findViewById(R.id.tvCancel);
        gvCategories = findViewById(R.id.gvCategories);
        lvCategories = findViewById(R.id.lvCategories);
        tvNoResults = findViewById(R.id.tvNoResults);
        txt_search = findViewById(R.id.At_auto);

    }

    /**
     * This activity is the click listener for every toolbar and layout button, and `onClick` tells
     * them apart by view id.
     */
    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivSort.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Input is limited to 150 characters and passes through the same filter used on the
        // sign-up email field.
        txt_search.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(150)});
        // Suggestions are scoped to the current vendor id.
        final AutocompleteAdapter adapter = new AutocompleteAdapter(this,
                android.R.layout.simple_dropdown_item_1line, vendorId);
        txt_search.setAdapter(adapter);

        // A suggestion's type decides where a tap leads. Categories open the category screen,
        // sub-categories open a new product list, "No result" only clears the box, and any other
        // type is treated as a product.
        txt_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                String countryName = adapter.getItem(position).getName();
                txt_search.setText(countryName);
                Log.e("countryName", "+++++" + adapter.getItem(position).getName());
                Log.e("getId", "+++++" + adapter.getItem(position).getId());
                Log.e("getType", "+++++" + adapter.getItem(position).getType());
                Log.e("getSubcat_id", "+++++" + adapter.getItem(position).getSubcat_id());
                Log.e("getCat_id", "+++++" + adapter.getItem(position).getCat_id());


                // The category is looked up by id in the static list held by `CategoriesFragment`.
                // The screen opens only if a match is found, and the loop stops at the first
                // match.
                if (adapter.getItem(position).getType().equals("category")) {

                    txt_search.setText("");
                    for (int i = 0; i < CategoriesFragment.storeCategories.size(); i++) {
                        Log.e("categoryId", "+++++" + CategoriesFragment.storeCategories.get(i).categoryId);
                        if (CategoriesFragment.storeCategories.get(i).categoryId.equals(adapter.getItem(position).getCat_id())) {
                            Intent intent = new Intent(context, SubCategoryActivity.class);
                            intent.putExtra("category", CategoriesFragment.storeCategories.get(i));
                            intent.putExtra("vendor_id", vendorId);
                            intent.putExtra("store_info", CategoriesFragment.store);
                            context.startActivity(intent);
                            Utils.openActivityAnimation(context);
                            break;
                        }
                    }
                } else if (adapter.getItem(position).getType().equals("sub_category")) {

                    // A fresh instance of this same screen is opened with flag "false", so it
                    // loads by the suggestion's id. Because `vendorId` and `storeInfo` are static,
                    // the new instance overwrites the values this one uses.
                    txt_search.setText("");
                    Intent intent = new Intent(context, ProductListActivity.class);
                    intent.putExtra("vendor_id", vendorId);
                    intent.putExtra("store_info", storeInfo);
                    intent.putExtra("SubCat_id", adapter.getItem(position).getId());
                    intent.putExtra("flag", "false");
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);

                } else if (adapter.getItem(position).getType().equals("No result")) {

                    // Selecting the placeholder entry only clears the search box.
                    txt_search.setText("");
                } else {
                    // Any type other than the three above opens product details. The product id
                    // and its own sub-category id are passed on.
                    txt_search.setText("");
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("vendor_id", vendorId);
                    intent.putExtra("SubCat_Id", adapter.getItem(position).getSubcat_id());
                    Log.d("SubCat_Id", "////");
                    intent.putExtra("product_id", adapter.getItem(position).getId());
                    intent.putExtra("store_info", storeInfo);
                    intent.putExtra("is_refresh", false);
                    intent.putExtra("is_grid", false);
                    intent.putExtra("search", false);

                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);

                }
            }


        });
    }

    /**
     * Time of the last accepted cart tap, in `SystemClock.elapsedRealtime` milliseconds. It is
     * used to ignore repeated taps.
     */
    private long mLastClickTime = 0;

    /**
     * All handled clicks are guarded by the `productList_` null check. The else branch shows a "No
     * Products found" alert.
     */
    @Override
    public void onClick(View v) {
        if (productList_ != null) {
            switch (v.getId()) {
                case R.id.ivBackArrow:
                    onBackPressed();
                    break;

                case R.id.ivCart:
                    // Debounces the cart button. For example, a tap at 10000 ms is accepted; a tap
                    // at 11500 ms is ignored because only 1500 ms have passed, which is not more
                    // than 2000.
                    if (SystemClock.elapsedRealtime() - mLastClickTime > 2000) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Utils.moveToNextActivity(context, MyBasketActivity.class, true);
                    }
                    break;

                // Shows the grid, hides the list and swaps the toggle icons. The adapter is
                // refreshed only if `setDataOnViews` has already built it.
                case R.id.ivGrid:
                    isGrid = true;
                    gvCategories.setVisibility(View.VISIBLE);
                    lvCategories.setVisibility(View.GONE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon_material));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_deselect));
                    if (productsGridAdapter != null)
                        productsGridAdapter.notifyDataSetChanged();
                    break;

                // Mirror of the grid case. It also runs from the product response when `isGrid` is
                // false.
                case R.id.ivList:
                    isGrid = false;
                    gvCategories.setVisibility(View.GONE);
                    lvCategories.setVisibility(View.VISIBLE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon_deselect));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_select));
                    if (productsListAdapter != null)
                        productsListAdapter.notifyDataSetChanged();
                    break;

                // Toggles the search bar by its current visibility. The keyboard is hidden only
                // when closing the bar.
                case R.id.ivSearch:
                    if (rlSearchCancel.getVisibility() == View.GONE) {
                        rlSearchCancel.setVisibility(View.VISIBLE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_blue));
                    } else if (rlSearchCancel.getVisibility() == View.VISIBLE) {
                        rlSearchCancel.setVisibility(View.GONE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                        Utils.hideSoftKeyboard(this);
                    }
                    break;

                // The popup's item taps come back to `onMenuItemClick`.
                case R.id.ivSort:

                    PopupMenu popup = new PopupMenu(this, v);
                    popup.setOnMenuItemClickListener(this);
                    popup.inflate(R.menu.products_filter_menu);
                    popup.show();
                    break;

                // Clears the search text and both adapter filters. After 2 seconds it rebuilds the
                // views from whatever `products` holds at that moment. Without a network
                // connection nothing is cleared and an alert is shown instead.
                case R.id.tvCancel:
                    if (Utils.isNetworkAvailable(this)) {
                        txt_search.setText("");
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                        rlSearchCancel.setVisibility(View.GONE);
                        if (productsGridAdapter != null)
                            productsGridAdapter.getFilter().filter("");
                        if (productsListAdapter != null)
                            productsListAdapter.getFilter().filter("");
                        new Handler().postDelayed(() -> setDataOnViews(products), 2000);
                        Utils.hideSoftKeyboard(this);
                    } else
                        MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                    break;
            }
        } else {
            MessageDisplayer.defaultAlert(this, "Message", "No Products found", "OK", "", null, 0);
        }
    }

    /**
     * Loads the products for the sub-category. A successful reply replaces `products` and starts
     * the per-product promotion requests, and failures show an alert. The whole method is wrapped
     * in a catch, so an exception while building the request is only printed.
     */
    private void getProductsOfSubCategory() {
        Log.e(TAG, "getProduct" + context);
        ProgressDialog progressDialog;
        try {

            if (Utils.isNetworkAvailable(this)) {

                Utils.hideSoftKeyboard(this);
                progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface service = ApiClientConnection.getInstance().createService();

                User userObj = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);

                Call<ServerResult> serverResultCall;
                // Guests, or users without a buyer id, are sent as "0". The branch id is always
                // "0" here.
                String userId = (userObj != null && userObj.buyerId != null && userObj.buyerId.length() > 0) ? userObj.buyerId : "0";
                Log.d("buyerId", "" + userId);
                String branchId = "0";
                // The sub-category id comes from the object or from the plain string, depending on
                // the same flag `getIntentValues` read.
                if ((getIntent().getStringExtra("flag")).equals("true")) {
                    serverResultCall = service.getProductsOfSubCategory(userId, vendorId, branchId, storeSubCategory.subCategoryId, Utils.getDeviceUniqueID(context), "products");
                    Log.e("getProductsOf", "-----" + userId + "++++" + vendorId + branchId + "++++" + storeSubCategory.subCategoryId + "++++" + Utils.getDeviceUniqueID(context) + "++++" + "products");
                } else {
                    serverResultCall = service.getProductsOfSubCategory(userId, vendorId, branchId, subCategoryId, Utils.getDeviceUniqueID(context), "products");
                    Log.e("getProductsOf", "-----" + userId + "++++" + vendorId + branchId + "++++" + subCategoryId + "++++" + Utils.getDeviceUniqueID(context) + "++++" + "products");
                }

                // Callbacks run after the request completes. The response handler writes the
                // activity fields `metadata`, `products` and `productList_`.
                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        Utils.printLogs(TAG, "onResponse : hello" + response);

                        try {

                            // The dialog is dismissed on any HTTP response, and onFailure also
                            // dismisses it.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // Reached only when both `status` and `authorizedStatus` are "1".
                            // Otherwise `authorizedStatus` "0" or "2" leads to the session-expired
                            // flow, and any other value shows the server's popup text.
                            if (response.isSuccessful()) {


                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                // Shared field; the basket and promotion replies also overwrite
                                // it.
                                metadata = serverResult.metadata;

                                Log.e(TAG, "GET_PRODUCTS_BY_SUB_CATEGORY" + metadata.status);
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    if (metadata.productList != null) {
                                        // `ArrayList.clone` is shallow. Sorting `products`
                                        // therefore leaves the server list's order alone, but both
                                        // lists hold the same `Product` objects, so promotion
                                        // fields set later show up in both.
                                        products = (ArrayList<Product>) metadata.productList.clone();
                                        // For a non-empty list, the views are built by the
                                        // promotion replies, not here. Only an empty list is drawn
                                        // immediately, on the next line.
                                        getPromotionsOfProduct(metadata.productList);
                                        productList_ = metadata.productList;
                                        tvNoResults.setVisibility(View.GONE);
                                        gvCategories.setVisibility(View.VISIBLE);
                                        lvCategories.setVisibility(View.VISIBLE);
                                        if (metadata.productList.isEmpty())
                                            setDataOnViews(products);
                                    } else {
                                        // A missing list clears `products`, so the sort menu and
                                        // the cancel action have nothing to act on until the next
                                        // successful load.
                                        products = null;
                                        setDataOnViews(products);
                                        tvNoResults.setVisibility(View.VISIBLE);
                                        gvCategories.setVisibility(View.GONE);
                                        lvCategories.setVisibility(View.GONE);
                                    }
                                    // Replaying the toggle click applies the remembered layout.
                                    // This hides the view that was made visible just above.
                                    if (isGrid) {
                                        ivGrid.performClick();
                                    } else {
                                        ivList.performClick();
                                    }

                                } else if (metadata.authorizedStatus.equals("0")) {
                                    // Passing this activity with `DIALOG_SESSION_EXPIRED` means
                                    // dismissing the alert runs the sign-out in
                                    // `onDialogButtonClick`.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ProductListActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", ProductListActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(ProductListActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }

                            } else {
                                // A non-2xx HTTP status only shows a generic alert; the current
                                // list is left as it is.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(ProductListActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Network or parsing failure also closes the progress dialog, so it never
                    // stays open after the call ends.
                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(ProductListActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Builds two adapters over the same list: one grid-style (third argument true) and one
     * list-style. The visibility of both views and the no-results text then follows `isGrid`. A
     * null or empty list shows only the no-results text.
     */
    private void setDataOnViews(ArrayList<Product> products) {
        Log.e("ProductList", "products " + new Gson().toJson(products));
        if (products != null) {
            for (int j = 0; j < products.size(); j++) {
                // Reads from the `products` field while the loop bound is the argument's size; it
                // is used only for logging.
                Product product = this.products.get(j);
                Log.e("product_List", "price" + product.price);
                Log.e("product_List", "name" + product.productName);
                Log.e("product_List", "id" + product.productId);
                Log.e("product_List", "url " + product.productImageUrl);
                Log.e("product_List", "promoted " + product.isPromoted);
                Log.e("product_List", "" + product.productImageUrl);
            }
            productsGridAdapter = new ProductsAdapter(context, products, true, false, vendorId, storeInfo, false, tvNotification, null, false, tvNoResults, true,"P");
            gvCategories.setAdapter(productsGridAdapter);

            productsListAdapter = new ProductsAdapter(context, products, false, false, vendorId, storeInfo, false, tvNotification, null, false, tvNoResults, true,"P");
            lvCategories.setAdapter(productsListAdapter);
            productsListAdapter.notifyDataSetChanged();
            productsGridAdapter.notifyDataSetChanged();
        } else {

            // The null branch hides both views here, and the second block below repeats that
            // choice.
            tvNoResults.setVisibility(View.VISIBLE);
            gvCategories.setVisibility(View.GONE);
            lvCategories.setVisibility(View.GONE);

        }


        // Decides which single view is visible. For example, three products with `isGrid` false
        // show the list and hide the grid and the no-results text.
        if (products != null) {

            if (products.size() != 0) {
                if (isGrid) {
                    tvNoResults.setVisibility(View.GONE);
                    gvCategories.setVisibility(View.VISIBLE);
                    lvCategories.setVisibility(View.GONE);

                } else {
                    tvNoResults.setVisibility(View.GONE);
                    gvCategories.setVisibility(View.GONE);
                    lvCategories.setVisibility(View.VISIBLE);

                }
            } else {
                //Show messages to show no result found
                tvNoResults.setVisibility(View.VISIBLE);
                gvCategories.setVisibility(View.GONE);
                lvCategories.setVisibility(View.GONE);
            }
        } else {
            //Show messages to show no result found
            tvNoResults.setVisibility(View.VISIBLE);
            gvCategories.setVisibility(View.GONE);
            lvCategories.setVisibility(View.GONE);
        }
    }

    /**
     * Only `DIALOG_SESSION_EXPIRED` is handled. It clears stored credentials and other preference
     * data, cancels all notifications, opens sign-in and finishes this screen.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String buttonText, int requestCode) {
        switch (requestCode) {
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                try {

                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    Utils.moveToNextActivity(ProductListActivity.this, SignInActivity.class, false);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each option sorts `products` in place and rebuilds the views from it. A parse error in any
     * comparator is caught below, and the rebuild for that option is then skipped. The method
     * returns false after handling.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.itemNewestFirst:
                    if (products != null) {
                        Collections.sort(products, new Comparator<Product>() {
                            @Override
                            public int compare(final Product o1, final Product o2) {
                                // Newest first means a larger numeric product id comes first. For
                                // example, ids "12" and "7" order as 12, then 7. A null id on
                                // either side compares as equal.
                                if ((o1.productId != null) && (o2.productId != null)) {
                                    int pid1 = Integer.parseInt(o1.productId);
                                    int pid2 = Integer.parseInt(o2.productId);

                                    if (pid1 < pid2)
                                        return 1;
                                    if (pid1 > pid2)
                                        return -1;
                                }
                                return 0;
                            }
                        });

                        setDataOnViews(products);
                    }
                    break;

                // Rebuilds the views from `products` without sorting it, so any order from an
                // earlier sort stays.
                case R.id.itemNone:
                    setDataOnViews(products);
                    break;

                case R.id.itemPriceHighLow:
                    Log.d("itemPriceHighLow", "++++");
                    if (products != null) {
                        // First pass: sorts high to low on `Double` values, after removing the
                        // `txt_pound` string and commas. For example, "1,250.50" becomes 1250.5.
                        Collections.sort(products, (Product p1, Product p2) -> Double.compare(Double.parseDouble(p2.price.replace(getString(R.string.txt_pound), "").replace(",", "")), Double.parseDouble(p1.price.replace(getString(R.string.txt_pound), "").replace(",", ""))));

                        // Second pass decides the final order. `Collections.sort` is stable, so
                        // products this comparator calls equal keep the order from the first pass.
                        Collections.sort(products, new Comparator<Product>() {
                            @Override
                            public int compare(Product product1, Product product2) {
                                Log.d("product1.price", "" + product1.price);
                                Log.d("product2.price", "" + product2.price);
                                if (product1.price != null && product2.price != null) {
                                    float price1 = 0.0f, price2 = 0.0f;
                                    if (product1.price.contains("\u00A3"))
                                        price1 = Float.parseFloat(product1.price.replace("\u00A3", "").replace(",", ""));
                                    if (product2.price.contains("\u00A3"))
                                        price2 = Float.parseFloat(product2.price.replace("\u00A3", "").replace(",", ""));
                                    if (price1 < price2)
                                        return 1;
                                    else if (price1 > price2)
                                        return -1;
                                }
                                return 0;
                            }
                        });
                        setDataOnViews(products);
                    }
                    break;

                // Low to high uses the same two-pass scheme as high to low, with the comparison
                // reversed.
                case R.id.itemPriceLowHigh:
                    Log.d("itemPriceLowHigh", "-----");
                    if (products != null) {
                        Collections.sort(products, (Product p1, Product p2) -> Double.compare(Double.parseDouble(p1.price.replace(getString(R.string.txt_pound), "").replace(",", "")), Double.parseDouble(p2.price.replace(getString(R.string.txt_pound), "").replace(",", ""))));

                        Collections.sort(products, new Comparator<Product>() {
                            public int compare(final Product o1, final Product o2) {
                                if (o1.price != null && o2.price != null) {
                                    float pqty1 = 0.0f, pqty2 = 0.0f;
                                    if (o1.price.contains("\u00A3"))
                                        pqty1 = Float.parseFloat(o1.price.replace("\u00A3", "").replace(",", ""));
                                    if (o2.price.contains("\u00A3"))
                                        pqty2 = Float.parseFloat(o2.price.replace("\u00A3", "").replace(",", ""));

                                    // Ascending order. For example, prices 3.5 and 10 compare as
                                    // -1, so 3.5 comes first.
                                    if (pqty1 < pqty2)
                                        return -1;
                                    if (pqty1 > pqty2)
                                        return 1;

                                }
                                return 0;
                            }
                        });

                        setDataOnViews(products);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the closing transition after the normal back handling. The toolbar back arrow also
     * comes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.closeActivityAnimation(context);
    }

    /**
     * Shows the total quantity of the basket items on the cart badge.
     */
    private void setDataOnCart(Metadata metadata) {

        ArrayList<Product> items = metadata.productList;
        Log.e("tvNotification", "size -" + items.size());
        int totalQuantity = 0;
        for (int i = 0; i < items.size(); i++) {
            Log.e("tvNotification", "qty-" + items.get(i).cartQuantity);
            // Adds up `cartQuantity` across the basket items. For example, quantities "2" and "3"
            // give a badge of 5. A non-numeric quantity throws `NumberFormatException`, which the
            // caller's catch prints.
            totalQuantity = totalQuantity + Integer.parseInt(items.get(i).cartQuantity);
        }
        tvNotification.setText(String.valueOf(totalQuantity));
        Log.e("tvNotification", "" + String.valueOf(totalQuantity));
    }

    /**
     * Static, so other screens can call it. The context must be an `Activity`, because it is cast
     * to one to find the parent view. It reads the cart from shared preferences rather than the
     * server, so it shows what `fetchItemsInBasket` last saved.
     */
    public static void showBasketGlance(Context context) {
        try {
            final LayoutInflater[] layoutInflater = {(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)};
            final View dialogLayout = layoutInflater[0].inflate(R.layout.basket_glance_layout, (ViewGroup) ((Activity) context).findViewById(R.id.rlBasketGlance), false);

            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) dialogLayout);

            ListView lvProducts = dialogLayout.findViewById(R.id.lvProducts);
            TextView tvTotalPrice = dialogLayout.findViewById(R.id.tvTotalPrice);
            ImageView ivCheckout = dialogLayout.findViewById(R.id.ivCheckout);

            // get items from the shared preferences and set on the basket
            ArrayList<Product> productArrayList = SharedPreferencesManager.getCartItems(context);

            // The glance list uses the saved items as they are; no request is made here.
            ProductsGlanceAdapter productsGlanceAdapter = new ProductsGlanceAdapter(context, productArrayList);
            lvProducts.setAdapter(productsGlanceAdapter);

            // The total is the string saved from the basket response.
            tvTotalPrice.setText(SharedPreferencesManager.getTotalPrice(context));

            Dialog dialog;

            // On API level 19 and below, the dialog gets a custom theme.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

                dialog = new Dialog(context, R.style.CustomDialogTheme);
            } else {
                dialog = new Dialog(context);
            }

            dialog.setContentView(dialogLayout);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // With no saved items the dialog is built but never shown.
            if (productArrayList != null && productArrayList.size() > 0)
                dialog.show();

            // The checkout tap opens the basket with the static `storeInfo` and then closes the
            // dialog.
            ivCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyBasketActivity.class);
                    intent.putExtra("store_info", storeInfo);
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);
                    dialog.cancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the basket for this vendor. It caches the items and total in shared preferences, where
     * `showBasketGlance` reads them, and updates the cart badge.
     */
    public void fetchItemsInBasket() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface service = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // Falls back to "0" for guests or users with no buyer id. The session id is always
                // empty, and the device id goes with each request.
                String buyerId = (user != null && user.buyerId != null && user.buyerId.length() > 0) ? user.buyerId : "0";
                String sessionId = "";
                String deviceId = Utils.getDeviceUniqueID(context);
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                // Delivery mode comes from the stored user location, with "0" when none is stored.
                String isDelivery = userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0 ? userLocation.isDelivery : "0";

                Call<ServerResult> serverResultCall = service.getProductsOfBasket(buyerId, isDelivery, sessionId, deviceId, vendorId, "products");

                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // As in the product request, the dialog is dismissed before the status is
                        // checked, so it closes on any response.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();

                                Utils.printLogs(TAG, " : -- " + serverResult);

                                // Overwrites the shared `metadata` that the product request also
                                // sets. Whichever reply arrives last leaves its value.
                                metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // A successful reply with no list resets the badge to 0 and
                                    // leaves the cached cart alone.
                                    if (metadata.productList != null) {

                                        // Items and total are saved before the badge is set, so an
                                        // exception while summing quantities still leaves the
                                        // cache updated.
                                        SharedPreferencesManager.saveCartItems(context, metadata.productList);

                                        SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);

                                        setDataOnCart(metadata);

                                    } else {
                                        tvNotification.setText(String.valueOf(0));
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    // Same session-expiry routing as the product request.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ProductListActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", ProductListActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(ProductListActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(ProductListActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(ProductListActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Sends one promotion request per product. Each request has its own progress dialog, so five
     * products mean five dialogs and five requests. Each successful reply fills that product's
     * promotion fields and rebuilds the views from the list that was passed in.
     */
    private void getPromotionsOfProduct(ArrayList<Product> productArrayList) {
        if (productArrayList != null) {
            for (int i = 0; i < productArrayList.size(); i++) {
                // Takes the product at the same index from `products`, the clone made just before
                // this call. It is the same `Product` object as in the argument list.
                Product product = this.products.get(i);
                Log.e("product_List", "price" + product.price);
                Log.e("product_List", "name" + product.productName);
                Log.e("product_List", "id" + product.productId);
                Log.e("product_List", "url " + product.productImageUrl);
                Log.e("product_List", "promoted " + product.isPromoted);
                Log.e("product_List", "" + product.productImageUrl);

                ProgressDialog progressDialog;
                Log.e(TAG, "getPromo" + context);
                try {

                    if (Utils.isNetworkAvailable(context)) {

                        Utils.hideSoftKeyboard((Activity) context);
                        progressDialog = Utils.showProgressDialog(context, "Please wait...");
                        ApiInterface service = ApiClientConnection.getInstance().createService();

                        User userObj = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);

                        String userId = (userObj != null && userObj.buyerId != null && userObj.buyerId.length() > 0) ? userObj.buyerId : "0";
                        Log.d("buyerId", "" + userId);
                        // The promotion lookup is by the product's barcode and the vendor, with
                        // "0" as the last argument.
                        Call<ServerResult> serverResultCall = service.getPromotionsOfProduct(product.barCode, vendorId, "0");

                        Log.e("getPromosOf", "-----" + product.barCode + "++++" + vendorId);

                        // Replies can arrive in any order. Each success rebuilds both adapters, so
                        // the list is redrawn once per reply.
                        serverResultCall.enqueue(new Callback<ServerResult>() {
                            @Override
                            public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                                Utils.printLogs(TAG, "onResponse : hello" + response);
                                try {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    if (response.isSuccessful()) {
                                        ServerResult serverResult = response.body();

                                        Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                        // Overwrites the shared `metadata` again, so after this
                                        // reply it holds the promotion data, not the product list.
                                        metadata = serverResult.metadata;
                                        // Fills up to three promotion slots in order. For example,
                                        // a two-item list sets `promoType1` and `promoType2`. A
                                        // list of any other size (0 or more than 3) leaves all
                                        // three fields unchanged.
                                        if (metadata.arrayList_time.size() == 3) {
                                            product.promoType1 = metadata.arrayList_time.get(0);
                                            product.promoType2 = metadata.arrayList_time.get(1);
                                            product.promoType3 = metadata.arrayList_time.get(2);
                                        } else if (metadata.arrayList_time.size() == 2) {
                                            product.promoType1 = metadata.arrayList_time.get(0);
                                            product.promoType2 = metadata.arrayList_time.get(1);
                                        } else if (metadata.arrayList_time.size() == 1) {
                                            product.promoType1 = metadata.arrayList_time.get(0);
                                        }
                                        // Rebuilds from the list that was passed in, the server's
                                        // list. Its order is unaffected by any sort applied to
                                        // `products`.
                                        setDataOnViews(productArrayList);
                                        Log.e(TAG, "GET_PROMOTIONS_BY_BARCODE" + metadata.arrayList_time);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResult> call, Throwable t) {
                                // Each failed promotion request shows its own alert, so several
                                // failures produce several alerts.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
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
        }

    }
}
