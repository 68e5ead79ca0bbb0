/*
 * Shows a store's details and opens web pages for its terms and help. It displays name, address,
 * rating, distance, collection and delivery times, opening hours per day and other services. As in
 * the categories screen, the constructor stores info and store in fields and in the arguments
 * bundle. onCreateView reads them back when context is null, then finds views, sets listeners and
 * fills content in that order. The store name is read from CheckoutAddressActivity's static
 * str_store_name, not from info or store.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dorvetix.R;
import com.dorvetix.controller.mybasket.CheckoutAddressActivity;
import com.dorvetix.controller.settings.WebViewActivity;
import com.dorvetix.model.Info;
import com.dorvetix.model.OperatingHour;
import com.dorvetix.model.Store;
import com.dorvetix.utils.DateHelper;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

public class InfoFragment extends Fragment implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private Context context;
    private TextView tvStoreName, tvStoreAddress, tvCollectionTime, tvDeliveryTime, tvDistance;
    private RatingBar rbUserRating;
    private LinearLayout llOperatingHours, llOtherServices;
    private CardView cvTermsAndConditions, cvHelp;
    private Info info;
    private Store store;
    /**
     * Elapsed-realtime milliseconds of the last accepted click; used to let through at most one
     * click per second.
     */
    private long mLastClickTime = 0;

    /**
     * Leaves context, info and store null until onCreateView reads info and store from the
     * arguments.
     */
    public InfoFragment() {
    }

    /**
     * The info and store also go into the arguments, which the system keeps when it re-creates
     * the fragment through the empty constructor.
     */
    public InfoFragment(Context context, Info info, Store store) {
        this.context = context;
        this.info = info;
        this.store = store;
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        args.putSerializable("store", store);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() or getActivity() can be null here, so the call is guarded and failures are
        // only logged.
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_info, container, false);
            // context is only set by the full constructor, so null means the system re-created the
            // fragment and the arguments must be read.
            if (context == null) {
                context = getActivity();
                info = (Info) getArguments().getSerializable("info");
                store = (Store) getArguments().getSerializable("store");
            }
            // Order matters: listeners and content both use the view references found first.
            setWidgetReferences(v);
            setListenersOnWidgets();
            editViews();
            FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    public void setWidgetReferences(View v) {
        tvStoreName = (TextView) v.findViewById(R.id.tvStoreName);
        rbUserRating = (RatingBar) v.findViewById(R.id.rbUserRating);
        tvStoreAddress = (TextView) v.findViewById(R.id.tvStoreAddress);
        llOperatingHours = (LinearLayout) v.findViewById(R.id.llOperatingHours);
        tvCollectionTime = (TextView) v.findViewById(R.id.tvCollectionTime);
        tvDeliveryTime = (TextView) v.findViewById(R.id.tvDeliveryTime);
        llOtherServices = (LinearLayout) v.findViewById(R.id.llOtherServices);
        tvDistance = (TextView) v.findViewById(R.id.tvDistance);
        cvTermsAndConditions = (CardView) v.findViewById(R.id.cvTermsAndConditions);
        cvHelp = (CardView) v.findViewById(R.id.cvHelp);
    }

    public void setListenersOnWidgets() {
        cvTermsAndConditions.setOnClickListener(this);
        cvHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click counts only if more than 1000 ms passed since the last accepted one: clicks at
        // 5000, 5800 and 6100 ms give accept, ignore, accept.
        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
            mLastClickTime = SystemClock.elapsedRealtime();
            switch (v.getId()) {

                case R.id.cvTermsAndConditions:
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("screen_title", getResources().getString(R.string.txt_terms_amp_conditions));
                    // The terms page sends page id "8" with the store's vendorId, while help sends
                    // "2" with the store email.
                    intent.putExtra("page_id", "8");
                    intent.putExtra("vendorId", store.vendorId);
                    startActivity(intent);
                    Utils.openActivityAnimation(context);
                    break;

                case R.id.cvHelp:
                    Intent intent_help = new Intent(context, WebViewActivity.class);
                    intent_help.putExtra("screen_title", getString(R.string.txt_help));
                    intent_help.putExtra("page_id", "2");
                    intent_help.putExtra("storeEmail", store.store_email);
                    startActivity(intent_help);
                    Utils.openActivityAnimation(context);
                    break;
            }
        }
    }

    /**
     * Any exception here, such as a non-numeric rating, is caught in onCreateView and leaves the
     * remaining views unfilled.
     */
    private void editViews() {
        tvStoreName.setText(CheckoutAddressActivity.str_store_name);
        tvStoreAddress.setText(info.store.storeAddress);
        // Appends the minutes label directly to the value, for example "30" followed by the
        // txt_minutes string.
        tvCollectionTime.setText(info.store.defaultCollection + context.getString(R.string.txt_minutes));
        tvDeliveryTime.setText(info.store.deliveryTurnaround + context.getString(R.string.txt_minutes));
        // The rating string must parse as a float, or NumberFormatException is thrown.
        rbUserRating.setRating(Float.parseFloat(store.rating));
        tvDistance.setText(store.distance + context.getString(R.string.txt_miles));
        inflateDayTimeLayout();
        inflateOtherServicesLayout();
    }

    private void inflateDayTimeLayout() {
        // Cleared first so a second call does not duplicate the rows.
        llOperatingHours.removeAllViews();
        ArrayList<OperatingHour> operatingHourArrayList = info.operatingHoursList;
        for (int i = 0; i < operatingHourArrayList.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemTime = inflater.inflate(R.layout.list_item, llOperatingHours, false);
            TextView tvLeftText = (TextView) itemTime.findViewById(R.id.tvLeftText);
            TextView tvRightText = (TextView) itemTime.findViewById(R.id.tvRightText);
            RelativeLayout frameTxtRight = (RelativeLayout) itemTime.findViewById(R.id.rlUserRating);
            TextDrawable drawable1 = TextDrawable.builder().buildRect("A", Color.RED);
            // The row layout's rating area is hidden; only day name and hours are shown.
            frameTxtRight.setVisibility(View.GONE);
            // Day id "7" maps to day 1, the others are shifted by one
            if (operatingHourArrayList.get(i).dayId.equals("7")) {
                tvLeftText.setText(DateHelper.getDayName(1));
            } else {
                // For example dayId "2" shows getDayName(3); a non-numeric dayId throws and stops
                // filling the remaining rows.
                tvLeftText.setText(DateHelper.getDayName(Integer.parseInt(operatingHourArrayList.get(i).dayId) + 1));
            }
            // Hours show as opening time, " - ", closing time, for example "09:00 - 17:00".
            tvRightText.setText(operatingHourArrayList.get(i).openingTime + " - " + operatingHourArrayList.get(i).closingTime);
            llOperatingHours.addView(itemTime);
        }
    }

    private void inflateOtherServicesLayout() {
        llOtherServices.removeAllViews();
        ArrayList<String> storesArrayList = info.otherServices;
        // A null or empty list is shown as one "No other service" row.
        if (storesArrayList == null || storesArrayList.size() <= 0) {
            storesArrayList = new ArrayList<>();
            storesArrayList.add("No other service");
        }
        for (int i = 0; i < storesArrayList.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemTime = inflater.inflate(R.layout.list_item, llOtherServices, false);
            TextView tvLeftText = (TextView) itemTime.findViewById(R.id.tvLeftText);
            TextView tvRightText = (TextView) itemTime.findViewById(R.id.tvRightText);
            // Only the left text is used, so each service occupies one label.
            tvRightText.setVisibility(View.GONE);
            tvLeftText.setText(storesArrayList.get(i));
            llOtherServices.addView(itemTime);
        }
    }
}
