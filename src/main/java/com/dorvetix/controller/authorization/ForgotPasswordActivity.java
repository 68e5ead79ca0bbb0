/*
 * Lets a user ask the server to start password recovery with either a registered email address or
 * a telephone number. The int field flag holds the chosen mode (1 email, 2 telephone) and is
 * shared by several methods: setWidgetReferences starts in email mode, onCheckboxClicked switches
 * modes and field visibility, and onClick reads it to choose the validation. On Send,
 * retrieveDataFromViews copies the trimmed text of the active field into emailOrMobileNo,
 * validation runs, and executeForgotPasswordApi posts that value asynchronously through Retrofit.
 * A successful reply shows a dialog tagged 704, whose button opens SignInActivity through
 * onDialogButtonClick.
 */
package com.dorvetix.controller.authorization;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.dorvetix.R;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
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
 * Implements DialogCallback so that alerts created with this activity as listener report button
 * presses back to onDialogButtonClick with their request code.
 */
public class ForgotPasswordActivity extends BaseActivity implements DialogCallback {
    private final String TAG = getClass().getSimpleName();
    private ImageView ivBackArrow;
    private Button btnSend;
    private EditText etEmail, etMobile;
    private ImageView ivEmailOrMobile;
    /**
     * Value sent to the server; filled by retrieveDataFromViews and by mobile, which sets it to
     * null when telephone validation fails.
     */
    private String emailOrMobileNo;
    private CountryCodePicker countryCodePicker;
    CheckBox checkBox_mobile, checkBox_email;
    /**
     * Recovery mode: 1 for email, 2 for telephone; 0 means no mode is chosen and makes Send show
     * an alert asking for a choice.
     */
    int flag = 0;

