/*
 * Shows a filter screen that loads service, business-type and store-type options from the server,
 * renders each option as a checkbox row, and hands the chosen ids back to the caller as JSON.
 * onCreate binds the views and listeners, then getFilterLists calls the API. On success,
 * setDataOnViews reads the previously saved selection from the stored UserLocation, sorts each
 * list by title and inflates the rows. Three String arrays, with one slot per sorted row, hold the
 * live selection. Apply serialises them with createJsonForFilters, saves the result and returns it
 * under the "filters" extra, while back and clear return "" instead.
 */
package com.dorvetix.controller.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.model.Filter;
import com.dorvetix.model.FilterContainer;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.utils.ConnectionDetector;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;
import com.dorvetix.utils.Validator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DialogCallback so that session-expired alerts raised by the filter request can route
 * their button press back to onDialogButtonClick.
 */
public class StoreFilterActivity extends BaseActivity implements DialogCallback {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Shared between getFilterLists and its Retrofit callbacks; each callback dismisses it only if
     * it is still showing.
     */
    ProgressDialog progressDialog;
    private LinearLayout llServices, llBusinessTypes, llStoreTypes;
    private TextView tvApply, txt_store_type, txt_buisness_type, txt_services_type, tv_clear_filter;
    private ImageView ivServiceDropdown, ivBusinessTypesDropdown, ivStoreTypeDropdown, ivBackArrow, ivRefresh;
    private RelativeLayout rlServices, rlBusinessTypes, rlStoreTypes;
    /**
     * Per-section selection arrays, created in setDataOnViews with one slot per row of the sorted
     * list; slot i belongs to row i. They stay null until a server response delivers that list.
     */
    private String[] selectedServicesFilters, selectedBusinessFilters, selectedStoreFilters;
    /**
     * Collects every checkbox of all three sections in inflation order, so the ivCart case can
     * uncheck them all at once.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Used only by the clear handler; loading and applying check connectivity through
     * Utils.isNetworkAvailable instead.
     */
    ConnectionDetector internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_filter);
        // Views must be looked up before setListenersOnWidgets attaches listeners to them, so
        // these two calls keep this order.
        setWidgetReferences();
        setListenersOnWidgets();
        // Starts the asynchronous fetch; the checkbox rows appear only later, when its callback
        // runs.
        getFilterLists();

        // The crawl only reaches views that exist at this point, so rows added after the response
        // get their font applied one by one in the inflate methods.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((android.view.ViewGroup) this.findViewById(android.R.id.content));
    }


    public void setWidgetReferences() {
        // setActionBar returns the toolbar layout, and the back arrow and the icon below are
        // looked up inside it rather than in the activity content.
        RelativeLayout toolbar = setActionBar(getString(R.string.txt_filter));
        ivBackArrow = toolbar.findViewById(R.id.ivBackArrow);
        // The toolbar's ivCart view is reused as a refresh icon, and its id is the one handled
        // under the R.id.ivCart case in onClick.
        ivRefresh = toolbar.findViewById(R.id.ivCart);
        ivRefresh.setVisibility(View.VISIBLE);
        ivRefresh.setImageResource(R.drawable.refresh_icon);
        ivRefresh.setVisibility(View.GONE);

        internet = new ConnectionDetector(this);
        tvApply = findViewById(R.id.tvApply);

        txt_services_type = findViewById(R.id.txt_services_type);
        txt_buisness_type = findViewById(R.id.txt_buisness_type);
        txt_store_type = findViewById(R.id.txt_store_type);
        tv_clear_filter = findViewById(R.id.tv_clear_filter);
        tv_clear_filter.setVisibility(View.VISIBLE);

        llServices = findViewById(R.id.llServices);
        llBusinessTypes = findViewById(R.id.llBusinessTypes);
        llStoreTypes = findViewById(R.id.llStoreTypes);

        rlServices = findViewById(R.id.rlServices);
        rlBusinessTypes = findViewById(R.id.rlBusinessTypes);
        rlStoreTypes = findViewById(R.id.rlStoreTypes);
    }

    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        // Clearing first checks connectivity and only shows the No Internet alert when there is
        // none.
        tv_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!internet.isConnectingToInternet()) {
                    MessageDisplayer.defaultAlert(StoreFilterActivity.this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                } else {


                    // Blanks the stored selection, so the next time the screen opens,
                    // setDataOnViews finds nothing saved and every row starts unchecked.
                    UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                    userLocation.selectedFilters = "";
                    SharedPreferencesManager.saveUserLocation(context, userLocation);

                    SharedPreferencesManager.saveUserLocation(context, userLocation);
                    Toast.makeText(context, "Filter Cleared successfully ", Toast.LENGTH_SHORT).show();
                    // Returns RESULT_OK with an empty "filters" extra, the same result the back
                    // paths send.
                    Intent resultIntent = new Intent(StoreFilterActivity.this, HomeActivity.class);
                    resultIntent.putExtra("filters", "");
                    StoreFilterActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    Utils.closeActivityAnimation(context);
                }
            }
        });
        tvApply.setOnClickListener(this);

        // Each header row toggles its section; isShown is also false when an ancestor is hidden,
        // so that case counts as collapsed. A collapsed section gets the drop-up icon and an
        // expanded one the drop-down icon.
        rlServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llServices.isShown()) {
                    llServices.setVisibility(View.GONE);
                    txt_services_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up_grey_icon, 0);
                } else {
                    llServices.setVisibility(View.VISIBLE);
                    txt_services_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_grey_icon, 0);
                }
            }
        });
        rlBusinessTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llBusinessTypes.isShown()) {
                    llBusinessTypes.setVisibility(View.GONE);
                    txt_buisness_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up_grey_icon, 0);
                } else {
                    llBusinessTypes.setVisibility(View.VISIBLE);
                    txt_buisness_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_grey_icon, 0);
                }
            }
        });
        rlStoreTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llStoreTypes.isShown()) {
                    llStoreTypes.setVisibility(View.GONE);
                    txt_store_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up_grey_icon, 0);
                } else {
                    llStoreTypes.setVisibility(View.VISIBLE);
                    txt_store_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_grey_icon, 0);
                }
            }
        });
    }

    /**
     * Handles the views that registered this activity as their click listener: the back arrow, the
     * apply button, and the ivCart id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                // Back still reports RESULT_OK, but with an empty filter string, and it leaves the
                // saved selection in UserLocation untouched.
                Intent resultIntent = new Intent(this, HomeActivity.class);
                resultIntent.putExtra("filters", "");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                Utils.closeActivityAnimation(context);
                break;
            case R.id.ivCart:
                // Unchecking fires each row's listener, which writes "" into its slot, so the
                // selection arrays follow the checkboxes.
                if (checkBoxes != null) {
                    Utils.printLogs(TAG, checkBoxes.size() + "");
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        checkBoxes.get(i).setChecked(false);
                    }
                }

                break;
            case R.id.tvApply:
                if (Utils.isNetworkAvailable(this)) {
                    // With nothing ticked, the result is "{}" (length 2), and on an exception it
                    // is "" (length 0), so the check below catches both. One ticked service with
                    // id "7" gives {"service_list":["7"]}, which passes.
                    String selectedFilters = createJsonForFilters();
                    Log.e("click_listners", "selectedFilters 5" + selectedFilters);
                    Log.e("click_listners", "selectedFilters 5" + selectedFilters.length());
                    if (selectedFilters.length() <= 2) {
                        MessageDisplayer.defaultAlert(StoreFilterActivity.this, "Message", "Please select at least one filter option.", "OK", "", null, 0);
                    } else {

                        // Saved before finishing so that reopening the screen restores these ticks
                        // through setDataOnViews.
                        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                        userLocation.selectedFilters = selectedFilters;
                        SharedPreferencesManager.saveUserLocation(context, userLocation);

                        Toast.makeText(context, "Filter applied successfully ", Toast.LENGTH_SHORT).show();
                        Intent resultIntent2 = new Intent(this, HomeActivity.class);
                        resultIntent2.putExtra("filters", selectedFilters);
                        setResult(Activity.RESULT_OK, resultIntent2);
                        finish();
                        Utils.closeActivityAnimation(context);
                    }
                } else {
                    MessageDisplayer.defaultAlert(StoreFilterActivity.this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                }
                break;
        }
    }

    /**
     * Hardware back sends the same empty "filters" result as the toolbar arrow.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.putExtra("filters", "");
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        Utils.closeActivityAnimation(StoreFilterActivity.this);
    }

    /**
     * <pre>
     * getFilterLists
     * This is used for to get Filter Lists from server
     * </pre>
     */
    private void getFilterLists() {
        try {
            // With no network, no request is made and only the No Internet alert is shown.
            if (Utils.isNetworkAvailable(this)) {
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                progressDialog = Utils.showProgressDialog(this, "Loading...");
                // The buyer id falls back to "0" when no user is stored or its id is null or
                // empty. The callbacks run later on Retrofit's schedule, after onCreate has
                // returned.
                ApiClientConnection.getInstance().createService().getFilterTypes((user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0"), Utils.getDeviceUniqueID(context), "filters").enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // Dismissing before any parsing means the dialog closes on every path,
                        // including when the code below throws.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                //noinspection ConstantConditions
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);
                                Metadata metaData = result.metadata;
                                Log.e(TAG, "GET_FILTER_TYPE" + metaData.status);
                                // Both status and authorizedStatus must be "1"; a null
                                // filterContainer then leaves all three sections empty.
                                if (metaData.status.equals("1") && metaData.authorizedStatus.equals("1")) {

                                    FilterContainer filterContainer = metaData.filterContainer;
                                    if (filterContainer != null)
                                        setDataOnViews(filterContainer);

                                } else {
                                    // Both "0" and "2" pass this activity and
                                    // DIALOG_SESSION_EXPIRED as the callback, so pressing OK logs
                                    // the user out. Any other status just shows the server's
                                    // popUpText with no callback.
                                    if (metaData.authorizedStatus.equals("0")) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", StoreFilterActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else if (metaData.authorizedStatus.equals("2")) {
                                        MessageDisplayer.defaultAlert(context, "Message", metaData.popUpText, "OK", "", StoreFilterActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else {
                                        MessageDisplayer.defaultAlert(StoreFilterActivity.this, "Message", metaData.popUpText, "OK", "", null, 0);
                                    }
                                }
                            } else {
                                //noinspection ConstantConditions
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                // A non-2xx HTTP response gets a generic alert and leaves the
                                // sections empty.
                                MessageDisplayer.defaultAlert(StoreFilterActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body, such as a null body or status
                            // field, is only printed; the dialog has already been dismissed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        // Network or conversion failure: same dismissal and generic alert as an
                        // unsuccessful response.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(StoreFilterActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String alertTitle, int buttonId) {
        // Only the session-expired button acts. It removes stored user data and preferences,
        // cancels all notifications, opens SignInActivity and finishes this screen.
        if (buttonId == PopUpMessages.DIALOG_SESSION_EXPIRED) {
            try {
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                Utils.moveToNextActivity(StoreFilterActivity.this, SignInActivity.class, false);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setDataOnViews(FilterContainer filterContainer) {
        // The saved selection is a JSON object with optional arrays under service_list,
        // business_type and store_type, as written by createJsonForFilters. The ArrayList locals
        // below shadow the String[] fields: they hold the saved ids, while the fields are the live
        // per-row arrays.
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        String selectedFilters = userLocation.selectedFilters;
        ArrayList<String> selectedServicesFilters = new ArrayList<>();
        ArrayList<String> selectedBusinessFilters = new ArrayList<>();
        ArrayList<String> selectedStoreFilters = new ArrayList<>();
        if (selectedFilters != null && selectedFilters.length() > 0) {
            Log.e(TAG, selectedFilters);
            try {
                // The contains check keeps getJSONArray from throwing for an absent key; if
                // parsing fails anyway, lists filled before the failure are kept and later ones
                // stay empty.
                if (selectedFilters.contains("service_list")) {
                    JSONArray jsonArray = new JSONObject(selectedFilters).getJSONArray("service_list");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        selectedServicesFilters.add(jsonArray.getString(i));
                    }
                }
                if (selectedFilters.contains("business_type")) {
                    JSONArray jsonArray = new JSONObject(selectedFilters).getJSONArray("business_type");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        selectedBusinessFilters.add(jsonArray.getString(i));
                    }
                }
                if (selectedFilters.contains("store_type")) {
                    JSONArray jsonArray = new JSONObject(selectedFilters).getJSONArray("store_type");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        selectedStoreFilters.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final ArrayList<Filter> serviceList = filterContainer.serviceList, businessTypeList = filterContainer.businessTypes, storeTypeList = filterContainer.storeTypes;
        // Sorting happens before the arrays are sized and the rows inflated, so the index i of
        // each row, its checkbox listener and its slot in the selection array all refer to the
        // same sorted position. A null list is not sorted, but a null title would still throw
        // inside the comparator.
        if (serviceList != null) Collections.sort(serviceList, (l1, l2) -> l1.title.compareTo(l2.title));
        if (businessTypeList != null) Collections.sort(businessTypeList, (l1, l2) -> l1.title.compareTo(l2.title));
        if (storeTypeList != null) Collections.sort(storeTypeList, (l1, l2) -> l1.title.compareTo(l2.title));
        if (serviceList != null) {
            // The array size matches the sorted list, so slot i and row i stay aligned. Unticked
            // slots stay null until their checkbox is toggled.
            this.selectedServicesFilters = new String[serviceList.size()];
            inflateServiceListLayout(serviceList, selectedServicesFilters);
        }
        if (businessTypeList != null) {
            this.selectedBusinessFilters = new String[businessTypeList.size()];
            inflateBusinessTypeListLayout(businessTypeList, selectedBusinessFilters);
        }
        if (storeTypeList != null) {
            this.selectedStoreFilters = new String[storeTypeList.size()];
            inflateStoreTypeListLayout(storeTypeList, selectedStoreFilters);
        }
    }

    /**
     * Builds one checkbox row per service filter and restores any saved tick, matching rows to
     * saved values by filter id.
     */
    private void inflateServiceListLayout(ArrayList<Filter> serviceList, ArrayList<String> selectedServicesFilters) {
        // Clearing first keeps a repeated response from stacking duplicate rows in the section.
        llServices.removeAllViews();
        for (int i = 0; i < serviceList.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cellLayout = inflater.inflate(R.layout.filter_item_layout, llServices, false);

            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) cellLayout);

            CheckBox cbSelectFilter = cellLayout.findViewById(R.id.cbSelectFilter);
            cbSelectFilter.setText(serviceList.get(i).title);
            // setChecked runs before the listener is attached, so restoring a tick fires nothing,
            // and the slot is written directly instead. For example, saved ids ["7"] and a row at
            // i=2 with id "7" give a checked box and slot 2 = "7".
            for (int j = 0; j < selectedServicesFilters.size(); j++) {
                if (serviceList.get(i).id.equals(selectedServicesFilters.get(j))) {
                    cbSelectFilter.setChecked(true);
                    StoreFilterActivity.this.selectedServicesFilters[i] = selectedServicesFilters.get(j);
                }
            }
            checkBoxes.add(cbSelectFilter);
            // Each lambda captures its own row index so that toggling a box writes only to that
            // row's slot.
            final int finalI = i;
            cbSelectFilter.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.e("click_listners", "as 5" + isChecked);
                Log.e("click_listners", "serviceList.get(finalI).id 5" + serviceList.get(finalI).id);
                // A checked row stores its id; an unchecked one stores "", which
                // createJsonForFilters skips.
                if (isChecked)
                    StoreFilterActivity.this.selectedServicesFilters[finalI] = serviceList.get(finalI).id;
                else
                    StoreFilterActivity.this.selectedServicesFilters[finalI] = "";
                Log.e("click_listners", "selectedServicesFilters[finalI] 5" + StoreFilterActivity.this.selectedServicesFilters[finalI]);
            });

            llServices.addView(cellLayout);
        }
    }

    /**
     * Same row building as the service section, but for business types, using llBusinessTypes and
     * the business selection array.
     */
    private void inflateBusinessTypeListLayout(ArrayList<Filter> businessTypeList, ArrayList<String> selectedBusinessFilters) {
        llBusinessTypes.removeAllViews();
        for (int i = 0; i < businessTypeList.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cellLayout = inflater.inflate(R.layout.filter_item_layout, llBusinessTypes, false);

            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) cellLayout);

            CheckBox cbSelectFilter = cellLayout.findViewById(R.id.cbSelectFilter);
            cbSelectFilter.setText(businessTypeList.get(i).title);
            // Restores saved business-type ticks before the listener exists, for the same reason
            // as in the service section.
            for (int j = 0; j < selectedBusinessFilters.size(); j++) {
                if (businessTypeList.get(i).id.equals(selectedBusinessFilters.get(j))) {
                    cbSelectFilter.setChecked(true);
                    StoreFilterActivity.this.selectedBusinessFilters[i] = selectedBusinessFilters.get(j);
                }
            }
            checkBoxes.add(cbSelectFilter);
            final int finalI = i;
            cbSelectFilter.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.e("click_listners", "as 5" + isChecked);
                Log.e("click_listners", "serviceList.get(finalI).id 5" + businessTypeList.get(finalI).id);
                if (isChecked)
                    StoreFilterActivity.this.selectedBusinessFilters[finalI] = businessTypeList.get(finalI).id;
                else
                    StoreFilterActivity.this.selectedBusinessFilters[finalI] = "";
                Log.e("click_listners", "selectedServicesFilters[finalI] 5" + StoreFilterActivity.this.selectedBusinessFilters[finalI]);
            });

            llBusinessTypes.addView(cellLayout);
        }
    }

    /**
     * Same row building again for store types, using llStoreTypes and the store selection array.
     */
    private void inflateStoreTypeListLayout(ArrayList<Filter> storeTypeList, ArrayList<String> selectedStoreFilters) {
        llStoreTypes.removeAllViews();
        for (int i = 0; i < storeTypeList.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cellLayout = inflater.inflate(R.layout.filter_item_layout, llStoreTypes, false);

            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) cellLayout);

            CheckBox cbSelectFilter = cellLayout.findViewById(R.id.cbSelectFilter);
            cbSelectFilter.setText(storeTypeList.get(i).title);
            for (int j = 0; j < selectedStoreFilters.size(); j++) {
                if (storeTypeList.get(i).id.equals(selectedStoreFilters.get(j))) {
                    cbSelectFilter.setChecked(true);
                    StoreFilterActivity.this.selectedStoreFilters[i] = selectedStoreFilters.get(j);
                }
            }
            checkBoxes.add(cbSelectFilter);
            final int finalI = i;
            // The listener logs only when a box is checked, but it writes the slot in both cases.
            cbSelectFilter.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    Log.e("click_listners", "as 5" + isChecked);
                    Log.e("click_listners", "serviceList.get(finalI).id 5" + storeTypeList.get(finalI).id);
                    StoreFilterActivity.this.selectedStoreFilters[finalI] = storeTypeList.get(finalI).id;
                } else StoreFilterActivity.this.selectedStoreFilters[finalI] = "";
                Log.e("click_listners", "selectedServicesFilters[finalI] 5" + StoreFilterActivity.this.selectedStoreFilters[finalI]);
            });

            llStoreTypes.addView(cellLayout);
        }
    }

    /**
     * Builds one JSON object from the three selection arrays. Non-empty slots are appended in row
     * order, and count packs them so gaps from unticked rows vanish. Each key is added only when
     * its array ended up non-empty. For example, service slots ["", "7", "", "9"] yield
     * "service_list":["7","9"], and no ticks at all yield "{}".
     */
    private String createJsonForFilters() {
        String listString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray;
            int count = 0;
            Log.e("click_listners", "selectedServicesFilters 5" + selectedServicesFilters.length);
            jsonArray = new JSONArray();
            for (String s : selectedServicesFilters) {
                if (!Validator.isEmptyText(s)) {
                    jsonArray.put(count, s);
                    count++;
                }
            }
            if (jsonArray.length() > 0)
                jsonObject.put("service_list", jsonArray);
            Utils.printLogs(TAG, jsonArray.toString());
            // The counter and array are reset before each section so the values from one key never
            // leak into the next.
            count = 0;
            jsonArray = new JSONArray();
            for (String s : selectedBusinessFilters) {
                if (!Validator.isEmptyText(s)) {
                    jsonArray.put(count, s);
                    count++;
                }
            }
            if (jsonArray.length() > 0)
                jsonObject.put("business_type", jsonArray);
            Utils.printLogs(TAG, jsonArray.toString());

            count = 0;
            jsonArray = new JSONArray();
            for (String selectedStoreFilter : selectedStoreFilters) {
                if (!Validator.isEmptyText(selectedStoreFilter)) {
                    jsonArray.put(count, selectedStoreFilter);
                    count++;
                }
            }
            if (jsonArray.length() > 0)
                jsonObject.put("store_type", jsonArray);
            Utils.printLogs(TAG, jsonArray.toString());

            Utils.printLogs(TAG, jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above, giving "", which the apply handler
        // treats like an empty selection.
        return listString;
    }
}
