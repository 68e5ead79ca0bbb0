/*
 * Lets the shopper enter a post code and pick delivery or collection, and moves on only once the
 * server accepts the code. A tap on either option runs validatePostalCode with its mode code. That
 * method checks that the field is not blank and that the network is up, then shows a progress
 * dialog and sends the code with the signed-in buyer id, or "0" if there is none. On an accepted
 * answer, openStoreList writes the post code and mode into the saved UserLocation and replaces the
 * whole task with HomeActivity; any other answer leaves the shopper here with an alert.
 */
package com.dorvetix.controller.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvetix.R;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shopper enters a post code and taps Delivery ("1") or Collection ("2"). The post code is
 * checked with buyerValidPostalCode/; a valid one is saved as the UserLocation the rest of the
 * app reads, and the store list opens with the extras "is_delivery" and "post_code".
 */
public class LandingActivity extends BaseActivity {
    /**
     * Log tag taken from the runtime class name, used in the response logs below.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Filled in setWidgetReferences, which onCreate runs before setListenersOnWidgets uses these
     * fields.
     */
    private ImageView ivBackArrow;
    private EditText etPostalCode;
    private RelativeLayout rlDelivery, rlCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        // Fonts are swapped only after setContentView, because the crawler walks the view tree
        // that call inflates.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        // Order matters: the listeners are attached to the fields that setWidgetReferences fills,
        // so swapping these two calls would fail on null views.
        setWidgetReferences();
        setListenersOnWidgets();
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar returns the bar layout; the back arrow is looked up inside it, and the cart
        // icon is hidden on this screen.
        RelativeLayout rlActionBar = setActionBar(getString(R.string.app_name));
        ivBackArrow = (ImageView) rlActionBar.findViewById(R.id.ivBackArrow);
        rlActionBar.findViewById(R.id.ivCart).setVisibility(View.GONE);
        etPostalCode = (EditText) findViewById(R.id.etPostalCode);
        rlDelivery = (RelativeLayout) findViewById(R.id.rlDelivery);
        rlCollection = (RelativeLayout) findViewById(R.id.rlCollection);

        // Filters run in array order on each edit: the emoji filter from SignUpActivity, then a
        // cap of 8 characters, then upper-casing. So typing "ab1 2cd" shows "AB1 2CD", and text
        // past 8 characters is not kept.
        etPostalCode.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_POSTALCODE_, new InputFilter.LengthFilter(8), new InputFilter.AllCaps()});

        // "Edit preferences" in the side menu keeps the saved post code and clears only the choice.
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        // Only a saved, non-null post code is filled in; with no saved location the field starts
        // empty.
        if (userLocation != null && userLocation.postalCode != null)
            etPostalCode.setText(userLocation.postalCode);
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        rlDelivery.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and then the closing transition is applied.
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    @Override
    public void onClick(View view) {
        // Delivery and collection share one path and differ only in the mode code they pass on;
        // the back arrow goes through onBackPressed so it gets the same closing animation.
        switch (view.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.rlDelivery:
                validatePostalCode("1");
                break;

            case R.id.rlCollection:
                validatePostalCode("2");
                break;

            default:
                break;
        }
    }

    /**
     * Checks the typed post code with the server; isDelivery is "1" for delivery, "2" for
     * collection.
     */
    private void validatePostalCode(final String isDelivery) {
        // Trimming first means a field of only spaces counts as empty: "   " becomes "" with
        // length 0, so the error shows and no request is sent.
        final String postalCode = etPostalCode.getText().toString().trim();
        if (postalCode.length() == 0) {
            etPostalCode.setError(getString(R.string.txt_enter_post_code));
            etPostalCode.requestFocus();
            return;
        }
        try {
            // With no network, only an alert is shown; no progress dialog is opened, so there is
            // nothing to dismiss.
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                // Final so that both callbacks can reach it; each callback dismisses it before
                // doing anything else, whatever the result.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // Guest default: with no saved user, or an empty buyerId, the request carries "0".
                String buyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyerId = user.buyerId;

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                Call<ServerResult> call = apiInterface.validatePostalCodeOfBuyer(postalCode, "", "", buyerId);
                // enqueue runs the call off the main thread and delivers onResponse or onFailure
                // back on Android's main thread, so the callbacks can show dialogs and start
                // activities.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        try {
                            // A 2xx reply is read through its metadata; any other HTTP status
                            // shows the generic retry alert.
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;

                                // The code is accepted only when status and authorizedStatus are
                                // both "1"; otherwise the server's popUpText is shown and nothing
                                // is saved.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    openStoreList(postalCode, isDelivery);
                                } else {
                                    MessageDisplayer.defaultAlert(LandingActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(LandingActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            // Errors while reading the reply are only printed; the dialog is
                            // already gone, so the screen stays usable.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(LandingActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            // This outer catch covers failures while building or sending the request, before any
            // callback exists.
            e.printStackTrace();
        }
    }

    /**
     * Saves the choice (keeping any saved store filters) and opens the store list as a new task.
     */
    private void openStoreList(String postalCode, String isDelivery) {
        // Reusing the saved location keeps its selectedFilters; only when none is saved does a new
        // one start with an empty filter string.
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        if (userLocation == null) {
            userLocation = new UserLocation();
            userLocation.selectedFilters = "";
        }
        userLocation.postalCode = postalCode;
        userLocation.isDelivery = isDelivery;
        // Both values saved here are non-empty (a validated post code and "1" or "2"), so the next
        // SplashActivity launch goes straight to the store list.
        SharedPreferencesManager.saveUserLocation(context, userLocation);

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("is_delivery", isDelivery);
        intent.putExtra("post_code", postalCode);
        // NEW_TASK together with CLEAR_TASK removes every activity below HomeActivity, so Back
        // from the store list does not come back here; finish below ends this screen too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        Utils.openActivityAnimation(context);
        finish();
    }
}
