/*
 * Lets the signed-in buyer view and edit their profile. On creation it sends a "list" request, and
 * the response fills the fields through updateViews. Picking a suggestion in the address field
 * looks that line up in a JSON file in private storage, which fills the postcode, town, building
 * number, country and coordinate fields. Save copies the views into fields, runs the checks in a
 * fixed order and sends the same request with status "update". Server replies lead either to a
 * success alert whose button (code 23) closes the screen, or to a session alert whose button
 * clears stored data and opens the landing screen.
 */
package com.dorvetix.controller.settings;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.Toast;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.hbb20.CountryCodePicker;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.main.LandingActivity;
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
import com.dorvetix.utils.Validator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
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
 * Implements DialogCallback so that alert buttons shown with this activity as callback reach
 * onDialogButtonClick, and OnItemClickListener so that address suggestion picks reach onItemClick.
 */
public class EditProfileActivity extends BaseActivity implements DialogCallback, AdapterView.OnItemClickListener {

    private ImageView ivBackArrow;
    private Button btnSave;
    private EditText etName;
    private EditText etEmailAddress;

    private EditText etLandmark;

    private EditText etBuildingName;
    private EditText etPostalCode;
    private EditText etCityOrTown;
    private EditText etMobileNumber;

    /**
     * The values sent to the server. retrieveDataFromViews sets them on each save, and the
     * validators set name and address to null when a check fails.
     */
    private String name = "";
    private String emailId = "";
    private String address = "";

    private String postalCode = "";
    private String cityOrTown = "";
    private String mobileNumber = "";


    /**
     * Copied from buildingNumber, the value taken from the picked JSON entry, not from any text
     * field.
     */
    private String buildingNo = "";

    private String landmark = "";
    /**
     * Filled from the address field's text in retrieveDataFromViews, not from etBuildingName, and
     * used as the first part of the address editProfile sends.
     */
    private String buildingName = "";

    private final String TAG = getClass().getSimpleName();


    private CountryCodePicker countryCodePicker;


    AutoCompleteAdapter adapter;
    AutoCompleteTextView etAddress;
    /**
     * Static, so one value is shared by every instance. Set true after a suggestion is picked or
     * the profile is loaded, and set false on any change to the address text.
     */
    public static boolean mAddressFlag;


    /**
     * Empty until a suggestion is picked or editProfile fills them. Once both are non-empty,
     * editProfile skips the stored and geocoded lookup.
     */
    String buyer_lat = "";
    String buyer_long = "";

    /**
     * Text of the last picked suggestion, or the address loaded from the server. Address() accepts
     * the address field only when its trimmed text equals this exactly.
     */
    String SelectedAddress = "";
    /**
     * Set to 1 on each suggestion pick and never reset here.
     */
    int flagSelectAddress = 0;

    /**
     * Copied from the JSON entry whose line_1 matched the pick. If no entry matches or the file is
     * missing, they keep their values from the previous pick, which are empty at start.
     */
    private String line2 = "";

    private String postCode = "";
    private String postTown = "";
    private String buildingNumber = "";
    private String country = "";
    private String lat = "";
    private String lng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setWidgetReferences must run before setListenersOnWidgets, because the listeners are
        // attached to the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        setWidgetReferences();
        setListenersOnWidgets();

