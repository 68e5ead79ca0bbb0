/*
 * Loads the signed-in user's orders from the server, shows them in a RecyclerView, and lets the
 * user narrow the list by status from a popup menu. onCreate binds the widgets, attaches the
 * listeners and calls fetchOrderList. That method's Retrofit callback stores the full server list
 * in orders and passes it to setDataOnViews, which builds a new adapter and switches between the
 * list and the empty message. Each filter choice copies matching entries from orders into a new
 * list for display and never reassigns orders. Swipe-to-refresh, a "refresh_page" broadcast
 * received while the screen is resumed, and a confirmed rating dialog all refetch; a
 * session-expired answer clears stored login data and returns home.
 */
package com.dorvetix.controller.orders;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Order;
import com.dorvetix.model.ServerResult;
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

/*
    This class is used to get the
    order list from the server.
*/
public class OrdersActivity extends BaseActivity implements DialogCallback, PopupMenu.OnMenuItemClickListener {

    private final String TAG = getClass().getSimpleName(); // TAG name of the class for logging
    private ImageView ivBackArrow, ivFilter;
    private SwipeRefreshLayout srlOrders;
    private ListView lvOrders;
    /**
     * Shared by fetchOrderList, its callbacks and onPause. onPause sets it to null, so every
     * dismiss first checks for null and for isShowing.
     */
    ProgressDialog progressDialog;
    private TextView tvNoResults;
    private RecyclerView lvRecyclerViewOrders;
    OrderRecycleViewAdapter mOrderAdapterRecycleview;
    /**
     * Last non-empty order list from a successful fetch, and the source for every filter. It stays
     * null until such a fetch; an empty response leaves the previous value in place.
     */
    private ArrayList<Order> orders;

