/*
 * Runs the checkout screen that settles delivery or collection, the address and a day and time
 * slot, then opens PaymentOptionActivity. onCreate reads the store Metadata extra, binds views and
 * opens the preferences before setDataOnViews uses both. getAddressList() then asks the server for
 * the selected address, which sets the future-date flags and the distance-based delivery charge.
 * The date row opens a bottom-sheet dialog whose calendar strip and slot grid write
 * "tvSelectedDate" and "mTimeSelectedSlot", and onTimeSelection and the dialog button join them
 * into tvSelectedDate as "date slot". Proceed splits that text apart again: collection goes
 * straight to payment with a zero charge, while delivery first confirms the address through
 * getAddressList(String, String).
 */
package com.dorvetix.controller.mybasket;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chivorn.datetimeoptionspicker.DateTimePickerView;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.datefiles.CalendarAdapter;
import com.dorvetix.controller.datefiles.MyCalendar;
import com.dorvetix.controller.datefiles.RecyclerTouchListener;
import com.dorvetix.controller.datefiles.myCalendarData;
import com.dorvetix.controller.settings.AddEditAddressActivity;
import com.dorvetix.controller.settings.AddressesActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;
import com.dorvetix.utils.Validator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout step where the buyer picks delivery or collection, an address and a date/time slot
 * before moving to PaymentOptionActivity. Most state passes through the "dorvetix"
 * SharedPreferences file under keys such as "addressId", "address", "postalCode",
 * "tvSelectedDate", "mTimeSelectedSlot", "service_fee" and "consumer_note", and
 * PaymentOptionActivity and later screens read those keys.
 */
