/*
 * Lets the user add a new delivery address or edit an existing one, sends it to the server, and
 * caches the saved fields in shared preferences. onCreate reads the intent extras, binds the views
 * with their input filters and capitalising watchers, fills the form from a passed User, and makes
 * the address box suggest postcode lines. Picking a suggestion reads a JSON file stored earlier in
 * app-private storage and copies postcode, town, building number and coordinates into fields. Save
 * first copies the fields and typed text, then runs the validators in a fixed order, and only when
 * all pass calls the server with "insert" or "update". The success dialog calls back into
 * onDialogButtonClick, which leaves the screen through onBackPressed.
 */
package com.dorvetix.controller.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.mybasket.CheckoutAddressActivity;
import com.dorvetix.controller.mybasket.PaymentOptionActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.CapitalizeFirstLetter;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back arrow and save button, as the dialog callback for
 * the success pop-up, and as the item-click listener for the postcode suggestion list.
 */
public class AddEditAddressActivity extends BaseActivity implements DialogCallback, AdapterView.OnItemClickListener {

    AutoCompleteAdapter adapter;
    AutoCompleteTextView etAddress;
    private String TAG = getClass().getSimpleName();
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private ImageView ivBackArrow;
    private EditText etName;
    private EditText etMobileNumber;
    private EditText etCityOrTown;
    private EditText etPostalCode;
    private EditText etStreetName;
    private EditText etStreetNumber, etLandmark;
    private Button btnSave;
    private String screenName;
    private User user;
    /**
     * Street values sent to the server; retrieveDataFromViews sets mStreetName from the address
     * box and mStreetNumber from the building number of the picked suggestion, and the validators
     * set them to null when a check fails.
     */
    private String mStreetName = "",mStreetNumber="";
    /**
     * Coordinates sent with the save; empty strings mean not yet known, which makes
     * addOrUpdateAddress fall back to stored credentials or to geocoding the address text.
     */
    String buyer_lat = "", buyer_long = "";
    /**
     * Text of the last picked suggestion; Address() rejects the typed address unless it equals
     * this exactly after trimming.
     */
    String SelectedAddress = "";
    int flagSelectAddress = 0;
    /**
     * True after a suggestion is picked or the form is filled from a User, and reset to false on
     * every edit of the address box.
     */
    public boolean mAddressFlag;
    PlacesClient placesClient;
    private String name;
    private String mobileNumber;
    private String address;
    private String cityOrTown;
    private String postalCode;
     /**
      * Parts of the picked suggestion read from the postcode file; they stay empty until an entry
      * whose line_1 matches is found, and retrieveDataFromViews and addOrUpdateAddress read them
      * on save.
      */
     private String line2 = "";
    private String postCode = "";
    private String postTown = "";
    private String buildingNumber = "";
    private String country = "";
    private String lat = "";
    private String lng ="";
    /**
     * The last text each capitalising watcher wrote itself; comparing against it stops
     * afterTextChanged from reacting again to its own setText call.
     */
    String prevStringName="";
    String prevStringBuilding = "";
    String prevStringLandmark="";
    String mLandMark = "";
    /**
     * Buffers built by updateViews; each is cleared at its start and then grown word by word, so
     * every word is followed by a space.
     */
    String userName = "";
    String Buildingno = "";

    String userlandmark = "";

