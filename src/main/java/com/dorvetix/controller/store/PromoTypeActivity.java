/*
 * Shows the promotions of one promo type inside one store, and lets the user search that store.
 * onCreate reads the intent extras, binds the views, wires the listeners and then asks the server
 * for the promo list. The response fills two PromoTypesAdapter instances, one for the grid and one
 * for the list. Both share tvNoResults, and the grid and list icons show one of them at a time.
 * The autocomplete box sends the user to a subcategory screen, a product list or a product details
 * screen, depending on the type of the picked item. onResume recomputes the cart badge from the
 * cart items saved in shared preferences.
 */
package com.dorvetix.controller.store;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dorvetix.model.StorePromoTypeInfo;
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
 * Registered as the click listener for the header and toolbar icons, and as a DialogCallback so
 * that a session-expired dialog button can log the user out.
 */
public class PromoTypeActivity extends BaseActivity implements DialogCallback{

    private ImageView ivBackArrow, ivCart, ivGrid, ivList, ivSearch, ivPromoTypeImage;
    private TextView tvNotification, tvNoResults, tvCancel, tvPromoTypeName;

    private RelativeLayout rlSearchCancel;
    private AutoCompleteTextView txt_search;
    /**
     * Two adapters over the same server list; each keeps its own filter snapshot, so clearing a
     * search has to reset both.
     */
    private PromoTypesAdapter promoTypesGridAdapter, promoTypesListAdapter;

