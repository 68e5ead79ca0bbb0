/*
 * Shows one placed order and lets the buyer act on it: change item quantities and either pay the
 * difference or send an amendment, rate a completed order, put its items back in the basket, pick
 * items to return, or continue or cancel an order the vendor has partly rejected. onCreate reads
 * the launch extras, binds the views and wires every click to onClick, then fetchProductsOfOrder
 * loads the order from the server. When that load succeeds, the items go into OrderItemsAdapter's
 * static list and into a stored baseline, and setDataOnViews chooses the panels and adapter from
 * orderAction and the order's status. Each server call (amendOrder, verifyOrder, submitUserRating,
 * buyAgain) checks the reply's status and authorizedStatus the same way, and dialog buttons come
 * back through onDialogButtonClick. The activity shares state through static fields,
 * OrderItemsAdapter's static lists and SharedPreferences keys such as vendor_id, api_key and
 * merchant_id.
 */
package com.dorvetix.controller.orders;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.mybasket.PaymentOptionActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Order;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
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

/**
 * Implements DialogCallback so that alerts given this activity and a task code call
 * onDialogButtonClick with that code when their button is tapped.
 */
public class OrderDetailsActivity extends BaseActivity  implements DialogCallback {

    /**
     * Tag passed to Utils.printLogs for the request and response logs.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Task code given to alerts after a successful amendment or review; onDialogButtonClick
     * handles it like 708 and returns to the order list.
     */
    private static final int ORDER_AMENDED = 56;

    private ImageView ivBackArrow, ivShop, ivCollectionIcon, ivCheckout;
    private TextView tv_order_id, tv_order_total,tvStoreName, tvCollection;
    private TextView tvCancelOrder;
    private TextView tvDeliveryChargesValue, tvAddress, tvOrderTracking, tvStoreNumber, tvDelivery, tvMinOrder;
    private TextView tvBuyAgain, tvContinue, tvCancel, tvDeliveryCharges, tvTotal, tvAmendYouOrder;
    private TextView tv_buyer_address,tvTotalPrice;
    private TextView tv_service_fee;
    /**
     * Static, so it outlives each instance of this activity; fetchProductsOfOrder appends one
     * entry for every product it receives.
     */
    static ArrayList<OrderItemsImageModelClass> modelListViewArrayList = new ArrayList<>();
    private RelativeLayout rlDelivery, rlCollection, rlBottomLayouts, rlRateAndReview, rlBuyAgain, rlCheckout, rlTop;
    /**
     * Static and reassigned in setWidgetReferences, so it holds the cancel-order panel of the most
     * recently created instance; setDataOnViews hides it for most statuses.
     */
    public static RelativeLayout rlCancelOrder;

    private LinearLayout llContinueCancel;

    private ListView lvProducts;
    private EditText etReview;
    private RatingBar rbUserRating;
    private Button btnSubmit;

    private Metadata metadata;

    private ArrayList<Product> products;
    /**
     * After a fetch this points to the same list object as products, not to a copy, so a change
     * made through either reference shows in both.
     */
    public static ArrayList<Product> products_Dummy_store;
    private TextView tvItemCount;

    /**
     * Id from the "place_order" extra; every server call sends it, and it is passed on to the
     * tracking and return-request screens.
     */
    private String placeOrderId = "";
    /**
     * Instance copy of the "order_action" extra that drives the layout choices in
     * setWidgetReferences and setDataOnViews.
     */
    private String orderAction;
    /**
     * Static copy of the same extra; setDataOnViews overwrites it with "return" when a completed
     * order is opened for return.
     */
    public static String order_action = "";
    public static String str_store_name = "";
    public static float order_total_ ;
    /**
     * Static vendor id from the "vendorId" extra, sent with the buy-again, amend and verify
     * requests and also saved under "vendor_id".
     */
    public static String vendorId;
    /**
     * Raw "total_price" extra, shown in the header and used as the buy-again total when isDelivery
     * is "2".
     */
    private String Order_total = "";
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Filled in only after a successful fetch and forwarded to OrderTrackMapActivity; until then
     * they hold empty strings.
     */
    String delivery_lat = "", delivery_long = "", buyerAddress = "";
    /**
     * Static fee text from the "serviceFee" extra, shown after "Service Charge : " in
     * setDataOnViews.
     */
    public static String serviceFee;

    /**
     * The order of the calls matters: setWidgetReferences compares orderAction, so getIntentValues
     * must run first. Views and listeners must exist before the fetch reply calls setDataOnViews.
     * Retrofit on Android delivers that reply on the main thread, so it can update views directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);

        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();

        fetchProductsOfOrder();

        // Replaces the typeface on the views under the content root as they exist at this point,
        // after the layout is inflated.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");            //Change the font regular
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Reads every launch extra into fields and the app's private preferences; a missing extra
     * leaves its field null.
     */
    private void getIntentValues() {

        // The editor is opened and applied with no changes here, so nothing is written; the real
        // writes go through sp.edit() later.
        sp = getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();

        Log.e("OrderDetails", "ids");
        placeOrderId = getIntent().getStringExtra("place_order");
        Log.e("OrderDetails", "ids1 " + placeOrderId);
        vendorId = getIntent().getStringExtra("vendorId");
        // Persists the vendor id so it is still available after this screen closes; buyAgain
        // writes the same key again on success.
        sp.edit().putString("vendor_id", vendorId).apply();
        Order_total = getIntent().getStringExtra("total_price");
        orderAction = getIntent().getStringExtra("order_action");
        order_action = getIntent().getStringExtra("order_action");
        serviceFee = getIntent().getStringExtra("serviceFee");

        Log.e("placeOrderId", placeOrderId + "");
        Log.e("vendorId", vendorId + "");
        Log.e("Order_total", Order_total + "");
        Log.e("orderAction", orderAction + "");
    }

