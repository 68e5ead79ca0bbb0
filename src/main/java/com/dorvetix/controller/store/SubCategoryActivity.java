/*
 * Shows the sub-categories of one store category in both a grid and a list built from the same
 * server data, plus a search box whose suggestions open a category, sub-category or product
 * screen. onCreate reads the category, vendor id and store from the intent, binds widgets and
 * listeners, and then requests the sub-category list; only the response creates the two adapters.
 * onResume refreshes the cart badge from the cart kept in shared preferences. A reply with
 * authorization status "0" or "2" raises a dialog whose button clears stored user data, cancels
 * notifications and returns to the home screen.
 */
package com.dorvetix.controller.store;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.StoreCategory;
import com.dorvetix.model.StoreSubCategory;
import com.dorvetix.model.User;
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
 * Handles its own widget clicks in onClick and is passed as the DialogCallback to alerts, so their
 * button taps come back to onDialogButtonClick.
 */
public class SubCategoryActivity extends BaseActivity implements DialogCallback {

    private final String TAG = this.getClass().getSimpleName();

    private ImageView ivBackArrow, ivCart, ivCategoryImage, ivGrid, ivList, ivSearch;
    private TextView tvNotification, tvCategoryName, tvCancel,tvNoResults;
    private RelativeLayout rlSearchCancel;
    private ListView lvCategories;
    private GridView gvCategories;
    private EditText etSearchBar;
    private StoreCategory category;
    /**
     * Starts as "0", but getIntentValues overwrites it with the "vendor_id" extra, which is null
     * if that extra is absent.
     */
    private String vendorId = "0";
    private AutoCompleteTextView txt_search;
    private Store storeInfo;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Time of the last accepted cart tap, in SystemClock.elapsedRealtime milliseconds; used to
     * ignore repeat taps within one second.
     */
    private long mLastClickTime = 0;

    /**
     * Both adapters are null until the first successful server response creates them in
     * setDataOnViews, so any use of them must check for null.
     */
    private SubCategoriesAdapter subCategoriesGridAdapter;
    private SubCategoriesAdapter subCategoriesListAdapter;

    /*
     * Initialization of Activity.
     *
     * @param savedInstanceState (Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        // The order matters: setWidgetReferences reads storeInfo and getSubCategoryList reads
        // category and vendorId, so the intent values must be read first. Listeners need the bound
        // widgets, so they come after setWidgetReferences.
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();
        getSubCategoryList();
        // Restyles only the views that exist under the content root at this point; views inflated
        // later, such as adapter rows, are not reached by this call.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    private void getIntentValues() {
        // These are the same extra keys this activity fills in when it starts itself for a
        // category suggestion.
        vendorId = getIntent().getStringExtra("vendor_id");
        category = (StoreCategory) getIntent().getSerializableExtra("category");
        storeInfo = (Store) getIntent().getSerializableExtra("store_info");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the no-argument overload, which only recounts the cart badge, so the count is
        // current again after returning from the basket or a product screen.
        setDataOnViews();
    }

    /*
     * This method is used to set all the widget references.
     */
    @Override
    public void setWidgetReferences() {
        // storeInfo must already be set here; its trading name becomes the action bar title.
        RelativeLayout rlActionBar = setActionBar(storeInfo.tradingName);
        ivBackArrow = (ImageView) rlActionBar.findViewById(R.id.ivBackArrow);
        // The menu icon is hidden on this screen, and the cart icon and its badge container are
        // shown instead.
        View ivMenu = rlActionBar.findViewById(R.id.ivMenu);
        ivMenu.setVisibility(View.GONE);

        ivCart = (ImageView) rlActionBar.findViewById(R.id.ivCart);
        ivCart.setVisibility(View.VISIBLE);
        RelativeLayout rlcart = (RelativeLayout) rlActionBar.findViewById(R.id.rlNotificationIcon);
        rlcart.setVisibility(View.VISIBLE);
        tvNotification = (TextView) rlActionBar.findViewById(R.id.tvNotification);

        ivCategoryImage = (ImageView) findViewById(R.id.ivCategoryImage);
        tvCategoryName = (TextView) findViewById(R.id.tvCategoryName);
        ivGrid = (ImageView) findViewById(R.id.ivGrid);
        ivList = (ImageView) findViewById(R.id.ivList);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        rlSearchCancel = (RelativeLayout) findViewById(R.id.rlSearchCancel);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        gvCategories = (GridView) findViewById(R.id.gvCategories);
        lvCategories = (ListView) findViewById(R.id.lvCategories);
        tvNoResults = (TextView) findViewById(R.id.tvNoResults);
        txt_search=(AutoCompleteTextView)findViewById(R.id.At_auto) ;
    }

