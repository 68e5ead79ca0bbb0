/*
 * Collects a new buyer's name, contact details, address and password, checks them, and registers
 * the buyer. onCreate finds the views and sets their filters, then prefills e-mail and name from
 * the intent. On submit, retrieveDataFromViews copies trimmed values into fields,
 * validateInputData checks them and performSignUp sends them. The answer leads either to
 * saveSignedInUser plus openAfterSignIn (request code 704) or back to sign-in (703), both through
 * onDialogButtonClick. The static filters, saveSignedInUser and openAfterSignIn are also used by
 * ResetPasswordActivity.
 */
package com.dorvetix.controller.authorization;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.CheckoutAddressActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new buyer. After a Facebook sign-in of an unknown e-mail it is opened with the
 * extras "email" and "name", which prefill the form. The account is created with buyerSignup/,
 * which answers with the new account and its session, so the buyer is then signed in.
 * It also holds the input filters the other forms of the app put on their fields.
 */
public class SignUpActivity extends BaseActivity implements DialogCallback {
    private final String TAG = getClass().getSimpleName();

    /** Letters and spaces only. */
    public static final InputFilter EMOJI_FILTER_NAME = charFilter("[a-zA-Z ]");
    /** No emoji; also used by the search boxes, so spaces stay. */
    public static final InputFilter EMOJI_FILTER_EMAIL = charFilter("[^\\p{Cs}\\p{So}]");
    /**
     * Letters, digits, spaces and the marks , . ' / # & ( ) - only; used for the street number,
     * street name and landmark fields.
     */
    public static final InputFilter EMOJI_FILTER_ADDRESS = charFilter("[a-zA-Z0-9 ,.'/#&()-]");
    /**
     * Letters, digits and spaces; the postal-code field upper-cases what is kept in a later
     * filter.
     */
    public static final InputFilter EMOJI_FILTER_POSTALCODE_ = charFilter("[a-zA-Z0-9 ]");
    /** Digits only. */
    public static final InputFilter EMOJI_FILTER_MOBILE = charFilter("[0-9]");
    /**
     * Letters, spaces, dot, apostrophe and hyphen only.
     */
    public static final InputFilter EMOJI_FILTER_CITY = charFilter("[a-zA-Z .'-]");
    /** No emoji and no spaces. */
    public static final InputFilter EMOJI_FILTER_PASSWORD = charFilter("[^\\s\\p{Cs}\\p{So}]");

    private ImageView ivBackArrow;
    private EditText etName, etEmailAddress, etMobileNumber, etStreetNumber, etStreetName, etLandmark,
            etCityOrTown, etPostalCode, etPassword, etConfirmPassword;
    private CheckBox cbVisiblePassword;
    private Button btnSignUp;
    private TextView tvSignIn;

    /**
     * Trimmed copies of the form, refreshed by retrieveDataFromViews on each sign-up press;
     * validateInputData and performSignUp read these fields, not the views.
     */
    private String name = "", emailId = "", mobileNumber = "", streetNumber = "", streetName = "", landmark = "",
            cityOrTown = "", postalCode = "", password = "", confirmPassword = "";