    /**
     * Binds every view, then decides whether to show the tracking link, using the orderAction
     * already read from the intent.
     */
    @Override
    public void setWidgetReferences() {

        // setActionBar returns the bar view it installs, so the back arrow is looked up inside
        // that bar and not in the content layout.
        View actionBar = setActionBar(getString(R.string.txt_order_details));
        ivBackArrow = actionBar.findViewById(R.id.ivBackArrow);

        tv_order_id = findViewById(R.id.tv_order_id);
        tv_order_total = findViewById(R.id.tv_order_total);

        ivShop = findViewById(R.id.ivShop);
        tvStoreName = findViewById(R.id.tvStoreName);
        tvOrderTracking = findViewById(R.id.tvOrderTracking);

        rlDelivery = findViewById(R.id.rlDelivery);
        tvDelivery = findViewById(R.id.tvDelivery);
        tvDeliveryChargesValue = findViewById(R.id.tvDeliveryChargesValue);

        rlCollection = findViewById(R.id.rlCollection);
        tvCollection = findViewById(R.id.tvCollection);

        tvStoreNumber = findViewById(R.id.tvStoreNumber);
        tvMinOrder = findViewById(R.id.tvMinOrder);
        tvAmendYouOrder = findViewById(R.id.tvAmendYouOrder);
        tvAddress = findViewById(R.id.tvAddress);

        lvProducts = findViewById(R.id.lvProducts);

        ivCollectionIcon = findViewById(R.id.ivCollectionIcon);

        rlBottomLayouts = findViewById(R.id.rlBottomLayouts);

        rlTop = findViewById(R.id.rlTop);

        tv_service_fee = findViewById(R.id.tv_service_fee);
        rlCheckout = findViewById(R.id.rlCheckout);
        tvItemCount = findViewById(R.id.tvItemCount);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        ivCheckout = findViewById(R.id.ivCheckout);
        // The field name and the layout id differ; the id tvDeliveredCharges is the one the layout
        // has to contain.
        tvDeliveryCharges = findViewById(R.id.tvDeliveredCharges);
        tvTotal = findViewById(R.id.tvTotal);

        rlRateAndReview = findViewById(R.id.rlRateAndReview);
        rbUserRating = findViewById(R.id.rbUserRating);
        etReview = findViewById(R.id.etReview);
        btnSubmit = findViewById(R.id.btnSubmit);

        rlBuyAgain = findViewById(R.id.rlBuyAgain);
        tvBuyAgain = findViewById(R.id.tvBuyAgain);

        tv_buyer_address = findViewById(R.id.tv_buyer_address);

        rlCancelOrder = findViewById(R.id.rlCancelOrder);
        tvCancelOrder = findViewById(R.id.tvCancelOrder);
        llContinueCancel = findViewById(R.id.llContinueCancel);
        tvContinue = findViewById(R.id.tvContinue);
        tvCancel = findViewById(R.id.tvCancel);

        // Only an "on_the_way" action shows the tracking link; INVISIBLE hides it but keeps its
        // space in the layout, unlike GONE.
        if (orderAction.equals("on_the_way"))
            tvOrderTracking.setVisibility(View.VISIBLE);
        else
            tvOrderTracking.setVisibility(View.INVISIBLE);
    }

    /**
     * Every listener is this activity, so all taps end up in onClick and are told apart by view
     * id.
     */
    @Override
    public void setListenersOnWidgets() {

        ivBackArrow.setOnClickListener(this);
        ivCheckout.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rlBuyAgain.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvOrderTracking.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
    }

