/*
 * Polls the server for the courier's position while the screen is in the foreground, and shows it
 * on a map beside a marker for the delivery address. onResume starts a chain: locationUpdater
 * calls getDeliveryBoyLocation, and each accepted reply stores courierLatLng, moves the marker
 * and, if isTracking is still set, schedules the next call. onPause clears the flag and the
 * pending run. The map arrives separately through onMapReady, and showCourierOnMap waits for both
 * the map and a position, so either may come first. A session reply leads through
 * onDialogButtonClick to clearing saved data and opening sign-in.
 */
package com.dorvetix.controller.orders;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 Tracks an order that is on its way: the delivery boy's position is asked for every few seconds
 while the screen is open and shown on the map next to the delivery address.
 */
public class OrderTrackMapActivity extends BaseActivity implements DialogCallback, OnMapReadyCallback {

    /**
     * Gap between an accepted reply and the next request, 5000 ms; the marker slide takes half of
     * it, 2500 ms, so each slide ends before the next request goes out.
     */
    private static final long LOCATION_REFRESH_MS = 5000;

    private final String TAG = getClass().getSimpleName();
    /**
     * Made with the no-argument constructor while the activity is built on the main thread, so
     * locationUpdater runs on the main thread, where the map may be touched.
     */
    private final Handler handler = new Handler();
    private ImageView ivBackArrow;
    private TextView tvBuyerAddress;
    private GoogleMap googleMap;
    private Marker courierMarker;
    /**
     * These "" defaults are replaced in getIntentValues by getStringExtra, which returns null for
     * a missing extra, so either value may later be null.
     */
    private String placeOrderId = "", buyerAddress = "";
    /**
     * Stays null when the intent lacks usable coordinates; then no address marker is drawn and the
     * camera is not moved to it.
     */
    private LatLng deliveryLatLng;
    /**
     * The delivery boy's last position from the server; null until the first answer.
     */
    public LatLng courierLatLng;
    /**
     * True only between onResume and onPause; a reply that arrives after onPause sees false and
     * does not schedule another request.
     */
    private boolean isTracking;

    private final Runnable locationUpdater = new Runnable() {
        @Override
        public void run() {
            getDeliveryBoyLocation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track_map);
        // Intent values are read before setWidgetReferences, because that method puts buyerAddress
        // into the address view.
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later; until then googleMap is null and showCourierOnMap returns early.
        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    private void getIntentValues() {
        placeOrderId = getIntent().getStringExtra("place_order");
        buyerAddress = getIntent().getStringExtra("buyer_full_address");
        try {
            // parseDouble throws NullPointerException for a missing extra and
            // NumberFormatException for text that is not a number; either one is caught here.
            deliveryLatLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("delivery_lat")),
                    Double.parseDouble(getIntent().getStringExtra("delivery_lng")));
        } catch (Exception e) {
            // no delivery position for this order
            e.printStackTrace();
        }
    }

    @Override
    public void setWidgetReferences() {
        ivBackArrow = setActionBar(getString(R.string.txt_track_order)).findViewById(R.id.ivBackArrow);
        tvBuyerAddress = findViewById(R.id.tv_buyer_address);
        tvBuyerAddress.setText(buyerAddress);
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTracking = true;
        // Uses post rather than postDelayed, so the first request goes out right away on every
        // resume, including after an alert has stopped the chain.
        handler.post(locationUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTracking = false;
        // Removes only the queued run; a request already sent still answers, and isTracking stops
        // that answer from queuing another.
        handler.removeCallbacks(locationUpdater);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (deliveryLatLng != null) {
            // Zoom level 14, centred on the address; the camera step in showCourierOnMap then pans
            // away once a courier position is known.
            googleMap.addMarker(new MarkerOptions().position(deliveryLatLng).title(buyerAddress));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryLatLng, 14));
        }
        // Handles a position that arrived before the map: the stored courierLatLng is drawn now.
        showCourierOnMap();
    }

    /**
     * Puts the delivery boy's marker at courierLatLng, sliding it there from its last place. Does
     * nothing until the map is ready and a position is known.
     */
    private void showCourierOnMap() {
        if (googleMap == null || courierLatLng == null)
            return;
        // First position: the marker is placed directly with an azure default icon; later
        // positions slide from where the marker already is.
        if (courierMarker == null) {
            courierMarker = googleMap.addMarker(new MarkerOptions().position(courierLatLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        } else {
            // Starts from the marker's current position, which may be part-way through an earlier
            // slide, so the motion does not jump.
            final LatLng startPosition = courierMarker.getPosition();
            final LatLng finalPosition = courierLatLng;
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.Spherical();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(LOCATION_REFRESH_MS / 2);
            // On each frame the marker is set to what interpolate returns for the animated
            // fraction, which runs from 0 to 1 over the duration.
            valueAnimator.addUpdateListener(animation -> courierMarker.setPosition(
                    latLngInterpolator.interpolate(animation.getAnimatedFraction(), startPosition, finalPosition)));
            valueAnimator.start();
        }
        // The camera pans to the new position at the current zoom each time, without waiting for
        // the slide to finish.
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(courierLatLng));
    }

    /**
     * Asks for the delivery boy's position; a good answer moves the marker and asks again after
     * LOCATION_REFRESH_MS while the screen is open. Any other answer shows its message and stops.
     */
    private void getDeliveryBoyLocation() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // Without a saved user or buyer id, the request sends buyerId "0" and an empty
                // authorizedId.
                String buyerId = user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0";
                String authorizedId = user != null && user.authorizedId != null ? user.authorizedId : "";

                Call<JsonObject> call = apiInterface.getDeliveryBoyLocation(buyerId, authorizedId, placeOrderId);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.isSuccessful()) {
                                Utils.printLogs(TAG, "onResponse : Success : -- " + response.body());
                                // Keys are read by these exact names, including "authrized_status"
                                // and "popuptext"; a missing key throws, is caught below, and no
                                // further request is queued.
                                JsonObject metadata = response.body().getAsJsonObject("metadata");
                                String status = metadata.get("status").getAsString();
                                String authorizedStatus = metadata.get("authrized_status").getAsString();
                                // Only status and authorizedStatus both "1" update the position;
                                // every other branch shows an alert and queues nothing, so
                                // tracking restarts only on the next onResume.
                                if (status.equals("1") && authorizedStatus.equals("1")) {
                                    courierLatLng = new LatLng(metadata.get("latitude").getAsDouble(),
                                            metadata.get("longitude").getAsDouble());
                                    showCourierOnMap();
                                    if (isTracking) {
                                        // Removing first keeps at most one run queued, even if
                                        // onResume already posted one while this request was in
                                        // flight.
                                        handler.removeCallbacks(locationUpdater);
                                        handler.postDelayed(locationUpdater, LOCATION_REFRESH_MS);
                                    }
                                } else if (authorizedStatus.equals("0")) {
                                    // "0" shows a fixed session message and "2" shows the server
                                    // text; both pass this activity and DIALOG_SESSION_EXPIRED, so
                                    // OK leads to sign-out.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", OrderTrackMapActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.get("popuptext").getAsString(), "OK", "", OrderTrackMapActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.get("popuptext").getAsString(), "OK", "", null, 0);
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
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        // A failed call shows the alert and, like the other error paths, does not
                        // reschedule.
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
        switch (requestCode) {
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                try {
                    // Clears the saved user and the rest of the stored data, cancels every shown
                    // notification, then opens sign-in and finishes this screen.
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    Utils.moveToNextActivity(this, SignInActivity.class, false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
