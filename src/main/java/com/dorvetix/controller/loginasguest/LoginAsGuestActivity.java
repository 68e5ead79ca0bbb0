/*
 * Runs the guest checkout form, where a shopper who has no account picks delivery or collection,
 * enters contact details and chooses a date and time slot before going on to payment. For
 * delivery, the shopper picks the address from a postcode drop-down, and the matching entry in a
 * local JSON file supplies the post code, town and coordinates. The date and slot come from a
 * bottom dialog whose calendar and server-fetched slot grid report back through onDateSelection
 * and onTimeSelection. Those callbacks and the form share the "tvSelectedDate" and
 * "mTimeSelectedSlot" preference keys, while the delivery or collection mode lives in the saved
 * UserLocation as "1" or "2". Proceed first copies the views into fields, then validates them.
 * Delivery also passes a server post code check, which prices the order and opens a confirm
 * dialog; collection goes straight on. Each path saves a User with buyerId "0" and opens
 * PaymentOptionActivity with the store metadata, slot and charges.
 */
package com.dorvetix.controller.loginasguest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.hbb20.CountryCodePicker;
import com.dorvetix.R;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.datefiles.CalendarAdapter;
import com.dorvetix.controller.datefiles.MyCalendar;
import com.dorvetix.controller.datefiles.RecyclerTouchListener;
import com.dorvetix.controller.datefiles.myCalendarData;
import com.dorvetix.controller.mybasket.CheckoutAddressActivity;
import com.dorvetix.controller.mybasket.PaymentOptionActivity;
import com.dorvetix.controller.mybasket.TimeSlotAdapterRecycleview;
import com.dorvetix.controller.settings.AutoCompleteAdapter;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three callbacks: onItemClick for picks from the postcode drop-down, onTimeSelection
 * for slots from TimeSlotAdapterRecycleview, and onDateSelection for days from CalendarAdapter.
 * Button and row clicks reach onClick because setListenersOnWidgets registers this activity as
 * their listener.
 */
public class LoginAsGuestActivity extends BaseActivity implements AdapterView.OnItemClickListener, TimeSlotAdapterRecycleview.TimeSlotItemInterface, CalendarAdapter.DateItemInterface {
    private final String TAG = getClass().getSimpleName();
    /**
     * Static, so the slot sheet's proceed button can dismiss it through this reference; each
     * createAndShowDialog call replaces it with a new dialog.
     */
    public static Dialog mBottomSheetDialog;
    private ImageView ivBackArrow;
    private EditText etName, etEmailAddress, etPostalCode, etMobileNumber, etBuildingNo, etLandmark, etMessageNote;
    AutoCompleteTextView etAddress;
    AutoCompleteAdapter adapter;
    private TextView tvStoreName, tvServiceFee, tvDeliveryCharges, tvSelectedTimeHeading, tvSelectedTime;
    private TextView tvSelectedDate, tvDelivery, tvCollection, tvConvenience;
    private ImageView ivDeliveryIcon, ivCollectionIcon, ivConvenienceIcon, ivCart;
    private RelativeLayout rlDelivery, rlCollection, rvRelativeDate, rlDelivery1, rlSelectedTime, rlConvenience, rlAddress, rlPostalCode, rlBuildingNo, rlLandmark;
    private RecyclerView recyclerView;
    private CountryCodePicker countryCodePicker;
    public static int hour;
    public static int minute;
    /**
     * These are static, so all instances share them. future_date_flag and future_days set how many
     * calendar days a tap on a day rebuilds: flag 0 gives 1 day, any other flag gives future_days
     * + 1, so future_days 6 gives 7 days.
     */
    public static int future_days, collection_time_flag, delivery_time_flag, future_date_flag;
    /**
     * Slot strings from the last successful slot response. It stays null until then, and
     * createAndShowDialog uses that null to show the "slot full" text instead of the grid.
     */
    List<String> arrayList_time;
    RecyclerView mMorningRecyclerview;
    TimeSlotAdapterRecycleview mTimeAdapter;
    TextView mTimeSlotFull;
    private double mDeliveryChargesPerMile;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private LinearLayout llConvenience;
    /**
     * Static flag set to true by a pick from the postcode drop-down and reset to false by any
     * change to the address text.
     */
    public static boolean mAddressFlag = false;
    public static int flag_postal_check;
    Spinner mTimePickerSpinner;
    /**
     * The intent's metadata carries the store settings read across the whole screen; the slot and
     * post code responses use their own local metadata objects, which shadow this field.
     */
    private Metadata metadata_address_select, metadata;
    /**
     * Copied from the views by retrieveDataFromViews. Each validator writes null into its field on
     * failure and the checked value on success, so these must be refilled before every validation
     * pass.
     */
    private String name = "", emailId = "", address = "", postalCode = "", mobileNumber = "", buildingno = "", landmark = "", streetName = "", cityOrTown = "";
    private ArrayList<String> timeList = new ArrayList<>();
    /**
     * One timestamp is shared by the back arrow and the date row, so a tap on either within 2000
     * ms of the other is ignored.
     */
    private long mLastClickTime = 0;