    /**
     * Routes each registered view to its action. The checkout branch compares the edited total
     * with the order's original total to choose between paying the difference and sending an
     * amendment.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.ivCheckout:
                // Difference between the total now shown and the order's original total: the
                // txt_total label, commas and pound signs are stripped, and parseDouble ignores
                // the leftover leading space. For example, shown 25.40 against an original 20.00
                // gives 5.40, which leads to the payment screen; shown 18.00 gives -2.00, which
                // leads to amendOrder. A difference of exactly 0 also goes to payment, because
                // only values below zero are sent to amendOrder.
                double final_checkout_price = Double.parseDouble(tvTotalPrice.getText().toString().replace(context.getString(R.string.txt_total) , "").replace(",","").replace("£", "").replace("£", "")) - Double.parseDouble(metadata.order.totalPrice.replace(",","").replace("£", ""));

                // checking whether any item quantity has changed
                boolean item_check = check_arraylist();
                // When some quantity changed, the new total must also meet the store's minimum
                // before either path is taken.
                if(item_check){

                    String ac = tvTotalPrice.getText().toString().replace(context.getString(R.string.txt_total) , "");

                    ac = ac.replace("£","").replace(",","");

                    // Minimum order value from the server with the pound sign removed; for
                    // example, "£10" becomes 10.0.
                    double checking_order = Double.parseDouble(metadata.order.minOrderValue.replace("£", ""));

                    Log.e("Minimum order", "Price Min- " + checking_order );
                    Log.e("Minimum order", "Price Total- " + final_checkout_price );

                    // Checks the full current total, not the difference. With a minimum of 10.0, a
                    // shown total of 8.50 stops here with the alert, while 12.00 against an
                    // original 15.00 gives -3.00 and goes to amendOrder.
                    if(Double.parseDouble(ac.replace("£", "").replace("£","")) < checking_order){

                        MessageDisplayer.defaultAlert(this, "Message", "Your minimum order amount should be of £" + checking_order, "OK", "", null, 0);
                    } else if (final_checkout_price < 0) {

                        amendOrder();
                    } else {
                        // Opens payment with the "Amend" flag, the difference as the amount to
                        // pay, the order's payment type, address data, and delivery charges fixed
                        // at "0.0".
                        Intent intent = new Intent(this, PaymentOptionActivity.class);
                        intent.putExtra("metadata", metadata);
                        intent.putExtra("payment_flag", "Amend");
                        intent.putExtra("payment_price", String.valueOf(final_checkout_price));
                        intent.putExtra("payment_type", metadata.order.paymentType);
                        intent.putExtra("address_date", metadata.order.addressDate);
                        intent.putExtra("address_id", metadata.address_id);
                        intent.putExtra("delivery_charges",  String.valueOf(0.0));

                        // Stores the payment settings for the payment screen, taken from the first
                        // product's store; this needs a non-empty productList, which the fetch
                        // checks before it fills the screen.
                        sp.edit().putString("api_key", metadata.productList.get(0).store.api_key).apply();
                        sp.edit().putString("merchant_id", metadata.productList.get(0).store.merchant_id).apply();
                        sp.edit().putString("skin_id", metadata.productList.get(0).store.skin_id).apply();
                        sp.edit().putString("payment_method_type", metadata.productList.get(0).store.payment_method_type).apply();

                        startActivity(intent);
                        Utils.openActivityAnimation(context);
                    }
                } else {

                    if (final_checkout_price < 0) {

                        amendOrder();
                    } else {

                        Intent intent = new Intent(this, PaymentOptionActivity.class);
                        intent.putExtra("metadata", metadata);
                        intent.putExtra("payment_flag", "Amend");
                        intent.putExtra("payment_price", String.valueOf(final_checkout_price));
                        intent.putExtra("payment_type", metadata.order.paymentType);
                        intent.putExtra("address_date", metadata.order.addressDate);
                        intent.putExtra("address_id", metadata.address_id);
                        intent.putExtra("delivery_charges",  String.valueOf(0.0));

                        // In this branch api_key and merchant_id come from metadata.store, while
                        // skin_id and payment_method_type still come from the first product's
                        // store.
                        sp.edit().putString("api_key", metadata.store.api_key).apply();
                        sp.edit().putString("merchant_id", metadata.store.merchant_id).apply();
                        sp.edit().putString("skin_id", metadata.productList.get(0).store.skin_id).apply();
                        sp.edit().putString("payment_method_type", metadata.productList.get(0).store.payment_method_type).apply();

                        startActivity(intent);
                        Utils.openActivityAnimation(context);
                    }
                }
                break;

            // The same button serves two flows: setDataOnViews relabels it txt_next for returns,
            // and that label sends the tap to the return-item selection instead of buy again.
            case R.id.rlBuyAgain:
                if (tvBuyAgain.getText().toString().equals(getString(R.string.txt_next)))
                    createJsonOfCartId();
                else
                    buyAgain();
                break;

            case R.id.btnSubmit:
                Float rating = rbUserRating.getRating();

                // Any rating at or below zero counts as no stars given, and the user is asked to
                // rate before anything is sent.
                if (String.valueOf(rating) == null || rating <= 0) {
                    MessageDisplayer.defaultAlert(context, "Message", "Please give your rating.", "OK", "", null, 0);
                } else {
                    submitUserRating();
                }
                break;

            case R.id.tvContinue:
                // "1" tells the server to continue with the order as it now stands after the
                // vendor's changes.
                verifyOrder("1");
                break;

            case R.id.tvCancel:
                // "0" tells the server to cancel; the cancel-order link further down sends the
                // same value.
                verifyOrder("0");
                break;

            case R.id.tvOrderTracking:
                // Tracking receives the delivery coordinates and address kept from the last
                // successful fetch.
                Intent i = new Intent(OrderDetailsActivity.this, OrderTrackMapActivity.class);
                i.putExtra("place_order",placeOrderId);
                i.putExtra("delivery_lat", delivery_lat);
                i.putExtra("delivery_lng", delivery_long);
                i.putExtra("buyer_full_address", buyerAddress);
                startActivity(i);
                break;

            case R.id.tvCancelOrder:
                verifyOrder("0");
                break;

            default:
                break;

        }
    }

    /**
     * Back always opens the order list through Utils.moveToNextActivity instead of popping the
     * stack; verifyOrder's success path also goes through here.
     */
    @Override
    public void onBackPressed() {

        Utils.moveToNextActivity(context, OrdersActivity.class, false);
    }