        // The request is asynchronous, so the fields are filled later in onResponse. No success
        // alert follows, because only "update" shows one.
        editProfile("list");

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        // Replaces the font of every view under the content root. It runs after the layout is
        // inflated so that all fields are reached.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        String apiKey = getResources().getString(R.string.str_google_api_key);
        // Places keeps one initialization per process, so the check avoids setting it up again
        // each time this screen is created.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        //Create a new PlacesClient instance
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();

    }

    /**
     * Suggestions come from the postcode adapter as plain strings; onItemClick relies on that when
     * it casts the picked item.
     */
    private void initAutoCompleteTextView() {
        etAddress.setAdapter(new Utils.PostcodeAutocompleteAdapter(this, R.layout.autocomplete));
        etAddress.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked text is the line_1 of an entry. Every entry with equal line_1 overwrites the
        // fields, and the loop never breaks, so the last match in the file wins.
        String str = (String) parent.getItemAtPosition(position);
        mAddressFlag = true;
        SelectedAddress = str;
        flagSelectAddress = 1;
        try {
            // Opens a file in app-private storage. If it does not exist, FileNotFoundException is
            // caught below; the fields keep their older values, but the text fields are still
            // updated after the try.
            InputStream in = context.openFileInput("postcodeData.txt");
            if (in != null) {
                InputStreamReader tmp = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(tmp);
                String str1 = "";
                StringBuilder buf = new StringBuilder();

                while ((str1 = reader.readLine()) != null) {
                    // Each line is prefixed with a newline. The leading one is harmless because
                    // the JSON parser skips whitespace before the object.
                    buf.append("\n").append(str1);
                }
                in.close();

                String jsonString = buf.toString();
                JSONObject obj = new JSONObject(jsonString);
                JSONArray ary = obj.getJSONArray("result");
                // getString throws JSONException when a key is missing. That stops the loop, so
                // the fields assigned earlier in the same entry keep their new values and the rest
                // keep their old ones.
                for (int i = 0; i < ary.length(); i++) {
                    if (ary.getJSONObject(i).getString("line_1").equals(str)) {
                        line2 = ary.getJSONObject(i).getString("line_2");
                        postCode = ary.getJSONObject(i).getString("postcode");
                        postTown = ary.getJSONObject(i).getString("post_town");
                        buildingNumber = ary.getJSONObject(i).getString("building_number");
                        country = ary.getJSONObject(i).getString("country");
                        lat = ary.getJSONObject(i).getString("latitude");
                        lng = ary.getJSONObject(i).getString("longitude");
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
        ((TextView) findViewById(R.id.etBuildingName)).setText(str);
        ((TextView) findViewById(R.id.etPostalCode)).setText(postCode);
        // Copying the matched coordinates here lets editProfile skip its stored and geocoded
        // lookup on the next save.
        buyer_lat = lat;
        buyer_long = lng;
    }

    PlacesClient placesClient;


    @Override
    public void setWidgetReferences() {
        // The back arrow is looked up inside the view returned by setActionBar, not in the
        // activity layout.
        ivBackArrow = (ImageView) setActionBar(getString(R.string.txt_edit_profile)).findViewById(R.id.ivBackArrow);
        btnSave = findViewById(R.id.btnSave);

        etName = findViewById(R.id.etName);
        etEmailAddress = findViewById(R.id.etEmailAddress);
        etAddress = findViewById(R.id.etAddress);

        etLandmark = findViewById(R.id.etLandmark);

        etBuildingName = findViewById(R.id.etBuildingName);
        etPostalCode = findViewById(R.id.etPostalCode);
        etCityOrTown = findViewById(R.id.etCityOrTown);
        etMobileNumber = findViewById(R.id.etMobileNumber);

        countryCodePicker = findViewById(R.id.ccp);


        try {
            // Defaults the picker to +44 and then to GB by name code. Any exception only shows a
            // toast and leaves the picker as it was.
            countryCodePicker.setCountryForPhoneCode(44);
            countryCodePicker.setCountryForNameCode("GB");
        } catch (Exception e) {
            Toast.makeText(this, "Invalid number format", Toast.LENGTH_LONG).show();
        }


        // Length caps: name 30, email 50, address and building 150, city 30, mobile 14. The
        // postcode is capped at 8 characters and forced to capitals.
        etName.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_NAME, new InputFilter.LengthFilter(30)});
        etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        etEmailAddress.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(50)});
        etAddress.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        etBuildingName.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        etPostalCode.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_POSTALCODE_, new InputFilter.LengthFilter(8), new InputFilter.AllCaps()});
        etCityOrTown.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_CITY, new InputFilter.LengthFilter(30)});
        etMobileNumber.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_MOBILE, new InputFilter.LengthFilter(14)});

        // Email cannot be edited. Its value arrives only from the server through updateViews.
        etEmailAddress.setFocusable(false);
        etEmailAddress.setFocusableInTouchMode(false);
        etEmailAddress.setClickable(false);

        // Capitalizes the first character and any character typed right after a space, checking
        // only the last character. Typing "john s" gives "J" and then "John S".
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("EditProfileActivity", "beforeTextChanged " + i + " " + i3 + " " + i2 + " " + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("EditProfileActivity", "" + i + " " + i2 + " " + i3 + " " + charSequence + " " + charSequence.toString().equals(" ") + " " + charSequence.toString().length());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentString = etName.getText().toString();
                Log.e("STRING", "" + currentString + " " + prevStringName);
                // setText below fires this watcher again. Storing the new text in prevStringName
                // first makes that second call return here instead of looping.
                if (currentString.equals(prevStringName)) {
                    return;
                }
                if (currentString.length() == 0) {
                    return;
                } else if (currentString.length() == 1) {
                    currentString = currentString.toUpperCase();
                    prevStringName = currentString;
                    etName.setText(currentString);
                    etName.setSelection(currentString.length());
                    return;
                } else if (currentString.length() > 0) {
                    // Length is at least 2 here, so index length minus 2 is valid. A paste or an
                    // edit in the middle is only changed if its last two characters fit the rule.
                    if (currentString.charAt(currentString.length() - 2) == ' ') {
                        currentString = currentString.substring(0, currentString.length() - 1) + Character.toUpperCase(currentString.charAt(currentString.length() - 1));
                        prevStringName = currentString;
                        etName.setText(currentString);
                        etName.setSelection(currentString.length());
                        return;
                    }
                }
            }
        });

        // Same capitalization rule as the name field, with prevStringBuilding as the re-entry
        // guard.
        etBuildingName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("EditProfileActivity", "beforeTextChanged " + i + " " + i3 + " " + i2 + " " + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("EditProfileActivity", "" + i + " " + i2 + " " + i3 + " " + charSequence + " " + charSequence.toString().equals(" ") + " " + charSequence.toString().length());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentString = etBuildingName.getText().toString();
                Log.d("STRING", "" + currentString + " " + prevStringBuilding);
                if (currentString.equals(prevStringBuilding)) {
                    return;
                }
                if (currentString.length() == 0) {
                    return;
                } else if (currentString.length() == 1) {
                    currentString = currentString.toUpperCase();
                    prevStringBuilding = currentString;
                    etBuildingName.setText(currentString);
                    etBuildingName.setSelection(currentString.length());
                    return;
                } else if (currentString.length() > 0) {
                    if (currentString.charAt(currentString.length() - 2) == ' ') {
                        currentString = currentString.substring(0, currentString.length() - 1) + Character.toUpperCase(currentString.charAt(currentString.length() - 1));
                        prevStringBuilding = currentString;
                        etBuildingName.setText(currentString);
                        etBuildingName.setSelection(currentString.length());
                        return;
                    }
                }
            }
        });

        // Same rule again for the landmark field. It reads the text from the Editable, which holds
        // the same content as the field.
        etLandmark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("EditProfileActivity", "beforeTextChanged " + i + " " + i3 + " " + i2 + " " + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("EditProfileActivity", "" + i + " " + i2 + " " + i3 + " " + charSequence + " " + charSequence.toString().equals(" ") + " " + charSequence.toString().length());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentString = editable.toString();
                Log.d("STRING", "" + currentString + " " + prevStringLandmark);
                if (currentString.equals(prevStringLandmark)) {
                    return;
                }
                if (currentString.length() == 0) {
                    return;
                } else if (currentString.length() == 1) {
                    currentString = currentString.toUpperCase();
                    prevStringLandmark = currentString;
                    etLandmark.setText(currentString);
                    etLandmark.setSelection(currentString.length());
                    return;
                } else if (currentString.length() > 0) {
                    if (currentString.charAt(currentString.length() - 2) == ' ') {
                        currentString = currentString.substring(0, currentString.length() - 1) + Character.toUpperCase(currentString.charAt(currentString.length() - 1));
                        prevStringLandmark = currentString;
                        etLandmark.setText(currentString);
                        etLandmark.setSelection(currentString.length());
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void setListenersOnWidgets() {
        // Both views route to onClick, which switches on the view id.
        ivBackArrow.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        etMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // Since && binds tighter than ||, this triggers on an Enter key event or on the
                // Done action. Returning false lets the default editor handling continue.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || i == EditorInfo.IME_ACTION_DONE) {
                    btnSave.performClick();
                }
                return false;
            }
        });

        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the flag, so a pick followed by typing no longer counts as
                // picked.
                mAddressFlag = false;
                // The tag acts as a one-shot switch: "true" while the field is empty. On an empty
                // field with tag "true", typing "s" becomes "S" and the tag turns "false". The
                // setText call fires this method again with count 1, but the tag is now "false",
                // so there is no loop.
                if (i2 == 1) {
                    if (etAddress.getTag().toString().equals("true")) {
                        etAddress.setTag("false");
                        etAddress.setText(etAddress.getText().toString().toUpperCase());
                        etAddress.setSelection(etAddress.getText().toString().length());
                    }
                }
                // Clearing the field re-arms the uppercasing of the next single-character insert.
                if (etAddress.getText().toString().length() == 0) {
                    etAddress.setTag("true");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });


    }

    @Override
    public void onBackPressed() {
        // The closing animation runs after the default back handling finishes the activity.
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // Fields are refreshed from the views first, because the validators read them.
                retrieveDataFromViews();
                if (validateInputData()) {
                    editProfile("update");
                }

                break;
            case R.id.ivBackArrow:
                // Reuses the back path so that the closing animation also plays for the arrow.
                onBackPressed();
                break;
        }
    }

    /**
     * Name, email, address, landmark and mobile come from the views. buildingName mirrors the
     * address field, while building number, postcode and town come from the last picked JSON
     * entry. Editing the postcode or city fields by hand therefore does not change what is sent.
     */
    private void retrieveDataFromViews() {
        try {
            name = etName.getText().toString().trim();
            emailId = etEmailAddress.getText().toString().trim();
            address = etAddress.getText().toString().trim();

            landmark = etLandmark.getText().toString().trim();

            buildingNo = buildingNumber;
            buildingName = etAddress.getText().toString().trim();
            postalCode = postCode;
            cityOrTown = postTown;
            mobileNumber = etMobileNumber.getText().toString().trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: empty, 2 or fewer characters, then letters and spaces only. "Al" is
     * rejected, "Al B" passes and "O'Neil" fails the last check. On success it stores the trimmed
     * text in name; on failure it alerts, focuses the field and sets name to null.
     */
    public Boolean Name(EditText editText) throws NumberFormatException {
        if (editText.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(this, "Message", " Please enter your First name & Family name", "OK", "", null, 0);
            editText.requestFocus();
            name = null;
            return false;
        } else if (editText.getText().toString().trim().length() <= 2) {
            MessageDisplayer.defaultAlert(this, "Message", "Please enter minimum two character in in Name", "OK", "", null, 0);
            editText.requestFocus();
            name = null;
            return false;
        } else if (editText.getText().toString().trim().matches("[a-zA-Z ]+")) {
            name = editText.getText().toString().trim();
            return true;
        } else {
            MessageDisplayer.defaultAlert(this, "Message", "Name accept alphabets only", "OK", "", null, 0);
            editText.requestFocus();
            name = null;
            return false;
        }
    }

    /**
     * Only the first failing check shows an alert, and any exception also yields false. Name and
     * Address come first, then email empty, building empty, postcode empty, postcode under 6,
     * mobile empty, all zeros, email format, mobile under 8.
     */
    private boolean validateInputData() {
        try {
            if (Name(etName)) {
                if (Address(etAddress)) {
                    if (Validator.isEmptyText(emailId)) {
                        MessageDisplayer.defaultAlert(this, "Message", "Please enter your email address.", "OK", "", null, 0);
                    } else if (buildingName.length() < 1) {
                        MessageDisplayer.defaultAlert(this, "Message", "Please enter your Hapartment,building, flat etc.", "OK", "", null, 0);
                    } else if (Validator.isEmptyText(postalCode)) {
                        MessageDisplayer.defaultAlert(this, "Message", "Please enter post code.", "OK", "", null, 0);

                    } else if (postalCode.length() < 6) {
                        MessageDisplayer.defaultAlert(this, "Message", " Post code accepts 6 to 8 alphanumeric values.", "OK", "", null, 0);
                    } else if (Validator.isEmptyText(mobileNumber)) {
                        MessageDisplayer.defaultAlert(this, "Message", "The telephone number between 8 to 14 digit.", "OK", "", null, 0);
                    } else if (mobileNumber.equals("00000000") || mobileNumber.equals("000000000")
                            || mobileNumber.equals("0000000000") || mobileNumber.equals("00000000000")
                            || mobileNumber.equals("000000000000") || mobileNumber.equals("0000000000000")
                            || mobileNumber.equals("00000000000000")) {
                        MessageDisplayer.defaultAlert(this, "Message", "Please enter correct mobile number", "OK", "", null, 0);
                    } else if (!Validator.isValidEmail(emailId)) {
                        MessageDisplayer.defaultAlert(this, "Message", "Please enter valid email address.", "OK", "", null, 0);
                    } else if (mobileNumber.length() < 8) {
                        MessageDisplayer.defaultAlert(this, "Message", "The telephone number between 8 to 14 digit.", "OK", "", null, 0);
                    } else {
                        return true;
                    }

                    return false;

                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Empty text alerts and returns false. Otherwise the trimmed address from
     * retrieveDataFromViews must have at least 4 characters, and the field must equal
     * SelectedAddress.
     */
    public Boolean Address(EditText editText) throws NumberFormatException {
        if (editText.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(this, "Message", "Please enter your post code.", "OK", "", null, 0);
            editText.requestFocus();
            address = null;
            return false;
        } else if (address.length() < 4) {
            MessageDisplayer.defaultAlert(this, "Message", "Address must be between 4 to 150 character", "OK", "", null, 0);
            return false;
        }


        // Any typing after a pick breaks the equality, so the user must pick again from the
        // suggestions.
        if (!SelectedAddress.equals(etAddress.getText().toString().trim())) {
            MessageDisplayer.defaultAlert(this, "Message", "Please select an address from the Postcode drop-down.", "OK", "", null, 0);
            address = null;
            return false;
        } else if (SelectedAddress.equals(etAddress.getText().toString().trim())) {
            address = etAddress.getText().toString().trim();
            return true;
        } else if (flagSelectAddress!=0) {
            address = editText.getText().toString().trim();
            return true;
        } else {
            MessageDisplayer.defaultAlert(this, "Message", "Please select an address from the Postcode drop-down.", "OK", "", null, 0);
            address = null;
            return false;
        }
    }


    /**
     * Serves both loading (status "list") and saving ("update"). Credentials come from shared
     * preferences; buyerId defaults to "0" and authorizedId to "" when missing. The progress
     * dialog is dismissed in both callbacks.
     */
    private void editProfile(final String status) {

        try {
            if (!Utils.isNetworkAvailable(this)) {
                MessageDisplayer.defaultAlert(this, "No Internet",
                        "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                return;
            }
            Utils.hideSoftKeyboard(this);
            final ProgressDialog progressDialog = Utils.showProgressDialog(this,
                    "Please wait...");
            ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
            User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
            String buyerId = "0";
            String authorizedId = "";
            if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                buyerId = user.buyerId;
            }
            if (user != null && user.authorizedId != null && user.authorizedId.length() > 0) {
                authorizedId = user.authorizedId;
            }
            // Rebuilds the sent address from the picked parts. For "10 High St", no line_2,
            // "Leeds" and "England" it gives "10 High St, Leeds, England". On the first load, with
            // every part empty, it gives ", , ".
            if (line2.length() > 0) {
                address = buildingName + ", " + line2 + ", " + postTown + ", " + country;
            } else {
                address = buildingName + ", " + postTown + ", " + country;
            }

            // Coordinates are only looked up when no complete pair is known yet
            if (buyer_lat.equals("") || buyer_long.equals("")) {
                // A stored user latitude takes priority, and the longitude is copied with it.
                // Geocoding runs only if that stored latitude is empty, or if there is no user or
                // no stored latitude.
                if (user != null && user.buyer_lat != null) {
                    buyer_lat = user.buyer_lat;
                    buyer_long = user.buyer_long;
                    if (user.buyer_lat.isEmpty()) {
                        try {

                            Geocoder geocoder = new Geocoder(this);
                            String myLocation = etAddress.getText().toString();

                            // Will store the result of the Geocoding in this list
                            List<Address> address = geocoder.getFromLocationName(myLocation, 5);

                            if (address != null) {
                                Address location = address.get(0);
                                buyer_lat = String.valueOf(location.getLatitude());
                                buyer_long = String.valueOf(location.getLongitude());
                            }
                        } catch (Exception e) {
                            Log.e("AddEDitAddress", "getlocation exception " + e.getMessage());
                        }
                    }
                } else {
                    try {

                        Geocoder geocoder = new Geocoder(this);
                        String myLocation = etAddress.getText().toString();

                        // Will store the result of the Geocoding in this list
                        List<Address> address = geocoder.getFromLocationName(myLocation, 5);

                        if (address != null) {
                            Address location = address.get(0);
                            buyer_lat = String.valueOf(location.getLatitude());
                            buyer_long = String.valueOf(location.getLongitude());
                        }
                    } catch (Exception e) {
                        Log.e("AddEDitAddress", "getlocation exception " + e.getMessage());
                    }
                }
            }
            Log.e("EditProfile", "params " + status);
            // Arguments are positional and must match the ApiInterface method order. The status
            // string is passed through; on this side it only decides whether a success alert is
            // shown.
            Call<ServerResult> call = apiInterface.editProfile(buyerId, authorizedId, name, emailId, address, postalCode, cityOrTown, mobileNumber, "", status, "user", buyer_lat, buyer_long, landmark, buildingName, buildingNo);

            // Retrofit runs the request in the background and on Android delivers both callbacks
            // on the main thread, so the views can be updated there.
            call.enqueue(new Callback<ServerResult>() {
                @Override
                public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        if (response.isSuccessful()) {
                            ServerResult serverResult = response.body();
                            Utils.printLogs(TAG, "BUYER_UPDATE_PROFILESuccess : -- " + serverResult);
                            Metadata metadata = serverResult.metadata;
                            // Success requires both flags to be "1". The returned user fills the
                            // views and replaces the stored credentials.
                            if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                updateViews(metadata.user);
                                SharedPreferencesManager.saveCredentialsInSharedPreferences(context, metadata.user);
                                if (status.equals("update")) {
                                    // Request code 23 makes onDialogButtonClick close the screen
                                    // once the user taps OK.
                                    MessageDisplayer.defaultAlert(context, "Message", " Profile detail updated successfully.", "OK", "", EditProfileActivity.this, 23);
                                }
                            } else if (metadata.authorizedStatus.equals("0")) {
                                // authorizedStatus "0" shows a fixed expiry text, and "2" shows
                                // the server's text. Both use the session-expired code, so OK logs
                                // the user out.
                                MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", EditProfileActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                            } else if (metadata.authorizedStatus.equals("2")) {
                                MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", EditProfileActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                            } else {
                                // Any other status shows the server's text with no callback, so
                                // the user stays on the screen.
                                MessageDisplayer.defaultAlert(EditProfileActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                            }
                        } else {
                            // Non-2xx responses end with a generic alert.
                            Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                            MessageDisplayer.defaultAlert(EditProfileActivity.this, "Message",
                                    "Something went wrong. Please try again.", "OK", "", null, 0);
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
                    // Network or conversion failures also end with the generic alert.
                    Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                    MessageDisplayer.defaultAlert(EditProfileActivity.this, "Message",
                            "Something went wrong. Please try again.", "OK", "", null, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each space-separated word is passed through capitaliseName and followed by one space, so the
     * texts end with a trailing space that retrieveDataFromViews trims later.
     */
    private void updateViews(User user) {
        // These accumulators are fields that persist between calls, such as a load followed by an
        // update, so they are reset here.
        userName = "";
        Buildingname = "";
        userlandmark = "";
        String[] arrusername = user.name.split(" ");

        for (int i = 0; i < arrusername.length; i++) {
            userName = userName + CapitalizeFirstLetter.capitaliseName(arrusername[i]) + " ";
        }
        Log.e("EditProfile", "username " + user.name + " " + userName + " " + arrusername);
        // Setting the previous text before setText makes the name watcher return early, leaving
        // the loaded text unchanged.
        prevStringName = userName;
        etName.setText(userName);
        etEmailAddress.setText(user.emailAddress);
        // Address() compares the address field with this value, but this method does not fill the
        // address field itself.
        SelectedAddress = user.address;

        // The landmark is optional. When it is null, the field keeps its current text.
        if (user.landmark != null) {
            String[] arrLandmark = user.landmark.split(" ");

            for (int i = 0; i < arrLandmark.length; i++) {
                userlandmark = userlandmark + CapitalizeFirstLetter.capitaliseName(arrLandmark[i]) + " ";
            }
            prevStringLandmark = userlandmark;
            etLandmark.setText(userlandmark);
        }

        // The user's street name is shown in the building name field and guarded by
        // prevStringBuilding like the other two.
        String[] arrBuilding = user.mStreetName.split(" ");

        for (int i = 0; i < arrBuilding.length; i++) {
            Buildingname = Buildingname + CapitalizeFirstLetter.capitaliseName(arrBuilding[i]) + " ";
        }
        prevStringBuilding = Buildingname;
        etBuildingName.setText(Buildingname);
        etPostalCode.setText(user.postalCode);
        etCityOrTown.setText(user.city);

        // The first space-separated token is read as the dialling code. "+44 7700900123" gives 44,
        // which selects GB by name code, since +44 is shared by several regions. "+91 ..." selects
        // by phone code 91. A non-numeric token throws NumberFormatException.
        if (user.mobile.contains(" ")) {
            etMobileNumber.setText(user.mobile);
            String code = user.mobile.trim().split(" ")[0];
            if (code.contains("+")) {
                int countryCode = Integer.parseInt(code.replace("+", ""));
                if (countryCode == 44) {
                    countryCodePicker.setCountryForNameCode("GB");
                } else {
                    countryCodePicker.setCountryForPhoneCode(countryCode);
                }
            } else {
                if (Integer.parseInt(code) == 44) {
                    countryCodePicker.setCountryForNameCode("GB");
                } else {
                    countryCodePicker.setCountryForPhoneCode(Integer.parseInt(code));

                }
            }
        } else {
            // Without a space the number is shown as-is, and the picker keeps its current country.
            etMobileNumber.setText(user.mobile);
        }
        // Marks the loaded profile's address as already chosen.
        mAddressFlag = true;
    }


    /**
     * The last text each capitalizing watcher or updateViews wrote. The watchers compare against
     * it to stop their own setText from re-running the change.
     */
    String prevStringName = "";
    String prevStringBuilding = "";
    String prevStringLandmark = "";

    /**
     * Built up word by word in updateViews and reset at its start.
     */
    String userName = "", Buildingname = "", userlandmark = "";

    @Override
    public void onDialogButtonClick(DialogInterface alertDialog, String TAG, int requestCode) {
        try {
            switch (requestCode) {
                case 23:
                    onBackPressed();
                    break;
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(this, LandingActivity.class, false);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
