/*
 * Shows the buyer's delivery addresses in a list that is loaded from the server each time the
 * screen resumes, and lets the user open the add-address screen. onCreate reads the intent extras,
 * binds the header and list views, then attaches click listeners. onResume calls getAddressList,
 * which posts a "list"/"address_list" request built from the stored buyer id, auth id and saved
 * vendor_id, and on success hands the address list to AddressesAdapter. Public static fields hold
 * state that other classes can reach; in checkout mode a back press returns the address fields to
 * the caller as an OK result. Session-expired replies open a dialog whose callback clears stored
 * data and moves to the home screen.
 */
package com.dorvetix.controller.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.model.Metadata;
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

public class AddressesActivity extends BaseActivity implements DialogCallback {

    private String TAG = getClass().getSimpleName();

    private ImageView ivBackArrow, ivAdd;
    private ListView lvAddresses;
    private Metadata metadata;
    public String buyer_lat ="",buyer_long ="";
    /**
     * Static, so the value outlives this instance and is shared with other classes; each onCreate
     * resets it from the "is_checkout" extra, defaulting to false.
     */
    public static boolean isCheckout = false;
    /**
     * Static and returned to the caller by onBackPressed in checkout mode; address and addressId
     * are overwritten from intent extras in getIntentValues, and getStringExtra gives null when an
     * extra is absent.
     */
    public static String addressId = "",address="",cityOrTown="",postalCode="";
    /**
     * Read from the "address" and "cityOrTown" extras and handed to every new AddressesAdapter.
     */
    String mAddress,mCityOrTown;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String str_issetAddress,issetAddress_id;
    TextView tvNoResults;
    public static int isClick = 0,positionaddress = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);

        // Intent values come first; listeners must follow setWidgetReferences because they use
        // ivBackArrow and ivAdd, which are only assigned there.
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();

        // Runs after setContentView so the crawler can reach every view under the content root.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    // get intent values
    private void getIntentValues() {
        isCheckout = getIntent().getBooleanExtra("is_checkout",false);
        // The triple-s keys "addresss" and "addresss_id" fill the static fields, while the plain
        // "address" key fills mAddress.
        address = getIntent().getStringExtra("addresss");
        addressId = getIntent().getStringExtra("addresss_id");
        mAddress = getIntent().getStringExtra("address");
        mCityOrTown= getIntent().getStringExtra("cityOrTown");
    }

    @Override
    public void setWidgetReferences() {
        RelativeLayout headerLayout = setActionBar(getString(R.string.txt_delivery_addresses));
        ivBackArrow = (ImageView) headerLayout.findViewById(R.id.ivBackArrow);
        // The header's ivCart view is reused as the add button, which is why onClick treats
        // R.id.ivCart as "add address".
        ivAdd = (ImageView) headerLayout.findViewById(R.id.ivCart);
        ivAdd.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));
        ivAdd.setVisibility(View.VISIBLE);

        tvNoResults =(TextView) findViewById(R.id.tvNoResults);
        lvAddresses = (ListView) findViewById(R.id.lvAddresses);

        // sp is read later in getAddressList for "vendor_id", with "0" when nothing is stored.
        sp = getSharedPreferences("dorvetix",Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            // Opens AddEditAddressActivity in add mode, passing the screen title as "screen_name".
            case R.id.ivCart:
                // show add address page
                Intent intent = new Intent(AddressesActivity.this, AddEditAddressActivity.class);
                intent.putExtra("screen_name", getString(R.string.txt_add_address));
                startActivity(intent);
                Utils.openActivityAnimation(context);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only in checkout mode; otherwise the caller receives the default result.
        if(isCheckout){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("address",address);
            returnIntent.putExtra("address_id",addressId);
            returnIntent.putExtra("address",address);
            returnIntent.putExtra("cityOrTown",cityOrTown);
            returnIntent.putExtra("postalCode",postalCode);
            // Sends the current static values, so whatever other code last stored in them is what
            // the caller gets.
            setResult(Activity.RESULT_OK,returnIntent);
        }

        super.onBackPressed();
        finish();
        Utils.closeActivityAnimation(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the list include an address just added in
        // AddEditAddressActivity once the user comes back.
        getAddressList();
    }

    // service to get address list
    private void getAddressList() {
        try {
            // Without a network the request is skipped and only a "No Internet" alert is shown.
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface apiService = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // Falls back to buyer id "0" and an empty auth id when no user is stored or the
                // fields are empty.
                String userId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    userId = user.buyerId;
                }
                String authId = "";
                if (user != null && user.authorizedId != null && user.authorizedId.length() > 0) {
                    authId = user.authorizedId;
                }
                // Of the positional arguments only userId, authId, "list", "address_list" and the
                // vendor id carry values; every other one is passed blank.
                Call<ServerResult> callContact = apiService.fetchAddUpdateAddress(userId, authId, "", "", "", "", "", "", "list", "address_list", "", "", "",sp.getString("vendor_id", "0"),"","","");
                // The call runs asynchronously; both callbacks dismiss the progress dialog before
                // anything else so it cannot stay on screen.
                callContact.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                metadata = serverResult.metadata;
                                // Status handling: status "1" with authorizedStatus "1" binds the
                                // list; status "1" with "0" shows a fixed session-expired alert;
                                // authorizedStatus "2" shows the server's popUpText as
                                // session-expired; anything else, e.g. status "0" with "1", shows
                                // popUpText with no callback.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    setDataOnViews(metadata.addressList);
                                } else {
                                    if (metadata.authorizedStatus.equals("0") && metadata.status.equals("1")) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", AddressesActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else {
                                        if (metadata.authorizedStatus.equals("2")) {
                                            MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", AddressesActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                        } else {
                                            MessageDisplayer.defaultAlert(AddressesActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                        }
                                    }
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(AddressesActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Reached on network or conversion errors; the user gets the same generic
                        // retry message as a non-2xx reply.
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(AddressesActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // bind address list
    private void setDataOnViews(ArrayList<User> addressList) {
        // A new adapter is built on each load and replaces the previous one.
        AddressesAdapter addressAdapter = new AddressesAdapter(AddressesActivity.this, addressList,isCheckout,mAddress,mCityOrTown);
        lvAddresses.setAdapter(addressAdapter);
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String reason, int clickType) {
        switch (clickType) {
            // Only session-expired dialogs act: stored user data and preferences are cleared, all
            // notifications cancelled, HomeActivity opened and this screen finished; other click
            // types are ignored.
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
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
                break;

            default:
                break;
        }
    }
}