    /**
     * Initialize all the outlets and field variables.
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Walks the content view tree replacing fonts with the bundled typeface, so it must run
        // after setContentView has inflated the layout.
        new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        // Widget references come first because listener setup dereferences those fields and would
        // throw on null otherwise.
        setWidgetReferences();
        setListenersOnWidgets();
    }


    @Override
    public void setWidgetReferences() {
        // The returned back arrow ImageView is kept so setListenersOnWidgets can register this
        // activity as its click listener.
        ivBackArrow = setTransparentActionBar(getString(R.string.txt_recover_password));
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobile = (EditText) findViewById(R.id.etMobile1);
        ivEmailOrMobile = (ImageView) findViewById(R.id.ivEmailOrMobile);
        checkBox_mobile = (CheckBox) findViewById(R.id.chk_mobile);
        checkBox_email = (CheckBox) findViewById(R.id.chk_email);
        countryCodePicker =  (CountryCodePicker) findViewById(R.id.ccp);
        // Email mode is the default: the email box is checked and the telephone icon hidden,
        // matching flag = 1 set below.
        checkBox_email.setChecked(true);
        ivEmailOrMobile.setVisibility(View.GONE);

        // Preselects the country picker, first by dialing code and then by region code; any
        // exception from the picker is caught and shown as a toast so the screen still opens.
        try{
            countryCodePicker.setCountryForPhoneCode(44);
            countryCodePicker.setCountryForNameCode("GB");
        }
        catch (Exception e){
            Toast.makeText(this, "Invalid number format", Toast.LENGTH_LONG).show();
        }

        flag=1;
        btnSend = (Button) findViewById(R.id.btnSend);
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware Enter key (event non-null) or on the soft keyboard's Done
                // action (event may be null); both route through the Send button's click handling
                // so validation is identical. Returning false leaves the event unconsumed, so
                // default handling also runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    btnSend.performClick();

                }
                return false;
            }
        });

        etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    btnSend.performClick();

                }
                return false;
            }
        });


        // Both fields use emoji filters defined in SignUpActivity; the 14 character cap on the
        // telephone field is the upper bound named in the 8 to 14 message shown by mobile.
        etEmail.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL,new InputFilter.LengthFilter(50)});
        etMobile.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_MOBILE,new InputFilter.LengthFilter(14)});

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.btnSend:

                // Refreshes emailOrMobileNo from the field of the current mode before any check
                // reads it; mobile compares that stored value against the all-zero numbers.
                retrieveDataFromViews();
                if (flag==0) {
                    MessageDisplayer.defaultAlert(this, "Message", "Please select choice", "OK", "", null, 0);
                } else {
                    retrieveDataFromViews();

                    if (flag==2)
                    {
                        // Telephone mode: mobile shows its own alert and returns false on bad
                        // input, so the request is sent only when it returns true.
                        boolean num = mobile(etMobile);
                        if (num){
                            executeForgotPasswordApi();
                        }
                    } else {

                        // Email mode: an empty field and a malformed address each get their own
                        // alert; only an address that passes Validator.isValidEmail is sent.
                        if (Validator.isEmptyField(etEmail)) {
                            MessageDisplayer.defaultAlert(this, "Message", "Please enter a registered email address.", "OK", "", null, 0);
                        } else if (Validator.isValidEmail(etEmail.getText().toString())) {
                            executeForgotPasswordApi();
                        } else {
                            MessageDisplayer.defaultAlert(this, "Message", "Please enter valid email address.", "OK", "", null, 0);
                        }
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * This function is used to retrieve the data from the UI.
     */
    private void retrieveDataFromViews() {
        try {
            // Surrounding spaces are trimmed, so '  12345678 ' becomes '12345678'; the hidden
            // field of the other mode is ignored.
            if (flag == 2){
            emailOrMobileNo = etMobile.getText().toString().trim();
            }else {
                emailOrMobileNo = etEmail.getText().toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requires both the email and telephone fields to be non-empty, checking email first so at
     * most one alert appears; returns false on an empty field or on any exception.
     */
    private boolean validateInputData() {
        try {
            if (Validator.isEmptyField(etEmail)) {
                MessageDisplayer.defaultAlert(this, "Message", "Please enter a registered email address.", "OK", "", null, 0);
                return false;
            }

            else if (Validator.isEmptyField(etMobile)) {
                MessageDisplayer.defaultAlert(this, "Message", "Please enter a registered Telephone number.", "OK", "", null, 0);
                return false;
            }
            else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Validates the telephone field and, on success, stores its trimmed text in emailOrMobileNo
     * and returns true; each rejection shows an alert, moves focus to the field, clears
     * emailOrMobileNo and returns false. Length counts characters after trimming, so 7 characters
     * fail and 8 pass.
     */
    public Boolean mobile(EditText ev) throws NumberFormatException {
        if (ev.getText().toString().trim().length() <= 0) {
            MessageDisplayer.defaultAlert(this, "Message", " Please enter Telephone Number.", "OK", "", null, 0);
            ev.requestFocus();
            emailOrMobileNo = null;
        } else if (ev.getText().toString().trim().length() <= 7) {

            // Trimmed text of 1 to 7 characters lands here; the upper limit of 14 is enforced by
            // the length filter, not by this method.
            MessageDisplayer.defaultAlert(this, "Message", "Telephone number must be between 8 to 14 digits.", "OK", "", null, 0);
            ev.requestFocus();
            emailOrMobileNo = null;

        }else if (emailOrMobileNo.equals("00000000") || emailOrMobileNo.equals("000000000")  || emailOrMobileNo.equals("0000000000") || emailOrMobileNo.equals("00000000000") || emailOrMobileNo.equals("000000000000")|| emailOrMobileNo.equals("0000000000000") || emailOrMobileNo.equals("00000000000000"))
        {
            // Reached for 8 or more characters when the stored value is a run of 8 to 14 zeros;
            // for example ten zeros is rejected, while 00000001 passes.
            MessageDisplayer.defaultAlert(this, "Message", "Please enter correct Telephone number", "OK", "", null, 0);
            ev.requestFocus();
            emailOrMobileNo = null;

        } else {
            emailOrMobileNo = ev.getText().toString().trim();
            return true;
        }
        return false;
    }

    /*
    *
    *This function calls the forgot password api.
    */
    private void executeForgotPasswordApi() {
        try {
            // Without connectivity no progress dialog is shown and no request is made; only the No
            // Internet alert appears.
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                // The progress dialog is dismissed at the start of both onResponse and onFailure,
                // so it closes whichever way the call ends.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface apiService =
                        ApiClientConnection.getInstance().createService();
                String link = "";
                if (flag == 2){
                    link = emailOrMobileNo;
                }
                else {
                    link = emailOrMobileNo;
                }
                Log.e("emailOrMobileNo - ",emailOrMobileNo);
                // Both modes call the same endpoint with the same single argument; only the
                // string's contents differ between an email address and a telephone number.
                final Call<ServerResult> call = apiService.forgotPassword(emailOrMobileNo);
                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // the callbacks on the main thread, which lets them dismiss dialogs and show
                // alerts directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                // Success needs both status and authorizedStatus to be the string
                                // "1"; any other combination shows the server's popUpText instead.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // Mode 1 gets the email wording and any other mode the
                                    // telephone wording; both pass this activity and request code
                                    // 704, so pressing OK continues in onDialogButtonClick.
                                    if (flag == 1){

                                        MessageDisplayer.defaultAlert(ForgotPasswordActivity.this, "Message", "An email has been sent to the registered email address. Follow the instruction in the email to reset your password.", "OK", "", ForgotPasswordActivity.this, 704);
                                    }else {
                                        MessageDisplayer.defaultAlert(ForgotPasswordActivity.this, "Message", "An OTP and reset password link has been sent to your registered telephone number, plesae reset your password.", "OK", "", ForgotPasswordActivity.this, 704);

                                    }


                                } else {
                                    MessageDisplayer.defaultAlert(ForgotPasswordActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }

                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(ForgotPasswordActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Transport failures such as timeouts reach onFailure; the cause is logged
                        // and a generic retry alert is shown.
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(ForgotPasswordActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
    public void onDialogButtonClick(DialogInterface dialog, String alertFor, int requestCode) {
        switch (requestCode) {
            // 704 is the code given to both success alerts, so only a completed recovery request
            // leads on to SignInActivity.
            case 704:
                Utils.moveToNextActivity(this, SignInActivity.class, false);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the two checkboxes act as a pair with exactly one checked: checking one unchecks the
     * other, and unchecking one checks the other, with flag and field visibility following.
     * setChecked from code does not fire click handling, so these calls do not re-enter this
     * method. Example: with email selected, tapping telephone sets flag 2 and shows etMobile;
     * tapping it again sets flag 1 and shows etEmail.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which checkbox was clicked
        switch (view.getId()) {
            case R.id.chk_mobile:
                if (checked) {
                    flag=2;
                    checkBox_email.setChecked(false);
                    ivEmailOrMobile.setVisibility(View.VISIBLE);
                    etEmail.setVisibility(View.GONE);
                    etMobile.setVisibility(View.VISIBLE);
                } else {
                    checkBox_mobile.setChecked(false);
                    ivEmailOrMobile.setVisibility(View.GONE);
                    checkBox_email.setChecked(true);
                    etEmail.setVisibility(View.VISIBLE);
                    etMobile.setVisibility(View.GONE);
                    flag=1;
                }

                break;

            case R.id.chk_email:
                if (checked) {
                    checkBox_mobile.setChecked(false);
                    ivEmailOrMobile.setVisibility(View.GONE);
                    etEmail.setVisibility(View.VISIBLE);
                    etMobile.setVisibility(View.GONE);
                    ivEmailOrMobile.setVisibility(View.GONE);
                    flag=1;
                } else {
                    // Unchecking email falls back to telephone mode rather than leaving no mode
                    // selected.
                    flag=2;
                    checkBox_email.setChecked(false);
                    checkBox_mobile.setChecked(true);
                    ivEmailOrMobile.setVisibility(View.VISIBLE);
                    etEmail.setVisibility(View.GONE);
                    etMobile.setVisibility(View.VISIBLE);

                }
                break;

            default:
                break;
        }
    }
}