    /**
     * Taken from the is_checkout extra and false when absent; it picks which path onBackPressed
     * takes.
     */
    private boolean isCheckout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_address);

        // The extras must be read first, because setWidgetReferences titles the action bar with
        // screenName and updateViews needs user.
        getIntentValues();
        setWidgetReferences();
        setListenersOnWidgets();

        // Replaces the fonts of every view under the content root, so it runs after the layout is
        // set.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        Log.d("uuuuuu",""+new Gson().toJson(user));
        // With no user extra the form starts empty and a later save is sent as an insert.
        if(user != null) {
            updateViews(user);
        }
        String apiKey = getResources().getString(R.string.str_google_api_key);
        // Places is initialised once per process; later visits reuse it and only create a new
        // client.
        if (!Places.isInitialized()){
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();
    }

    private void initAutoCompleteTextView() {
        // Suggestions come from this adapter with the autocomplete row layout; picking one calls
        // onItemClick below.
        etAddress.setAdapter(new Utils.PostcodeAutocompleteAdapter(AddEditAddressActivity.this, R.layout.autocomplete));
        etAddress.setOnItemClickListener(AddEditAddressActivity.this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String butcherName = (String) parent.getItemAtPosition(position);
        // These flags record the pick; on save, Address() compares the box text with
        // SelectedAddress.
        mAddressFlag = true;
        SelectedAddress = butcherName;
        flagSelectAddress = 1;
        try {

            // openFileInput reads the app-private file postcodeData.txt and throws
            // FileNotFoundException when it was never written; that is logged and the fields keep
            // their earlier values.
            InputStream inputStream = context.openFileInput("postcodeData.txt");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Each line is prefixed with a newline, so the text starts with one; JSONObject
                // parsing skips that leading whitespace.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append("\n").append(receiveString);
                }

                inputStream.close();
                String result = stringBuilder.toString();

                // The file must hold an object with a result array whose entries carry line_1,
                // line_2, postcode, post_town, building_number, country, latitude and longitude;
                // getString throws JSONException for a missing key, which ends the scan at that
                // entry and is logged.
                JSONObject jsonobj = new JSONObject(result);
                JSONArray resultArr = jsonobj.getJSONArray("result");
                // The loop does not stop at a match, so when two entries share the same line_1 the
                // values of the last one are kept.
                for(int i=0;i<resultArr.length();i++){
                    JSONObject addressList = resultArr.getJSONObject(i);
                    if(addressList.getString("line_1").equals(butcherName)){
                        line2 = resultArr.getJSONObject(i).getString("line_2");
                        postCode = resultArr.getJSONObject(i).getString("postcode");
                        postTown = resultArr.getJSONObject(i).getString("post_town");
                        buildingNumber = resultArr.getJSONObject(i).getString("building_number");
                        country = resultArr.getJSONObject(i).getString("country");
                        lat = resultArr.getJSONObject(i).getString("latitude");
                        lng = resultArr.getJSONObject(i).getString("longitude");
                    }
                }
            }
        }
        catch (java.io.FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.e("LOG_TAG", "Cannot process JSON results", e);
        }

        // The picked text also fills the street-name box, and that change passes through the box's
        // capitalising watcher.
        TextView tvSelectTemplate = findViewById(R.id.etStreetName);
        tvSelectTemplate.setText(butcherName);

        // set fetched data
        TextView tvSelectTemplate1 = findViewById(R.id.etPostalCode);
        tvSelectTemplate1.setText(postCode);

        // Copying the coordinates here lets addOrUpdateAddress skip the fallback lookup for a
        // picked address, unless the file held empty strings.
        buyer_lat = lat;
        buyer_long = lng;
    }

    /**
     * Reads screen_name, user and is_checkout from the launching intent; user stays null when a
     * new address is being added.
     */
    private void getIntentValues()
    {
        Log.d("user",""+user);

        screenName = getIntent().getStringExtra("screen_name");
        user = (User) getIntent().getSerializableExtra("user");
        isCheckout = getIntent().getBooleanExtra("is_checkout", false);
    }

    @Override
    public void setWidgetReferences()
    {
        // setActionBar returns the bar view titled with screenName, so getIntentValues must
        // already have run.
        ivBackArrow = setActionBar(screenName).findViewById(R.id.ivBackArrow);
        etName = findViewById(R.id.etName);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        etAddress = findViewById(R.id.etAddress);
        etCityOrTown = findViewById(R.id.etCityOrTown);
        etPostalCode = findViewById(R.id.etPostalCode);
        etStreetName = findViewById(R.id.etStreetName);
        etLandmark = findViewById(R.id.etLandmark);
        etStreetNumber = findViewById(R.id.etStreetNumber);
        // Each box gets a character filter from SignUpActivity plus a maximum length; the postal
        // code box also forces capitals, and the street number box reuses the mobile filter with a
        // five-character limit.
        etName.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_NAME, new InputFilter.LengthFilter(30)});
        etAddress.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        etPostalCode.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_POSTALCODE_, new InputFilter.LengthFilter(8), new InputFilter.AllCaps()});
        etCityOrTown.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_CITY,new InputFilter.LengthFilter(30)});
        etMobileNumber.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_MOBILE,new InputFilter.LengthFilter(14)});
        etStreetName.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(50)});
        etStreetNumber.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_MOBILE,new InputFilter.LengthFilter(5)});
        btnSave = findViewById(R.id.btnSave);

        // The preferences file "dorvetix" also supplies "vendor_id" for the save call and
        // receives the saved address fields.
        sp = getSharedPreferences("dorvetix", MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();

        // Capitalises the name while it is typed: the first character, and any character typed
        // straight after a space. Example: typing "j" gives "J", then "Jo", "Jo " unchanged, and
        // "Jo d" becomes "Jo D".
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("EditProfileActivity", "beforeTextChanged "+i+" "+i2+" "+i1+" "+charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("EditProfileActivity", i+" "+i1+" "+i2+" "+charSequence+" "+charSequence.toString().equals(" ")+" "+charSequence.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newString = editable.toString();
                Log.d("STRING", newString+" "+prevStringName);
                // setText re-enters this method; the saved previous string makes that nested call
                // return at once instead of looping.
                if(newString.equals(prevStringName)) {
                    return;
                } else {
                    if (newString.length() == 0) {

                    } else if (newString.length() == 1) {
                        prevStringName = newString.toUpperCase();
                        etName.setText(newString.toUpperCase());
                        etName.setSelection(newString.length());
                    } else if (newString.length()>0 && newString.charAt(newString.length()-2) == ' ') {
                        String capitalisedString =  newString.substring(0, newString.length()-1) + Character.toUpperCase(newString.charAt(newString.length()-1));
                        prevStringName = capitalisedString;
                        etName.setText(capitalisedString);
                        etName.setSelection(capitalisedString.length());
                    }
                }
            }
        });

        // Same capitalising rule for the street-name box; it reads the text from the box itself
        // rather than from the editable, which gives the same string.
        etStreetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("AddEditProfileActivity", "beforeTextChanged "+i+" "+i2+" "+i1+" "+charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("AddEditProfileActivity", i+" "+i1+" "+i2+" "+charSequence+" "+charSequence.toString().equals(" ")+" "+charSequence.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newString = etStreetName.getText().toString();
                Log.d("STRING", newString+" "+prevStringBuilding);
                if(newString.equals(prevStringBuilding)) {
                    return;
                } else {
                    if (newString.length() == 0) {

                    } else if (newString.length() == 1) {
                        prevStringBuilding = newString.toUpperCase();
                        etStreetName.setText(newString.toUpperCase());
                        etStreetName.setSelection(newString.length());
                    } else if (newString.length()>0 && newString.charAt(newString.length()-2) == ' ') {
                        String capitalisedString =  newString.substring(0, newString.length()-1) + Character.toUpperCase(newString.charAt(newString.length()-1));
                        prevStringBuilding = capitalisedString;
                        etStreetName.setText(capitalisedString);
                        etStreetName.setSelection(capitalisedString.length());
                    }
                }
            }
        });

        // Same capitalising rule for the landmark box, tracked through prevStringLandmark.
        etLandmark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("EditProfileActivity", "beforeTextChanged "+i+" "+i2+" "+i1+" "+charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("EditProfileActivity", i+" "+i1+" "+i2+" "+charSequence+" "+charSequence.toString().equals(" ")+" "+charSequence.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newString = editable.toString();
                Log.d("STRING", newString+" "+prevStringLandmark);
                if(newString.equals(prevStringLandmark)) {
                    return;
                } else {
                    if (newString.length() == 0) {

                    } else if (newString.length() == 1) {
                        prevStringLandmark = newString.toUpperCase();
                        etLandmark.setText(newString.toUpperCase());
                        etLandmark.setSelection(newString.length());
                    } else if (newString.length()>0 && newString.charAt(newString.length()-2) == ' ') {
                        String capitalisedString =  newString.substring(0, newString.length()-1) + Character.toUpperCase(newString.charAt(newString.length()-1));
                        prevStringLandmark = capitalisedString;
                        etLandmark.setText(capitalisedString);
                        etLandmark.setSelection(capitalisedString.length());
                    }
                }
            }
        });

    }

    /**
     * Back arrow and save both go through onClick; Enter or Done on the postal code box acts like
     * pressing save.
     */
    @Override
    public void setListenersOnWidgets()
    {
        ivBackArrow.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        etPostalCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
                {
                    btnSave.performClick();
                }
                // Returning false lets the keyboard action continue with its default handling as
                // well.
                return false;
            }
        });

        // Any edit of the address box clears mAddressFlag. The tag works as a one-shot switch:
        // when a single character is inserted while the tag reads "true", the tag becomes "false"
        // and the box text is upper-cased, and emptying the box sets it back to "true". Example:
        // typing "a" into an empty box turns it into "A", and later letters stay as typed until
        // the box is cleared.
        etAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                mAddressFlag = false;
                Log.e("onTextChanged :","Address");
                if (arg3 == 1 && etAddress.getTag().toString().equals("true")) {
                    // The tag is switched before setText, so the nested onTextChanged call made by
                    // setText does not upper-case the text a second time.
                    etAddress.setTag("false");
                    etAddress.setText(etAddress.getText().toString().toUpperCase());
                    etAddress.setSelection(etAddress.getText().toString().length());
                }
                if (etAddress.getText().toString().length() == 0) {
                    etAddress.setTag("true");
                }
            }
        });
    }

    /**
     * Save copies the inputs into fields before validating, because the validators and
     * addOrUpdateAddress read those fields.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.btnSave:
                retrieveDataFromViews();
                validateInputData();
                break;
        }
    }

    /**
     * In checkout mode this returns the entered address as the activity result when one was read,
     * starts AddressesActivity with is_checkout set and finishes. Otherwise the static
     * AddressesActivity.isCheckout flag chooses between a normal back with a closing animation and
     * starting AddressesActivity again.
     */
    @Override
    public void onBackPressed()
    {
        if(isCheckout) {
            Intent iResult = new Intent();
            Log.e("INTENT_KEY_ADDRESS","++++");

            Log.d("address",""+address);
            Log.d("cityOrTown",""+cityOrTown);
            Log.d("postalCode",""+postalCode);
            // address stays null until save has read the form, and the Address check sets it back
            // to null when it fails; in those cases no result is set.
            if(address != null) {
                iResult.putExtra("address", address+", "+cityOrTown+", "+postalCode);
                iResult.putExtra("address", address+", "+cityOrTown+", "+postalCode);
                iResult.putExtra("address", address);
                iResult.putExtra("cityOrTown", cityOrTown);
                iResult.putExtra("postalCode", postalCode);
                setResult(RESULT_OK, iResult);
            }

            Intent iAddress = new Intent(this, AddressesActivity.class);
            iAddress.putExtra("is_checkout", true);
            startActivity(iAddress);
            finish();
            Utils.closeActivityAnimation(this);
        }
        else {
            // After a normal back the static flag is set to true again before this activity
            // finishes.
            if(AddressesActivity.isCheckout) {
                super.onBackPressed();
                Utils.closeActivityAnimation(context);
                AddressesActivity.isCheckout = true;
                finish();
            }
            else {
                Utils.moveToNextActivity(context, AddressesActivity.class, false);
                finish();
            }
        }
    }
    /**
     * Fails with an alert, focus on the box and mLandMark set to null when the trimmed text is
     * empty or one character long; otherwise stores the trimmed text.
     */
    public Boolean landmark(EditText field) throws NumberFormatException {

        if (field.getText().toString().trim().equals("")) {

            MessageDisplayer.defaultAlert(this, "Message",
                    " Please enter landmark",
                    "OK", "", null, 0);
            field.requestFocus();
            mLandMark = null;
            return false;
        }

        else if(field.getText().toString().trim().length() < 2){

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter minimum two character in Landmark",
                    "OK", "", null, 0);
            field.requestFocus();
            mLandMark = null;
            return false;

        }
        else {
            mLandMark = field.getText().toString().trim();
            return true;
        }
    }


    /**
     * Fails with an alert and a null mStreetName when the trimmed box text is empty; any other
     * text is stored trimmed, replacing the address-box value that retrieveDataFromViews put
     * there.
     */
    public Boolean StreetName(EditText field) throws NumberFormatException {

        if (field.getText().toString().trim().equals("")) {

            MessageDisplayer.defaultAlert(this, "Message",
                    " Please enter your House,Flat,Apt,Name/Number etc.",
                    "OK", "", null, 0);
            field.requestFocus();
            mStreetName = null;
            return false;
        }

        else if(field.getText().toString().trim().length() < 1){

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter your apartment,building, flat etc.",
                    "OK", "", null, 0);
            field.requestFocus();
            mStreetName = null;
            return false;

        }
        else {
            mStreetName = field.getText().toString().trim();
            return true;
        }
    }


    /**
     * Needs at least two characters after trimming, so a one-character number such as "7" fails
     * with the second alert and leaves mStreetNumber null.
     */
    public Boolean StreetNumber(EditText field) throws NumberFormatException {

        if (field.getText().toString().trim().equals("")) {

            MessageDisplayer.defaultAlert(this, "Message",
                    " Please enter street number",
                    "OK", "", null, 0);
            field.requestFocus();
            mStreetNumber = null;
            return false;
        }

        else if(field.getText().toString().trim().length() <= 1){

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter your Street Number",
                    "OK", "", null, 0);
            field.requestFocus();
            mStreetNumber = null;
            return false;

        }
        else {
            mStreetNumber = field.getText().toString().trim();
            return true;
        }
    }


    /**
     * Town, postal code and street number are taken from the last picked suggestion rather than
     * from their boxes, so they stay empty if nothing was picked, while mStreetName takes the
     * address box text.
     */
    private void retrieveDataFromViews()
    {

        try
        {
            // Read the entered and selected values into fields.
            name = etName.getText().toString().trim();
            mobileNumber = etMobileNumber.getText().toString().trim();
            address = etAddress.getText().toString().trim();
            cityOrTown = postTown;
            postalCode = postCode;
            mStreetName = etAddress.getText().toString().trim();
            mLandMark = etLandmark.getText().toString().trim();
            mStreetNumber = buildingNumber;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Needs at least two characters after trimming, made only of ASCII letters and spaces; "Jo D"
     * passes and "Anne-Marie" fails the pattern. On any failure it alerts, focuses the box and
     * sets name to null.
     */
    public Boolean Name(EditText field) throws NumberFormatException {

        if (field.getText().toString().trim().length() <= 0) {

            MessageDisplayer.defaultAlert(this, "Message",
                    " Please enter your First name & Family name",
                    "OK", "", null, 0);
            field.requestFocus();
            name = null;
            return false;
        }
        else if(field.getText().toString().trim().length() < 2){
            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter minimum two character in Name",
                    "OK", "", null, 0);
            field.requestFocus();
            name = null;
            return false;

        }
        else if(!field.getText().toString().trim().matches("[a-zA-Z ]+")){

            MessageDisplayer.defaultAlert(this, "Message",
                    "Name accept alphabets only",
                    "OK", "", null, 0);
            field.requestFocus();
            name = null;
            return false;
        }
        else {
            name = field.getText().toString().trim();
            return true;
        }
    }

    /**
     * Needs at least four characters after trimming and must equal the text of the last picked
     * suggestion, so typing an address by hand, or editing one after picking it, fails with the
     * drop-down alert. On success address holds the trimmed text.
     */
    public Boolean Address(AutoCompleteTextView field) throws NumberFormatException {

        if (field.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter your post code.",
                    "OK", "", null, 0);
            field.requestFocus();

            address = null;
            return false;
        }
        else if(field.getText().toString().trim().length() < 4){
            MessageDisplayer.defaultAlert(this, "Message",
                    "Address must be between 4 to 150 character",
                    "OK", "", null, 0);
            field.requestFocus();

            address = null;
            return false;
        }
        else if(!SelectedAddress.equals(field.getText().toString().trim())){

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please select an address from the Postcode drop-down.",
                    "OK", "", null, 0);

            address = null;
            return false;
        }
        else if (SelectedAddress.equals(field.getText().toString().trim())){
            address = field.getText().toString().trim();
            return true;
        }
        else if(flagSelectAddress != 0){
            address = field.getText().toString().trim();
            return true;
        }
        else {

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please select an address from the Postcode drop-down.",
                    "OK", "", null, 0);

            address = null;
            return false;
        }
    }

    /**
     * Needs more than seven characters after trimming; together with the 14-character filter this
     * gives the 8 to 14 range in the message.
     */
    public Boolean mobile(EditText field) throws NumberFormatException {

        if (field.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(this, "Message",
                    " Please enter Telephone Number.",
                    "OK", "", null, 0);
            field.requestFocus();
            mobileNumber = null;
            return false;
        }
        else if(field.getText().toString().trim().length() <= 7){
            MessageDisplayer.defaultAlert(this, "Message",
                    "Telephone number must be between 8 to 14 digits.",
                    "OK", "", null, 0);
            field.requestFocus();
            mobileNumber = null;
            return false;

        }
        else if(mobileNumber.equals("00000000") || mobileNumber.equals("000000000") || mobileNumber.equals("0000000000") || mobileNumber.equals("00000000000")
                || mobileNumber.equals("000000000000")|| mobileNumber.equals("0000000000000")|| mobileNumber.equals("00000000000000")){
            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter correct mobile number",
                    "OK", "", null, 0);
            field.requestFocus();
            mobileNumber = null;
            return false;
        }
        else {
            mobileNumber = field.getText().toString().trim();
            return true;
        }
    }


    /**
     * Needs two or more characters after trimming and then stores them in cityOrTown; shorter
     * input alerts and sets cityOrTown to null.
     */
    public Boolean City(EditText field) throws NumberFormatException {

        if (field.getText().toString().trim().length() <= 0) {

            MessageDisplayer.defaultAlert(this, "Message",
                    " Please enter city name",
                    "OK", "", null, 0);
            field.requestFocus();
            cityOrTown = null;
            return false;
        }
        else if(field.getText().toString().trim().length() < 2){

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter minimum two character in City",
                    "OK", "", null, 0);
            field.requestFocus();
            cityOrTown = null;
            return false;

        }
        else {
            cityOrTown = field.getText().toString().trim();
            return true;
        }
    }

    /**
     * First counts spaces in postalCode, which retrieveDataFromViews filled from the picked
     * suggestion, and fails when there is more than one; then it needs six or more trimmed
     * characters in the box. Example: "SW1A 1AA" has one space and eight characters and passes,
     * while "AB1" fails with the 6-to-8 message.
     */
    public Boolean Postalcode(EditText field) throws NumberFormatException {

        int pspaceCount= 0;

        for(int i = 0; i < postalCode.length(); i++){

            // 32 is the code of the space character.
            if(postalCode.charAt(i) == 32){

                pspaceCount++;
            }
        }

        if(pspaceCount > 1){

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter your post code.",
                    "OK", "", null, 0);
            field.requestFocus();
            postalCode = null;
            return false;
        }


        if (field.getText().toString().trim().length() <= 0) {

            MessageDisplayer.defaultAlert(this, "Message",
                    "Please enter your post code.",
                    "OK", "", null, 0);
            field.requestFocus();
            postalCode = null;
            return false;
        }
        else if(field.getText().toString().trim().length() >= 6){

            // The stored value is the box text as typed, without trimming.
            postalCode = field.getText().toString();
            return true;
        }
        else {
            MessageDisplayer.defaultAlert(this, "Message",
                    "Post code accepts 6 to 8 alphanumeric values.",
                    "OK", "", null, 0);
            field.requestFocus();
            postalCode = null;
            return false;
        }
    }

    /**
     * Method to validate input data entered by the user.
     */
    private void validateInputData()
    {

        // Each check shows its own alert, so returning at the first failure shows one message at a
        // time, in the order name, mobile, address, street, postcode.
        if (!Name(etName) )
            return;

        if (!mobile(etMobileNumber) )
            return;

        if (!Address(etAddress) )
            return;

        if (!StreetName(etStreetName) )
            return;

        if (!Postalcode(etPostalCode) )
            return;

        // A passed-in User means an edit, so its addressId goes with the update; without one the
        // insert sends an empty id.
        if(user != null) {
            addOrUpdateAddress("update", user);
        } else {
            addOrUpdateAddress("insert", user);
        }
    }

    /**
     * Fills the form from an existing address. Name, street name and landmark are capitalised word
     * by word through CapitalizeFirstLetter and also stored as the watchers' previous strings, so
     * the watchers treat the filled text as their own; each rebuilt string ends with a space after
     * its last word.
     */
    private void updateViews(User user)
    {
        userName = "";
        Buildingno = "";
        userlandmark = "";
        // user.name must not be null; splitting on single spaces means a double space yields an
        // empty piece, which still gets a trailing space.
        String[] splitName = user.name.split(" ");
        for(int i = 0; i< splitName.length; i++){
            String newName = CapitalizeFirstLetter.capitaliseName(splitName[i]);
            userName += newName + " ";
        }
        Log.e("EditProfile", "username "+user.name+" "+userName+" "+splitName);
        prevStringName = userName;
        etName.setText(userName);

        // SelectedAddress takes whatever the address box holds at this moment, before any
        // suggestion has been picked.
        SelectedAddress = etAddress.getText().toString();
        etPostalCode.setText(user.postalCode);
        etCityOrTown.setText(user.city);

        // Street name and number are filled only when both are present on the User.
        if((user.mStreetNumber != null)&&(user.mStreetName != null)) {
            etStreetNumber.setText(user.mStreetNumber);
            String[] splitBuildingNo = user.mStreetName.split(" ");
            for(int i = 0; i< splitBuildingNo.length; i++){
                String newName = CapitalizeFirstLetter.capitaliseName(splitBuildingNo[i]);
                Buildingno += newName + " ";
            }
            prevStringBuilding = Buildingno;
            etStreetName.setText(Buildingno);
        }

        if((user.landmark != null)){
            String[] splituserlandmark = user.landmark.split(" ");
            for(int i = 0; i< splituserlandmark.length; i++){
                String newName = CapitalizeFirstLetter.capitaliseName(splituserlandmark[i]);
                userlandmark += newName + " ";
            }
            prevStringLandmark = userlandmark;
            etLandmark.setText(userlandmark);
        }

        if(user.mobile.contains(" ")) {
            Log.e("AddEditAddress", "codepicker "+user.mobile);
            etMobileNumber.setText(user.mobile);
        }
        else {
            etMobileNumber.setText(user.mobile);
        }
        mAddressFlag = true;
    }

    /**
     * Sends the address to the server as an insert or an update and stores it locally on success.
     */
    private void addOrUpdateAddress(String addressAction, User addressToUpdate)
    {
        try
        {
            // Without a network it alerts and returns before the progress dialog is shown, so no
            // dialog is left open.
            if (!Utils.isNetworkAvailable(context))
            {
                MessageDisplayer.defaultAlert(context, "No Internet",
                        "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                return;
            }

            Utils.hideSoftKeyboard((Activity) context);

            // This dialog is dismissed in both onResponse and onFailure.
            final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");
            ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
            User userCredentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
            // Missing or empty credential values are sent as "0".
            String buyerId = userCredentials != null && userCredentials.buyerId != null && userCredentials.buyerId.length() > 0 ? userCredentials.buyerId : "0";
            String authorizedKey = userCredentials != null && userCredentials.authorizedId != null && userCredentials.authorizedId.length() > 0 ? userCredentials.authorizedId : "0";
            String addressId = addressToUpdate == null ? "" : addressToUpdate.addressId;
            Log.e("AddEditAddress ", "buyer lat long "+buyer_lat+" "+buyer_long);
            // Coordinates are looked up only when the picked suggestion gave none: stored
            // credential coordinates come first, and the Geocoder is asked for up to five matches
            // of the address text when those are empty or absent, taking the first match. Any
            // exception from the lookup is logged and leaves the coordinates as they were.
            if (buyer_lat.equals("") || buyer_long.equals("")) {
                // Without stored credentials, the address text is geocoded instead.
                if (userCredentials != null && userCredentials.buyer_lat != null) {
                    buyer_lat = userCredentials.buyer_lat;
                    buyer_long = userCredentials.buyer_long;
                    if (userCredentials.buyer_lat.isEmpty()) {
                        try {
                            List<android.location.Address> addressLatLong = new Geocoder(this).getFromLocationName(etAddress.getText().toString(), 5);
                            if (addressLatLong != null) {
                                android.location.Address location = addressLatLong.get(0);
                                buyer_lat = String.valueOf(location.getLatitude());
                                buyer_long = String.valueOf(location.getLongitude());
                            }
                        } catch (Exception e) {
                            Log.e("AddEDitAddress", "getlocation exception " + e.getMessage());
                        }
                    }
                } else {
                    try {
                        List<android.location.Address> addressLatLong = new Geocoder(this).getFromLocationName(etAddress.getText().toString(), 5);
                        if (addressLatLong != null) {
                            android.location.Address location = addressLatLong.get(0);
                            buyer_lat = String.valueOf(location.getLatitude());
                            buyer_long = String.valueOf(location.getLongitude());
                        }
                    } catch (Exception e) {
                        Log.e("AddEDitAddress", "getlocation exception " + e.getMessage());
                    }
                }

            }
        Log.e("AddEditAddress ", "buyer lat long after  "+buyer_lat+" "+buyer_long+"  " + address);

            if(line2.length() > 0)
                address = mStreetName +", "+line2+", " + postTown+", " + country;
            else
                address = mStreetName +", " + postTown+", " + country;

        // The positional arguments must match the order of ApiInterface.fetchAddUpdateAddress;
        // vendor_id falls back to "0", and enqueue runs the call asynchronously, so this method
        // returns before the server answers.
        apiInterface.fetchAddUpdateAddress(buyerId, authorizedKey,name, addressId, address, postalCode, cityOrTown, mobileNumber, addressAction,  "address_list",
                    etStreetName.getText().toString(), mStreetNumber, "", sp.getString("vendor_id","0"), buyer_lat, buyer_long, mLandMark)
                    .enqueue(new Callback<ServerResult>()
                    {
                        @Override
                        public void onResponse(Call<ServerResult> call, Response<ServerResult> response)
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }

                            try
                            {
                                // Only a successful HTTP response whose status and
                                // authorizedStatus are both "1" counts as saved; otherwise the
                                // server's popUpText, or a generic message, is shown.
                                if (response.isSuccessful())
                                {
                                    ServerResult response1 = response.body();
                                    Utils.printLogs(TAG, "onResponse : Success : -- " + response1);
                                    Metadata metadata = response1.metadata;
                                    PaymentOptionActivity.addressId = metadata.address_id;

                                    if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1"))
                                    {
                                        // An update writes the cached address only when the edited
                                        // address is marked as the default one.
                                        if (addressAction.equals("update") )
                                        {
                                            if(addressToUpdate.defaultAddressStatus.equals("1")) {
                                                sp.edit().putString("address", address).apply();
                                                sp.edit().putString("city", cityOrTown).apply();
                                                sp.edit().putString("mBuildingName", mStreetName).apply();
                                                sp.edit().putString("postalCode", postalCode).apply();
                                                sp.edit().putString("latitude", buyer_lat).apply();
                                                sp.edit().putString("longitude", buyer_long).apply();
                                                sp.edit().putString("landmark", mLandMark).apply();
                                                PaymentOptionActivity.addressId = metadata.address_id;
                                                CheckoutAddressActivity.addressId = metadata.address_id;
                                                CheckoutAddressActivity.postal_code = postalCode;
                                            }
                                            PaymentOptionActivity.addressId = userCredentials.addressId;
                                            MessageDisplayer.defaultAlert(context, "Message",
                                                    "Your address details have been updated successfully.",
                                                    "OK", "", AddEditAddressActivity.this, PopUpMessages.DIALOG_ADDRESS_ADDED_EDITED);
                                        }
                                        else if (addressAction.equals("insert") )
                                        {
                                            // A new address always becomes the cached one in
                                            // preferences and is shared with the checkout screens
                                            // through their static fields; each key is written
                                            // through its own editor and applied asynchronously.
                                            sp.edit().putString("address", address).apply();
                                            sp.edit().putString("city", cityOrTown).apply();
                                            sp.edit().putString("mBuildingName", mStreetName).apply();
                                            sp.edit().putString("postalCode", postalCode).apply();
                                            sp.edit().putString("latitude", buyer_lat).apply();
                                            sp.edit().putString("longitude", buyer_long).apply();
                                            sp.edit().putString("landmark", mLandMark).apply();
                                            CheckoutAddressActivity.postal_code = postalCode;
                                            PaymentOptionActivity.addressId = metadata.address_id;
                                            CheckoutAddressActivity.addressId = metadata.address_id;
                                            // Passing this activity and
                                            // DIALOG_ADDRESS_ADDED_EDITED makes the OK button call
                                            // onDialogButtonClick, which leaves the screen.
                                            MessageDisplayer.defaultAlert(context, "Message",
                                                    "Your address details have been added successfully.",
                                                    "OK", "", AddEditAddressActivity.this, PopUpMessages.DIALOG_ADDRESS_ADDED_EDITED);
                                        }
                                    }
                                    else
                                    {
                                        MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                    }
                                }
                                else
                                    {
                                    Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                    MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                                }
                            }
                            catch (Exception e)
                            {
                                // Errors inside the handler, such as a null body, are only
                                // printed; the progress dialog has already been dismissed by then.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResult> call, Throwable t)
                        {
                            // A network failure closes the progress dialog and shows the generic
                            // message, leaving the form as it was so the user can save again.
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }

                            Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                            MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Only the add/edit success dialog leads back through onBackPressed; other request codes are
     * ignored.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonName, int requestCode)
    {
        if (requestCode == PopUpMessages.DIALOG_ADDRESS_ADDED_EDITED)
        {
            onBackPressed();
        }
    }
}
