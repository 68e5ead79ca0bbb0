/*
 * Shows one product and lets the user set its basket quantity and its favourite flag. The product
 * arrives whole in the intent or is fetched by id in getProductDetail. Either way setDataOnViews
 * fills the screen, after which getPromoList may replace the three promotion texts. Plus, minus
 * and Add read the shown count, and changeQuantity rebuilds the saved basket as JSON with the new
 * count for Utils.addDeleteProductsInCart; it stops instead if the product's store is unknown or
 * the basket holds another vendor's items. The favourite checkbox posts to the server only when
 * the user is signed in, and alerts needing a follow-up return through onDialogButtonClick by
 * request code.
 */
package com.dorvetix.controller.product;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 This class shows one product: image, name, price and promotions. The product can be added to the
 basket, its quantity changed and it can be marked as favourite.
 */
public class ProductDetailsActivity extends BaseActivity implements DialogCallback {

    /**
     * Promotion sent with the next basket change (Utils.addDeleteProductsInCart); "P" or "" sends
     * no promotion. OfferListAdapter sets it before opening an offer.
     */
    public static String str_promotion_id = "";

    private final String TAG = this.getClass().getSimpleName();
    private ImageView ivBackArrow, ivCart, ivProductImage;
    private TextView tvNotification, tvProductName, tvProductPrice, tvOfferTitle, tvDescription;
    private TextView tvPromoData1, tvPromoData2, tvPromoData3, tvNumber, tvMinus, tvPlus;
    private CheckBox cbFavouriteIcon;
    private Button mAddToCartButton;
    private RelativeLayout rlAddDeleteProduct;

    /**
     * Null until it comes from the intent or the fetch reply; plus, minus and Add do nothing while
     * it is null.
     */
    private Product product;
    private Store store;
    /**
     * vendorId becomes "0" when the intent has none; quantity is the "qty" extra and may be null.
     */
    private String vendorId = "0", productId = "", subCategoryId = "", quantity;
    private boolean isSearch;
    /**
     * Time of the last accepted cart-icon tap on the elapsedRealtime clock, used to ignore taps
     * that come within 2000 ms of it.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Intent values are read first and the views bound next, so that setDataOnViews, or the
        // fetch reply, finds both ready.
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();

        // "search" true comes with the whole product; false (search results, promotions) only
        // with its id, so the product is fetched.
        if (isSearch && product != null) {
            setDataOnViews();
        } else {
            getProductDetail();
        }

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    /**
     * Reads every extra; absent String extras come back null and "search" defaults to false.
     */
    private void getIntentValues() {
        product = (Product) getIntent().getSerializableExtra("product");
        vendorId = getIntent().getStringExtra("vendor_id");
        store = (Store) getIntent().getSerializableExtra("store_info");
        quantity = getIntent().getStringExtra("qty");
        isSearch = getIntent().getBooleanExtra("search", false);
        // PromoInfoActivity puts these two as CharSequence, the others as String.
        CharSequence productIdExtra = getIntent().getCharSequenceExtra("product_id");
        CharSequence subCategoryExtra = getIntent().getCharSequenceExtra("SubCat_Id");
        if (productIdExtra != null)
            productId = productIdExtra.toString();
        if (subCategoryExtra != null)
            subCategoryId = subCategoryExtra.toString();
        // A whole product's own id wins over the product_id extra.
        if (product != null)
            productId = product.productId;
        // Utils.addDeleteProductsInCart saves ProductListActivity.vendorId as the basket's vendor.
        if (vendorId != null)
            ProductListActivity.vendorId = vendorId;
        else
            vendorId = "0";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts the badge each time the screen comes back to the front, since the saved basket
        // may have changed elsewhere.
        setDataOnCart();
    }