public class CheckoutAddressActivity extends BaseActivity implements
        DialogCallback, TimeSlotAdapterRecycleview.TimeSlotItemInterface, CalendarAdapter.DateItemInterface {

    private ImageView ivBackArrow, ivConvenienceIcon, ivRightArrow, ivCollectionIcon, ivDeliveryIcon, ivCart;
    private RelativeLayout rlDelivery1, rlAddAddress, rlConvenience, rlDelivery, rlCollection, rlSelectedTime, rvRelativeDate;
    private TextView tvStoreName, tvDeliveryCharges, tvServiceFee, tvCollection, tvDelivery, tvConvenience, tvSelectedTimeHeading, tvSelectedTime, tvSelectedDate;
    private RecyclerView recyclerView;
    private Button btnProceed;
    private EditText etMessageNote;
    /**
     * Assigned in setWidgetReferences, so setDataOnViews, onClick and every server callback depend
     * on that method having run first.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Filled only by onActivityResult and passed on to AddressesActivity when the right arrow is
     * tapped, so both are null until an address screen has returned RESULT_OK.
     */
    String mAddress, mCityOrTown;

    private CalendarAdapter mAdapter;

    private ArrayList<String> timeList = new ArrayList<>();
    private static final int TIME_PICKER_INTERVAL = 15;
    /**
     * Slot grid inside the bottom-sheet dialog; null until createAndShowDialog first runs, which
     * is why getTimeList checks it before filling the grid.
     */
    RecyclerView mMorningRecyclerview;
    TimeSlotAdapterRecycleview mTimeAdapter;
    /**
     * Text inside the dialog that replaces the slot grid when no slots exist; it shows the
     * server's popUpText after an empty slot list.
     */
    TextView mTimeSlotFull;
    Spinner mTimePickerSpinner;
    /**
     * Static, so values outlive this activity instance and other classes can read them; addressId
     * is compared with equals in setDataOnViews and onClick, so it must hold a string (possibly
     * "") by then, and str_store_name defaults to "" and becomes the store name label.
     */
    public static String adapter_address, postal_code, addressId, str_store_name = "", vendor_id;
    /**
     * Static so the address label can be reached without an instance; it shows the "address"
     * preference or the "No Address Selected." placeholder.
     */
    public static TextView tvSelectedAddress;
    /**
     * Parsed from the selected-address response; future_date_flag 0 limits the calendar to one
     * day, otherwise future_days entries are shown, the server count plus one (a server value of
     * "6" gives 7 entries).
     */
    public int future_days, delivery_time_flag, collection_time_flag, future_date_flag;
    /**
     * Built anew on each tap of the date row and dismissed by its own proceed button once both a
     * date and a slot are stored.
     */
    public static Dialog mBottomSheetDialog;
    TimePicker time_picker;
    public int hour, minute;
    Resources system;
    /**
     * Shared debounce stamp for the back arrow, right arrow, add-address row and date row: a tap
     * within 2000 ms of the last accepted tap on any of them is dropped (taps at 10000 ms and
     * 11500 ms differ by 1500, so the second returns early). Mode switches and proceed are not
     * debounced.
     */
    private long mLastClickTime = 0;
    /**
     * Distance charge plus base delivery charge, rounded to two decimals in getAddressList();
     * stays 0 until that response arrives and is sent as "delivery_charges" only on the delivery
     * path.
     */
    private double mFinalDeliveryChargesTotal = 0;

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Slot strings from the last successful getTimeList response; null until then, and
     * createAndShowDialog uses that null to show the empty-slot text.
     */
    List<String> arrayList_time;
    /**
     * Cleared and refilled in place by prepareCalendarData; positions reported by the calendar
     * adapter and touch listener index into this list.
     */
    private List<MyCalendar> calendarList = new ArrayList<>();
/**
 * currentposition is the index of the last tapped day; prepareCalendarData marks that index as
 * selected, and being static it starts at 0 and keeps its value between dialogs and instances.
 */
public static int date_length,currentposition;
    /**
     * metadata holds the store details from the launching Intent; metadata_address_select holds
     * the body of the latest selected-address response.
     */
    private Metadata metadata,metadata_address_select;
    private LinearLayout llConvenience;

    /**
     * Parsed in setDataOnViews with the currency prefix removed; an empty store value gives 0, so
     * the delivery charge becomes the base charge alone.
     */
    private double mDeliveryChargesPerMile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setWidgetReferences looks views up, and getIntentValues
        // must precede setDataOnViews because that method reads metadata.
        setContentView(R.layout.activity_checkout_address);

        getIntentValues();

        setWidgetReferences();

        setListenersOnWidgets();

        setDataOnViews();


        // Every view under the content root gets the regular face first; the three labels after it
        // are then switched to the bold face, so this order matters.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
        tvStoreName.setTypeface(myCustomFont);
        tvServiceFee.setTypeface(myCustomFont);
        tvDeliveryCharges.setTypeface(myCustomFont);
        // onResume also calls this after onCreate on a fresh start, so both requests are issued
        // and the later response's values are the ones left on screen.
        getAddressList();
        

    }

    private void getIntentValues() {
        // The starting Intent must carry a Metadata under "metadata"; setDataOnViews and the later
        // steps dereference it without a null check.
        metadata = (Metadata) getIntent().getSerializableExtra("metadata");
    }

    @Override
    public void setWidgetReferences() {
        // The back arrow is looked up inside the view returned by setActionBar, not in the
        // activity layout.
        ivBackArrow = (ImageView) setActionBar(getString(R.string.txt_address_and_time)).findViewById(R.id.ivBackArrow);
        tvDeliveryCharges = (TextView) findViewById(R.id.tvDeliveryCharges);
        ivConvenienceIcon = (ImageView) findViewById(R.id.ivConvenienceIcon);
        tvServiceFee = (TextView) findViewById(R.id.tvServiceFee);
        tvConvenience = (TextView) findViewById(R.id.tvConvenience);
        rlDelivery1 = (RelativeLayout) findViewById(R.id.rlDelivery1);
        rlAddAddress = (RelativeLayout) findViewById(R.id.rlAddAddress);
        ivRightArrow = (ImageView) findViewById(R.id.ivRightArrow);
        tvSelectedAddress = (TextView) findViewById(R.id.tvSelectedAddress);
        tvSelectedTimeHeading = (TextView) findViewById(R.id.tvSelectedTimeHeading);

        tvSelectedTime = (TextView) findViewById(R.id.tvSelectedTime);
        tvStoreName = (TextView) findViewById(R.id.txt_store_name);
        tvSelectedDate = (TextView) findViewById(R.id.tvSelectedDate);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        btnProceed = (Button) findViewById(R.id.btnProceed);
        etMessageNote = (EditText) findViewById(R.id.tvMessageNote);
        rlConvenience = (RelativeLayout) findViewById(R.id.rlConvenience);
        mTimePickerSpinner = (Spinner) findViewById(R.id.mTimePickerSpinner);
        ivCart.setVisibility(View.GONE);
        llConvenience = (LinearLayout) findViewById(R.id.llConvenience);

        rlDelivery = (RelativeLayout) findViewById(R.id.rlDelivery);
        rlSelectedTime=(RelativeLayout)findViewById(R.id.rlSelectedTime);
        ivDeliveryIcon = (ImageView) findViewById(R.id.ivDeliveryIcon);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        rlCollection = (RelativeLayout) findViewById(R.id.rlCollection);
        rvRelativeDate = (RelativeLayout) findViewById(R.id.rvRelativeDate);
        ivCollectionIcon = (ImageView) findViewById(R.id.ivCollectionIcon);
        tvCollection = (TextView) findViewById(R.id.tvCollection);

        // str_store_name is static; if nothing assigned it before this screen opens, the label
        // shows an empty string.
        Log.e("store_name = ",""+str_store_name);
        tvStoreName.setText(str_store_name);

        // Opens the private "dorvetix" file that holds all checkout state shared with later
        // screens.
        sp = getSharedPreferences("dorvetix", MODE_PRIVATE);
        editor = sp.edit();


        editor.apply();
    }

    /**
     * Works out the store's opening window for the current mode and requests the slot list for the
     * stored day; it runs when the dialog opens and after each calendar tap.
     */
    public void GetTimeList(){

        // Stays empty unless the saved mode is delivery ("1"), so in collection mode the request
        // falls through to the "00:00", "00:00" branch below.
        String[] startEnd = {};

        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        Log.d("userLocation", "userLocation - " + userLocation);
        // Delivery uses deliveryTiming when it is non-null and only falls back to collectionTime
        // when deliveryTiming is null; "09:00-18:00" splits into "09:00" and "18:00".
        if (userLocation != null){
            if (userLocation.isDelivery.equals("1")){
                if (null!=metadata.store.deliveryTiming){
                    startEnd = metadata.store.deliveryTiming.split("-");
                }
                else if (null!=metadata.store.collectionTime){
                    startEnd = metadata.store.collectionTime.split("-");
                }
            }

        }
        Log.e("userLocation", "startEnd - " + Arrays.toString(startEnd));
        String start_time;
        String end_time = "";
        // Exactly two parts are required; an empty non-null timing splits into a single empty part
        // and so also takes the "00:00" branch.
        if (startEnd != null && startEnd.length == 2) {

            end_time = startEnd[1];

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar cal1 = Calendar.getInstance();
            try {
                // deliveryTurnaround and defaultCollection must be whole-minute strings for
                // Integer.parseInt; only ParseException is caught by this block.
                cal1.setTime(sdf.parse(end_time));
                if (userLocation.isDelivery.equals("1"))
                    cal1.add(Calendar.MINUTE, -Integer.parseInt(metadata.store.deliveryTurnaround));
                else
                    cal1.add(Calendar.MINUTE, -Integer.parseInt(metadata.store.defaultCollection));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String[] separated_endTime = end_time.split(":");

            int endHour = Integer.parseInt(separated_endTime[0]);
            int endMinute = Integer.parseInt(separated_endTime[1]);

            try {
                // endTime is the current time plus the turnaround plus one minute, so at 10:00
                // with a 45-minute turnaround it reads 10:46; it is only logged as timeStamp.
                Calendar endTime = Calendar.getInstance();
                SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm");
                if (userLocation != null) {

                    if (userLocation.isDelivery.equals("1"))
                        endTime.add(Calendar.MINUTE, Integer.parseInt(metadata.store.deliveryTurnaround) + 1);
                    else
                        endTime.add(Calendar.MINUTE, Integer.parseInt(metadata.store.defaultCollection) + 1);

                }
                start_time = startEnd[0];
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                // The opening time is shifted by the same turnaround, so "09:00" with 45 minutes
                // gives an adjusted start of "09:45", which is only split into hour and minute.
                Date date = dateFormat.parse(start_time);
                // This object can help setting the time and also to getting current time in your desired format
                Calendar mCalendar = Calendar.getInstance();
                // This is where you set the time to calendar object, this calendar holds your time and
                // with the help of it you can get the time in any format.....
                mCalendar.setTime(date);
                if (userLocation.isDelivery.equals("1"))
                    mCalendar.add(Calendar.MINUTE, Integer.parseInt(metadata.store.deliveryTurnaround));
                else
                    mCalendar.add(Calendar.MINUTE, Integer.parseInt(metadata.store.defaultCollection));
                String adjusted_start_time = dateFormat.format(mCalendar.getTime());
                String timeStamp = curFormater.format(endTime.getTime());
                Utils.printLogs(this.getClass().getSimpleName(), timeStamp);

                String[] separated = adjusted_start_time.split(":");

                int startHour = Integer.parseInt(separated[0]);
                int startMinute = Integer.parseInt(separated[1]);


                // The server receives the unadjusted store opening and closing times
                getTimeList(start_time, end_time);

            } catch (Exception e) {
                // Any parse failure in this block is logged and no slot request is made, so the
                // dialog keeps its earlier state.
                e.printStackTrace();
            }
        }

        else {
            // No usable window: the server still receives a request, with both bounds set to
            // "00:00".
            getTimeList("00:00", "00:00");
        }
    }

    @Override
    public void setListenersOnWidgets() {
        // All of these route to the onClick switch below; the activity itself is the listener.
        ivBackArrow.setOnClickListener(this);
        rlAddAddress.setOnClickListener(this);
        ivRightArrow.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        rvRelativeDate.setOnClickListener(this);
        rlDelivery.setOnClickListener(this);
    }

    public void open() {
        // The selection listener has an empty body, so a value picked in this picker changes no
        // state on the screen.
        new DateTimePickerView.Builder(this, new DateTimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

            }
        }).build().show();
    }

    /**
     * Fills the service-fee and delivery-charge labels and fixes the delivery/collection mode
     * before any address request runs; sp and the views must already be bound.
     */
    private void setDataOnViews() {
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);

        // An empty fee type means no fee: "0.00" is stored under "service_fee" so later screens
        // always find a parsable value.
        if (metadata.store.merchantServiceFeeType.equals("")){
            sp.edit().putString("service_fee", "0.00").apply();
            tvServiceFee.setText(getString(R.string.txt_service_fee).replace(":","") + getString(R.string.txt_pound) + "0.00");
            tvServiceFee.setTypeface(tvServiceFee.getTypeface(), Typeface.BOLD);
        }

        else if (metadata.store.merchantServiceFeeType.equals("percentage")){
            // A percentage fee is parsed as a decimal once the pound sign is removed, so a value
            // such as "2.5" is accepted.
            double mServiceFeePercent = 0;
            // A fee of exactly "0.00" skips parsing and leaves the percentage at 0.
            if (!metadata.store.merchantServiceFee.equals("0.00")) {
                mServiceFeePercent = Double.parseDouble(metadata.store.merchantServiceFee.replace(getString(R.string.txt_pound), ""));
            }

            Log.e("mServiceFeePercent", "+++++" + mServiceFeePercent);
            Log.e("mServiceFeePercent", "+++++" + SharedPreferencesManager.getTotalPrice(this));

            // The basket total from SharedPreferencesManager has its currency prefix and thousands
            // commas removed before the percentage is applied: 2.5 percent of "1,200.00" is 2.5 ×
            // 1200 / 100 = 30.0, shown as 30.00.
            double mServiceFee = (mServiceFeePercent * Double.parseDouble(SharedPreferencesManager.getTotalPrice(this).replace(getString(R.string.txt_pound),"").replace(",", ""))) / 100;

            Log.e("mServiceFee", "+++++" + mServiceFee);

            // The label uses the device locale, so some locales show a comma as the decimal mark;
            // only the stored copy uses a fixed locale.
            tvServiceFee.setText(getString(R.string.txt_service_fee).replace(":","") + "\n" + getString(R.string.txt_pound) + String.format(Locale.getDefault(), "%.2f", mServiceFee));
            // The stored value is formatted with a fixed locale, so later screens can parse it.
            sp.edit().putString("service_fee", String.format(Locale.US, "%.2f", mServiceFee)).apply();
        }
        else{
            // Any other fee type is treated as a flat amount: the server string is shown as given
            // and stored without its currency prefix.
            tvServiceFee.setText(getString(R.string.txt_service_fee).replace(":","") + "\n" + metadata.store.merchantServiceFee);
            tvServiceFee.setTypeface(tvServiceFee.getTypeface(), Typeface.BOLD);
            sp.edit().putString("service_fee", metadata.store.merchantServiceFee.replace(getString(R.string.txt_pound), "")).apply();
        }

        // Must run before getAddressList's response, which multiplies this rate by the store
        // distance.
        if (metadata.store.deliveryChargesPerMile.equals("")){
            mDeliveryChargesPerMile = 0;
        }else{
            mDeliveryChargesPerMile = Double.parseDouble(metadata.store.deliveryChargesPerMile.replace(getString(R.string.txt_pound), ""));
        }

        // When the store offers both modes, the two-button chooser is shown with delivery
        // pre-selected and the saved mode forced to "1", so GetTimeList and proceed follow
        // delivery until the user taps collection.
        if (!metadata.store.deliveryTiming.equals("") && !metadata.store.collectionTime.equals("")) {
            Log.e("deliveryTiming", "+++++");
            llConvenience.setVisibility(View.VISIBLE);
            rlConvenience.setVisibility(View.GONE);
            rlDelivery.setBackgroundResource(R.drawable.rounded_corner_outline_blue);
            ivDeliveryIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
            tvDelivery.setTextColor(getResources().getColor(R.color.app_blue));
            tvDeliveryCharges.setText(getString(R.string.txt_delivery_charges).replace(":", "") + "\n" + metadata.store.deliveryCharges);
            if (userLocation != null) {
                userLocation.isDelivery = "1";
                SharedPreferencesManager.saveUserLocation(context, userLocation);
            }
        }
        else {
            // With a single mode, the fixed row follows whatever mode is already saved; anything
            // other than "1" is rewritten as "2" (collection). With no saved UserLocation the row
            // keeps its layout defaults.
            llConvenience.setVisibility(View.GONE);
            rlConvenience.setVisibility(View.VISIBLE);
            if (userLocation != null) {
                if (userLocation.isDelivery.equals("1")) {
                    Log.e("isDelivery", "+++++");
                    rlDelivery1.setVisibility(View.VISIBLE);
                    ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
                    tvConvenience.setText(getString(R.string.txt_delivery));
                    tvDeliveryCharges.setVisibility(View.VISIBLE);
                    tvSelectedTimeHeading.setText(getString(R.string.txt_delivery_time));
                    tvDeliveryCharges.setText(getString(R.string.txt_delivery_charges).replace(":", "")+ metadata.store.deliveryCharges);
                    userLocation.isDelivery = "1";
                    SharedPreferencesManager.saveUserLocation(context, userLocation);

                } else {
                    rlDelivery1.setVisibility(View.GONE);
                    ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.collection_new));
                    tvConvenience.setText(getString(R.string.txt_collection));
                    tvDeliveryCharges.setVisibility(View.INVISIBLE);
                    tvSelectedTimeHeading.setText(getString(R.string.txt_collection_time));
                    userLocation.isDelivery = "2";
                    SharedPreferencesManager.saveUserLocation(context, userLocation);
                }
            }
        }

        Log.d("addressId", " MyBasketActivity.address_flag -" + MyBasketActivity.address_flag);

        // When the basket set address_flag, the user's stored address id and postcode are read,
        // then both are immediately replaced by the "addressId" and "postalCode" preferences,
        // which default to "" when absent.
        if (MyBasketActivity.address_flag){
            User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
            if (user != null) {

                addressId = user.addressId;
                postal_code = user.postalCode;
                Log.d("addressId", "user.addressId " + addressId);
                Log.d("addressId", "user.postal_code " + postal_code);
                // The preference values win over the credentials read just above.
                addressId = sp.getString("addressId", "");
                postal_code = sp.getString("postalCode", "");
                Log.d("addressId", "user.addressId " + addressId);
                Log.d("addressId", "user.postal_code " + postal_code);
            }
        }

        // An empty id shows the placeholder text; any other id shows the saved "address"
        // preference, not text built from the id.
        if (addressId.equals("")){
            tvSelectedAddress.setText("No Address Selected.");
        }
        else{
            tvSelectedAddress.setText(sp.getString("address", ""));
        }
    }

    @Override
    public void onClick(View view) {
        UserLocation userLocation;
        // Read fresh on every click; the collection, delivery and proceed cases dereference it, so
        // a saved UserLocation must exist.
        userLocation = SharedPreferencesManager.getUserLocation(context);
        switch (view.getId()) {
            case R.id.ivBackArrow:
                // Drops this tap when the previous accepted debounced tap was under 2000 ms ago;
                // see mLastClickTime.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
                break;

                case R.id.ivRightArrow:
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }

                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Opens the address list with the current label, id, street and town; the
                    // extra keys must match what AddressesActivity reads, and the result comes
                    // back to onActivityResult under request code 45.
                    Intent intent2 = new Intent(CheckoutAddressActivity.this, AddressesActivity.class);
                    intent2.putExtra("addresss", tvSelectedAddress.getText().toString());
                    intent2.putExtra("addresss_id", addressId);
                    intent2.putExtra("address", mAddress);
                    intent2.putExtra("cityOrTown", mCityOrTown);
                    intent2.putExtra("is_checkout", true);
                    startActivityForResult(intent2, 45);
                    Utils.openActivityAnimation(context);
                    // Static flag on the address screen, set after the launch; onActivityResult
                    // clears it again on an OK result.
                    AddressesActivity.isCheckout = true;
                    break;

                case R.id.rlCollection:
                    // Moving from delivery to collection clears the chosen date text and slot,
                    // because slot lists differ per mode; tapping collection again while already
                    // in collection keeps them.
                    if (userLocation.isDelivery.equals("1")) {
                        tvSelectedDate.setText("");
                        sp.edit().putString("mTimeSelectedSlot", "").apply();
                    }
                    rlCollection.setBackgroundResource(R.drawable.rounded_corner_outline_blue);
                    ivCollectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.collection_new));
                    tvCollection.setTextColor(getResources().getColor(R.color.app_blue));
                    rlDelivery.setBackgroundResource(R.drawable.rounded_corner_outline_gray);
                    ivDeliveryIcon.setImageDrawable(getResources().getDrawable(R.drawable.big_delivery_icon_unselacted));
                    tvDelivery.setTextColor(getResources().getColor(R.color.slider_background_color));
                    // Persisted at once so GetTimeList, the dialog title and proceed all see the
                    // new mode.
                    userLocation.isDelivery = "2";

                    SharedPreferencesManager.saveUserLocation(context, userLocation);

                    rlDelivery1.setVisibility(View.GONE);
                    ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.collection_new));
                    tvConvenience.setText(R.string.txt_collection);
                    tvDeliveryCharges.setVisibility(View.INVISIBLE);
                    tvSelectedTimeHeading.setText(R.string.txt_collection_time);

                    break;

                case R.id.rlDelivery:
                    // Mirror of the collection case: leaving collection clears the chosen date and
                    // slot, staying in delivery keeps them.
                    if (userLocation.isDelivery.equals("2")) {
                        tvSelectedDate.setText("");
                        sp.edit().putString("mTimeSelectedSlot", "").apply();
                    }
                    rlDelivery.setBackgroundResource(R.drawable.rounded_corner_outline_blue);
                    ivDeliveryIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
                    tvDelivery.setTextColor(getResources().getColor(R.color.app_blue));
                    rlCollection.setBackgroundResource(R.drawable.rounded_corner_outline_gray);
                    ivCollectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.big_collection_icon));
                    tvCollection.setTextColor(getResources().getColor(R.color.slider_background_color));
                    userLocation.isDelivery = "1";
                    SharedPreferencesManager.saveUserLocation(context, userLocation);

                    rlDelivery1.setVisibility(View.VISIBLE);
                    ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
                    tvConvenience.setText(R.string.txt_delivery);
                    tvDeliveryCharges.setVisibility(View.VISIBLE);
                    tvSelectedTimeHeading.setText(R.string.txt_delivery_time);
                    // Shows the store's base delivery charge string, replacing any distance-based
                    // total written by getAddressList until that method runs again.
                    tvDeliveryCharges.setText(getString(R.string.txt_delivery_charges).replace(":","") + "\n" + metadata.store.deliveryCharges);
                    break;

                case R.id.rlAddAddress:
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }

                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent addAddressIntent = new Intent(CheckoutAddressActivity.this, AddEditAddressActivity.class);
                    addAddressIntent.putExtra("screen_name", getString(R.string.txt_add_address));
                    addAddressIntent.putExtra("is_checkout", false);
                    // Same request code as the address list, so onActivityResult handles a new
                    // address exactly like a picked one.
                    startActivityForResult(addAddressIntent, 45);
                    Utils.openActivityAnimation(context);
                    AddressesActivity.isCheckout = true;

                    break;

                case R.id.btnProceed:
                    // The checks run in order and show the first failing message; only the address
                    // label's text is tested here, so the "No Address Selected." placeholder
                    // passes and the delivery branch checks addressId instead.
                    if (Validator.isEmptyText(tvSelectedAddress.getText().toString().trim())) {
                        MessageDisplayer.defaultAlert(this, "Message",
                                "Please select a valid address.", "OK", "", null, 0);
                    }
                    else if (tvSelectedDate.getText().toString().isEmpty() || tvSelectedDate.getText().toString().length() <= 0)
                    {
                        // An empty date label means no slot was confirmed in the dialog, whose
                        // button fills it as "date slot".
                        MessageDisplayer.defaultAlert(this, "Message",
                                "Please select the date & time.", "OK", "", null, 0);
                    }
                    else if (Objects.requireNonNull(tvSelectedDate.getText().toString()).equals(""))
                    {
                        MessageDisplayer.defaultAlert(this, "Message",
                                "Please select the date & time.", "OK", "", null, 0);
                    }
                    else {
                        // The label is expected as a date and a slot separated by one space; the
                        // part after the space becomes the slot and the part before it the date,
                        // both stored for later screens.
                        String[] separated = tvSelectedDate.getText().toString().split(" ");

                        sp.edit().putString("mTimeSelectedSlot", separated[1]).apply();
                        sp.edit().putString("tvSelectedDate", separated[0]).apply();

                        UserLocation userLocation1;
                        userLocation1 = SharedPreferencesManager.getUserLocation(context);
                        // Static field on the payment screen, reset to "" before each new checkout
                        // attempt.
                        PaymentOptionActivity.payment_order_type = "";
                        // Delivery needs a server check of the chosen address before payment;
                        // collection skips it and goes straight on.
                        if (userLocation1.isDelivery.equals("1")){
                            if (addressId.equals("")){
                                MessageDisplayer.defaultAlert(this, "Message",
                                        "Please select address.", "OK", "", null, 0);
                            }
                            else{
                                // On success this request starts PaymentOptionActivity itself,
                                // with the distance-based charge.
                                getAddressList(addressId, postal_code);
                            }
                        }
                        else{
                            // Collection path: no address confirmation and no delivery charge; the
                            // address id comes from the "addressId" preference rather than the
                            // static field.
                            Intent intent = new Intent(CheckoutAddressActivity.this, PaymentOptionActivity.class);
                            intent.putExtra("metadata", metadata);
                            intent.putExtra("payment_flag", "");
                            intent.putExtra("payment_type", "");
                            intent.putExtra("payment_price", "");
                            intent.putExtra("address_date",  sp.getString("mTimeSelectedSlot", ""));
                            // String.valueOf(0.00) produces "0.0", the form the payment screen
                            // receives for collection.
                            intent.putExtra("delivery_charges", String.valueOf(0.00));
                            intent.putExtra("address_id", sp.getString("addressId",""));
                            startActivity(intent);
                            Utils.openActivityAnimation(context);
                            sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();
                        }

                        }

                    break;

        case R.id.rvRelativeDate:
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date();
            System.out.println(dateFormat.format(date));
            String[] separated_date = dateFormat.format(date).split("-");

            int mYear = Integer.parseInt(separated_date[2]);
            int mMonth = Integer.parseInt(separated_date[1]) - 1;
            int mDay = Integer.parseInt(separated_date[0]);

            String strMonth = String.valueOf(mMonth);

            // Flag 0 gives a one-day calendar; otherwise future_days entries, which is 1 until the
            // address response has set it.
            if (future_date_flag == 0) {
                createAndShowDialog(1);
            }

            else
            {
                createAndShowDialog(future_days);

            }
            break;


        default:
            break;
    }

}

    /**
     * Fetches the buyer's currently selected address for this vendor, then derives the delivery
     * charge and the calendar limits from the reply and saves the address everywhere it is read.
     */
    private void getAddressList() {

        try {
            if (Utils.isNetworkAvailable(this)) {

                Utils.hideSoftKeyboard(this);
                String msg="Please wait...";
                // Dismissed in both onResponse and onFailure, so it never outlives the request.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, msg);

                ApiInterface apiService = ApiClientConnection.getInstance().createService();
                User user;
                user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);

                // A missing buyer id is sent as "0" and a missing authorised id as ""; the action
                // arguments "selected_address" and "address_list" ask for the current selection
                // rather than saving one.
                Call<ServerResult> call = apiService.fetchAddUpdateAddress(user == null || user.buyerId == null || user.buyerId.length() <= 0 ? "0" : user.buyerId, user == null || user.authorizedId == null || user.authorizedId.length() <= 0 ? "" : user.authorizedId, "", "", "", "", "", "", "selected_address", "address_list", "", "", "", sp.getString("vendor_id", "0"), "","","");

                call.enqueue(new Callback<ServerResult>() {

                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                metadata_address_select = serverResult.metadata;
                                Log.e(TAG, "UYER_SAVE_UPDATE_ADDRESS" + metadata_address_select.status);
                                // Success needs both status "1" and authorised status "1"; the
                                // three flags must be integer strings, and a bad one throws into
                                // the catch below and leaves the rest unchanged.
                                if (metadata_address_select.status.equals(String.valueOf(1)) && metadata_address_select.authorizedStatus.equals("1")) {

                                    delivery_time_flag=Integer.parseInt(metadata_address_select.delivery_timing_flag);
                                    collection_time_flag=Integer.parseInt(metadata_address_select.collection_time_flag);
                                    future_date_flag=Integer.parseInt(metadata_address_select.future_time_flag);

                                    // One is added so the calendar covers the server's day count
                                    // plus one entry.
                                    future_days=Integer.parseInt(metadata_address_select.future_days)+1;

                                    // An address object equal to a freshly made User counts as no
                                    // address, and nothing on screen is updated.
                                    if (metadata_address_select.address_info != null && !metadata_address_select.address_info.equals(new User())) {
                                       User address_info=metadata_address_select.address_info;

                                        adapter_address = address_info.address+ ", "+ address_info.city;
                                        addressId = address_info.addressId;
                                        postal_code = address_info.postalCode;

                                        User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);


                                        // Worked example: distance 3.2 at 1.50 per mile gives
                                        // 4.80, plus a base charge of 2.00 gives 6.80, kept as 6.8
                                        // after rounding.
                                        double mTotalStoreDistance = Double.parseDouble(address_info.store_distance);

                                        // "Free" maps to a zero base charge; any other value must
                                        // parse once the currency prefix is removed.
                                        double mDeliveryCharges = metadata.store.deliveryCharges.equals("Free") ? 0.00 : Double.parseDouble(metadata.store.deliveryCharges.replace(getString(R.string.txt_pound), ""));

                                        Log.e(TAG, "mTotalStoreDistance: " + mTotalStoreDistance);
                                        Log.e(TAG, "mTotalStoreDistance: " + mDeliveryChargesPerMile);

                                        double mTotalPerMileDeliveryCharges = ( mTotalStoreDistance  *  mDeliveryChargesPerMile );
                                        Log.e(TAG, "mTotalPerMileDeliveryCharges: " + mTotalPerMileDeliveryCharges);

                                        mTotalPerMileDeliveryCharges = mTotalPerMileDeliveryCharges + mDeliveryCharges;
                                        Log.e(TAG, "mTotalPerMileDeliveryCharges: " + mTotalPerMileDeliveryCharges);

                                        // Rounded to two decimals through String.format with a
                                        // fixed locale, so the result always parses.
                                        mFinalDeliveryChargesTotal =  Double.parseDouble(String.format(Locale.US, "%.2f", mTotalPerMileDeliveryCharges));

                                        // The label shows the unrounded total formatted in the
                                        // device locale, while the rounded value in
                                        // mFinalDeliveryChargesTotal is what payment receives.
                                        tvDeliveryCharges.setText(getString(R.string.txt_delivery_charges).replace(":", "") + "\n" + getString(R.string.txt_pound) + String.format(Locale.getDefault(), "%.2f", mTotalPerMileDeliveryCharges));
                                        credentials.addressId = address_info.addressId;
                                        credentials.address = address_info.address;
                                        credentials.mStreetName = address_info.mStreetName;
                                        credentials.postalCode = address_info.postalCode;

                                        credentials.mobile = address_info.mobile;
                                        credentials.name = address_info.name;
                                        credentials.city = address_info.city;

                                        // The stored credentials are updated with the server's
                                        // address so later screens see the same selection.
                                        SharedPreferencesManager.saveCredentialsInSharedPreferences(context, credentials);
                                        // These preference keys are what onResume, setDataOnViews
                                        // and the collection path read back, so they must be
                                        // written before the label is refreshed from them.
                                        sp.edit().putString("address", address_info.address).apply();
                                        sp.edit().putString("city", address_info.city).apply();
                                        sp.edit().putString("addressId", address_info.addressId).apply();
                                        sp.edit().putString("postalCode", address_info.postalCode).apply();
                                        addressId=sp.getString("addressId", "");
                                        tvSelectedAddress.setText(sp.getString("address",""));

                                    }
                                } else if (metadata_address_select.authorizedStatus.equals(String.valueOf(0)) && metadata_address_select.status.equals(String.valueOf(1))) {
                                    // Status "1" with authorised status "0" means an expired
                                    // session; the dialog calls back into onDialogButtonClick with
                                    // the session-expired tag.
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            "Your login session has been expired!", "OK", "", CheckoutAddressActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata_address_select.authorizedStatus.equals(String.valueOf(2))) {
                                    // Authorised status "2" shows the server's own text under the
                                    // same session-expired tag.
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            metadata_address_select.popUpText, "OK", "", CheckoutAddressActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(CheckoutAddressActivity.this, "Message",
                                            metadata_address_select.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                // A non-2xx reply shows a generic retry message and leaves earlier
                                // values in place.
                                MessageDisplayer.defaultAlert(CheckoutAddressActivity.this, "Message",
                                        "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(CheckoutAddressActivity.this, "Message",
                                "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e){
            // Any exception while building or sending the request is only logged; no dialog is
            // shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the closing transition applies to the activity that is finishing.
        Utils.closeActivityAnimation(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the two address screens launched with code 45 and returned as
        // RESULT_OK are handled; cancelled returns keep the current selection.
        if (requestCode == 45 && resultCode == RESULT_OK) {

        // The extras set addressId and postal_code, but onResume runs right after this callback
        // and reloads addressId from the "addressId" preference.
        addressId = data.getStringExtra("address_id");
        Log.d("addressId", "" + addressId);
        mAddress = data.getStringExtra("address");
        mCityOrTown = data.getStringExtra("cityOrTown");
        postal_code = data.getStringExtra("postalCode");
        // Joins street, town and postcode with plain commas; a missing extra appears as "null" in
        // the string.
        String full_address = mAddress + "," + mCityOrTown + "," + postal_code;
        User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
        credentials.postalCode = postal_code;
        credentials.address = full_address;
        credentials.addressId = addressId;
        Log.d("addressId", "" + addressId);
        Log.d("addressId", "mAddress - " + mAddress);
        Log.d("addressId", "address - " + postal_code);
        Log.d("addressId", "data.getStringExtra(ApiKeyConstants.UserApiKeys.ADDRESS) - " + data.getStringExtra("address"));

        // Cleared only on an OK result; a cancelled return leaves it set to true.
        AddressesActivity.isCheckout = false;
    }

}

    @Override
    protected void onResume() {
        super.onResume();

        // Asynchronous: the two lines below still read the preferences saved before this request,
        // and the label is rewritten when the response arrives.
        getAddressList();

        // Restores the id and label from preferences each time the screen returns to the front,
        // overriding values set by onActivityResult.
        addressId = sp.getString("addressId", "");
        tvSelectedAddress.setText(sp.getString("address",""));
    }

    /**
     * Confirms the chosen address with the server for a delivery order and, on success, opens the
     * payment screen with the distance-based charge; called only from the proceed button.
     */
    private void getAddressList(String address_id,String postal_code) {

        try {
            if (Utils.isNetworkAvailable(context)) {
                String msg="Please wait...";
                final ProgressDialog progressDialog = Utils.showProgressDialog(context,msg);

                ApiInterface apiService = ApiClientConnection.getInstance().createService();
                User user;
                user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);

                // Sends the address id and postcode with the "select" action, unlike the
                // "selected_address" lookup in getAddressList().
                Call<ServerResult> call = apiService.fetchAddUpdateAddress(user == null || user.buyerId == null || user.buyerId.length() <= 0 ? "0" : user.buyerId, user == null || user.authorizedId == null || user.authorizedId.length() <= 0 ? "" : user.authorizedId, "", address_id , "", postal_code, "", "", "select", "address_list", "", "", "", sp.getString("vendor_id", "0"), "","","");

                Log.e(TAG, "UYER_SAVE_ UPDATE_ADDRESS"+postal_code+ "- data -"+address_id);
                call.enqueue(new Callback<ServerResult>() {

                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                // This local shadows the activity's store metadata, which is why
                                // the Intent below reaches the field through
                                // CheckoutAddressActivity.this.
                                Metadata metadata = serverResult.metadata;
                                Log.e(TAG, "UYER_SAVE_UPDATE_ADDRESS" + metadata.status);
                                if (metadata.status.equals(String.valueOf(1)) && metadata.authorizedStatus.equals("1")) {
                                    // Re-splits the "date slot" label because the slot may have
                                    // changed after the proceed tap; the label must still hold
                                    // both parts.
                                    String[] separated = tvSelectedDate.getText().toString().split(" ");
                                    sp.edit().putString("mTimeSelectedSlot", separated[1]).apply();
                                    sp.edit().putString("tvSelectedDate", separated[0]).apply();
                                    sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();
                                    Intent intent = new Intent(CheckoutAddressActivity.this, PaymentOptionActivity.class);
                                    intent.putExtra("metadata", CheckoutAddressActivity.this.metadata);
                                    intent.putExtra("payment_flag", "");
                                    intent.putExtra("payment_type", "");
                                    intent.putExtra("payment_price", "");
                                    intent.putExtra("address_date",  sp.getString("mTimeSelectedSlot", ""));
                                    // Passes the rounded total, for example "6.8", computed by the
                                    // last selected-address response; it is "0.0" if that response
                                    // never succeeded.
                                    intent.putExtra("delivery_charges", String.valueOf(mFinalDeliveryChargesTotal));
                                    sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();
                                    intent.putExtra("address_id", addressId);
                                    startActivity(intent);
                                    Utils.openActivityAnimation(context);
                                }

                                else {

                                    // Every non-success status, including session states, shows
                                    // the server text without a callback, and payment is not
                                    // opened.
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            metadata.popUpText, "OK", "", null, 0);
                                }
                            }

                            else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message",
                                        "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message",
                                "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the bookable slots for the stored day and mode and shows them in the dialog's grid
     * or its empty-slot text.
     */
    private void getTimeList(final String start_time, final String end_time) {

        try {
            if (Utils.isNetworkAvailable(context)) {
                String msg="Please wait...";
                final ProgressDialog progressDialog = Utils.showProgressDialog(context,msg);

                ApiInterface apiService = ApiClientConnection.getInstance().createService();
                User user;
                user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                UserLocation userLocation;
                userLocation = SharedPreferencesManager.getUserLocation(context);
                String buyer_id;

                if (user != null && user.buyerId != null && user.buyerId.length() > 0)
                    buyer_id = user.buyerId;
                String authorized_id = user == null || user.authorizedId == null || user.authorizedId.length() <= 0 ? "" : user.authorizedId;

                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date();
                System.out.println(dateFormat.format(date));
                String current_date=dateFormat.format(date);

                Log.e("current_date:",current_date);
                Log.e("current_date:", sp.getString("tvSelectedDate",""));
                // "current" when the stored day equals today's "dd-MM-yyyy" string or nothing is
                // stored yet, otherwise "future"; the comparison is on text, so both sides must
                // use the same format.
                String date_type= (current_date.compareTo(Objects.requireNonNull(sp.getString("tvSelectedDate", ""))) == 0 || sp.getString("tvSelectedDate","").equals(""))?"current":"future";


                // The vendor id comes from preferences with "0" as the default; the stored day is
                // sent as-is, "" on the first request.
                Call<ServerResult> call = apiService.getTimeListNew(authorized_id, sp.getString("vendor_id", "0"), start_time, end_time,userLocation.isDelivery,date_type,sp.getString("tvSelectedDate",""));
                        sp.edit().putString("tvSelectedDate", sp.getString("tvSelectedDate","")).apply();
                call.enqueue(new Callback<ServerResult>() {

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
                                Log.e(TAG, "UYER_SAVE_UPDATE_ADDRESS" + metadata.status);
                                if (metadata.status.equals(String.valueOf(1)) && metadata.authorizedStatus.equals("1")) {

                                    // Kept in the field even when the dialog is absent, so a later
                                    // dialog can tell whether any slot list was loaded.
                                    arrayList_time=metadata.arrayList_time;

                                    Log.e("end_time - ",CheckoutAddressActivity.this.metadata.store.deliveryTurnaround);
                                    Log.e("end_time - ",CheckoutAddressActivity.this.metadata.store.defaultCollection);
                                    Log.e("end_time - ",String.valueOf(end_time));



                                    if (!arrayList_time.isEmpty()) {
                                        String timeStamp = arrayList_time.get(0);

                                        // The first and last entries must read "hour:minute"; a
                                        // non-numeric part throws into the catch below and the
                                        // grid is left as it was.
                                        String[] separated_endTime = arrayList_time.get(arrayList_time.size()-1).split(":");

                                        int endHour = Integer.parseInt(separated_endTime[0]);
                                        int endMinute = Integer.parseInt(separated_endTime[1]);

                                        String[] separated = arrayList_time.get(0).split(":");

                                        int startHour = Integer.parseInt(separated[0]);
                                        int startMinute = Integer.parseInt(separated[1]);



                                        // When no dialog has been built yet, the grid update is
                                        // skipped and only arrayList_time is kept.
                                        if (mMorningRecyclerview != null) {

                                            mTimeSlotFull.setVisibility(View.GONE);
                                            mMorningRecyclerview.setVisibility(View.VISIBLE);
                                            // Four slots per row.
                                            mMorningRecyclerview.setLayoutManager(new GridLayoutManager(CheckoutAddressActivity.this, 4));

                                            // A new adapter per response, with this activity as
                                            // its item callback, so a slot tap reaches
                                            // onTimeSelection.
                                            TimeSlotAdapterRecycleview timeSlotAdapter = new TimeSlotAdapterRecycleview(CheckoutAddressActivity.this, arrayList_time, CheckoutAddressActivity.this);
                                            mMorningRecyclerview.setAdapter(timeSlotAdapter);
                                            timeSlotAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    else
                                    {
                                        // An empty list hides the grid and shows the server's
                                        // explanation in its place.
                                        mTimeSlotFull.setVisibility(View.VISIBLE);
                                        mTimeSlotFull.setText(metadata.popUpText);
                                        mMorningRecyclerview.setVisibility(View.GONE);
                                    }

                                }

                                else {

                                    // A failed status shows the server text and leaves the
                                    // previous grid in the dialog.
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            metadata.popUpText, "OK", "", null, 0);
                                }
                            }

                            else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message",
                                        "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message",
                                "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the bottom-sheet picker with date_length calendar entries, wires day taps
     * to reload slots, and wires its button to confirm the date and slot.
     */
    private void createAndShowDialog(int date_length) {

        // The picker reuses the otp_layout_verification layout, so the views below must exist in
        // it.
        View mView = getLayoutInflater().inflate(R.layout.otp_layout_verification, null);

        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(mView);
        mBottomSheetDialog.setCancelable(true);

        UserLocation userLocation;
        userLocation = SharedPreferencesManager.getUserLocation(context);
        Log.d("userLocation", "userLocation - " + userLocation);
        // Full width, content height and pinned to the bottom edge, which makes the dialog act as
        // a bottom sheet.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        // Assigned on each dialog build, so getTimeList always fills the grid of the dialog that
        // is currently showing.
        mMorningRecyclerview = (RecyclerView) (mView.findViewById(R.id.mMorningRecyclerview));
        TextView mToolBar_Title = (TextView) mView.findViewById(R.id.mTitle);
        if (userLocation != null) {
            if (userLocation.isDelivery.equals("1")) {
                mToolBar_Title.setText(getResources().getString(R.string.select_a_delivery_slot));
            }
            else{
                mToolBar_Title.setText(getResources().getString(R.string.select_a_collection_slot));
            }
        }


        Button btn_proceed=(Button)mView.findViewById(R.id.btn_proceed);

        mTimeSlotFull = (TextView) mView.findViewById(R.id.mTimeSlotFull);

        // Before the first slot response, the grid is hidden and the empty-slot text is shown
        // instead.
        if (arrayList_time==null){
            mTimeSlotFull.setVisibility(View.VISIBLE);
            mMorningRecyclerview.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);

        // The activity is passed as the date callback, so adapter selections reach
        // onDateSelection; prepareCalendarData replaces this adapter a few lines further down.
        mAdapter = new CalendarAdapter(calendarList,CheckoutAddressActivity.this,CheckoutAddressActivity.this);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // A day tap clears the chosen slot, moves the highlight, stores the day as "dd-MM-yyyy"
        // and fetches that day's slots.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
               MyCalendar date=calendarList.get(position);
                 currentposition=position;
                // The old slot belongs to another day, so it is cleared before the new day's slots
                // load.
                sp.edit().putString("mTimeSelectedSlot", "").apply();
                 // Rebuilds the strip so the highlight follows currentposition; with
                 // future_date_flag 0 only one day is ever listed.
                 if (future_date_flag == 0) {
            prepareCalendarData(1);
         }
         else
         {
            prepareCalendarData(date_length);
         }

                Date date_month=null;
                try {
                    // The entry's month is a three-letter English month name, turned back into a
                    // month number through Calendar.
                    date_month=new SimpleDateFormat("MMM", Locale.ENGLISH).parse(date.getMonth());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date_month);
                int monthNumber = cal.get(Calendar.MONTH)+1;

                // Day and month are zero-padded to two digits, so day 7 becomes "07", matching the
                // "dd-MM-yyyy" text getTimeList compares with today.
                int date_day=Integer.parseInt(date.getDate());
                int date_year=Integer.parseInt(date.getYear());
                String day_String=(date_day<10?"0"+date_day:String.valueOf(date_day));
                String month_String=(monthNumber<10?"0"+monthNumber:String.valueOf(monthNumber));
                String date_string=day_String+"-"+month_String+"-"+date_year;

                // This is the day sent to the server by the GetTimeList call below and joined with
                // the slot by the dialog button.
                sp.edit().putString("tvSelectedDate", date_string).apply();

                sp.edit().putString("tvSelectedDateNumber", date.getDate()).apply();


                    // Runs after the day is stored, because GetTimeList reads it through
                    // getTimeList.
                    GetTimeList();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Slots are first requested for whatever day is already stored, or as "current" when none
        // is, before the strip is built.
        GetTimeList();
        // Needs recyclerView assigned above, since prepareCalendarData sets its adapter.
        prepareCalendarData(date_length);




        btn_proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The label is filled by onTimeSelection once a day is stored, so this passes only
                // after a slot has been tapped in this or an earlier dialog.
                if (Objects.requireNonNull(tvSelectedDate.getText().toString()).equals(""))
                {
                    MessageDisplayer.defaultAlert(CheckoutAddressActivity.this, "Message",
                            "Please select the date & time.", "OK", "", null, 0);
                }
                else if (!sp.getString("tvSelectedDate","").equals("") && !sp.getString("mTimeSelectedSlot","").equals("")) {
                    // Closes only when both a day and a slot are stored; otherwise the else branch
                    // empties the label and the dialog stays open.
                    mBottomSheetDialog.dismiss();

                    // Builds the "date slot" text that the proceed button later splits on the
                    // space.
                    String concatdate = sp.getString("tvSelectedDate", "") + " " + sp.getString("mTimeSelectedSlot", "");
                    Log.e("mBottomSheetDialog", "mTimeSelectedSlot - " + sp.getString("mTimeSelectedSlot", ""));
                    sp.edit().putString("mTimeSelectedSlot", sp.getString("mTimeSelectedSlot", "")).apply();
                    tvSelectedDate.setText(concatdate);
                }
                else
                    tvSelectedDate.setText("");

            }
        });
    }

    /**
     * Rebuilds the strip in place with date_length consecutive days, starting from what
     * myCalendarData(0) yields and stepping one day at a time.
     */
    private void prepareCalendarData(int date_length) {
        // Cleared in place because the adapters and the touch listener hold this same list.
        calendarList.clear();

        // A new helper on each call, so the strip always restarts from the same first day.
        myCalendarData myCalendarData1 = new myCalendarData(0);

        for (int i = 0; i < date_length; i++) {
            MyCalendar calendarDoc;
            // Exactly one entry is flagged "1" when currentposition is in range: with 3 days and
            // currentposition 1 the flags are "0", "1", "0"; an index past the end leaves every
            // entry at "0".
            if (currentposition == i) {
                calendarDoc = new MyCalendar(myCalendarData1.getWeekDay(), myCalendarData1.getDay() + "", myCalendarData1.getMonth() + "", myCalendarData1.getYear() + "", i, "1");
            } else {
                calendarDoc = new MyCalendar(myCalendarData1.getWeekDay(), myCalendarData1.getDay() + "", myCalendarData1.getMonth() + "", myCalendarData1.getYear() + "", i, "0");
            }
            myCalendarData1.getNextWeekDay(1);
            calendarList.add(calendarDoc);
        }

        // A fresh adapter replaces the old one so the new flags are drawn.
        mAdapter = new CalendarAdapter(calendarList, CheckoutAddressActivity.this, CheckoutAddressActivity.this);

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onTimeSelection(String s) {
        // Called by the slot adapter; the slot is always saved, but the label changes only when a
        // day is already stored.
        String concatdate = sp.getString("tvSelectedDate", "") + " " + s;
        sp.edit().putString("mTimeSelectedSlot", s).apply();
        // Without a stored day the label is left as it was, and the dialog button then refuses to
        // close.
        if (!sp.getString("tvSelectedDate", "").equals("")) {
            tvSelectedDate.setText(concatdate);
        }
    }

    @Override
    public void onDateSelection(int position) {
        // Called by the calendar adapter with a list position; it repeats the day-tap conversion
        // to "dd-MM-yyyy" but does not request slots.
        MyCalendar date = calendarList.get(position);

        Date date_month = null;
        try {
            date_month = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(date.getMonth());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date_month);
        int monthNumber = cal.get(Calendar.MONTH) + 1;

        int date_day = Integer.parseInt(date.getDate());
        int date_year = Integer.parseInt(date.getYear());
        String day_String = (date_day < 10 ? "0" + date_day : String.valueOf(date_day));
        String month_String = (monthNumber < 10 ? "0" + monthNumber : String.valueOf(monthNumber));
        String date_string = day_String + "-" + month_String + "-" + date_year;
        // The label is set to the day alone, and only when a slot is already stored.
        if (!sp.getString("mTimeSelectedSlot","").equals("")) {
            tvSelectedDate.setText(date_string);
        }
        // Saved after the label update; the dialog button later joins this day with the stored
        // slot.
        sp.edit().putString("tvSelectedDate", date_string).apply();

        // The bare day number is kept under its own key beside the formatted date.
        sp.edit().putString("tvSelectedDateNumber", date.getDate()).apply();
    }

    private void prepareTimeSlotData() {
        mTimeAdapter.notifyDataSetChanged();
    }


    /**
     * Both session-expired dialogs in getAddressList() use this activity as their callback, and
     * this body is empty, so their button press triggers nothing here.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String tag, int which) {

    }



}