    /*
     * This method is used to set all the widget listeners.
     */
    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Input is limited to 150 characters and passed through the emoji filter that
        // SignUpActivity uses.
        txt_search.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(150)});

        Log.e("vendorId", "+++++" + vendorId);
        // The suggestion adapter and its click handler are attached only if the network is up when
        // the activity is created; otherwise the field gets no suggestions for the life of this
        // activity.
        if (Utils.isNetworkAvailable(this)) {

            final AutocompleteAdapter adapter = new AutocompleteAdapter(this, android.R.layout.simple_dropdown_item_1line,vendorId);

            txt_search.setAdapter(adapter);

            txt_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The chosen suggestion's type decides the next screen. Every branch below
                    // clears the field again afterwards.
                    String value=adapter.getItem(position).getName();
                    txt_search.setText(value);

                    Log.e("countryName", "+++++" + value);
                    Log.e("getId", "+++++" + adapter.getItem(position).getId());
                    Log.e("getType", "+++++" + adapter.getItem(position).getType());
                    Log.e("getSubcat_id", "+++++" + adapter.getItem(position).getSubcat_id());
                    Log.e("getCat_id", "+++++" + adapter.getItem(position).getCat_id());

                    // The type strings are compared exactly: "category", "sub_category" and "No
                    // result" are matched, and any other type is treated as a product.
                    if (adapter.getItem(position).getType().equals("category")) {
                        txt_search.setText("");


                        // The suggestion carries only a category id, so the full StoreCategory is
                        // looked up in the static CategoriesFragment.storeCategories list. The
                        // first match opens a new SubCategoryActivity and ends the loop; if no id
                        // matches, nothing is opened.
                        for (int i = 0; i < CategoriesFragment.storeCategories.size(); i++) {
                            Log.e("categoryId", "+++++" +CategoriesFragment.storeCategories.get(i).categoryId);

                            if (CategoriesFragment.storeCategories.get(i).categoryId.equals(adapter.getItem(position).getCat_id())) {
                                Intent search = new Intent(SubCategoryActivity.this.context, SubCategoryActivity.class);
                                search.putExtra("category", CategoriesFragment.storeCategories.get(i));
                                search.putExtra("vendor_id", vendorId);
                                // The store sent along comes from CategoriesFragment.store, not
                                // from this activity's storeInfo.
                                search.putExtra("store_info", CategoriesFragment.store);
                                context.startActivity(search);
                                Utils.openActivityAnimation(SubCategoryActivity.this.context);
                                break;
                            } else {
                                continue;
                            }
                        }
                    } else if (adapter.getItem(position).getType().equals("sub_category")) {
                        txt_search.setText("");
                        // A sub-category suggestion opens the product list for the suggestion's
                        // id, with flag passed as the string "false".
                        Intent search = new Intent(SubCategoryActivity.this.context, ProductListActivity.class);
                        search.putExtra("vendor_id", vendorId);
                        search.putExtra("store_info", storeInfo);
                        search.putExtra("SubCat_id", adapter.getItem(position).getId());
                        search.putExtra("flag", "false");
                        context.startActivity(search);
                        Utils.openActivityAnimation(SubCategoryActivity.this.context);
                    } else if (adapter.getItem(position).getType().equals("No result")) {
                        // The "No result" entry only clears the field and opens nothing.
                        txt_search.setText("");
                    } else {
                        txt_search.setText("");
                        // A product suggestion opens its detail screen with the product id and its
                        // sub-category id, and the refresh, grid and search flags all set to
                        // false.
                        Intent search = new Intent(SubCategoryActivity.this.context, ProductDetailsActivity.class);
                        search.putExtra("vendor_id", vendorId);
                        search.putExtra("SubCat_Id", adapter.getItem(position).getSubcat_id());
                        search.putExtra("product_id", adapter.getItem(position).getId());
                        search.putExtra("store_info", storeInfo);
                        search.putExtra("is_refresh",false);
                        search.putExtra("is_grid",false);
                        search.putExtra("search",false);
                        context.startActivity(search);
                        Utils.openActivityAnimation(SubCategoryActivity.this.context);
                    }
                }
            });
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view Id of which view is clicked.
     */
    @Override
    public void onClick(View view) {

        // Every click is checked against the network first, including the back arrow, so while
        // offline even back shows the No Internet alert instead.
        if (Utils.isNetworkAvailable(this)) {
            switch (view.getId()) {
                case R.id.ivBackArrow: {
                    onBackPressed();
                    break;
                }
                case R.id.ivCart: {
                    // Debounces the cart icon: taps at 5000 ms and then 5600 ms give a difference
                    // of 600, which is not over 1000, so the second tap is ignored.
                    if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Utils.moveToNextActivity(context, MyBasketActivity.class, true);
                    }
                    break;
                }
                case R.id.ivGrid:{

                    // Switching views only changes visibility and the selected icons; both views
                    // already hold adapters over the same data, so nothing is reloaded.
                    gvCategories.setVisibility(View.VISIBLE);
                    lvCategories.setVisibility(View.GONE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_deselect));
                    break;
                }
                case R.id.ivList:{

                    gvCategories.setVisibility(View.GONE);
                    lvCategories.setVisibility(View.VISIBLE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon_deselect));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_select));
                    break;
                }
                case R.id.ivSearch:{
                    // Toggles the search container, with a blue icon while it is open and a gray
                    // one when it is closed. If the container is INVISIBLE, neither branch runs.
                    if (rlSearchCancel.getVisibility() == View.GONE){
                        rlSearchCancel.setVisibility(View.VISIBLE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_blue));
                    }else if (rlSearchCancel.getVisibility() == View.VISIBLE){
                        rlSearchCancel.setVisibility(View.GONE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    }
                    // Runs on every search tap, whether the container was just opened or closed.
                    txt_search.setFocusable(true);
                    break;
                }
                case R.id.tvCancel:{
                    rlSearchCancel.setVisibility(View.GONE);
                    ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    // Both adapters are reset with an empty filter so grid and list show the full
                    // set again. Until the server response has arrived there are no adapters,
                    // since they are created only there, so nothing is reset.
                    if (subCategoriesGridAdapter != null) {
                        subCategoriesGridAdapter.getFilter().filter("");
                    }
                    if (subCategoriesListAdapter != null) {
                        subCategoriesListAdapter.getFilter().filter("");
                    }
                    // Clearing the text and hiding the keyboard finish closing the search.
                    txt_search.setText("");
                    Utils.hideSoftKeyboard(this);
                    break;
                }
                default:
                    break;
            }
        } else {
            MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }
    }

    /*
     * This method is used when hardware back button of device had pressed.
     */
    @Override
    public void onBackPressed() {
        // The closing animation is applied after the default back handling has finished the
        // activity.
        super.onBackPressed();
        Utils.closeActivityAnimation(context);
    }

    /**
     * Fetches the sub-categories of the selected category from the server.
     */
    private void getSubCategoryList() {
        // Any exception while building the request is caught here and only printed, which leaves
        // the screen with no data and no message.
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                // The dialog shown before the request is dismissed in both onResponse and
                // onFailure.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // With no stored user, both ids are sent as empty strings; the buyer id is also
                // empty when the stored one has length zero.
                String userId = user != null ? user.authorizedId : "";
                String buyer_Id = user != null && user.buyerId.length() > 0 ? user.buyerId : "";

                // Sends the vendor, user, category id, the literal "sub_categories" and the buyer
                // id.
                Call<ServerResult> vendorListCall = apiInterface.getSubCategoryList(vendorId, userId, category.categoryId, "sub_categories" , buyer_Id);
                // enqueue runs the call asynchronously, and Retrofit on Android delivers both
                // callbacks on the main thread, so they can update views directly.
                vendorListCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The dialog is dismissed before the body is parsed, so it closes even if
                        // parsing throws below.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // A null body or missing metadata field throws here and is only printed,
                        // so the views stay empty with no alert.
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResponse = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResponse);

                                Metadata metaData = serverResponse.metadata;
                                Log.e(TAG, "GET_SUB_CATEGORY_LIST" + metaData.status);

                                // Data is shown only when both flags are "1". For example, status
                                // "0" with authorizedStatus "1" matches neither "0" nor "2" and
                                // falls to the last branch, showing the server's popUpText with no
                                // callback.
                                if (metaData.status.equals("1") && metaData.authorizedStatus.equals("1")) {
                                    setDataOnViews(metaData.subCategoryList);
                                } else if (metaData.authorizedStatus.equals("0")) {
                                    // Passing this activity together with DIALOG_SESSION_EXPIRED
                                    // makes the OK button run the logout in onDialogButtonClick.
                                    MessageDisplayer.defaultAlert(
                                            SubCategoryActivity.this.context,
                                            "Message",
                                            "Your login session has been expired!",
                                            "OK",
                                            "",
                                            SubCategoryActivity.this,
                                            PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metaData.authorizedStatus.equals("2")) {
                                    // Status "2" shows the server's own text but takes the same
                                    // logout path as an expired session.
                                    MessageDisplayer.defaultAlert(
                                            SubCategoryActivity.this.context,
                                            "Message",
                                            metaData.popUpText,
                                            "OK",
                                            "",
                                            SubCategoryActivity.this,
                                            PopUpMessages.DIALOG_SESSION_EXPIRED);

                                } else {
                                    MessageDisplayer.defaultAlert(
                                            SubCategoryActivity.this,
                                            "Message",
                                            metaData.popUpText,
                                            "OK",
                                            "",
                                            null,
                                            0);
                                }
                            } else {
                                // A non-2xx HTTP reply gets a generic retry message.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(SubCategoryActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(SubCategoryActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * Builds the header and the two adapters from one list; the boolean chooses grid (true) or
     * list (false) rows, and both share the same no-results label.
     */
    private void setDataOnViews(ArrayList<StoreSubCategory> subCategories) {

        tvCategoryName.setText(category.categoryName);
        ImageLoader.getInstance();
        Utils.getDisplayImageOptions();

        // Loads the category image with a basket placeholder; dontAnimate turns off Glide's
        // fade-in.
        Glide.with(context).load(category.categoryImageUrl).placeholder(R.drawable.basket_blue).dontAnimate().into(ivCategoryImage);

        subCategoriesGridAdapter = new SubCategoriesAdapter(context, subCategories , true , vendorId , storeInfo , tvNoResults);
        gvCategories.setAdapter(subCategoriesGridAdapter);

        subCategoriesListAdapter = new SubCategoriesAdapter(context, subCategories , false , vendorId , storeInfo , tvNoResults);
        lvCategories.setAdapter(subCategoriesListAdapter);

        // A non-empty list hides the no-results label and an empty list shows it. A null list
        // leaves the label as it was.
        if (subCategories != null && subCategories.size() != 0){
            tvNoResults.setVisibility(View.GONE);
        }else if (subCategories != null && subCategories.size() == 0){
            tvNoResults.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Callback for Dialog button click event.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String resultText, int requestCode) {
        // Only DIALOG_SESSION_EXPIRED is handled; other request codes are ignored. Stored user
        // data and preferences are removed and all notifications cancelled before Home opens and
        // this activity finishes.
        if (requestCode == PopUpMessages.DIALOG_SESSION_EXPIRED) {
            try {
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                Utils.moveToNextActivity(this, HomeActivity.class, false);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the cart badge to the sum of all stored quantities rather than the number of products.
     * For example, cart quantities "2" and "3" show 5, and a null or empty cart shows 0. A
     * quantity that is not an integer throws NumberFormatException, which is not caught here.
     */
    @SuppressWarnings("unchecked")
    private void setDataOnViews() {
        int SIZE_QTY_Test1 = 0;
        ArrayList<Product> products = SharedPreferencesManager.getCartItems(context);
        int SIZE_QTY = 0;
        if (products != null) {
            if (products.size() > 0) {
                SIZE_QTY_Test1 = 0;
                for (int i = 0; i < products.size(); i++) {
                    SIZE_QTY_Test1 += Integer.parseInt(products.get(i).cartQuantity);
                }
                SIZE_QTY = SIZE_QTY_Test1;
            }
        }
        tvNotification.setText(String.valueOf(SIZE_QTY));
    }
}