    /**
     * Refreshes the order list when a refresh broadcast arrives
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
                // enqueue in fetchOrderList is asynchronous, so the spinner is stopped straight
                // away and the progress dialog shows the loading state instead.
                fetchOrderList();
            srlOrders.setRefreshing(false);
        }
    };
/*
    Override method of onCreate
*/
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setWidgetReferences, because findViewById only finds
        // views in the inflated layout. The references must exist before listeners are attached
        // and before the fetch callbacks touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        setWidgetReferences();
        setListenersOnWidgets();
        // Make a call to server to get orders
        fetchOrderList();
        // Method will set the updated font on views
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        // Walks the views under the content root and applies the font to them.
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Set references for the widgets
     */
    @Override
    public void setWidgetReferences() {
        // Get the reference of widgets and hide the widgets which are not required from the action bar
        RelativeLayout headerView = setActionBar(getString(R.string.txt_my_orders));
        // setActionBar returns the header layout, so the back arrow and the icon slot are looked
        // up inside it rather than in the activity layout.
        ivBackArrow = headerView.findViewById(R.id.ivBackArrow);
        // The header's cart slot is reused as the filter button, which is why onClick matches
        // R.id.ivCart to open the filter menu.
        ivFilter = headerView.findViewById(R.id.ivCart);
        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon));
        ivFilter.setVisibility(View.VISIBLE);
        lvRecyclerViewOrders = (RecyclerView) findViewById(R.id.lvRecycleviewOrders);
        srlOrders = findViewById(R.id.srlOrders);
        tvNoResults = findViewById(R.id.tvNoResults);
        // Set color of loader
        srlOrders.setColorSchemeResources(R.color.colorAccent);

    }

    /**
     * Set listeners for the widgets
     */
    @Override
    public void setListenersOnWidgets() {
        // Both header icons send their clicks to onClick below.
        ivBackArrow.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        // Make a call to server to refresh the order list
        srlOrders.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // Same pattern as the broadcast receiver: the request runs in the background,
                    // so the swipe indicator is turned off before the response arrives.
                    fetchOrderList();
                    srlOrders.setRefreshing(false);
            }
        });
    }
    /*
    Method's override of onClick
*/

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivBackArrow:
                onBackPressed();
                break;
            case R.id.ivCart:
        // The popup is anchored to the tapped filter icon, and choices go to onMenuItemClick
        // because this activity is the listener.
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.order_filter_menu, popup.getMenu());
        popup.show();
        break;
            default:
                break;
            }

    }
    /*
    Moving back to the Dashboard
*/
    @Override
    public void onBackPressed() {
        // Moving back to the dashboard
        Utils.moveToNextActivity(context, HomeActivity.class, false);
        // super.onBackPressed is not called. The helper opens HomeActivity, and finish() removes
        // this screen.
        finish();
    }
 /*
    Method to retrieve the order list from the server
    */

    private void fetchOrderList() {
        // Any exception thrown before the request is queued lands in the outer catch, which
        // dismisses the dialog.
        try {

            // When offline, no request is made; only the "No Internet" alert is shown.
            if (Utils.isNetworkConnected(OrdersActivity.this)) {

                // Get instance of ApiInterface class
                progressDialog = Utils.showProgressDialog(OrdersActivity.this, "Loading...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
               User mUser;

                mUser = SharedPreferencesManager.getCredentialsFromSharedPreferences(OrdersActivity.this);

                // buyerId falls back to "0" when no user is stored, or when the stored buyerId is
                // null or empty. For example, buyerId "" is sent as "0". The authorized id is sent
                // as null when there is no user.
                String buyerId = "0";
                if (mUser != null && mUser.buyerId != null && mUser.buyerId.length() > 0) {
                    buyerId = mUser.buyerId;
                }

                // Calling the orders API
                Call<ServerResult> ordersCall = apiInterface.getOrdersList(mUser != null ? mUser.authorizedId : null, buyerId, "orders");

                // Retrofit on Android delivers these callbacks on the main thread, which is why
                // they can update views directly.
                ordersCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(final Call<ServerResult> call, final Response<ServerResult> response) {
                        // Remove the Progress dialog
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        try {
                            // isSuccessful is true only for HTTP 2xx; other codes go to the
                            // generic error alert below.
                            if (response.isSuccessful()) {
                                // Get the server response
                                ServerResult mServerResult = response.body();

                                Utils.printLogs(TAG, "getOrdersListSuccess : -- " + mServerResult);
                                // Get meta data
                                Metadata mMetadata = mServerResult.metadata;
                                Log.e(TAG, "getOrdersListSuccess " + mMetadata.status);
                                // A fresh list is shown unfiltered, so the icon goes back to the
                                // plain filter image.
                                ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon));
                                // Orders are shown only when both status and authorizedStatus
                                // equal "1". Otherwise the branches are checked on
                                // authorizedStatus: "0" shows a fixed expiry text, "2" shows the
                                // server's popUpText, and both pass DIALOG_SESSION_EXPIRED so that
                                // OK triggers logout. Any other value, for example status "0" with
                                // authorizedStatus "1", shows popUpText with no callback.
                                if (mMetadata.status.equals("1") && mMetadata.authorizedStatus.equals("1")) {
                                    // Get Orders from the metadata
                                    ArrayList<Order> oOrders = mMetadata.orders;
                                    // On an empty or null list, orders keeps its previous value
                                    // and only the empty-state views are shown.
                                    if (oOrders != null && oOrders.size() > 0) {
                                        // Set data on the list
                                        orders = oOrders;
                                        setDataOnViews(orders);
                                    }else{
                                        tvNoResults.setVisibility(View.VISIBLE);
                                        srlOrders.setVisibility(View.GONE);
                                        lvRecyclerViewOrders.setVisibility(View.GONE);
                                    }
                                }else if(mMetadata.authorizedStatus.equals("0")){
                                    // Passing this activity and DIALOG_SESSION_EXPIRED routes the
                                    // OK press to onDialogButtonClick.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", OrdersActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                }else if(mMetadata.authorizedStatus.equals("2")){
                                    MessageDisplayer.defaultAlert(context, "Message", mMetadata.popUpText, "OK", "", OrdersActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                }else{
                                    MessageDisplayer.defaultAlert(OrdersActivity.this, "Message", mMetadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                // Reached for non-2xx responses.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                // Show error message
                                MessageDisplayer.defaultAlert(OrdersActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        // Remove the Progress dialog
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Network or conversion failures arrive here, not in onResponse.
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        // Show error message
                        MessageDisplayer.defaultAlert(OrdersActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });

            } else {
                // Remove the Progress dialog
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                MessageDisplayer.defaultAlert(OrdersActivity.this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            // Remove the Progress dialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Call back method for Dialog
     *
     * @param dialogInterface - callback where control will return after button click of the dialog box
     * @param eventID         - button event ID of pressed button on dialog box
     * @param dialogCode      - code of the dialog box that was shown
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String eventID, int dialogCode) {

        try {
            // Chooses the action from the code the dialog was created with; unknown codes do
            // nothing.
            switch (dialogCode) {
                // Confirming a dialog with this code reloads the list from the server.
                case PopUpMessages.DIALOG_RATING_SUBMITTED:
                    // Make a API call to refresh the order list
                    fetchOrderList();
                    break;
                // Logout sequence: stored credentials and the authorized id are removed, then
                // notifications are cleared, then the user is sent home and this screen is closed.
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    // Remove user credentials from shared preferences
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    // Remove user authorized id from shared preferences
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // cancelAll removes every notification this app has posted.
                    notificationManager.cancelAll();
                    // Move to the home screen
                    Utils.moveToNextActivity(OrdersActivity.this, HomeActivity.class, false);
                    // Finish current activity
                    this.finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged after every dialog button press, whatever the code.
        Log.e("check", "dialogCode++++");

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // Filtering works only on the list already in memory, yet it is still gated on
            // connectivity. When offline, the alert is shown and the displayed list does not
            // change.
            if(Utils.isNetworkAvailable(OrdersActivity.this)) {
          switch (item.getItemId()) {
                // "All" shows the unfiltered orders. If nothing has loaded yet, setDataOnViews
                // gets null and leaves visibility as it was, because it only changes views for a
                // non-null list.
                case R.id.itemAll:
                        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon));
                            setDataOnViews(orders);
                    break;
                // Each status case below follows this shape: copy orders whose orderStatus matches
                // into a new list, mark the icon as filtered, and display the copy. If orders is
                // null, nothing happens.
                case R.id.itemCompleted:
                    if (orders != null) {
                        ArrayList<Order> mOrderList = new ArrayList<>();
                        for (int i = 0; i < orders.size(); i++) {
                            Order mOrder = orders.get(i);
                            // equals is exact and case-sensitive. A null orderStatus throws, and
                            // the outer catch swallows it, so the display stays unchanged.
                            if (mOrder.orderStatus.equals("completed")) {
                                    mOrderList.add(mOrder);
                                }
                            }
                        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied_icon));
                            setDataOnViews(mOrderList);
                    }
                    break;
                case R.id.itemCancelled:
                    if (orders != null) {
                        ArrayList<Order> mOrderList = new ArrayList<>();
                        for (int i = 0; i < orders.size(); i++) {
                            Order mOrder = orders.get(i);
                            if (mOrder.orderStatus.equals("cancelled")) {
                                    mOrderList.add(mOrder);
                                }
                            }
                        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied_icon));
                            setDataOnViews(mOrderList);
                    }
                    break;
                // "Processing" groups five statuses. An order with status "dispatched" therefore
                // appears under both Processing and Dispatched.
                case R.id.itemProcessing:
                    if (orders != null) {
                        ArrayList<Order> mOrderList = new ArrayList<>();
                        for (int i = 0; i < orders.size(); i++) {
                            Order mOrder = orders.get(i);
                            if (mOrder.orderStatus.equals("pending") || mOrder.orderStatus.equals("new")|| mOrder.orderStatus.equals("amended")||mOrder.orderStatus.equals("dispatched")||mOrder.orderStatus.equals("ready_to_collect"))
                            {
                                mOrderList.add(mOrder);
                            }
                        }
                        // A filter with no matches passes an empty list, which switches the screen
                        // to the no-results message.
                        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied_icon));
                            setDataOnViews(mOrderList);
                    }
                    break;
                case R.id.itemRejected:
                    if (orders != null) {
                        ArrayList<Order> mOrderList = new ArrayList<>();
                        for (int i = 0; i < orders.size(); i++) {
                            Order mOrder = orders.get(i);
                            if (mOrder.orderStatus.equals("rejected")) {
                                    mOrderList.add(mOrder);
                                }
                            }
                        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied_icon));
                            setDataOnViews(mOrderList);
                    }
                    break;
                // Matches only the exact value "on_the_way".
                case R.id.itemOntheWay:
                    if (orders != null) {
                        ArrayList<Order> mOrderList = new ArrayList<>();
                        for (int i = 0; i < orders.size(); i++) {
                            Order mOrder = orders.get(i);
                            if (mOrder.orderStatus.equals("on_the_way")) {
                                    mOrderList.add(mOrder);
                                }
                            }
                        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied_icon));
                            setDataOnViews(mOrderList);
                    }
                    break;
                case R.id.itemDispatched:
                    if (orders != null) {
                        ArrayList<Order> mOrderList = new ArrayList<>();
                        for (int i = 0; i < orders.size(); i++) {
                            Order mOrder = orders.get(i);
                            if (mOrder.orderStatus.equals("dispatched")) {
                                    mOrderList.add(mOrder);
                                }
                            }
                        ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied_icon));
                            setDataOnViews(mOrderList);
                    }
                    break;
            }
        }else{
            MessageDisplayer.defaultAlert(OrdersActivity.this, "No Internet",
                    "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Method will remove the progress dialog and call UnregisterReceiver
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing and clearing the dialog here means a response that arrives after pausing
        // finds null and skips the dismiss.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // activity is resumed.
        context.unregisterReceiver(mMessageReceiver);
    }

    /**
     * Set the data on the RecyclerView
     *
     */
    private void setDataOnViews(ArrayList<Order> mOrders) {
        // Initialize the adapter for orders
        mOrderAdapterRecycleview = new OrderRecycleViewAdapter(OrdersActivity.this, mOrders);
        // Every call creates a new adapter, layout manager and item animator instead of updating
        // the existing adapter's data.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        lvRecyclerViewOrders.setLayoutManager(mLayoutManager);
        lvRecyclerViewOrders.setItemAnimator(new DefaultItemAnimator());
        // Set adapter on the RecyclerView
        lvRecyclerViewOrders.setAdapter(mOrderAdapterRecycleview);


        // Show the list or the empty message
        if (mOrders != null && mOrders.size() > 0) {
            tvNoResults.setVisibility(View.GONE);
            srlOrders.setVisibility(View.VISIBLE);
            lvRecyclerViewOrders.setVisibility(View.VISIBLE);
            // Writes the whole list to the log at error level.
            Log.e(TAG, mOrders.toString());

        }else if(mOrders !=null && mOrders.size()==0) {
            tvNoResults.setVisibility(View.VISIBLE);
            srlOrders.setVisibility(View.GONE);
            lvRecyclerViewOrders.setVisibility(View.GONE);
            // After an empty result the swipe layout is hidden, so pull-to-refresh is unavailable
            // until a later non-empty list makes it visible again.
            Log.e(TAG, mOrders.toString());
        }



    }
    @Override
    public void onResume() {
        super.onResume();
        // Intents with the action "refresh_page" trigger the receiver's refetch; broadcasts sent
        // while the screen is paused are not received.
        context.registerReceiver(mMessageReceiver, new IntentFilter("refresh_page"));
    }

}