    /**
     * Keeps only the typed characters that match allowedChar (a one-character regex); returns
     * null (accept as typed) when nothing was dropped.
     */
    private static InputFilter charFilter(final String allowedChar) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each char is tested alone with String.matches, which must match the whole
                // one-character string. An emoji arrives as two surrogate chars, each in \p{Cs},
                // so filters that exclude that class drop both halves.
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (String.valueOf(c).matches(allowedChar))
                        kept.append(c);
                }
                // Example with EMOJI_FILTER_MOBILE: typing "12a" keeps "12", a length of 2 against
                // 3, so "12" replaces the input. Typing "123" keeps all 3 characters and returns
                // null, which leaves the text exactly as typed.
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        // Views and filters are set up before getIntentValues, so the prefilled text has fields to
        // go into and passes through their filters. For example, a name "Ann-Marie Lee" becomes
        // "AnnMarie Lee", since the name filter drops the hyphen.
        setWidgetReferences();
        setListenersOnWidgets();
        getIntentValues();
    }

    @Override
    public void setWidgetReferences() {
        RelativeLayout rlActionBar = setActionBar(getString(R.string.txt_create_account));
        ivBackArrow = (ImageView) rlActionBar.findViewById(R.id.ivBackArrow);
        rlActionBar.findViewById(R.id.ivCart).setVisibility(View.GONE);

        etName = (EditText) findViewById(R.id.etName);
        etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etStreetNumber = (EditText) findViewById(R.id.etStreetNumber);
        etStreetName = (EditText) findViewById(R.id.etStreetName);
        etLandmark = (EditText) findViewById(R.id.etLandmark);
        etCityOrTown = (EditText) findViewById(R.id.etCityOrTown);
        etPostalCode = (EditText) findViewById(R.id.etPostalCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        cbVisiblePassword = (CheckBox) findViewById(R.id.cbVisiblePassword);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        tvSignIn = (TextView) findViewById(R.id.tvSignIn);

        // Filters run in array order, so each LengthFilter counts only the characters the first
        // filter kept.
        etName.setFilters(new InputFilter[]{EMOJI_FILTER_NAME, new InputFilter.LengthFilter(30)});
        etEmailAddress.setFilters(new InputFilter[]{EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(50)});
        etMobileNumber.setFilters(new InputFilter[]{EMOJI_FILTER_MOBILE, new InputFilter.LengthFilter(14)});
        etStreetNumber.setFilters(new InputFilter[]{EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(30)});
        etStreetName.setFilters(new InputFilter[]{EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        etLandmark.setFilters(new InputFilter[]{EMOJI_FILTER_ADDRESS, new InputFilter.LengthFilter(150)});
        etCityOrTown.setFilters(new InputFilter[]{EMOJI_FILTER_CITY, new InputFilter.LengthFilter(30)});
        // AllCaps comes last, so typing "ab1 2cd" is stored as "AB1 2CD".
        etPostalCode.setFilters(new InputFilter[]{EMOJI_FILTER_POSTALCODE_, new InputFilter.LengthFilter(8), new InputFilter.AllCaps()});
        etPassword.setFilters(new InputFilter[]{EMOJI_FILTER_PASSWORD, new InputFilter.LengthFilter(30)});
        etConfirmPassword.setFilters(new InputFilter[]{EMOJI_FILTER_PASSWORD, new InputFilter.LengthFilter(30)});
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);

        cbVisiblePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, both password fields show plain text; when unchecked, both are
                // masked again.
                etPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                etConfirmPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Only the password field's cursor is placed at the end of its text after the
                // switch; the confirm field's cursor is left as it is.
                etPassword.setSelection(etPassword.getText().length());
            }
        });
    }

    /**
     * A Facebook sign-in of an unregistered e-mail passes "email" and "name" ("first last").
     */
    private void getIntentValues() {
        String email = getIntent().getStringExtra("email");
        String fbName = getIntent().getStringExtra("name");
        // Each extra is optional, and a missing one leaves its field empty.
        if (email != null)
            etEmailAddress.setText(email);
        if (fbName != null)
            etName.setText(fbName.trim());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            // Finishes this form after opening sign-in, so back from sign-in does not return here.
            case R.id.tvSignIn:
                Utils.moveToNextActivity(this, SignInActivity.class, false);
                finish();
                break;

            case R.id.btnSignUp:
                // Values are read fresh on every press, so edits made since a failed attempt are
                // the ones checked.
                retrieveDataFromViews();
                if (validateInputData())
                    performSignUp();
                break;

            default:
                break;
        }
    }

    private void retrieveDataFromViews() {
        try {
            name = etName.getText().toString().trim();
            emailId = etEmailAddress.getText().toString().trim();
            mobileNumber = etMobileNumber.getText().toString().trim();
            streetNumber = etStreetNumber.getText().toString().trim();
            streetName = etStreetName.getText().toString().trim();
            landmark = etLandmark.getText().toString().trim();
            cityOrTown = etCityOrTown.getText().toString().trim();
            postalCode = etPostalCode.getText().toString().trim();
            password = etPassword.getText().toString().trim();
            confirmPassword = etConfirmPassword.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in screen order and shows the first problem found.
     */
    private boolean validateInputData() {
        // Each check runs only if all earlier ones passed, so message holds just the first
        // failure. For example, a valid name and e-mail with mobile "00000000" stops at the mobile
        // check, because "0+" matches an all-zero number even at 8 digits. Street number and
        // landmark are not checked.
        String message = null;
        // The name needs at least 3 characters after trimming: an empty name gets the first
        // message, and 1 or 2 characters get the second.
        if (name.length() <= 0)
            message = "Please enter your First name & Family name";
        else if (name.length() <= 2)
            message = "Please enter minimum two character in in Name";
        else if (Validator.isEmptyText(emailId))
            message = "Please enter your email address.";
        else if (!Validator.isValidEmail(emailId))
            message = "Please enter valid email address.";
        else if (mobileNumber.length() < 8 || mobileNumber.matches("0+"))
            message = "Telephone number must be between 8 to 14 digits.";
        else if (streetName.length() < 4)
            message = "Address must be between 4 to 150 character";
        else if (Validator.isEmptyText(cityOrTown))
            message = "Please enter your city or town.";
        else if (postalCode.length() < 6)
            message = " Post code accepts 6 to 8 alphanumeric values.";
        else if (password.length() < 6)
            message = "Password must be at least 6 characters.";
        else if (!password.equals(confirmPassword))
            message = "Password and confirm password do not match.";

        // The alert has no callback, so the buyer stays on the form to correct the field.
        if (message != null) {
            MessageDisplayer.defaultAlert(this, "Message", message, "OK", "", null, 0);
            return false;
        }
        // True only when every check passed; only then does onClick call performSignUp.
        return true;
    }

    /**
     * Sends the form to buyerSignup/. The address is sent whole ("street, city") and in parts;
     * no coordinates are known yet (the profile screen looks them up when it saves).
     */
    private void performSignUp() {
        try {
            // Without a network nothing is sent; only the No Internet alert is shown.
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");

                // Example: street name "High Street" and city "Leeds" give "High Street, Leeds";
                // the street name and city are also sent separately.
                String address = streetName + ", " + cityOrTown;
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // Arguments are positional and must follow the order ApiInterface.signUp declares.
                // The device id and the stored push registration id are sent with the account.
                Call<ServerResult> call = apiInterface.signUp(name, emailId, address, postalCode, cityOrTown, mobileNumber,
                        Utils.EncryptPassword(password), streetName, streetNumber, "", Utils.getDeviceUniqueID(this),
                        SharedPreferencesManager.getGcmRegistrationId(this), "buyer_detail", "", "", landmark);
                // Both callbacks close the progress dialog first, so it does not stay over the
                // next dialog.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // A null body or metadata, or a null status, throws inside this block; the
                        // catch only prints it, so no dialog appears.
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;

                                // Any other combination of status and authorizedStatus shows the
                                // server's popUpText with no callback, leaving the form open for
                                // another try.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // The server answers with the new, active account and its
                                    // session, so the buyer is signed in (code 704); an account
                                    // still to be verified signs in later (code 703).
                                    User user = metadata.user;
                                    // An isactive of "0" counts as inactive, while a null isactive
                                    // counts as active, since "0".equals(null) is false. Example:
                                    // isactive "1" is saved and gets code 704; isactive "0" saves
                                    // nothing and shows "Please verify your account." with code
                                    // 703.
                                    boolean active = user != null && !"0".equals(user.isactive);
                                    if (active)
                                        saveSignedInUser(context, user);
                                    MessageDisplayer.defaultAlert(SignUpActivity.this, "Message",
                                            active ? metadata.popUpText : "Please verify your account.", "OK", "", SignUpActivity.this, active ? 704 : 703);
                                } else {
                                    MessageDisplayer.defaultAlert(SignUpActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(SignUpActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Only the failure's cause is logged, and it may be null.
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(SignUpActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
    public void onDialogButtonClick(DialogInterface dialog, String buttonTitle, int requestCode) {
        // 704 follows a stored sign-in; 703 sends the buyer to sign-in and closes this form; any
        // other code does nothing.
        if (requestCode == 704) {
            openAfterSignIn(this);
        } else if (requestCode == 703) {
            Utils.moveToNextActivity(this, SignInActivity.class, false);
            finish();
        }
    }

    /**
     * Stores a signed-in buyer and the preference keys the sign-in screen sets for checkout,
     * the side menu and payment.
     */
    static void saveSignedInUser(Context context, User user) {
        // Called from the response callback on the main thread. apply updates the in-memory
        // preferences at once and writes to disk later, so screens opened right after can read the
        // values.
        SharedPreferencesManager.saveCredentialsInSharedPreferences(context, user);
        // The "address" entry joins street name, landmark, address, postal code and mobile with ",
        // ", and a null field appears as the text "null". Both coordinates are stored only when
        // both are present; if either is null, both become "0.0".
        context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE).edit()
                .putString("address", user.mStreetName + ", " + user.landmark + ", " + user.address + ", " + user.postalCode + ", " + user.mobile)
                .putString("addressId", user.addressId)
                .putString("postalCode", user.postalCode)
                .putString("mAddress", user.address)
                .putString("mBuildingName", user.mStreetName)
                .putString("mCityOrTown", user.city)
                .putString("mUserName", user.name)
                .putString("login_type", "user")
                .putString("latitude", user.buyer_lat != null && user.buyer_long != null ? user.buyer_lat : "0.0")
                .putString("longitude", user.buyer_lat != null && user.buyer_long != null ? user.buyer_long : "0.0")
                .apply();
        // The same address id is also set on the static field CheckoutAddressActivity.addressId,
        // which lasts as long as the process.
        CheckoutAddressActivity.addressId = user.addressId;
    }

    /**
     * Where a sign-in made outside the sign-in screen goes, as its Facebook path does: the store
     * list when the sign-in started from Home, otherwise the basket.
     */
    static void openAfterSignIn(Activity activity) {
        // HomeActivity.isHome is a static flag; it is cleared before leaving, so a later sign-in
        // takes this branch only if the flag is set again.
        if (HomeActivity.isHome) {
            HomeActivity.isHome = false;
            UserLocation userLocation = SharedPreferencesManager.getUserLocation(activity);
            Intent intent = new Intent(activity, HomeActivity.class);
            // The stored user location supplies the delivery flag and postal code that
            // HomeActivity is opened with.
            intent.putExtra("is_delivery", userLocation.isDelivery);
            intent.putExtra("post_code", userLocation.postalCode);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so pressing back
            // from Home does not return to the sign-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            Utils.openActivityAnimation(activity);
        } else {
            Utils.moveToNextActivity(activity, MyBasketActivity.class, true);
        }
        // The calling screen is finished in both branches.
        activity.finish();
    }
}