    //fetch order products on server
    private void fetchProductsOfOrder() {

        // Loads the order's items and details. On success it builds the adapter models, stores the
        // baseline quantities and fills the views. An authorizedStatus of "0" leads to the
        // session-expired flow, "2" shows the server's text and then returns to the order list,
        // and any other result shows the server's text with no follow-up. Any exception is only
        // printed.
        try {

            if (Utils.isNetworkConnected(this)) {

                // Declared final so that both callbacks can dismiss the same dialog whichever way
                // the request ends.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Loading...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // When no buyer id is stored, "0" is sent in its place; the authorized id is still
                // read from the same user object.
                Call<ServerResult> fetchProducts = apiInterface.fetchOrderProducts( user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0", user.authorizedId, placeOrderId, "products");

                fetchProducts.enqueue(new Callback<ServerResult>() {

                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        // Dismissed before the reply is read, so a parsing exception caught below
                        // cannot leave the dialog on screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {

                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();

                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                // Kept in the field because onClick later reads the order totals,
                                // minimum order, payment type and store settings from it.
                                metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    if (metadata.productList != null && metadata.productList.size() > 0) {

                                        // A fresh static list for each load, so the adapter's list
                                        // holds only this order's items, while
                                        // modelListViewArrayList keeps appending.
                                        OrderItemsAdapter.orderItemsImageModelClasses = new ArrayList<>();

                                        for (int i = 0; i < metadata.productList.size(); i++){

                                            OrderItemsImageModelClass img_model = new OrderItemsImageModelClass();

                                            img_model.setAvailableStatus(metadata.productList.get(i).availableStatus);
                                            img_model.setBarCode(metadata.productList.get(i).barCode);
                                            // Brand, category id, vendor and similar fields that
                                            // the product does not supply are set to empty
                                            // strings.
                                            img_model.setBrandBankData("");
                                            img_model.setBrandId("");
                                            img_model.setBrandName("");
                                            img_model.setBrandname("");
                                            img_model.setBrandProductId("");
                                            img_model.setCartId(metadata.productList.get(i).cartId);
                                            img_model.setCartQuantity(metadata.productList.get(i).cartQuantity);
                                            img_model.setCategoryId("");
                                            img_model.setCategoryName(metadata.productList.get(i).categoryName);
                                            img_model.setCatname("");
                                            img_model.setCreatedDate(metadata.productList.get(i).createdDate);
                                            img_model.setDescription(metadata.productList.get(i).description);
                                            img_model.setImage(metadata.productList.get(i).productImageUrl);
                                            img_model.setIsAprroved("");
                                            img_model.setIsFavourite(metadata.productList.get(i).isFavourite);
                                            img_model.setItemAcceptStaus(metadata.productList.get(i).isAccepted);
                                            img_model.setIsPromoted(metadata.productList.get(i).isPromoted);
                                            img_model.setItemPrice(metadata.productList.get(i).itemPrice);
                                            img_model.setOldQuantity("");
                                            img_model.setPackSize(metadata.productList.get(i).packSize);
                                            img_model.setPrice(metadata.productList.get(i).price);
                                            img_model.setProductId(metadata.productList.get(i).productId);
                                            img_model.setProductImage(metadata.productList.get(i).productImageUrl);
                                            img_model.setProductName(metadata.productList.get(i).productName);
                                            img_model.setProductNameBank(metadata.productList.get(i).productNameBank);
                                            img_model.setProductStatus(metadata.productList.get(i).productStatus);
                                            img_model.setStock(metadata.productList.get(i).stock);
                                            img_model.setStoreVisibilty(metadata.productList.get(i).storeVisibility);
                                            img_model.setSubCategoryId("");
                                            img_model.setSubCategoryName(metadata.productList.get(i).subCategoryName);
                                            img_model.setSubcatname(metadata.productList.get(i).subCatName);
                                            img_model.setSubDetail(metadata.productList.get(i).productSubDetails);
                                            img_model.setTotalPrice(metadata.productList.get(i).totalPrice);
                                            img_model.setTotalQuantity(metadata.productList.get(i).totalQuantity);
                                            Log.e("totalQuantity - ", metadata.productList.get(i).totalQuantity);
                                            img_model.setVendorId("");
                                            modelListViewArrayList.add(img_model);

                                            OrderItemsAdapter.orderItemsImageModelClasses.add(img_model);
                                        }

                                        // Both references point to the server's list.
                                        // saveTempProducts stores it as the baseline that
                                        // check_arraylist later compares with the adapter's
                                        // quantities.
                                        products = metadata.productList;
                                        products_Dummy_store = metadata.productList;
                                        SharedPreferencesManager.saveTempProducts(context, metadata.productList);
                                        setDataOnViews(products, metadata.order);

                                        Log.e("OrderDetails ", "lat long " + metadata.order.delivery_lat + " " + metadata.order.delivery_long);

                                        // Saved for the tracking screen; a later tap on the
                                        // tracking link forwards these values.
                                        delivery_lat = metadata.order.delivery_lat;
                                        delivery_long = metadata.order.delivery_long;
                                        buyerAddress = metadata.order.buyerFullAddress;

                                    } else {

                                        // An order with no items gets task 708, whose OK returns
                                        // to the order list.
                                        MessageDisplayer.defaultAlert(context, "Message", "No items in this order.", "OK", "", OrderDetailsActivity.this, 708);
                                    }
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", OrderDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);

                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", OrderDetailsActivity.this, 708);
                                } else {
                                    MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {

                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                Log.e("Onfailure", "response");

                                MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        Log.e("Onfailure", "fail");

                        MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                // Offline, nothing is requested and there is no retry; only the alert is shown.
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                Log.e("OrderDetails", "final else No internet");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //set data on views
    private void setDataOnViews(ArrayList<Product> products, Order order) {

        //set order products in adapter
        OrderItemsAdapter ordersAdapter = null;

        // Publishes the order's isDelivery value through a static field of PaymentOptionActivity
        // before any payment screen is opened from here.
        PaymentOptionActivity.payment_order_type = order.isDelivery;
        tv_service_fee.setText("Service Charge : " + serviceFee);

        // Default adapter: a cancelled order gets false as the first flag, all others get true.
        // The orderStatus switch below replaces it for every status it lists, so this default
        // remains only for statuses not named there.
        if (order.orderStatus.equals("cancelled"))
            ordersAdapter = new OrderItemsAdapter(context, products, false, false, false, null, order.placeOrder);
        else
            ordersAdapter = new OrderItemsAdapter(context, products, true, false, false, null, order.placeOrder);

        tvStoreName.setText(order.trading_name);
        tv_order_id.setText(context.getString(R.string.txt_order_hash) + placeOrderId);
        tv_buyer_address.setText("Address : "+metadata.order.buyerFullAddress+"\n"+metadata.order.buyerMobile);
        tv_order_total.setText(context.getString(R.string.txt_order_hashsss) + " " + Order_total);
        ivShop.setVisibility(View.VISIBLE);
        tvTotalPrice.setText(getString(R.string.txt_total) + " " + order.totalPrice);
        tvStoreNumber.setText(getString(R.string.txt_store_mob_number) + " " + order.storeMobileNumber);
        Log.d("total", order.totalPrice + "");
        // The count comes from OrderItemsAdapter's static products list, not from the products
        // parameter.
        tvItemCount.setText(String.valueOf(OrderItemsAdapter.products.size()));
        Log.d("Items", order.totalQuantity + "");

        // With no action, none of the action-specific setup runs and rlBottomLayouts is not made
        // visible here.
        if (orderAction != null && orderAction.length() > 0) {

            rlBottomLayouts.setVisibility(View.VISIBLE);

            switch (orderAction) {
                // Hides delivery and collection and explains the rejection. The isDelivery block
                // below runs afterwards and makes one of the two panels visible again.
                case "verify":
                    rlDelivery.setVisibility(View.GONE);
                    rlCollection.setVisibility(View.GONE);
                    tvAddress.setText("Vendor has rejected some items in this order.");
                    tvAmendYouOrder.setVisibility(View.GONE);
                    break;

                case "buy_again":

                    Log.e("OrderDetailsActivity", "orderTotal " + Order_total + " " + order.totalPrice);

                    tvTotal.setVisibility(View.VISIBLE);
                    // When isDelivery is "2", the total passed in the intent is shown; otherwise
                    // the server's totalPrice is shown.
                    if (order.isDelivery.equals("2")) {
                        tvTotal.setText(getString(R.string.txt_total) + Order_total);

                    } else {
                        tvTotal.setText(getString(R.string.txt_total) + order.totalPrice);
                        Log.d("coolection", order.totalPrice + "");
                    }
                    rlBuyAgain.setVisibility(View.VISIBLE);
                    tvAddress.setText("Your Address : " + order.buyerAddress);
                    // The header id and total are hidden for buy again; a completed status with a
                    // "completed" action shows the total again below.
                    tv_order_id.setVisibility(View.GONE);
                    tv_order_total.setVisibility(View.GONE);
                    break;

                case "completed":

                    tvTotal.setVisibility(View.VISIBLE);
                    tvTotal.setText(getString(R.string.txt_total) + order.totalPrice);
                    rlRateAndReview.setVisibility(View.VISIBLE);
                    tvAddress.setText("Your Address : " + order.buyerAddress);

                    // An empty or "0" rating means the order has not been rated yet. Any other
                    // value is parsed with parseFloat, the bar becomes read-only, the saved review
                    // is shown and the submit button is hidden.
                    if (order.rating != null && order.rating.length() > 0 && !order.rating.equals("0")) {

                        rbUserRating.setRating(Float.parseFloat(order.rating));
                        rbUserRating.setIsIndicator(true);
                        etReview.setFocusable(false);
                        etReview.setText(order.review);
                        btnSubmit.setVisibility(View.GONE);
                    }
                    break;

                case "return":

                    // Installs a new bar with the return title and rebinds ivBackArrow to the
                    // arrow inside that bar.
                    View actionBar = setActionBar(getString(R.string.txt_return_items));
                    ivBackArrow = actionBar.findViewById(R.id.ivBackArrow);

                    rlDelivery.setVisibility(View.GONE);
                    rlCollection.setVisibility(View.GONE);
                    tvAmendYouOrder.setVisibility(View.GONE);
                    llContinueCancel.setVisibility(View.GONE);

                    break;
            }
        }

        // "1" means delivery and shows the time and charges; any other value shows collection and
        // also hides the buyer address.
        if (order.isDelivery.equals("1")) {
            rlDelivery.setVisibility(View.VISIBLE);
            rlCollection.setVisibility(View.GONE);
            tvDelivery.setText(order.deliveryTime);
            tvDeliveryChargesValue.setText(order.deliveryCharges);
        } else {
            rlDelivery.setVisibility(View.GONE);
            rlCollection.setVisibility(View.VISIBLE);
            ivCollectionIcon.setVisibility(View.VISIBLE);
            tvCollection.setText(order.collectionTime);
            tv_buyer_address.setVisibility(View.GONE);

         }

        // The final pass over the order's status picks the adapter that is actually used and hides
        // the amend and cancel controls where they do not apply. Only new, amended, pending and
        // partially_accepted pass rlCheckout to the adapter.
        switch (order.orderStatus) {

            case "new":

                // Collection is hidden even when the isDelivery block above has just shown it.
                rlCollection.setVisibility(View.GONE);
                ordersAdapter = new OrderItemsAdapter(context, products, true, false, false, rlCheckout, order.placeOrder);
                break;

            case "amended":

                ordersAdapter = new OrderItemsAdapter(context, products, true, false, false, rlCheckout, order.placeOrder);
                // An amended order can no longer be cancelled from here.
                rlCancelOrder.setVisibility(View.GONE);
                break;

            case "pending":
            case "partially_accepted":

                // For "18", delivery, collection and cancel are hidden and the adapter gets false
                // as its first flag; for "19", the first flag is true; any other value keeps the
                // adapter chosen at the top.
                if (order.isBuyerVerified.equals("18")) {

                    rlDelivery.setVisibility(View.GONE);
                    rlCollection.setVisibility(View.GONE);
                    rlCancelOrder.setVisibility(View.GONE);

                    ordersAdapter = new OrderItemsAdapter(context, products, false, false, false, rlCheckout, order.placeOrder);
                } else if (order.isBuyerVerified.equals("19")) {

                    ordersAdapter = new OrderItemsAdapter(context, products, true, false, false, rlCheckout, order.placeOrder);
                }
                break;

            case "return_request_received":
            case "return_request":
            case "return_completed":

                // Return statuses retitle the bar the same way as the "return" action and rebind
                // the back arrow.
                View actionBar = setActionBar(getString(R.string.txt_return_items));
                ivBackArrow = actionBar.findViewById(R.id.ivBackArrow);

                if (order.isDelivery.equals("1")) {
                    rlDelivery.setVisibility(View.VISIBLE);
                    rlCollection.setVisibility(View.GONE);
                    tvDelivery.setText(order.deliveryTime);
                    tvDeliveryChargesValue.setText(order.deliveryCharges);
                } else {
                    rlDelivery.setVisibility(View.GONE);
                    rlCollection.setVisibility(View.VISIBLE);
                    ivCollectionIcon.setVisibility(View.VISIBLE);
                    tvCollection.setText(order.collectionTime);
                }

                tvAmendYouOrder.setVisibility(View.GONE);
                rlCancelOrder.setVisibility(View.GONE);
                // The only adapter built with the second flag true, and without the checkout
                // panel.
                ordersAdapter = new OrderItemsAdapter(context, products, false, true, false, null, order.placeOrder);
                break;

            // Hides all panels first, then the isDelivery check below shows exactly one of
            // delivery or collection again.
            case "completed":
                rlDelivery.setVisibility(View.GONE);
                rlCollection.setVisibility(View.GONE);
                ivCollectionIcon.setVisibility(View.GONE);
                rlCancelOrder.setVisibility(View.GONE);
                // Undoes the header-total hide from the action pass only when the action is also
                // "completed".
                if(orderAction.equals("completed"))
                    tv_order_total.setVisibility(View.VISIBLE);

                Log.e("ORDER_STATUS_COMPLETED", "+++++");

                if (order.isDelivery.equals("1")) {
                    rlDelivery.setVisibility(View.VISIBLE);
                    rlCollection.setVisibility(View.GONE);
                    tvDelivery.setText(order.deliveryTime);
                    tvDeliveryChargesValue.setText(order.deliveryCharges);
                } else {
                    rlDelivery.setVisibility(View.GONE);
                    rlCollection.setVisibility(View.VISIBLE);
                    ivCollectionIcon.setVisibility(View.VISIBLE);
                    tvCollection.setText(order.collectionTime);
                }

                ordersAdapter = new OrderItemsAdapter(context, products, false, false, false, null, order.placeOrder);
                tvAmendYouOrder.setVisibility(View.GONE);

                if (orderAction != null && orderAction.length() > 0) {

                    // Opening a completed order for return builds the adapter with the third flag
                    // true and relabels the button txt_next, so onClick routes to
                    // createJsonOfCartId. The static order_action is set to "return".
                    if (orderAction.equals("return")) {
                        ordersAdapter = new OrderItemsAdapter(context, products, false, false, true, null, order.placeOrder);
                        rlBuyAgain.setVisibility(View.VISIBLE);
                        tvBuyAgain.setText(getString(R.string.txt_next));
                        order_action = "return";
                    } else if (orderAction.equals("verify")) {

                        ordersAdapter = new OrderItemsAdapter(context, products, false, false, false, null, order.placeOrder);
                    }
                }
                break;

            // Collection-ready, rejected, cancelled and in-transit orders use all three flags
            // false and hide both the amend and cancel controls.
            case "ready_to_collect":
            case "rejected":
            case "cancelled":
            case "on_the_way":
            case "dispatched":

                ordersAdapter = new OrderItemsAdapter(context, products, false, false, false, null, order.placeOrder);
                tvAmendYouOrder.setVisibility(View.GONE);
                rlCancelOrder.setVisibility(View.GONE);
                break;
        }

        // Whichever adapter was assigned last in the passes above is the one the list shows.
        lvProducts.setAdapter(ordersAdapter);
    }

    /**
     * Acts on the task code of the alert whose button was tapped; codes other than those below are
     * ignored.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String tag, int task) {
        try {

            switch (task) {
                // Session expired: clears the stored user and preference data, removes this app's
                // notifications, opens sign-in and closes this screen.
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    try {
                        SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                        SharedPreferencesManager.removeSharedPreferencesData(context);

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();

                        Utils.moveToNextActivity(this, SignInActivity.class, false);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 708 and ORDER_AMENDED are handled the same way: open the order list and close
                // this screen.
                case 708:
                case ORDER_AMENDED:

                    try {
                        Utils.moveToNextActivity(context, OrdersActivity.class, true);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard when a finger lifts outside the focused text field, then always
     * passes the event on so that taps still reach their views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() instanceof EditText) {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);

            // Converts screen coordinates into the field parent's coordinates. For example, a
            // field with left 20 drawn at screen x 50, tapped at raw x 40, gives 40 + 20 - 50 =
            // 10, which is left of 20 and so outside the field.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the amendment payload: one object per item in the adapter's static products list,
     * holding the cart id and the current totalQuantity. Two items give an array such as
     * [{"cart_id":"41","quantity":"3"},{"cart_id":"57","quantity":"1"}]. A null list gives "[]",
     * and a JSONException returns the empty string instead.
     */
    private String createJsonOfProducts() {

        String products_ = "";
        JSONArray jsonArray = new JSONArray();

        ArrayList<Product> lists = OrderItemsAdapter.products;
        try {
            if (lists != null) {

                for (int i = 0; i < lists.size(); i++) {

                    JSONObject jsonObject = new JSONObject();


                    jsonObject.put("cart_id", lists.get(i).cartId);
                    jsonObject.put("quantity", lists.get(i).totalQuantity);
                    jsonArray.put(jsonObject);
                }
            }

            Log.e("ORDER_STATUS_COMPLETED", "jsonArray = " + jsonArray.toString());

            Utils.printLogs(TAG, jsonArray.toString());
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return products_;
    }

    /**
     * Collects the cart ids chosen in the adapter's static cartIds list into a JSON array such as
     * ["41","57"]. An empty or null list shows an alert and opens nothing. Otherwise
     * ReturnRequestActivity is opened with the order id and that array as text.
     */
    private void createJsonOfCartId() {

        JSONArray jsonArray = new JSONArray();

        ArrayList<String> cartIds = OrderItemsAdapter.cartIds;
        try {
            if (cartIds != null) {
                for (int i = 0; i < cartIds.size(); i++) {
                    jsonArray.put(cartIds.get(i));
                }
            }
            Utils.printLogs(TAG, jsonArray.toString());

            if (jsonArray.length() == 0) {

                MessageDisplayer.defaultAlert(this, "Message", "Please select at least one item to return the order.", "OK", "", null, 0);
            } else {

                Intent intent = new Intent(this, ReturnRequestActivity.class);
                intent.putExtra("place_order", placeOrderId);
                intent.putExtra("cart_id", jsonArray.toString());
                startActivity(intent);
                Utils.openActivityAnimation(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //submit review on server
    private void submitUserRating() {
        // Sends the star rating and the review text for this order. The float rating becomes text
        // such as "4.0" for four stars. On success a thanks alert uses ORDER_AMENDED, so its OK
        // returns to the order list; other results follow the same authorization handling as the
        // fetch.
        try {

            if (Utils.isNetworkAvailable(this)) {

                // The keyboard is closed first so that the progress dialog and any alert are not
                // hidden behind the review field's input.
                Utils.hideSoftKeyboard(this);

                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                Call<ServerResult> submitReview = apiInterface.submitReview(user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0",
                        user.authorizedId, placeOrderId, String.valueOf(rbUserRating.getRating()), etReview.getText().toString());

                submitReview.enqueue(new Callback<ServerResult>() {

                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {

                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();

                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                Metadata metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // The thanks alert does not redraw this screen; leaving it
                                    // through the alert's task code opens the order list.
                                    MessageDisplayer.defaultAlert(context, "Message", "Thanks for your comment!", "OK", "", OrderDetailsActivity.this, ORDER_AMENDED);

                                } else if (metadata.authorizedStatus.equals("0")) {

                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", OrderDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);

                                }else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", OrderDetailsActivity.this, 708);
                                }else {
                                    MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {

                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());

                                MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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

                        MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //add the items of this order to the basket again
    private void buyAgain() {
        // Asks the server to put this order's items back in the basket for vendorId. On success it
        // opens the basket and closes this screen; failures use the same alerts as the other
        // requests.
        try {

            if (Utils.isNetworkAvailable(this)) {

                Utils.hideSoftKeyboard(this);

                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                Call<ServerResult> buyAgain = apiInterface.buyAgain( user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0",
                        user.authorizedId, placeOrderId, "data", "", "", "", vendorId);

                buyAgain.enqueue(new Callback<ServerResult>() {

                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {

                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();

                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                Metadata metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // The basket is opened before vendor_id is written and this
                                    // screen finishes; apply updates the in-memory preferences at
                                    // once and writes to disk later.
                                    Utils.moveToNextActivity(context, MyBasketActivity.class, true);

                                    // This local sp hides the field of the same name; both read
                                    // the same preferences file.
                                    SharedPreferences sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                                    sp.edit().apply();
                                    sp.edit().putString("vendor_id", vendorId).apply();
                                    finish();

                                } else if (metadata.authorizedStatus.equals("0")) {

                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", OrderDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);

                                }else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", OrderDetailsActivity.this, 708);
                                }else {
                                    MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {

                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());

                                MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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

                        MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // checks whether any item quantity differs from the stored order
    private boolean check_arraylist() {

        // Counts the positions where the stored baseline quantity differs from the adapter's
        // quantity at the same index, and returns true if any does. It compares by index, so both
        // lists must be in the same order, and the adapter list must be at least as long as the
        // stored one. It compares text, so "2" and "02" count as different. For example, baseline
        // 1,2 against adapter 1,3 gives a count of 1, so the result is true.
        int index = 0;

        ArrayList<Product> list = SharedPreferencesManager.getTempProductList(context);

        for (int i =0; i < list.size(); i++){

            if(!list.get(i).totalQuantity.equals(OrderItemsAdapter.products.get(i).totalQuantity))
                index ++;
        }

        Log.e("for_check -:", "count- : " + index);

        if(index != 0)
            return true;
        else
            return false;
    }

    //Amend order
    private void amendOrder() {

        // Sends the edited quantities from createJsonOfProducts as an amendment request. onClick
        // calls it only when the new total is below the original. Success shows a pending-approval
        // alert with ORDER_AMENDED, whose OK returns to the order list.
        try {

            if (Utils.isNetworkAvailable(this)) {

                Utils.hideSoftKeyboard(this);

                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);

                // aborts if the shown total is not a valid number
                Double.parseDouble(tvTotalPrice.getText().toString().replace(context.getString(R.string.txt_total) , "").replace(",","").replace("£", "").replace("£", ""));

                // The extra fixed strings after the payload are sent unchanged on every amendment.
                Call<ServerResult> buyAgain = apiInterface.buyerAmendOrder( user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0",
                        user.authorizedId,  placeOrderId,
                        createJsonOfProducts(),  "data", "", "", "", vendorId, "","");

                buyAgain.enqueue(new Callback<ServerResult>() {

                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {

                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();

                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                Metadata metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // Success means only that the request was sent; the alert
                                    // tells the buyer that the vendor still has to accept it.
                                    MessageDisplayer.defaultAlert(context, "Message", "Request for amending the order has been sent. You will be notified once vendor accept it.", "OK", "", OrderDetailsActivity.this, ORDER_AMENDED);

                                } else if (metadata.authorizedStatus.equals("0")) {

                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", OrderDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", OrderDetailsActivity.this, 708);
                                } else {
                                    MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {

                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());

                                MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                                Log.e("Onfailure", "response");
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
                        Log.e("Onfailure", "onFailure");

                        MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //send the buyer's decision on the order to the server ("1" continue, "0" cancel)
    private void verifyOrder(String status) {

        // Posts the buyer's decision with the order and vendor ids. On success it leaves through
        // onBackPressed to the order list, and other replies use the shared authorization
        // handling.
        try {

            if (Utils.isNetworkAvailable(this)) {

                Utils.hideSoftKeyboard(this);

                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);

                Call<ServerResult> verifyOrder = apiInterface.verifyOrder( user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0",
                        user.authorizedId, placeOrderId, status, "data", vendorId);

                // The log reads user.buyerId directly, unlike the request above, which checks user
                // before using it.
                Log.e("fetchOrders", "+++" + user.buyerId + "++++" + placeOrderId + "+++" + status + "+++data");

                verifyOrder.enqueue(new Callback<ServerResult>() {

                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {

                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();

                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                Metadata metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // No confirmation is shown; the order list opens at once.
                                    onBackPressed();

                                } else if (metadata.authorizedStatus.equals("0")) {

                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", OrderDetailsActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", OrderDetailsActivity.this, 708);
                                } else {
                                    MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {

                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());

                                MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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

                        MessageDisplayer.defaultAlert(OrderDetailsActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