    private GridView gvPromoType;
    private ListView lvPromoType;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * vendorId starts as "0", but getIntentValues overwrites it with the extra, which is null when
     * the caller did not put one.
     */
    private String vendorId = "0", promoId, promoType;
    private Store storeInfo;
    /**
     * Elapsed-realtime millis of the last accepted cart tap, used to drop repeat taps that come
     * within one second.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_type);

        // Order matters here: setWidgetReferences reads storeInfo.tradingName for the header, and
        // setListenersOnWidgets uses the views that setWidgetReferences binds, so the extras are
        // read first and the listeners are wired last.
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();
        // The request is asynchronous, and the adapters are only created when the response
        // arrives, so until then the cancel handler finds them null.
        getPromoTypeList();

        // Runs after setContentView so the crawler reaches every view under the content root.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

    }

    private void getIntentValues(){
        vendorId = getIntent().getStringExtra("vendor_id");
        promoId = getIntent().getStringExtra("promo_id");
        promoType = getIntent().getStringExtra("promo_name");
        storeInfo = (Store) getIntent().getSerializableExtra("store_info");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDataOnViews();
    }

    @Override
    public void setWidgetReferences() {

        // setActionBar returns the inflated header, where the menu icon is hidden and the cart
        // icon and notification badge are shown; storeInfo must already hold the store_info extra
        // at this point.
        RelativeLayout include_header = setActionBar(storeInfo.tradingName);

        ivBackArrow	= (ImageView) include_header.findViewById(R.id.ivBackArrow);
        include_header.findViewById(R.id.ivMenu).setVisibility(View.GONE);

        ivCart = (ImageView) include_header.findViewById(R.id.ivCart);
        ivCart.setVisibility(View.VISIBLE);

        RelativeLayout rlNotificationIcon = (RelativeLayout) include_header.findViewById(R.id.rlNotificationIcon);
        rlNotificationIcon.setVisibility(View.VISIBLE);

        tvNotification = (TextView) include_header.findViewById(R.id.tvNotification);

        ivPromoTypeImage = (ImageView) findViewById(R.id.ivPromoImage);
        tvPromoTypeName = (TextView) findViewById(R.id.tvPromoTypeName);

        ivGrid = (ImageView) findViewById(R.id.ivGrid);
        ivList = (ImageView) findViewById(R.id.ivList);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);

        rlSearchCancel = (RelativeLayout) findViewById(R.id.rlSearchCancel);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        gvPromoType = (GridView) findViewById(R.id.gvPromoTypes);
        lvPromoType = (ListView) findViewById(R.id.lvPromoTypes);

        tvNoResults = (TextView) findViewById(R.id.tvNoResults);
        txt_search = (AutoCompleteTextView) findViewById(R.id.At_auto);
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Typed text passes the emoji filter from SignUpActivity and is capped at 150 characters.
        txt_search.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(150)});

        Log.e("vendorId", "+++++" + vendorId);
        // The suggestions adapter and its item listener are installed only if the network is up at
        // creation; offline, the box still takes text but never offers suggestions.
        if (Utils.isNetworkAvailable(PromoTypeActivity.this)){
            final AutocompleteAdapter adapter = new AutocompleteAdapter(PromoTypeActivity.this, android.R.layout.simple_dropdown_item_1line,vendorId );
            txt_search.setAdapter(adapter);

            txt_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String countryName = adapter.getItem(position).getName();
                    txt_search.setText(countryName);
                    Log.e("countryName", "+++++"+countryName);
                    Log.e("getId", "+++++"+ adapter.getItem(position).getId());
                    Log.e("getType", "+++++"+ adapter.getItem(position).getType());
                    Log.e("getSubcat_id", "+++++"+ adapter.getItem(position).getSubcat_id());
                    Log.e("getCat_id", "+++++"+ adapter.getItem(position).getCat_id());

                    // The type picks the destination: "category" looks up a stored category,
                    // "sub_category" opens that subcategory's product list, "No result" only
                    // clears the box, and any other type is treated as a product whose id is the
                    // item id.
                    String type = adapter.getItem(position).getType();

                    if (type.equals("category")){
                        txt_search.setText("");
                        // Only the first category whose categoryId equals the item's cat_id is
                        // opened; with no match nothing is launched, although the box is already
                        // cleared. The store passed on comes from CategoriesFragment.store, not
                        // from this screen's storeInfo.
                        for(int i = 0; i < CategoriesFragment.storeCategories.size();i++){
                            Log.e("categoryId", "+++++"+ CategoriesFragment.storeCategories.get(i).categoryId);
                            if (CategoriesFragment.storeCategories.get(i).categoryId.equals(adapter.getItem(position).getCat_id())){
                                Intent subCategoryActivity = new Intent(context, SubCategoryActivity.class);
                                subCategoryActivity.putExtra("category", CategoriesFragment.storeCategories.get(i));
                                subCategoryActivity.putExtra("vendor_id", vendorId);
                                subCategoryActivity.putExtra("store_info",CategoriesFragment.store);
                                context.startActivity(subCategoryActivity);
                                Utils.openActivityAnimation(context);
                                break;
                            }
                        }
                    }else if (type.equals("sub_category")){
                        txt_search.setText("");
                        Intent productListActivity = new Intent(context, ProductListActivity.class);
                        productListActivity.putExtra("vendor_id", vendorId);
                        productListActivity.putExtra("store_info",storeInfo);
                        productListActivity.putExtra("SubCat_id", adapter.getItem(position).getId());
                        productListActivity.putExtra("flag", "false");
                        context.startActivity(productListActivity);
                        Utils.openActivityAnimation(context);
                    }else if (type.equals("No result")){
                        txt_search.setText("");
                    }else {
                        txt_search.setText("");
                        Intent productDetailsActivity = new Intent(context, ProductDetailsActivity.class);
                        productDetailsActivity.putExtra("vendor_id", vendorId);
                        productDetailsActivity.putExtra("SubCat_Id", adapter.getItem(position).getSubcat_id());
                        productDetailsActivity.putExtra("product_id", adapter.getItem(position).getId());
                        productDetailsActivity.putExtra("store_info", storeInfo);
                        productDetailsActivity.putExtra("is_refresh", false);
                        productDetailsActivity.putExtra("is_grid", false);
                        productDetailsActivity.putExtra("search", false);
                        context.startActivity(productDetailsActivity);
                        Utils.openActivityAnimation(context);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap, back included, requires a connection; offline, each tap shows the No Internet
        // alert instead.
        if(Utils.isNetworkAvailable(PromoTypeActivity.this)){
            switch (view.getId()) {

                case R.id.ivBackArrow:
                    onBackPressed();
                    break;

                case R.id.ivCart:
                    // Debounce: if a tap was accepted at 5000 ms, a tap at 5600 ms is dropped (600
                    // is not over 1000) and one at 6100 ms is accepted.
                    if (SystemClock.elapsedRealtime() - mLastClickTime > 1000){
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Utils.moveToNextActivity(context, MyBasketActivity.class, true);
                    }

                    break;
                case R.id.ivGrid:
                    // The grid and the list hold the same data, so switching only swaps their
                    // visibility and the highlighted icon.
                    gvPromoType.setVisibility(View.VISIBLE);
                    lvPromoType.setVisibility(View.GONE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_deselect));
                    break;
                case R.id.ivList:
                    gvPromoType.setVisibility(View.GONE);
                    lvPromoType.setVisibility(View.VISIBLE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon_deselect));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_select));
                    break;

                case R.id.ivSearch:
                    // Toggles the search bar; only GONE and VISIBLE are handled, so a bar that is
                    // INVISIBLE keeps its state while the icon stays as it was.
                    if (rlSearchCancel.getVisibility() == View.GONE){
                        rlSearchCancel.setVisibility(View.VISIBLE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_blue));
                    } else if (rlSearchCancel.getVisibility() == View.VISIBLE){
                        rlSearchCancel.setVisibility(View.GONE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    }

                    txt_search.setFocusable(true);
                    break;
                case R.id.tvCancel:
                    // Cancel hides the bar, asks both adapters to publish their unfiltered lists
                    // again, empties the box and hides the keyboard.
                    rlSearchCancel.setVisibility(View.GONE);
                    ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    // Adapters exist only once the promo list has been loaded
                    if (promoTypesGridAdapter != null)
                        promoTypesGridAdapter.getFilter().filter("");
                    if (promoTypesListAdapter != null)
                        promoTypesListAdapter.getFilter().filter("");
                    txt_search.setText("");
                    Utils.hideSoftKeyboard(PromoTypeActivity.this);
                    break;
            }
        } else {
            MessageDisplayer.defaultAlert(PromoTypeActivity.this, "No Internet","Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.closeActivityAnimation(context);
    }

    private void getPromoTypeList(){

        try{
            if(Utils.isNetworkAvailable(PromoTypeActivity.this)){

                Utils.hideSoftKeyboard(PromoTypeActivity.this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(PromoTypeActivity.this, "Updating...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                // With no saved credentials the request is sent with an empty authId.
                final User loggedUserCredentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(PromoTypeActivity.this);
                String authId = "";

                if(loggedUserCredentials != null){
                    authId = loggedUserCredentials.authorizedId;
                }

                // Retrofit on Android delivers these callbacks on the main thread, so the views
                // are updated directly inside them.
                apiInterface.getPromoTypeInfo(authId, vendorId, promoId).enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        // The dialog is dismissed first in both callbacks, so it is gone whatever
                        // the outcome of the call.
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        try{

                            // Only a successful status reaches setDataOnViews; any other status,
                            // or an exception from a null body or metadata, ends in the catch with
                            // the views unchanged and no message.
                            if(response.isSuccessful()) {

                                ServerResult serverResponse = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResponse);

                                Metadata metadata = serverResponse.metadata;
                                setDataOnViews(metadata.storePromoTypeInfo);

                                Log.e(TAG, "getPromoTYpeInfo" + metadata.storePromoTypeInfo);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {

                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());

                        // Transport-level failures, unlike unsuccessful statuses, show a generic
                        // alert.
                        MessageDisplayer.defaultAlert(PromoTypeActivity.this, "Message","Something went wrong. Please try again.", "OK", "", null, 0);

                    }
                });
            } else {
                MessageDisplayer.defaultAlert(PromoTypeActivity.this, "No Internet","Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both adapters are built over the same list instance. A null list gives each of them a count
     * of 0 and leaves tvNoResults as it was, while an empty list shows tvNoResults. The header
     * image is always the fixed basket drawable.
     */
    private void setDataOnViews(ArrayList<StorePromoTypeInfo> storePromoTypeInfoList){

        tvPromoTypeName.setText(promoType);
        ImageLoader.getInstance();
        Utils.getDisplayImageOptions();

        ivPromoTypeImage.setImageResource(R.drawable.basket_blue);

        promoTypesGridAdapter = new PromoTypesAdapter(context,storePromoTypeInfoList,true, vendorId, storeInfo, tvNoResults);
        gvPromoType.setAdapter(promoTypesGridAdapter);

        promoTypesListAdapter = new PromoTypesAdapter(context,storePromoTypeInfoList,false, vendorId, storeInfo, tvNoResults);
        lvPromoType.setAdapter(promoTypesListAdapter);

        if (storePromoTypeInfoList != null && storePromoTypeInfoList.size() != 0) {
            tvNoResults.setVisibility(View.GONE);
        } else if (storePromoTypeInfoList != null && storePromoTypeInfoList.size() == 0){
            tvNoResults.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String tag, int buttonId){
        // Only the session-expired button acts: it clears the stored user and preference data,
        // cancels all of this app's notifications, then opens HomeActivity and finishes this
        // screen.
        if(buttonId == PopUpMessages.DIALOG_SESSION_EXPIRED){
            try {
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);
                NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();

                Utils.moveToNextActivity(PromoTypeActivity.this, HomeActivity.class, false);
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums cartQuantity over the saved cart items for the badge: quantities "2" and "3" give 5,
     * and no items give 0. Each cartQuantity must parse as an int, because Integer.parseInt throws
     * otherwise.
     */
    private void setDataOnViews(){
        int totalItems = 0;
        ArrayList<Product> productList = SharedPreferencesManager.getCartItems(context);

        if (productList != null && productList.size()>0){
            for(int i = 0; i< productList.size(); i++){
                int cartItems = Integer.parseInt(productList.get(i).cartQuantity);
                totalItems +=cartItems;
            }
        }

        tvNotification.setText(String.valueOf(totalItems));
    }
}