    /**
     * Delivery total rounded to two places by CheckPostalCodeAvailabilty; the confirm dialog shows
     * it and sends it to payment.
     */
    private double mFinalDeliveryChargesTotal = 0.0;
    private Button btnProceed;
    /**
     * Coordinates kept as strings. Empty means unknown; a postcode pick, a Places result or the
     * geocoder fallback in onClick fills them.
     */
    String buyer_lat = "", buyer_long = "";
    /**
     * The exact drop-down string last picked. Address() accepts the field only while its trimmed
     * text equals this value.
     */
    String SelectedAddress = "";
    int flagSelectAddress = 0;
    boolean flagCollection = false;
    /**
     * The last text each capitalising watcher wrote itself. It lets the watcher skip the change
     * event caused by its own setText, which would otherwise run it again.
     */
    String prevStringName = "";
    String prevStringBuilding = "";
    String prevStringLandmark = "";
    private CalendarAdapter mAdapter;
    /**
     * Backing list for the calendar strip. prepareCalendarData clears and refills this same list,
     * and the touch listener reads it by position, so both see the same days.
     */
    private List<MyCalendar> calendarList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_as_guest);

        // Views must be bound first, and getIntentValues must run before setDataOnViews, because
        // setDataOnViews reads metadata.store straight away.
        setWidgetReferences();
        getIntentValues();
        setListenersOnWidgets();
        setDataOnViews();

        // Sets the regular font on every view under the content root, then sets the bold face on
        // the three headline texts.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        Typeface CF_Comfortaa_Bold = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");

        tvStoreName.setTypeface(CF_Comfortaa_Bold);
        tvServiceFee.setTypeface(CF_Comfortaa_Bold);
        tvDeliveryCharges.setTypeface(CF_Comfortaa_Bold);



        String apiKey = getResources().getString(R.string.str_google_api_key);

        // Places may be set up only once per process, so initialisation runs only when no earlier
        // screen has done it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        // Create a new Places client instance.
        placesClient = Places.createClient(this);

        initAutoCompleteTextView();
    }

    private void initAutoCompleteTextView() {
        // Suggestions come from Utils.PostcodeAutocompleteAdapter, and this activity is the click
        // listener, so a pick runs onItemClick below and not autocompleteClickListener.
        etAddress.setAdapter(new Utils.PostcodeAutocompleteAdapter(this, R.layout.autocomplete));
        etAddress.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The picked item is a string that onItemClick matches against the "line_1" value of
        // entries in the stored postcode file.
        String str = (String) adapterView.getItemAtPosition(i);

        SelectedAddress = str;
        // Both markers record that the text came from the drop-down; the address text watcher
        // resets mAddressFlag on later edits.
        flagSelectAddress = 1;
        mAddressFlag = true;

        InputStream is = null;
        try {
            is = context.openFileInput("postcodeData.txt");
            if (is != null) {

                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a leading newline, which the JSON parser skips as whitespace,
                    // so the text parses as a whole.
                    sb.append("\n").append(line);
                }
                is.close();
                String jsonStr = sb.toString();

                JSONObject json = new JSONObject(jsonStr);
                JSONArray results = json.getJSONArray("result");

                // The loop does not stop at the first match, so when several entries share the
                // same line_1, the last one sets the fields.
                for (int i1 = 0; i1 < results.length(); i1++) {

                    // getString throws JSONException for a missing key, which aborts the loop and
                    // is logged below, leaving the fields partly updated.
                    if (results.getJSONObject(i1).getString("line_1").equals(str)) {

                        line2 = results.getJSONObject(i1).getString("line_2");
                        postCode = results.getJSONObject(i1).getString("postcode");
                        postTown = results.getJSONObject(i1).getString("post_town");
                        buildingNumber = results.getJSONObject(i1).getString("building_number");
                        country = results.getJSONObject(i1).getString("country");
                        lat = results.getJSONObject(i1).getString("latitude");
                        lng = results.getJSONObject(i1).getString("longitude");
                    }

                }
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("LOG_TAG", "Cannot process JSON results", e);

        }
        // The picked line goes into the building-number field (id etBuildingNo), and the post code
        // field gets the matched code. With no match, the post code from an earlier pick, or an
        // empty one, is shown.
        TextView etStreetName = (TextView) findViewById(R.id.etBuildingNo);
        etStreetName.setText(str
        );
        TextView etPostCode = (TextView) findViewById(R.id.etPostalCode);
        etPostCode.setText(postCode);


        // Copies the file's coordinates over any earlier ones. Once they are non-empty, the
        // geocoder fallback in onClick is skipped.
        buyer_lat = lat;
        buyer_long = lng;


    }

    /**
     * Filled only by onItemClick from the postcode file and empty until a match.
     * retrieveDataFromViews takes town and building number from here, and the User address strings
     * join line2, postTown and country.
     */
    private String line2 = "", postCode = "", postTown = "", buildingNumber = "", country = "", lat = "", lng = "";


    PlacesClient placesClient;
    /**
     * Handles Places predictions. It resolves the tapped prediction's place ID into name, address
     * and coordinates, then writes the address text and coordinates.
     */
    private AdapterView.OnItemClickListener autocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            etAddress.setFocusable(false);
            etAddress.setFocusableInTouchMode(true);
            try {
                final AutocompletePrediction item = adapter.getItem(position);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                // Only these four fields are requested; the success callback reads address and
                // LatLng and logs name and plus code.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                        Place.Field.ADDRESS,
                        Place.Field.LAT_LNG);
                FetchPlaceRequest request = null;
                // A null item or place ID leaves request null, so nothing is fetched and the field
                // stays as typed.
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                if (request != null) {
                    // The Tasks listeners run on the main thread, so the success callback can
                    // update etAddress directly.
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {

                            Log.e("AddEditAddressActivity ", "place name " + fetchPlaceResponse.getPlace().getName() + "\n"
                                    + fetchPlaceResponse.getPlace().getAddress() + " "
                                    + fetchPlaceResponse.getPlace().getPlusCode());
                            etAddress.setText(fetchPlaceResponse.getPlace().getAddress());
                            try {
                                // The coordinates are set before getCityNameByCoordinates runs, so
                                // an IOException from the geocoder still leaves them in place.
                                buyer_lat = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().latitude);
                                buyer_long = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().longitude);
                                getCityNameByCoordinates(fetchPlaceResponse.getPlace().getLatLng());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            // A failed fetch empties the address, so Address() then rejects the
                            // form until a new address is picked.
                            etAddress.setText("");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Reverse-geocodes the coordinates to at most one Address. The Geocoder call is synchronous
     * and throws IOException when the lookup service fails, which the Places success callback
     * catches.
     */
    private void getCityNameByCoordinates(LatLng latLng) throws IOException {
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
        if (addresses != null) {
            addresses.size();
        }


    }


    /**
     * The "metadata" extra must carry a Metadata with a non-null store, because setDataOnViews,
     * onClick and the price code dereference metadata.store.
     */
    private void getIntentValues() {
        metadata = (Metadata) getIntent().getSerializableExtra("metadata");
    }

    @Override
    public void setWidgetReferences() {
        // Builds the action bar titled "continue as guest", keeps its back arrow and hides its
        // menu icon.
        RelativeLayout actionBar = setActionBar(getString(R.string.txt_continue_as_guest));

        ivBackArrow = (ImageView) actionBar.findViewById(R.id.ivBackArrow);
        actionBar.findViewById(R.id.ivMenu).setVisibility(View.GONE);

        etName = (EditText) findViewById(R.id.etName);
        etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
        etAddress = (AutoCompleteTextView) findViewById(R.id.etAddress);
        etBuildingNo = (EditText) findViewById(R.id.etBuildingNo);
        etPostalCode = (EditText) findViewById(R.id.etPostalCode);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etLandmark = (EditText) findViewById(R.id.etLandmark);
        tvDeliveryCharges = (TextView) findViewById(R.id.tvDeliveryCharges);

        ivConvenienceIcon = (ImageView) findViewById(R.id.ivConvenienceIcon);
        tvServiceFee = (TextView) findViewById(R.id.tvServiceFee);
        tvConvenience = (TextView) findViewById(R.id.tvConvenience);
        rlDelivery1 = (RelativeLayout) findViewById(R.id.rlDelivery1);
        rlPostalCode = (RelativeLayout) findViewById(R.id.rlPostalCode);
        etMessageNote = (EditText) findViewById(R.id.tvMessageNote);
        rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
        tvSelectedTimeHeading = (TextView) findViewById(R.id.tvSelectedTimeHeading);
        tvSelectedTime = (TextView) findViewById(R.id.tvSelectedTime);
        tvStoreName = (TextView) findViewById(R.id.txt_store_name);
        tvSelectedDate = (TextView) findViewById(R.id.tvSelectedDate);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        btnProceed = (Button) findViewById(R.id.btnProceedGuest);
        rlConvenience = (RelativeLayout) findViewById(R.id.rlConvenience);
        mTimePickerSpinner = (Spinner) findViewById(R.id.mTimePickerSpinner);
        // The basket icon is hidden on this screen.
        ivCart.setVisibility(View.GONE);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);

        llConvenience = (LinearLayout) findViewById(R.id.llConvenience);
        rlDelivery = (RelativeLayout) findViewById(R.id.rlDelivery);
        rlSelectedTime = (RelativeLayout) findViewById(R.id.rlSelectedTime);
        ivDeliveryIcon = (ImageView) findViewById(R.id.ivDeliveryIcon);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        rlCollection = (RelativeLayout) findViewById(R.id.rlCollection);
        ivCollectionIcon = (ImageView) findViewById(R.id.ivCollectionIcon);
        tvCollection = (TextView) findViewById(R.id.tvCollection);
        rlBuildingNo = (RelativeLayout) findViewById(R.id.rlBuildingNo);
        rlLandmark = (RelativeLayout) findViewById(R.id.rlLandmark);
        rvRelativeDate = (RelativeLayout) findViewById(R.id.rvRelativeDate);

        try {


            // Sets the phone picker to country code 44 with name code "GB". If the picker throws,
            // a toast shows instead of crashing.
            countryCodePicker.setCountryForPhoneCode(44);//UK
            countryCodePicker.setCountryForNameCode("GB");
        } catch (Exception e) {
            Toast.makeText(LoginAsGuestActivity.this, "Invalid number format", Toast.LENGTH_LONG).show();
        }

        // Private preferences used as scratch storage between this screen, the slot sheet and
        // payment. Keys include tvSelectedDate, mTimeSelectedSlot, tvSelectedDateNumber,
        // consumer_note, service_fee, vendor_id and addressId.
        sp = getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();

    }

    @Override
    public void setListenersOnWidgets() {
        // Each field pairs one of SignUpActivity's filter constants with a length cap: name 30,
        // email 50, address, landmark and building 150, post code 8 and phone 14.
        etName.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_NAME, new InputFilter.LengthFilter(30)});
        etEmailAddress.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(50)});
        etAddress.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        etLandmark.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        etBuildingNo.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        // AllCaps upper-cases post code input as it is typed, so the value sent to the server is
        // already upper case.
        etPostalCode.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_POSTALCODE_, new InputFilter.LengthFilter(8), new InputFilter.AllCaps()});
        etMobileNumber.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_MOBILE, new InputFilter.LengthFilter(14)});

        // Capitalises the first letter and any letter after a space. For example, typing "jo s"
        // becomes "Jo S": "j" turns into "J", then the "s" after the space turns into "S".
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.e("EditProfileActivity", "beforeTextChanged " + start + " " + after + " " + count + " " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("EditProfileActivity", "" + start + " " + before + " " + count + " " + s + " " + s.toString().equals(" ") + " " + s.toString().length());

            }

            @Override
            public void afterTextChanged(Editable s) {

                String textBoxContents = s.toString();
                Log.d("STRING", textBoxContents + " " + prevStringName);
                // setText below fires this watcher again. Because prevStringName was set to the
                // new text first, that second call returns here and does not loop.
                if (textBoxContents.equals(prevStringName)) {
                    return;
                }

                // Deleting the field to empty leaves prevStringName as it was, so retyping its
                // single last value is ignored once.
                if (textBoxContents.length() == 0) {
                    return;
                }

                // A single character is upper-cased whole. The cursor then moves to the end, as it
                // does after each rewrite.
                if (textBoxContents.length() == 1) {
                    prevStringName = textBoxContents.toUpperCase();
                    etName.setText(textBoxContents.toUpperCase());
                    etName.setSelection(textBoxContents.length());
                } else if (textBoxContents.length() > 0) {
                    // With two or more characters, only the last one is looked at, and it is
                    // upper-cased when the one before it is a space. Edits in the middle of the
                    // text are not capitalised this way.
                    char preLastChar = textBoxContents.charAt(textBoxContents.length() - 2);
                    if (preLastChar == ' ') {
                        char toBeUpperCaseChar = textBoxContents.charAt(textBoxContents.length() - 1);
                        toBeUpperCaseChar = Character.toUpperCase(toBeUpperCaseChar);

                        textBoxContents = textBoxContents.substring(0, textBoxContents.length() - 1) + toBeUpperCaseChar;
                        prevStringName = textBoxContents;
                        etName.setText(textBoxContents);
                        etName.setSelection(textBoxContents.length());
                    }
                }
            }
        });

        // Same capitalising rule as the name field, with prevStringBuilding guarding against its
        // own setText.
        etBuildingNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.e("EditProfileActivity", "beforeTextChanged " + start + " " + after + " " + count + " " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("EditProfileActivity", "" + start + " " + before + " " + count + " " + s + " " + s.toString().equals(" ") + " " + s.toString().length());

            }

            @Override
            public void afterTextChanged(Editable s) {

                String textBoxContents = s.toString();
                Log.d("STRING", textBoxContents + " " + prevStringBuilding);
                if (textBoxContents.equals(prevStringBuilding)) {
                    return;
                }

                if (textBoxContents.length() == 0) {
                    return;
                }

                if (textBoxContents.length() == 1) {
                    prevStringBuilding = textBoxContents.toUpperCase();
                    etBuildingNo.setText(textBoxContents.toUpperCase());
                    etBuildingNo.setSelection(textBoxContents.length());
                } else if (textBoxContents.length() > 0) {
                    char preLastChar = textBoxContents.charAt(textBoxContents.length() - 2);
                    if (preLastChar == ' ') {
                        char toBeUpperCaseChar = textBoxContents.charAt(textBoxContents.length() - 1);
                        toBeUpperCaseChar = Character.toUpperCase(toBeUpperCaseChar);

                        textBoxContents = textBoxContents.substring(0, textBoxContents.length() - 1) + toBeUpperCaseChar;
                        prevStringBuilding = textBoxContents;
                        etBuildingNo.setText(textBoxContents);
                        etBuildingNo.setSelection(textBoxContents.length());
                    }
                }
            }
        });

        // Same capitalising rule again, for the landmark field, guarded by prevStringLandmark.
        etLandmark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.e("EditProfileActivity", "beforeTextChanged " + start + " " + after + " " + count + " " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("EditProfileActivity", "" + start + " " + before + " " + count + " " + s + " " + s.toString().equals(" ") + " " + s.toString().length());

            }

            @Override
            public void afterTextChanged(Editable s) {

                String textBoxContents = s.toString();
                Log.d("STRING", textBoxContents + " " + prevStringLandmark);
                if (textBoxContents.equals(prevStringLandmark)) {
                    return;
                }

                if (textBoxContents.length() == 0) {
                    return;
                }

                if (textBoxContents.length() == 1) {
                    prevStringLandmark = textBoxContents.toUpperCase();
                    etLandmark.setText(textBoxContents.toUpperCase());
                    etLandmark.setSelection(textBoxContents.length());
                } else if (textBoxContents.length() > 0) {
                    char preLastChar = textBoxContents.charAt(textBoxContents.length() - 2);
                    if (preLastChar == ' ') {
                        char toBeUpperCaseChar = textBoxContents.charAt(textBoxContents.length() - 1);
                        toBeUpperCaseChar = Character.toUpperCase(toBeUpperCaseChar);

                        textBoxContents = textBoxContents.substring(0, textBoxContents.length() - 1) + toBeUpperCaseChar;
                        prevStringLandmark = textBoxContents;
                        etLandmark.setText(textBoxContents);
                        etLandmark.setSelection(textBoxContents.length());
                    }
                }
            }
        });


        // These views use the activity's onClick, which branches on the view ID.
        ivBackArrow.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        rvRelativeDate.setOnClickListener(this);
        rlDelivery.setOnClickListener(this);
        // Any edit to the address text clears mAddressFlag. When a single character is inserted
        // and the view's tag reads "true", the whole text is upper-cased.
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mAddressFlag = false;


                // count is 1 when one character is typed. The tag must be set before this point,
                // since getTag().toString() runs on it.
                if (count == 1) {
                    String str = etAddress.getTag().toString();
                    if (str.equals("true")) {
                        // The tag becomes "false" before setText, so the nested change event
                        // caused by setText does not upper-case the text again.
                        etAddress.setTag("false");

                        etAddress.setText(etAddress.getText().toString().toUpperCase());
                        etAddress.setSelection(etAddress.getText().toString().length());
                    }
                }

                // Emptying the field sets the tag back to "true", so the next first character
                // typed is upper-cased again.
                if (etAddress.getText().toString().length() == 0) {
                    etAddress.setTag("true");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


    }

    @Override
    public void onClick(View v) {
        // Mode switches read the saved location at click time, so they act on whatever an earlier
        // switch or setDataOnViews saved.
        UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
        switch (v.getId()) {
            case R.id.btnProceedGuest:

                // The validators below read the fields (mobile() compares mobileNumber), so this
                // copy must run first on every Proceed.
                retrieveDataFromViews();


                UserLocation _userLocation = SharedPreferencesManager.getUserLocation(context);


                // Without a postcode pick or Places result, the address text is geocoded to up to
                // five matches and the first is used. An empty list makes get(0) throw; the catch
                // logs it and the coordinates stay empty.
                if (buyer_lat.equals("")
                        || buyer_long.equals("")) {
                    try {
                        Geocoder coder = new Geocoder(LoginAsGuestActivity.this);
                        List<Address> addresses;

                        addresses = coder.getFromLocationName(etAddress.getText().toString(), 5);
                        if (addresses != null) {
                            Address location = addresses.get(0);
                            buyer_lat = String.valueOf(location.getLatitude());
                            buyer_long = String.valueOf(location.getLongitude());


                        }
                    } catch (Exception e) {
                        Log.e("LoginAsGuest","getlocation exception "+e.getMessage());
                    }

                }
                Log.e("LoginAsGuest","getlocation  "+buyer_lat+" "+buyer_long);



                // Delivery mode ("1") checks name, email, address, building, post code and phone
                // in that order. Each failure shows its own alert and stops the chain.
                if (_userLocation.isDelivery.equals("1")) {

                    //  Delivery
                    if (Name(etName)) {
                        // The empty check must come before isValidEmail, because that method reads
                        // charAt(0), which throws on an empty string.
                        if (emailId.equals("")) {
                            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter your email address.", "OK", "", null, 0);
                            etEmailAddress.requestFocus();

                        } else if (isValidEmail(emailId)) {
                            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter valid email address.", "OK", "", null, 0);
                        } else if (Address(etAddress)) {
                            if (BuildingNo(etBuildingNo)) {
                                if (postalcode(etPostalCode)) {
                                    if (mobile(etMobileNumber)) {

                                        // Resets the static order type in PaymentOptionActivity
                                        // before any path opens it.
                                        PaymentOptionActivity.payment_order_type = "";
                                        if (_userLocation.isDelivery.equals("1")) {

                                            // A chosen date and slot is required; the slot sheet
                                            // fills tvSelectedDate only after both are picked and
                                            // confirmed.
                                            if (!tvSelectedDate.getText().toString().isEmpty() && tvSelectedDate.getText().toString().length() > 0) {
                                                if (tvSelectedDate.getText().toString().equals("")) {
                                                    MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);
                                                } else {
                                                    // Continues asynchronously:
                                                    // CheckPostalCodeAvailabilty prices delivery and
                                                    // opens the confirm dialog, whose Proceed button
                                                    // saves the guest and opens payment.
                                                    CheckPostalCodeAvailabilty(postalCode);
                                                }
                                            } else {
                                                MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);


                                            }
                                        } else {
                                            if (!tvSelectedDate.getText().toString().isEmpty() && tvSelectedDate.getText().toString().length() > 0) {
                                                if (sp.getString("mTimeSelectedSlot","").equals("")) {
                                                    MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);
                                                } else {
                                                    User user = new User();
                                                    if (line2.length() > 0) {
                                                        if (streetName.length() > 0
                                                                && postTown.length() > 1
                                                                && country.length() > 1) {
                                                            user.address = streetName + ", " + line2 + ", "
                                                                    + postTown + ", " + country;
                                                        } else {
                                                            user.address = address;
                                                        }
                                                    } else if (streetName.length() > 0
                                                            && postTown.length() > 1
                                                            && country.length() > 1) {
                                                        user.address = streetName + ", "
                                                                + postTown + ", " + country;
                                                    } else {
                                                        user.address = address;
                                                    }
                                                    user.buyerId = "0";
                                                    user.emailAddress = emailId;
                                                    user.name = name;
                                                    user.mStreetName = streetName;
                                                    user.mStreetNumber = buildingno;
                                                    user.city = cityOrTown;
                                                    user.mobile = mobileNumber;
                                                    user.postalCode = postalCode;

                                                    user.landmark = etLandmark.getText().toString();
                                                    user.buyer_lat = buyer_lat;
                                                    user.buyer_long = buyer_long;

                                                    String tvSelectedDateNew = tvSelectedDate.getText().toString();

                                                    String[] date_time_split = tvSelectedDateNew.split(" ");

                                                    sp.edit().putString("mTimeSelectedSlot", date_time_split[1]).apply();
                                                    sp.edit().putString("tvSelectedDate", date_time_split[0]).apply();

                                                    sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();

                                                    SharedPreferencesManager.saveCredentialsInSharedPreferences(LoginAsGuestActivity.this, user);


                                                    Intent intentOptions = new Intent(LoginAsGuestActivity.this, PaymentOptionActivity.class);
                                                    intentOptions.putExtra("metadata", metadata);
                                                    intentOptions.putExtra("payment_flag", "");
                                                    intentOptions.putExtra("payment_type", "");
                                                    intentOptions.putExtra("payment_price", "");

                                                    intentOptions.putExtra("address_date", sp.getString("mTimeSelectedSlot",""));
                                                    Log.e("mTimePickerSpinner :", sp.getString("mTimeSelectedSlot","") + "");
                                                    intentOptions.putExtra("delivery_charges", String.valueOf(0.0));
                                                    intentOptions.putExtra("address_id", sp.getString("addressId", ""));
                                                    startActivity(intentOptions);
                                                    Utils.openActivityAnimation(context);
                                                }
                                            } else {
                                                MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);

                                            }


                                        }


                                    }
                                }

                            }
                        }


                    }
                } else {


                    //  Collection
                    if (Name(etName)) {
                        // Collection mode checks only name, email and phone, because the address,
                        // building, landmark and post code rows are hidden for collection.
                        if (emailId.equals("")) {
                            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter your email address.", "OK", "", null, 0);
                            etEmailAddress.requestFocus();
                        } else if (isValidEmail(emailId)) {
                            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter valid email address.", "OK", "", null, 0);
                        } else if (mobile(etMobileNumber)) {

                            PaymentOptionActivity.payment_order_type = "";
                            if (_userLocation.isDelivery.equals("1")) {

                                if (!tvSelectedDate.getText().toString().isEmpty() && tvSelectedDate.getText().toString().length() > 0) {
                                    if (tvSelectedDate.getText().toString().equals("")) {
                                        MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);
                                    } else {

                                        User user = new User();
                                        if (line2.length() > 0) {
                                            if (streetName.length() > 0
                                                    && postTown.length() > 1
                                                    && country.length() > 1) {
                                                user.address = streetName + ", " + line2 + ", "
                                                        + postTown + ", " + country;
                                            } else {
                                                user.address = address;
                                            }
                                        } else if (streetName.length() > 0
                                                && postTown.length() > 1
                                                && country.length() > 1) {
                                            user.address = streetName + ", "
                                                    + postTown + ", " + country;
                                        } else {
                                            user.address = address;
                                        }
                                        user.buyerId = "0";
                                        user.emailAddress = emailId;
                                        user.name = name;
                                        user.mStreetName = streetName;
                                        user.mStreetNumber = buildingno;
                                        user.city = cityOrTown;
                                        user.mobile = mobileNumber;
                                        user.postalCode = postalCode;
                                        user.buyer_lat = buyer_lat;
                                        user.buyer_long = buyer_long;
                                        user.landmark = etLandmark.getText().toString();

                                        String tvSelectedDateNew = tvSelectedDate.getText().toString();

                                        String[] date_time_split = tvSelectedDateNew.split(" ");

                                        sp.edit().putString("mTimeSelectedSlot", date_time_split[1]).apply();
                                        sp.edit().putString("tvSelectedDate", date_time_split[0]).apply();

                                        SharedPreferencesManager.saveCredentialsInSharedPreferences(LoginAsGuestActivity.this, user);

                                        Intent intentOptions = new Intent(LoginAsGuestActivity.this, PaymentOptionActivity.class);
                                        intentOptions.putExtra("metadata", metadata);
                                        intentOptions.putExtra("payment_flag", "");
                                        intentOptions.putExtra("payment_type", "");
                                        intentOptions.putExtra("payment_price", "");
                                        intentOptions.putExtra("address_date", sp.getString("mTimeSelectedSlot",""));
                                        sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();
                                        Log.e("mTimePickerSpinner :", sp.getString("mTimeSelectedSlot", "") + "");
                                        Log.e("mTimePickerSpinner :", sp.getString("mTimeSelectedSlot", "") + "");
                                        intentOptions.putExtra("delivery_charges", String.valueOf(mFinalDeliveryChargesTotal));
                                        intentOptions.putExtra("address_id", "");
                                        startActivity(intentOptions);
                                        Utils.openActivityAnimation(context);

                                    }
                                } else {
                                    MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);

                                }


                            } else {

                                // Collection needs a confirmed date and slot, just as delivery
                                // does.
                                if (!tvSelectedDate.getText().toString().isEmpty() && tvSelectedDate.getText().toString().length() > 0) {
                                    if (tvSelectedDate.getText().toString().equals("")) {
                                        MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);
                                    } else {

                                        // The address joins the postcode-file parts when street is
                                        // non-empty and town and country have at least two
                                        // characters. Street S, line L, town T and country C give
                                        // "S, L, T, C"; with no line2 it is "S, T, C"; otherwise
                                        // the typed address is used as it stands.
                                        User user = new User();
                                        if (line2.length() > 0) {
                                            if (streetName.length() > 0
                                                    && postTown.length() > 1
                                                    && country.length() > 1) {
                                                user.address = streetName + ", " + line2 + ", "
                                                        + postTown + ", " + country;
                                            } else {
                                                user.address = address;
                                            }
                                        } else if (streetName.length() > 0
                                                && postTown.length() > 1
                                                && country.length() > 1) {
                                            user.address = streetName + ", "
                                                    + postTown + ", " + country;
                                        } else {
                                            user.address = address;
                                        }
                                        // "0" marks the buyer as a guest with no account ID.
                                        user.buyerId = "0";
                                        user.emailAddress = emailId;
                                        user.name = name;
                                        user.mStreetName = streetName;
                                        user.mStreetNumber = buildingno;
                                        user.city = cityOrTown;
                                        user.mobile = mobileNumber;
                                        user.postalCode = postalCode;
                                        user.buyer_lat = buyer_lat;
                                        user.buyer_long = buyer_long;
                                        user.landmark = etLandmark.getText().toString();
                                        // The guest is saved before the date is split here, so the
                                        // User is stored even if the split below fails.
                                        SharedPreferencesManager.saveCredentialsInSharedPreferences(LoginAsGuestActivity.this, user);

                                        String tvSelectedDateNew = tvSelectedDate.getText().toString();

                                        // The text is expected as the date, one space, then the
                                        // slot, as the slot sheet's proceed button writes it;
                                        // index 0 is then stored as the date and index 1 as the
                                        // slot.
                                        String[] date_time_split = tvSelectedDateNew.split(" ");

                                        sp.edit().putString("mTimeSelectedSlot", date_time_split[1]).apply();

                                        sp.edit().putString("tvSelectedDate", date_time_split[0]).apply();

                                        sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();

                                        Intent intentOptions = new Intent(LoginAsGuestActivity.this, PaymentOptionActivity.class);
                                        intentOptions.putExtra("metadata", metadata);
                                        intentOptions.putExtra("payment_flag", "");
                                        intentOptions.putExtra("payment_type", "");
                                        intentOptions.putExtra("payment_price", "");

                                        intentOptions.putExtra("address_date", sp.getString("mTimeSelectedSlot",""));
                                        Log.e("mTimePickerSpinner :", sp.getString("mTimeSelectedSlot","") + "");
                                        // Collection has no delivery charge, so 0.0 is sent,
                                        // together with any "addressId" left in preferences.
                                        intentOptions.putExtra("delivery_charges", String.valueOf(0.0));
                                        intentOptions.putExtra("address_id", sp.getString("addressId", ""));
                                        startActivity(intentOptions);
                                        Utils.openActivityAnimation(context);


                                    }
                                } else {
                                    MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);

                                }

                            }

                        }
                    }


                }


                break;
            case R.id.ivBackArrow:

                // Ignores a second tap within 2000 ms of the last back or date-row tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Clears the saved user and preference data before leaving. onBackPressed clears
                // both again and then finishes.
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);

                onBackPressed();


                break;
            case R.id.rlCollection:
                // Switching to collection clears the chosen date and slot only when the saved mode
                // was delivery, because slots differ by mode; tapping the active mode keeps the
                // choice.
                flagCollection = true;
                if (userLocation.isDelivery.equals("1")) {
                    tvSelectedDate.setText("");
                    sp.edit().putString("mTimeSelectedSlot","").apply();
                }

                rlCollection.setBackgroundResource(R.drawable.rounded_corner_outline_blue);
                ivCollectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.collection_new));
                tvCollection.setTextColor(getResources().getColor(R.color.app_blue));

                rlDelivery.setBackgroundResource(R.drawable.rounded_corner_outline_gray);
                ivDeliveryIcon.setImageDrawable(getResources().getDrawable(R.drawable.big_delivery_icon_unselacted));
                tvDelivery.setTextColor(getResources().getColor(R.color.slider_background_color));

                // Saves mode "2" so later reads of UserLocation, including GetTimeList, see
                // collection.
                userLocation.isDelivery = "2";
                SharedPreferencesManager.saveUserLocation(context, userLocation);
                // Hides the address rows; the collection path in onClick never validates them.
                rlAddress.setVisibility(View.GONE);
                rlBuildingNo.setVisibility(View.GONE);
                rlLandmark.setVisibility(View.GONE);
                rlPostalCode.setVisibility(View.GONE);

                ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.collection_new));
                tvConvenience.setText(R.string.txt_collection);
                tvDeliveryCharges.setVisibility(View.INVISIBLE);
                tvSelectedTimeHeading.setText(R.string.txt_collection_time);

                break;
            case R.id.rlDelivery:
                flagCollection = false;
                // The mirror of the collection switch: the chosen date and slot are cleared only
                // when coming from collection ("2").
                if (userLocation.isDelivery.equals("2")) {
                    tvSelectedDate.setText("");
                    sp.edit().putString("mTimeSelectedSlot","").apply();
                }

                rlDelivery.setBackgroundResource(R.drawable.rounded_corner_outline_blue);
                ivDeliveryIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
                tvDelivery.setTextColor(getResources().getColor(R.color.app_blue));

                rlCollection.setBackgroundResource(R.drawable.rounded_corner_outline_gray);
                ivCollectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.big_collection_icon));
                tvCollection.setTextColor(getResources().getColor(R.color.slider_background_color));

                // Saves mode "1" and shows the address rows again, so the delivery path's address
                // checks apply.
                userLocation.isDelivery = "1";
                SharedPreferencesManager.saveUserLocation(context, userLocation);
                rlBuildingNo.setVisibility(View.VISIBLE);
                rlLandmark.setVisibility(View.VISIBLE);
                rlAddress.setVisibility(View.VISIBLE);
                rlPostalCode.setVisibility(View.VISIBLE);
                // Delivery Row
                ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
                tvConvenience.setText(R.string.txt_delivery);
                tvDeliveryCharges.setVisibility(View.VISIBLE);
                tvSelectedTimeHeading.setText(R.string.txt_delivery_time);
                // Shows the store's base delivery charge; the per-mile part is added only after
                // the post code check.
                tvDeliveryCharges.setText(getString(R.string.txt_basic_delivery_charges).replace(":", "") + "\n" + metadata.store.deliveryCharges);


                break;


            case R.id.rvRelativeDate:
                // Shares the 2000 ms guard with the back arrow, so repeated taps do not stack slot
                // sheets.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                Date startDate;
                startDate = new Date();
                System.out.println(df.format(startDate));

                String inTime = df.format(startDate);
                String[] inArray = inTime.split("-");

                int year = Integer.parseInt(inArray[2]);
                int month = Integer.parseInt(inArray[1]) - 1;
                int dayofMonth = Integer.parseInt(inArray[0]);


                String timeTemp = String.valueOf(month);


                // A future_time_status of "0" offers only one calendar day; any other value offers
                // six.
                if (metadata.store.future_time_status.equals("0")) {
                    createAndShowDialog(1);
                } else {
                    createAndShowDialog(6);


                }


                break;
        }
    }

    private void setDataOnViews() {
        // Sets the store name, service fee, per-mile charge and which mode rows show, all from
        // metadata.store and the saved UserLocation.
        UserLocation _userLocation = SharedPreferencesManager.getUserLocation(context);
        tvStoreName.setText(metadata.store.tradingName);

        int mServiceFeePercent = 0;
        double mServiceFee = 0.0;
        // An empty fee type means no fee: "0.00" is shown and stored under "service_fee".
        if (metadata.store.merchantServiceFeeType.equals("")) {
            sp.edit().putString("service_fee", "0.00").apply();
            tvServiceFee.setText(getString(R.string.txt_service_fee).replace(":", "") + getString(R.string.txt_pound) + "0.00");
            tvServiceFee.setTypeface(tvServiceFee.getTypeface(), Typeface.BOLD);
        } else if (metadata.store.merchantServiceFeeType.equals("percentage")) {
            // A percentage fee must be a whole number after removing the txt_pound string. It
            // applies to the basket total with the pound string and commas removed: 5 percent of
            // 1,200.00 is 5 × 1200 / 100 = 60.00.
            mServiceFeePercent = Integer.parseInt(metadata.store.merchantServiceFee.replace(getString(R.string.txt_pound), ""));
            Log.e("mServiceFeePercent", "+++++" + mServiceFeePercent);
            Log.e("mServiceFeePercent", "+++++" + SharedPreferencesManager.getTotalPrice(this));
            mServiceFee = (mServiceFeePercent * Double.parseDouble(SharedPreferencesManager.getTotalPrice(this).replace(getString(R.string.txt_pound), "").replace(",", ""))) / 100;
            Log.e("mServiceFee", "+++++" + mServiceFee);
            tvServiceFee.setText(getString(R.string.txt_service_fee).replace(":", "") + "\n" + getString(R.string.txt_pound) + String.format(Locale.getDefault(), "%.2f", (mServiceFee)));
            // The fee is stored under "service_fee" without the pound sign for later screens. It
            // is formatted with a fixed locale, so later screens can parse it.
            sp.edit().putString("service_fee", String.format(Locale.US, "%.2f", (mServiceFee))).apply();
        } else {
            tvServiceFee.setText(getString(R.string.txt_service_fee).replace(":", "") + "\n" + metadata.store.merchantServiceFee);
            tvServiceFee.setTypeface(tvServiceFee.getTypeface(), Typeface.BOLD);
            // Any other fee type is a fixed amount, shown as given and stored without the pound
            // string.
            sp.edit().putString("service_fee", metadata.store.merchantServiceFee.replace(getString(R.string.txt_pound), "")).apply();

        }

        // An empty per-mile rate counts as 0, so delivery then costs only the base charge.
        if (metadata.store.deliveryChargesPerMile.equals("")) {
            mDeliveryChargesPerMile = 0;
        } else {
            mDeliveryChargesPerMile = Double.parseDouble(metadata.store.deliveryChargesPerMile.replace(getString(R.string.txt_pound), ""));
        }


        // When either delivery timing or collection time is empty, the mode buttons are hidden and
        // a single fixed row shows the saved mode instead.
        if (metadata.store.deliveryTiming.equals("")
                || metadata.store.collectionTime.equals("")) {
            llConvenience.setVisibility(View.GONE);
            rlConvenience.setVisibility(View.VISIBLE);
            if (_userLocation != null) {
                // The saved mode is kept: "1" shows the delivery row and charges, and anything
                // else is saved back as "2" with the collection row.
                if (_userLocation.isDelivery.equals("1")) {
                    Log.e("isDelivery", "+++++");
                    rlDelivery1.setVisibility(View.VISIBLE);
                    ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
                    tvConvenience.setText(getString(R.string.txt_delivery));
                    tvDeliveryCharges.setVisibility(View.VISIBLE);
                    tvSelectedTimeHeading.setText(getString(R.string.txt_delivery_time));
                    tvDeliveryCharges.setText(getString(R.string.txt_basic_delivery_charges).replace(":", "") + metadata.store.deliveryCharges);
                    _userLocation.isDelivery = "1";
                    SharedPreferencesManager.saveUserLocation(context, _userLocation);
                } else {
                    rlDelivery1.setVisibility(View.GONE);
                    ivConvenienceIcon.setImageDrawable(getResources().getDrawable(R.drawable.collection_new));
                    tvConvenience.setText(getString(R.string.txt_collection));
                    tvDeliveryCharges.setVisibility(View.INVISIBLE);
                    tvSelectedTimeHeading.setText(getString(R.string.txt_collection_time));
                    _userLocation.isDelivery = "2";
                    SharedPreferencesManager.saveUserLocation(context, _userLocation);
                }
            }
        } else {
            Log.e("deliveryTiming", "+++++");
            llConvenience.setVisibility(View.VISIBLE);
            rlConvenience.setVisibility(View.GONE);
            // With both modes configured, both buttons show with delivery preselected, and "1" is
            // saved to match.
            rlDelivery.setBackgroundResource(R.drawable.rounded_corner_outline_blue);
            ivDeliveryIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_icon_blue));
            tvDelivery.setTextColor(getResources().getColor(R.color.app_blue));
            tvDeliveryCharges.setText(getString(R.string.txt_basic_delivery_charges).replace(":", "") + "\n" + metadata.store.deliveryCharges);

            if (_userLocation != null) {
                _userLocation.isDelivery = "1";
                SharedPreferencesManager.saveUserLocation(context, _userLocation);
            }
        }
    }

    /**
     * Reads the entered values from the views into the fields.
     */
    private void retrieveDataFromViews() {
        try {
            name = etName.getText().toString().trim();
            emailId = etEmailAddress.getText().toString().trim();
            address = etAddress.getText().toString().trim();
            // The building number starts as the postcode file's value and is overwritten by
            // BuildingNo() with the field text on the delivery path. On the collection path the
            // file value, or empty, remains.
            buildingno = buildingNumber;
            landmark = etLandmark.getText().toString().trim();
            postalCode = etPostalCode.getText().toString().trim();
            // Town comes only from the postcode pick, so it is empty unless an address was picked.
            cityOrTown = postTown;
            // Street and address are both the trimmed address text, which after a pick equals the
            // chosen line_1.
            streetName = etAddress.getText().toString().trim();
            mobileNumber = etMobileNumber.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks whether the pattern of the name is correct or not.
     *
     * @param EditTextone Represents the field
     * @throws NumberFormatException
     */
    public Boolean Name(EditText EditTextone) throws NumberFormatException {

        // Letters A to Z in either case and spaces, at least one character; digits, hyphens and
        // accented letters fail.
        String pattern = "[a-zA-Z ]+";

        // Checks run on the trimmed text: " A " trims to "A", passes the empty check and fails the
        // two-character check.
        if (EditTextone.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", " Please enter your First name & Family name", "OK", "", null, 0);
            EditTextone.requestFocus();
            name = null;
            return false;
        } else if (EditTextone.getText().toString().trim().length() < 2) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter minimum two character in Name", "OK", "", null, 0);
            EditTextone.requestFocus();
            name = null;
            return false;
        } else if (!EditTextone.getText().toString().trim().matches(pattern)) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Name accept alphabets only", "OK", "", null, 0);
            EditTextone.requestFocus();
            name = null;
            return false;

        } else {
            // The trimmed text is stored, so outer spaces never reach the saved User.
            name = EditTextone.getText().toString().trim();
        }

        return true;
    }

    /**
     * Checks whether the building number is entered.
     *
     * @param EditTextone Represents the field
     * @throws NumberFormatException
     */
    public Boolean BuildingNo(EditText EditTextone) throws NumberFormatException {

        // Any non-blank text passes; the second check repeats the first for trimmed text, so it is
        // never the one that fails.
        if (EditTextone.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", " Please enter your House,Flat,Apt,Name/Number etc.", "OK", "", null, 0);
            EditTextone.requestFocus();
            buildingno = null;
            return false;
        } else if (EditTextone.getText().toString().trim().length() < 1) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter your House,Flat,Apt,Name/Number etc.", "OK", "", null, 0);
            EditTextone.requestFocus();
            buildingno = null;
            return false;
        } else {
            buildingno = EditTextone.getText().toString().trim();
        }

        return true;
    }

    /**
     * Checks whether the landmark is entered with at least two characters.
     *
     * @param EditTextone Represents the field
     * @throws NumberFormatException
     */
    public Boolean Landmark(EditText EditTextone) throws NumberFormatException {

        // Requires at least two non-blank characters; on success the trimmed text replaces the
        // landmark field.
        if (EditTextone.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", " Please enter landmark", "OK", "", null, 0);
            EditTextone.requestFocus();
            landmark = null;
            return false;
        } else if (EditTextone.getText().toString().trim().length() < 2) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter minimum two character in Landmark", "OK", "", null, 0);
            EditTextone.requestFocus();
            landmark = null;
            return false;
        } else {
            landmark = EditTextone.getText().toString().trim();
        }

        return true;
    }


    /**
     * Checks whether the pattern of the mobile number is correct or not.
     *
     * @param EditTextone Represents the field
     * @throws NumberFormatException
     */
    public Boolean mobile(EditText EditTextone) throws NumberFormatException {

        // The trimmed length must be 8 to 14: 7 characters fail here, and the input filter caps
        // typing at 14.
        if (EditTextone.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", " Please enter Telephone Number.", "OK", "", null, 0);
            EditTextone.requestFocus();
            mobileNumber = null;
            return false;
        } else if (EditTextone.getText().toString().trim().length() <= 7) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Telephone number must be between 8 to 14 digits.", "OK", "", null, 0);
            EditTextone.requestFocus();
            mobileNumber = null;
            return false;

        } else if (mobileNumber.equals("00000000")
                || mobileNumber.equals("000000000")
                || mobileNumber.equals("0000000000")
                || mobileNumber.equals("00000000000")
                || mobileNumber.equals("000000000000")
                || mobileNumber.equals("0000000000000")
                || mobileNumber.equals("00000000000000")) {
            // Numbers made only of zeros, 8 to 14 of them, are refused. This compares the
            // mobileNumber field, so retrieveDataFromViews must have filled it first.
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter correct Telephone number", "OK", "", null, 0);
            EditTextone.requestFocus();
            mobileNumber = null;
            return false;
        } else {
            mobileNumber = EditTextone.getText().toString().trim();
        }

        return true;
    }

    /**
     * Checks whether the pattern of the Post Code is correct or not.
     *
     * @param EditTextone Represents the field
     * @throws NumberFormatException
     */
    public Boolean postalcode(EditText EditTextone) throws NumberFormatException {

        // Counts spaces in the raw text, outer spaces included. Up to two pass: "AB1 2CD" has one;
        // three spaces are refused.
        int amount = 0;
        for (int i = 0; i < EditTextone.getText().toString().length(); i++) {
            if (EditTextone.getText().toString().charAt(i) == ' ') {
                amount++;
            }
        }

        if (amount > 2) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Post code can contain only 1 space.", "OK", "", null, 0);
            EditTextone.requestFocus();
            postalCode = null;
            return false;
        } else if (EditTextone.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter your post code.", "OK", "", null, 0);
            EditTextone.requestFocus();
            postalCode = null;
            return false;
        } else if (EditTextone.getText().toString().trim().length() <= 5) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", " Post code accepts 6 to 8 alphanumeric values.", "OK", "", null, 0);
            EditTextone.requestFocus();
            postalCode = null;
            return false;

        } else {
            // The untrimmed text is stored, so an outer space is kept and sent to the post code
            // check.
            postalCode = EditTextone.getText().toString();
            return true;
        }

    }

    /**
     * Checks whether the address was picked from the post code suggestions.
     *
     * @param EditTextone Represents the field
     * @throws NumberFormatException
     */
    public Boolean Address(AutoCompleteTextView EditTextone) throws NumberFormatException {

        // Texts shorter than four trimmed characters fail before the pick is compared.
        if (EditTextone.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please enter your post code.", "OK", "", null, 0);
            EditTextone.requestFocus();
            address = null;
            return false;
        } else if (EditTextone.getText().toString().trim().length() < 4) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Address must be between 4 to 150 character", "OK", "", null, 0);
            EditTextone.requestFocus();
            address = null;
            return false;
        } else if (!SelectedAddress.equals(EditTextone.getText().toString().trim())) {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select an address from the Postcode drop-down.", "OK", "", null, 0);

            address = null;
            return false;

        } else if (SelectedAddress.equals(EditTextone.getText().toString().trim())) {
            address = EditTextone.getText().toString().trim();
            return true;
        } else if (flagSelectAddress != 0) {
            address = EditTextone.getText().toString().trim();
            return true;
        } else {
            MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select an address from the Postcode drop-down.", "OK", "", null, 0);

            address = null;
            return false;
        }


    }

    /**
     * Checks the given e-mail address. An address starting with a digit or a dot
     * is rejected, otherwise it must match the e-mail pattern.
     *
     * @param email The string to be checked.
     * @return true if the email is not correct.
     */
    private boolean isValidEmail(String email) {
        // Reads the first character, so the caller must rule out an empty string first. A leading
        // digit or dot counts as a rejection.
        if (Character.isDigit(email.charAt(0))) {
            return true;
        }
        if (email.startsWith(".")) {
            return true;
        }
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Works out the store's opening window for the selected mode
     * and requests the time slots for it.
     */
    public void GetTimeList() {
        // Sends the store's opening window for the current mode to getTimeList.
        String[] startEnd = {};
        UserLocation _userLocation = SharedPreferencesManager.getUserLocation(context);
        Log.d("userLocation", "userLocation - " + _userLocation);
        if (_userLocation != null) {
            // Only delivery mode splits a window: deliveryTiming, or collectionTime when
            // deliveryTiming is null. In collection mode startEnd stays empty.
            if (_userLocation.isDelivery.equals("1")) {

                if (metadata.store.deliveryTiming != null) {
                    startEnd = metadata.store.deliveryTiming.split("-");
                } else if (metadata.store.collectionTime != null) {
                    startEnd = metadata.store.collectionTime.split("-");
                }
            }

        }


        Log.e("userLocation", "startEnd - " + Arrays.toString(startEnd));
        // Needs exactly two "-" parts in "HH:mm" form: "09:00-21:00" gives start "09:00" and end
        // "21:00". Any other count goes to the "00:00" fallback below.
        if (startEnd != null && startEnd.length == 2) {
            String endTime = startEnd[1];
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(formatter1.parse(endTime));
                if (_userLocation.isDelivery.equals("1")) {
                    // deliveryTurnaround and defaultCollection are read as whole minutes; parseInt
                    // throws on other text.
                    calendar.add(Calendar.MINUTE, -Integer.parseInt(metadata.store.deliveryTurnaround));
                } else {
                    calendar.add(Calendar.MINUTE, -Integer.parseInt(metadata.store.defaultCollection));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String[] actualend_time_array = endTime.split(":");

            int hour_delivery = Integer.parseInt(actualend_time_array[0]);
            int minute_delivery = Integer.parseInt(actualend_time_array[1]);

            try {
                final Calendar c1 = Calendar.getInstance();
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                Calendar calendar1 = c1;
                if (_userLocation != null) {
                    if (_userLocation.isDelivery.equals("1")) {
                        calendar1.add(Calendar.MINUTE, Integer.parseInt(metadata.store.deliveryTurnaround) + 1);

                    } else {
                        calendar1.add(Calendar.MINUTE, Integer.parseInt(metadata.store.defaultCollection) + 1);
                    }
                }
                String start_time_full = startEnd[0];
                SimpleDateFormat datetime = new SimpleDateFormat("HH:mm");
                Date d1 = datetime.parse(start_time_full);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(d1);
                if (_userLocation.isDelivery.equals("1")) {
                    calendar2.add(Calendar.MINUTE, Integer.parseInt(metadata.store.deliveryTurnaround));

                } else {
                    calendar2.add(Calendar.MINUTE, Integer.parseInt(metadata.store.defaultCollection));
                }
                String new_start_time = datetime.format(calendar2.getTime());
                String currentTime = sdf1.format(calendar1.getTime());
                Utils.printLogs(getClass().getSimpleName(), currentTime);
                String[] startTimeArray = new_start_time.split(":");

                int hour_start_delivery = Integer.parseInt(startTimeArray[0]);
                int minute_start_delivery = Integer.parseInt(startTimeArray[1]);

                // getTimeList gets the window as configured, not the turnaround-shifted times
                // worked out above.
                getTimeList(start_time_full, endTime);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // With no usable window, "00:00" is sent for both ends and the server decides the
            // slots.
            getTimeList("00:00", "00:00");

        }


    }

    @Override
    public void onBackPressed() {
        // Leaving the screen wipes the guest data saved in preferences before finishing.
        super.onBackPressed();
        SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
        SharedPreferencesManager.removeSharedPreferencesData(context);
        finish();
    }

    @Override
    protected void onStop() {
        // Only logs around the lifecycle calls.
        Utils.printLogs(TAG, "onResponse : onStop : -- ");
        super.onStop();
        Utils.printLogs(TAG, "onResponse : onStop : -- ");
    }

    @Override
    protected void onDestroy() {
        Utils.printLogs(TAG, "onResponse : onDestroy : -- ");
        super.onDestroy();
        Utils.printLogs(TAG, "onResponse : onDestroy : -- ");
    }

    /**
     * Fetches the available time slots between the given start and end times.
     */
    private void getTimeList(String start_time, String end_time) {

        try {
            // Without a network the request is not sent and a "No Internet" alert shows.
            if (Utils.isNetworkAvailable(context)) {

                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                String buyerID = "", authorizedId = "";
                // Only authorizedId is sent, and a guest with none sends "".
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                UserLocation _userLocation = SharedPreferencesManager.getUserLocation(context);

                if (user != null) {
                    if (user.buyerId != null && user.buyerId.length() > 0) {
                        buyerID = user.buyerId;
                    }
                }
                if (user != null) {
                    if (user.authorizedId != null && user.authorizedId.length() > 0) {
                        authorizedId = user.authorizedId;
                    }
                }

                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                Date startDate;
                startDate = new Date();
                System.out.println(df.format(startDate));

                String inTime = df.format(startDate);

                String get_time_status = "";
                // The request is "current" when the chosen date is today's dd-MM-yyyy string or no
                // date is chosen yet, and "future" otherwise.
                if (inTime.compareTo(sp.getString("tvSelectedDate","")) == 0
                        || sp.getString("tvSelectedDate","").equals("")) {
                    get_time_status = "current";
                } else {
                    get_time_status = "future";
                }


                // Sends vendor_id (default "0"), the window, the mode as "1" or "2", the status
                // and the chosen date.
                Call<ServerResult> serverResultCall = apiInterface.getTimeListNew(authorizedId, sp.getString("vendor_id","0"), start_time, end_time, _userLocation.isDelivery, get_time_status, sp.getString("tvSelectedDate",""));
                sp.edit().putString("tvSelectedDate", sp.getString("tvSelectedDate","")).apply();

                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // Dismiss the progress dialog, if it is showing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);
                                // This metadata is the response's and shadows the field; store
                                // settings are read through LoginAsGuestActivity.this.metadata.
                                Metadata metadata = result.metadata;


                                Log.e(TAG, "UYER_SAVE_UPDATE_ADDRESS" + metadata.status);
                                // Slots are used only when both status and authorizedStatus are
                                // "1"; otherwise the server's popUpText is shown.
                                if (metadata.status.equals("1")) {

                                    if (metadata.authorizedStatus.equals("1")) {

                                        arrayList_time = metadata.arrayList_time;
                                        Log.e("end_time - ", LoginAsGuestActivity.this.metadata.store.deliveryTurnaround);
                                        Log.e("end_time - ", LoginAsGuestActivity.this.metadata.store.defaultCollection);
                                        Log.e("end_time - ", end_time + "");

                                        // Each slot must read "HH:mm", because the first and last
                                        // entries are split on ":" and parsed; bad text throws
                                        // into the catch below.
                                        if (!arrayList_time.isEmpty()) {
                                            String last_time = arrayList_time.get(0);
                                            String[] actualend_time_array = arrayList_time.get(arrayList_time.size() - 1).split(":");
                                            int hour_delivery = Integer.parseInt(actualend_time_array[0]);
                                            int minute_delivery = Integer.parseInt(actualend_time_array[1]);
                                            String[] endTimeArray = arrayList_time.get(0).split(":");
                                            Integer.parseInt(endTimeArray[0]);
                                            Integer.parseInt(endTimeArray[1]);
                                            // The grid exists only once createAndShowDialog has
                                            // bound it, and it is filled only then.
                                            if (mMorningRecyclerview != null) {

                                                mTimeSlotFull.setVisibility(View.GONE);
                                                mMorningRecyclerview.setVisibility(View.VISIBLE);
                                                // Four slots per row. The adapter reports taps to
                                                // onTimeSelection through this activity.
                                                mMorningRecyclerview.setLayoutManager(new GridLayoutManager(LoginAsGuestActivity.this, 4));
                                                mTimeAdapter = new TimeSlotAdapterRecycleview(LoginAsGuestActivity.this, arrayList_time, LoginAsGuestActivity.this);
                                                mMorningRecyclerview.setAdapter(mTimeAdapter);
                                                mTimeAdapter.notifyDataSetChanged();

                                            }
                                        } else {
                                            // An empty slot list hides the grid and shows the
                                            // server's popUpText in its place.
                                            mTimeSlotFull.setVisibility(View.VISIBLE);
                                            mTimeSlotFull.setText(metadata.popUpText);
                                            mMorningRecyclerview.setVisibility(View.GONE);
                                        }
                                    } else {
                                        MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                    }
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                // A non-2xx response leaves any earlier slots in place and shows a
                                // generic retry alert.
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        // A transport failure dismisses the progress dialog and shows the same
                        // retry alert.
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
     * Checks whether the store delivers to the given post code and works out the delivery charges.
     */
    private void CheckPostalCodeAvailabilty(String postcode_str) {

        try {
            if (Utils.isNetworkAvailable(context)) {

                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                // Asks the server whether this vendor delivers to the post code; on success it
                // returns the store distance used for pricing.
                Call<ServerResult> serverResultCall = apiInterface.checkPostCodeavailability(sp.getString("vendor_id","0"), postcode_str);
                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // Dismiss the progress dialog, if it is showing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);
                                Metadata metadata = result.metadata;


                                Log.e(TAG, "UYER_SAVE_UPDATE_ADDRESS" + metadata.status);
                                if (metadata.status.equals("1")) {

                                    if (metadata.authorizedStatus.equals("1")) {
                                        // store_distance must parse as a number. It is multiplied
                                        // by the per-mile rate set in setDataOnViews.
                                        double mTotalStoreDistance = Double.parseDouble(metadata.store_distance);
                                        double mStoreBasicDeliveryCharges = 0;
                                        // A base charge of "Free" counts as 0; otherwise the pound
                                        // string is removed and the rest parsed.
                                        if (!LoginAsGuestActivity.this.metadata.store.deliveryCharges.equals("Free")) {
                                            mStoreBasicDeliveryCharges = Double.parseDouble(LoginAsGuestActivity.this.metadata.store.deliveryCharges.replace(getString(R.string.txt_pound), ""));
                                        }
                                        Log.e(TAG, "mTotalStoreDistance " + mTotalStoreDistance);
                                        Log.e(TAG, "mTotalStoreDistance " + mStoreBasicDeliveryCharges);

                                        // Total = rate × distance + base: 0.50 × 3.2 + 2.00 =
                                        // 3.60.
                                        double mTotalDeliveryCharges = (mDeliveryChargesPerMile * mTotalStoreDistance) + mStoreBasicDeliveryCharges;

                                        // Rounded to two places using Locale.US so the text has a
                                        // dot decimal that parseDouble accepts; a comma locale
                                        // would give "3,60", which fails.
                                        mFinalDeliveryChargesTotal = Double.parseDouble(String.format(Locale.US, "%.2f", (mTotalDeliveryCharges)));

                                        // The label shows only the base charge; the dialog shows
                                        // the full total.
                                        tvDeliveryCharges.setText(getString(R.string.txt_basic_delivery_charges).replace(":", "") + "\n" + getString(R.string.txt_pound) + String.format(Locale.getDefault(), "%.2f", (mStoreBasicDeliveryCharges)));
                                        sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();
                                        showBasketGlanceDelivery(LoginAsGuestActivity.this, mTotalDeliveryCharges);
                                    } else {
                                        // When the server refuses the post code, the field is
                                        // cleared, so postalcode() fails until a new code is
                                        // entered.
                                        etPostalCode.setText("");
                                        MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);

                                    }
                                } else {
                                    etPostalCode.setText("");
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

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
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
     * Shows the total delivery charges and lets the guest proceed to payment.
     */
    public void showBasketGlanceDelivery(final Context context, Double mTotalDeliveryCharges) {
        try {
            // Inflates the login-choice popup layout and reuses it as the delivery-total dialog.
            LayoutInflater[] inflater = {(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)};
            final View dialogView = inflater[0].inflate(R.layout.popup_ask_login_layout, (ViewGroup) ((Activity) context).findViewById(R.id.rlBasketGlance), false);
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) dialogView);
            final Button mLoginButton = (Button) dialogView.findViewById(R.id.mLoginButton);
            final Button mLoginGuest = (Button) dialogView.findViewById(R.id.mLoginGuest);
            final TextView tvOR = (TextView) dialogView.findViewById(R.id.mOR);


            // The login button is hidden. The "OR" text becomes the total-charge label, and the
            // guest button becomes Proceed.
            mLoginButton.setVisibility(View.GONE);

            tvOR.setTextSize(15);
            tvOR.setTextColor(getResources().getColor(R.color.dark_gray));
            tvOR.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvOR.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            Button btnPlaceOrder = mLoginGuest;
            btnPlaceOrder.setText("Proceed");
            // Shows mFinalDeliveryChargesTotal, the rounded field, and not the
            // mTotalDeliveryCharges argument.
            tvOR.setText(getString(R.string.txt_total_delivery_charges).replace(":", "") + "\n" + getString(R.string.txt_pound) + String.format(Locale.getDefault(), "%.2f", (mFinalDeliveryChargesTotal)));

            final Dialog builder;
            // KitKat and older get CustomDialogTheme; newer versions use the default dialog theme.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                builder = new Dialog(context, R.style.CustomDialogTheme);
            } else {
                builder = new Dialog(context);
            }
            builder.setContentView(dialogView);
            builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // A transparent window background lets the layout's own shape show.
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            builder.show();
            Dialog dialog = builder;
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // The User is built from the fields that the delivery validators set on
                    // Proceed, including the trimmed landmark.
                    User user = new User();
                    user.buyerId = "0";
                    user.emailAddress = emailId;
                    user.name = name;
                    user.mStreetName = streetName;
                    user.mStreetNumber = buildingno;
                    user.city = cityOrTown;
                    user.mobile = mobileNumber;
                    user.postalCode = postalCode;
                    user.landmark = landmark;
                    user.buyer_lat = buyer_lat;
                    user.buyer_long = buyer_long;

                    // Same address rule as in onClick: S, L, T, C when all parts are present, and
                    // the typed address otherwise.
                    if (line2.length() > 0) {
                        if (streetName.length() > 0
                                && postTown.length() > 1
                                && country.length() > 1) {
                            user.address = streetName + ", " + line2 + ", "
                                    + postTown + ", " + country;
                        } else {
                            user.address = address;
                        }
                    } else if (streetName.length() > 0
                            && postTown.length() > 1
                            && country.length() > 1) {
                        user.address = streetName + ", "
                                + postTown + ", " + country;
                    } else {
                        user.address = address;
                    }


                    String tvSelectedDateNew = tvSelectedDate.getText().toString();

                    // Expects the date, one space, then the slot, as written by the slot sheet.
                    String[] date_time_split = tvSelectedDateNew.split(" ");

                    sp.edit().putString("mTimeSelectedSlot", date_time_split[1]).apply();
                    sp.edit().putString("tvSelectedDate", date_time_split[0]).apply();


                    SharedPreferencesManager.saveCredentialsInSharedPreferences(LoginAsGuestActivity.this, user);
                    sp.edit().putString("consumer_note", etMessageNote.getText().toString()).apply();
                    Intent intentOptions = new Intent(LoginAsGuestActivity.this, PaymentOptionActivity.class);
                    intentOptions.putExtra("metadata", metadata);
                    intentOptions.putExtra("payment_flag", "");
                    intentOptions.putExtra("payment_type", "");
                    intentOptions.putExtra("payment_price", "");


                    intentOptions.putExtra("address_date", sp.getString("mTimeSelectedSlot",""));
                    // Payment receives the rounded delivery total and an empty address_id.
                    intentOptions.putExtra("delivery_charges", String.valueOf(mFinalDeliveryChargesTotal));
                    intentOptions.putExtra("address_id", "");
                    startActivity(intentOptions);
                    Utils.openActivityAnimation(context);

                    // The dialog closes after payment is started, so going back returns to the
                    // form.
                    dialog.cancel();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createAndShowDialog(int calendarCount) {
        // Builds a full-width dialog at the bottom of the screen, holding the calendar strip and
        // slot grid.
        final View view = getLayoutInflater().inflate(R.layout.otp_layout_verification, null);
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);

        UserLocation _userLocation = SharedPreferencesManager.getUserLocation(context);
        Log.d("userLocation", "userLocation - " + _userLocation);
        if (_userLocation != null) {
            // The title follows the saved mode: delivery slot for "1", collection slot otherwise.
            if (_userLocation.isDelivery.equals("1")) {
                mBottomSheetDialog.setTitle(getResources().getString(R.string.select_a_delivery_slot));
            } else {
                mBottomSheetDialog.setTitle(getResources().getString(R.string.select_a_collection_slot));
            }
        }

        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        // Binds the grid and "full" text here, before GetTimeList, so the slot response has views
        // to fill.
        mMorningRecyclerview = view.findViewById(R.id.mMorningRecyclerview);
        TextView mTitle = view.findViewById(R.id.mTitle);
        if (_userLocation != null) {
            if (_userLocation.isDelivery.equals("1")) {
                mTitle.setText(getResources().getString(R.string.select_a_delivery_slot));
            } else {
                mTitle.setText(getResources().getString(R.string.select_a_collection_slot));
            }
        }
        final Button btn_proceed = view.findViewById(R.id.btn_proceed);
        mTimeSlotFull = view.findViewById(R.id.mTimeSlotFull);
        // Before any slots arrive, the "full" text shows in place of the grid.
        if (arrayList_time == null) {
            mTimeSlotFull.setVisibility(View.VISIBLE);
            mMorningRecyclerview.setVisibility(View.GONE);
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        // This activity is the DateItemInterface, so adapter picks go to onDateSelection.
        mAdapter = new CalendarAdapter(calendarList, this, this);

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // A tap on a day selects it, clears the slot, redraws the strip and refetches that day's
        // slots.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                MyCalendar myCalendar = calendarList.get(position);
                // The static position is shared with prepareCalendarData, which marks that index
                // as selected.
                CheckoutAddressActivity.currentposition = position;

                // A slot picked for another day is cleared, because slots are fetched per date.
                sp.edit().putString("mTimeSelectedSlot", "").apply();
                // The rebuilt strip has 1 day when future_date_flag is 0 and future_days + 1
                // otherwise, which can differ from the first strip's length.
                if (future_date_flag == 0) {
                    prepareCalendarData(1);
                } else {
                    prepareCalendarData(future_days + 1);
                }

                Date date = null;
                try {
                    // The month is an English short name such as "Mar"; parsing it gives the month
                    // index, plus one for the number.
                    date = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(myCalendar.getMonth());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int month = cal.get(Calendar.MONTH) + 1;
                int dayofMonth = Integer.parseInt(myCalendar.getDate());
                int year = Integer.parseInt(myCalendar.getYear());

                // Pads to two digits: day 7 and month 3 become "07" and "03", giving dd-MM-yyyy to
                // match getTimeList's "current" test.
                String monthString = String.valueOf(month);
                if (month < 10)
                    monthString = "0" + month;

                String dayofMonthString = String.valueOf(dayofMonth);
                if (dayofMonth < 10)
                    dayofMonthString = "0" + dayofMonth;


                String datestring = dayofMonthString + "-" + monthString + "-" + year;
                sp.edit().putString("tvSelectedDate", datestring).apply();
                sp.edit().putString("tvSelectedDateNumber", myCalendar.getDate()).apply();

                // Refetches slots; the stored date makes getTimeList send "current" for today and
                // "future" for later days.
                GetTimeList();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Starts the first slot fetch, then fills the strip with calendarCount days, 1 or 6.
        GetTimeList();

        prepareCalendarData(calendarCount);

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming needs the form text set, which onTimeSelection does once a date is
                // stored.
                String tvSelectedDateNew = tvSelectedDate.getText().toString();
                if (tvSelectedDateNew.equals("")) {
                    MessageDisplayer.defaultAlert(LoginAsGuestActivity.this, "Message", "Please select the date & time.", "OK", "", null, 0);
                } else {
                    // With the stored date or slot missing, the form text is cleared and the sheet
                    // stays open.
                    if (sp.getString("tvSelectedDate","").equals("")
                            || sp.getString("mTimeSelectedSlot","").equals("")) {
                        tvSelectedDate.setText("");
                    } else {
                        mBottomSheetDialog.dismiss();

                        // Writes "date slot" to the form; onClick later splits it on the space.
                        String tvSelectedDateNew1 = sp.getString("tvSelectedDate","") + " " + sp.getString("mTimeSelectedSlot","");
                        Log.e("mBottomSheetDialog", "mTimeSelectedSlot - " + sp.getString("mTimeSelectedSlot",""));

                        sp.edit().putString("mTimeSelectedSlot", sp.getString("mTimeSelectedSlot","")).apply();

                        tvSelectedDate.setText(tvSelectedDateNew1);

                    }
                }
            }
        });


    }

    /**
     * This method populates the calendar dates
     */
    private void prepareCalendarData(int day) {
        // Rebuilds the strip in place so the touch listener's lookup by position matches. A count
        // of 0 leaves it empty.
        calendarList.clear();
        myCalendarData myCalendarData = new myCalendarData(0);
        for (int i = 0; i < day; i++) {
            MyCalendar mc = null;

            // The day at CheckoutAddressActivity.currentposition is built with "1" to mark it
            // selected; the rest get "0".
            if (CheckoutAddressActivity.currentposition == i) {
                mc = new MyCalendar(myCalendarData.getWeekDay(), String.valueOf(myCalendarData.getDay()), String.valueOf(myCalendarData.getMonth()), String.valueOf(myCalendarData.getYear()), i, "1");
            } else {
                mc = new MyCalendar(myCalendarData.getWeekDay(), String.valueOf(myCalendarData.getDay()), String.valueOf(myCalendarData.getMonth()), String.valueOf(myCalendarData.getYear()), i, "0");
            }

            // Moves myCalendarData on by one day after each entry.
            myCalendarData.getNextWeekDay(1);

            calendarList.add(mc);
        }

        // A new adapter is set each time, so the strip redraws from the refilled list.
        mAdapter = new CalendarAdapter(calendarList, this, this);
        recyclerView.setAdapter(mAdapter);


    }


    @Override
    public void onTimeSelection(String timeString) {
        // Stores the slot, and shows "date slot" only when a date is already stored, so a slot
        // alone leaves the form text unchanged.
        String tvSelectedDateNew = sp.getString("tvSelectedDate","") + " " + timeString;

        sp.edit().putString("mTimeSelectedSlot", timeString).apply();
        if (!sp.getString("tvSelectedDate","").equals("")) {
            tvSelectedDate.setText(tvSelectedDateNew);
        }

    }

    @Override
    public void onDateSelection(int position) {
        // Builds the same zero-padded dd-MM-yyyy string as the touch listener from the day at this
        // position.
        MyCalendar myCalendar = calendarList.get(position);

        Date date = null;
        try {
            date = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(myCalendar.getMonth());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH) + 1;
        int dayofMonth = Integer.parseInt(myCalendar.getDate());
        int year = Integer.parseInt(myCalendar.getYear());

        String monthString = String.valueOf(month);
        if (month < 10)
            monthString = "0" + month;

        String dayofMonthString = String.valueOf(dayofMonth);
        if (dayofMonth < 10)
            dayofMonthString = "0" + dayofMonth;


        String datestring = dayofMonthString + "-" + monthString + "-" + year;

        // The form text changes to the date only when a slot is already stored.
        if (!sp.getString("mTimeSelectedSlot","").equals("")) {
            tvSelectedDate.setText(datestring);
        }

        // Storing the date lets the next slot fetch and onTimeSelection use it.
        sp.edit().putString("tvSelectedDate", datestring).apply();
        sp.edit().putString("tvSelectedDateNumber", myCalendar.getDate()).apply();

    }

    private void prepareTimeSlotData() {
        // Needs a slot adapter from an earlier non-empty slot response.
        mTimeAdapter.notifyDataSetChanged();
    }


}