    @Override
    public void setWidgetReferences() {
        RelativeLayout rlToolbar = setActionBar(getString(R.string.txt_product_details));
        ivBackArrow = rlToolbar.findViewById(R.id.ivBackArrow);
        ivCart = rlToolbar.findViewById(R.id.ivCart);
        // The cart icon and the notification badge of the shared toolbar are switched on for this
        // screen.
        ivCart.setVisibility(View.VISIBLE);
        rlToolbar.findViewById(R.id.rlNotificationIcon).setVisibility(View.VISIBLE);
        tvNotification = rlToolbar.findViewById(R.id.tvNotification);

        ivProductImage = findViewById(R.id.ivProductImage);
        tvProductName = findViewById(R.id.tvProductName);
        tvProductPrice = findViewById(R.id.tvProductPrice);
        tvOfferTitle = findViewById(R.id.tvOfferTitle);
        tvDescription = findViewById(R.id.tvDescription);
        tvPromoData1 = findViewById(R.id.tvPromo1);
        tvPromoData2 = findViewById(R.id.tvPromo2);
        tvPromoData3 = findViewById(R.id.tvPromo3);
        cbFavouriteIcon = findViewById(R.id.cbFavouriteIcon);
        mAddToCartButton = findViewById(R.id.mAddToCartButton);
        rlAddDeleteProduct = findViewById(R.id.addDeleteLayout);
        tvNumber = findViewById(R.id.tvNumber);
        tvMinus = findViewById(R.id.tvMinus);
        tvPlus = findViewById(R.id.tvPlus);
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        // Add and plus share one branch in onClick.
        mAddToCartButton.setOnClickListener(this);
        tvPlus.setOnClickListener(this);
        tvMinus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.ivCart:
                // Example: a tap at 10,000 ms opens the basket, a tap at 11,500 ms is ignored
                // (1,500 is not over 2,000), and a tap at 12,100 ms opens it again.
                if (SystemClock.elapsedRealtime() - mLastClickTime > 2000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Utils.moveToNextActivity(context, MyBasketActivity.class, true);
                }
                break;

            // Add works like plus: the shown count plus one.
            case R.id.mAddToCartButton:
            case R.id.tvPlus:
                // tvNumber is filled by setDataOnViews before product can be used, so it holds a
                // number here; "2" is sent as 3 with flag "P".
                if (product != null)
                    changeQuantity(Integer.parseInt(tvNumber.getText().toString()) + 1, "P");
                break;

            // Minus never goes below zero.
            case R.id.tvMinus:
                // "2" is sent as 1 with flag "M", and "0" is sent as 0 again instead of -1.
                if (product != null)
                    changeQuantity(Math.max(Integer.parseInt(tvNumber.getText().toString()) - 1, 0), "M");
                break;
        }
    }

    /**
     * Sends the whole basket with this product's new quantity, once the product's store is known
     * and the basket holds nothing from another store.
     */
    private void changeQuantity(int count, String flag) {
        // Only the presence of store and isOpen is checked, not isOpen's value; when either is
        // missing the basket is left untouched.
        if (product.store == null || product.store.isOpen == null) {
            MessageDisplayer.defaultAlert(context, "Message",
                    "This shop is temporarily unavailable./The store who sells this product is not providing service in your current location.",
                    "OK", "", null, 0);
            return;
        }
        ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
        // The basket is treated as holding one vendor, so only the first item's store is compared.
        // On a mismatch the user is asked to clear the basket; after clearing, the tap has to be
        // repeated, since the wanted count is not kept.
        if (cartItems != null && cartItems.size() > 0 && !vendorId.equals(cartItems.get(0).store.vendorId)) {
            String message = getString(R.string.txt_basket_contains_items) + cartItems.get(0).store.tradingName +
                    getString(R.string.txt_like_to_clear_basket);
            MessageDisplayer.defaultAlert(context, "Start New Basket?", message, "Cancel", "Clear Basket", this, PopUpMessages.DIALOG_DELETE_ITEMS);
            return;
        }
        // Hands over the JSON together with the count, the "P" or "M" flag and the vendor, along
        // with the number, plus, minus, badge, Add-button and stepper views.
        Utils.addDeleteProductsInCart(context, createJsonOfProducts(count), tvNumber, tvPlus, tvMinus, count,
                product, tvNotification, null, null, 0, flag, vendorId, mAddToCartButton, rlAddDeleteProduct, null);
    }

    /**
     * The saved basket as [{"product_id","quantity"}], with this product at the given count (added
     * at the end when it is not in the basket yet). Returns "" if the JSON cannot be built.
     */
    private String createJsonOfProducts(int count) {
        JSONArray jsonArray = new JSONArray();
        boolean isInCart = false;
        try {
            ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
            if (cartItems != null) {
                for (Product item : cartItems) {
                    // With |= the flag stays true once any item has matched; a product saved twice
                    // would get the new count in both entries.
                    boolean isThisProduct = product.productId.equals(item.productId);
                    isInCart |= isThisProduct;
                    // Other items keep their saved cartQuantity, and every quantity is written as
                    // a string. Example: basket [4 x1, 7 x2], product 7, count 3 gives
                    // [{"product_id":"4","quantity":"1"},{"product_id":"7","quantity":"3"}];
                    // product 9 with count 1 instead appends {"product_id":"9","quantity":"1"}.
                    jsonArray.put(new JSONObject().put("product_id", item.productId)
                            .put("quantity", isThisProduct ? String.valueOf(count) : item.cartQuantity));
                }
            }
            // A count of 0 is still written, so this product is sent with quantity "0" rather than
            // being left out.
            if (!isInCart)
                jsonArray.put(new JSONObject().put("product_id", product.productId).put("quantity", String.valueOf(count)));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        Utils.printLogs(TAG, jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Header badge: the sum of the saved basket's quantities.
     */
    private void setDataOnCart() {
        int totalQuantity = 0;
        ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
        if (cartItems != null) {
            // Example: saved quantities "2" and "3" show 5, and no saved basket shows 0.
            for (Product item : cartItems)
                totalQuantity = totalQuantity + Integer.parseInt(item.cartQuantity);
        }
        tvNotification.setText(String.valueOf(totalQuantity));
    }

    /**
     * Fills the views from product and sets the stepper state. It runs from onCreate or from the
     * fetch reply, and the favourite listener is attached afresh on each call. The catch makes a
     * failure stop the filling at that point without ending the activity.
     */
    private void setDataOnViews() {
        try {
            tvProductName.setText(product.productName);
            // The product's price string is appended to txt_pound as it is, with no formatting.
            tvProductPrice.setText(getString(R.string.txt_pound) + product.price);
            tvDescription.setText(product.description);
            // These texts from the product are fallbacks that getPromoList's reply may overwrite.
            tvPromoData1.setText(product.promoType1);
            tvPromoData2.setText(product.promoType2);
            tvPromoData3.setText(product.promoType3);

            // The offer title needs both isPromoted "1" and a promotion object; otherwise it is
            // removed from the layout with GONE.
            if ("1".equals(product.isPromoted) && product.promotion != null) {
                tvOfferTitle.setText(product.promotion.promotionSubject);
                tvOfferTitle.setVisibility(View.VISIBLE);
            } else {
                tvOfferTitle.setVisibility(View.GONE);
            }

            // Detaching the listener first keeps the programmatic setChecked below from posting a
            // favourite change to the server.
            cbFavouriteIcon.setOnCheckedChangeListener(null);
            cbFavouriteIcon.setChecked("1".equals(product.isFavourite));
            cbFavouriteIcon.setBackgroundResource("1".equals(product.isFavourite) ? R.drawable.fav_icon : R.drawable.favourite_icon_deselect);
            cbFavouriteIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Without saved credentials nothing is sent, and the user is offered sign-in
                    // through DIALOG_LOGIN_NEEDED.
                    if (SharedPreferencesManager.getCredentialsFromSharedPreferences(context) == null) {
                        MessageDisplayer.defaultAlert(context, "Message",
                                "You have to login first. Do you want to login?", "Yes", "No",
                                ProductDetailsActivity.this, PopUpMessages.DIALOG_LOGIN_NEEDED);
                    } else {
                        setFavouriteStatus(isChecked ? "1" : "0");
                    }
                }
            });

            // The list row's shown count comes as "qty"; otherwise the product's basket quantity.
            String count = quantity != null && quantity.length() > 0 ? quantity : product.cartQuantity;
            // Example: qty "" with cartQuantity "2" shows 2, and both missing shows 0.
            if (count == null || count.length() == 0)
                count = "0";
            tvNumber.setText(count);
            // A non-zero count shows the minus, number and plus row and hides Add; zero does the
            // reverse.
            if (!count.equals("0")) {
                rlAddDeleteProduct.setVisibility(View.VISIBLE);
                mAddToCartButton.setVisibility(View.GONE);
            } else {
                rlAddDeleteProduct.setVisibility(View.GONE);
                mAddToCartButton.setVisibility(View.VISIBLE);
            }

            // Started after the views are filled, so its reply overwrites the promotion texts set
            // above.
            getPromoList();

            if (product.productImageUrl != null && !product.productImageUrl.isEmpty()) {
                // Picasso shows the placeholder while loading, and with no URL the same drawable
                // is set directly.
                Picasso.get().load(product.productImageUrl).placeholder(R.drawable.basket_blue).into(ivProductImage);
            } else {
                ivProductImage.setImageResource(R.drawable.basket_blue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the product from its id (search results and promotions give only the id).
     */
    private void getProductDetail() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface service = ApiClientConnection.getInstance().createService();
                User userObj = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                String userId = (userObj != null && userObj.buyerId != null && userObj.buyerId.length() > 0) ? userObj.buyerId : "0";

                // Sends the buyer id ("0" when not signed in), the vendor, the sub-category, a
                // device id and the product id; "0" and "products" are fixed arguments.
                Call<ServerResult> serverResultCall = service.getProductsSearchSubCategory(userId, vendorId, "0",
                        subCategoryId, Utils.getDeviceUniqueID(context), "products", productId);
                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // Dismissed before the body is read, so the dialog closes even if handling
                        // the reply throws.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                // authorizedStatus "0" or "2" leads to the sign-out dialog, and
                                // other failures only show popUpText.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    if (metadata.productList != null && metadata.productList.size() > 0) {
                                        // The first item is taken, then any later item with the
                                        // wanted id replaces it. Ids ["3","8"] with productId "8"
                                        // pick "8"; with no match "3" is kept.
                                        product = metadata.productList.get(0);
                                        for (Product item : metadata.productList) {
                                            if (productId.equals(item.productId))
                                                product = item;
                                        }
                                        // changeQuantity needs product.store, so a missing one is
                                        // taken from the reply's store, or else from the intent's
                                        // store_info.
                                        if (product.store == null)
                                            product.store = metadata.store != null ? metadata.store : store;
                                        setDataOnViews();
                                    } else {
                                        // With no products, product keeps its earlier value, null
                                        // when only an id came, and plus and minus stay inert.
                                        MessageDisplayer.defaultAlert(context, "Message", getString(R.string.txt_no_product_found), "OK", "", null, 0);
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ProductDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", ProductDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(ProductDetailsActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(ProductDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(ProductDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * The product's promotion texts ("data", up to three shown), as the list shows them from the
     * bar-code look-up.
     */
    private void getPromoList() {
        try {
            // No progress dialog and no alerts: without a network, or when the call fails, the
            // promotion texts stay as setDataOnViews left them.
            if (Utils.isNetworkAvailable(this)) {
                ApiInterface service = ApiClientConnection.getInstance().createService();
                // Uses product.productId, so it has to run after product is set; setDataOnViews is
                // its only caller.
                Call<ServerResult> serverResultCall = service.getPromoList(vendorId, product.productId);
                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        try {
                            if (response.isSuccessful()) {
                                Metadata metadata = response.body().metadata;
                                Utils.printLogs(TAG, "GET_PROMO_LIST" + metadata.arrayList_time);
                                TextView[] promoViews = {tvPromoData1, tvPromoData2, tvPromoData3};
                                // Fills at most three views. Five entries show the first three,
                                // while a single entry replaces only tvPromo1 and leaves the other
                                // two as the product set them.
                                for (int i = 0; metadata.arrayList_time != null && i < metadata.arrayList_time.size() && i < promoViews.length; i++)
                                    promoViews[i].setText(metadata.arrayList_time.get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new favourite state; only a reply with status and authorizedStatus "1" changes the
     * product and the icon.
     */
    private void setFavouriteStatus(final String favouriteStatus) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                ApiInterface apiService = ApiClientConnection.getInstance().createService();
                User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // Needs saved credentials; the checkbox listener, which is the only caller, checks
                // that they exist before calling.
                String buyerId = (credentials.buyerId != null && credentials.buyerId.length() > 0) ? credentials.buyerId : "0";
                Call<ServerResult> call = apiService.setFavouriteProduct(buyerId, credentials.authorizedId,
                        product.productId, favouriteStatus);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                Metadata metadata = response.body().metadata;
                                Utils.printLogs(TAG, "onResponse : Success : -- " + metadata);
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // favouriteStatus is final so the callback can read it.
                                    // product.isFavourite and the background change only on this
                                    // success path, so any other reply leaves them at the old
                                    // state.
                                    product.isFavourite = favouriteStatus;
                                    if (favouriteStatus.equals("1")) {
                                        cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
                                        Toast.makeText(context, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                    } else {
                                        cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
                                        Toast.makeText(context, "Removed from Favourite", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ProductDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", ProductDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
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

    /**
     * 705 signs out, 706 opens sign-in on "Yes", 707 clears the basket on "Clear Basket".
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
        try {
            switch (requestCode) {
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    // Clears the saved user and preference data and all notifications before
                    // opening sign-in, and finish() takes this screen off the back stack.
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    Utils.moveToNextActivity(this, SignInActivity.class, false);
                    finish();
                    break;

                case PopUpMessages.DIALOG_LOGIN_NEEDED:
                    // buttonText is compared with the labels given to defaultAlert ("Yes" here,
                    // "Clear Basket" below), so a label renamed there has to be renamed here as
                    // well.
                    if (buttonText.equals("Yes")) {
                        Utils.moveToNextActivity(context, SignInActivity.class, true);
                    } else {
                        dialog.cancel();
                    }
                    break;

                case PopUpMessages.DIALOG_DELETE_ITEMS:
                    if (buttonText.equals("Clear Basket"))
                        Utils.deleteItemsFromBasket(context, tvNotification);
                    else
                        dialog.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
