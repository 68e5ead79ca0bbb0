/*
 * Lets a buyer who signed in with a temporary password choose a new one. onCreate reads the login
 * Metadata from the intent, onClick checks the two fields locally, and resetPassword sends the
 * buyer id and authorized id from that Metadata along with the encoded new password. The server's
 * status and authorizedStatus choose a dialog. The dialog's request code then decides, in
 * onDialogButtonClick, whether the buyer is signed in and sent on, sent back to sign-in, or signed
 * out after an expired session.
 */
package com.dorvetix.controller.authorization;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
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

/**
 * Opened by the sign-in screen after a login with a temporary password (extra "metadata", the
 * login Metadata whose user carries buyer_id and authrized_id). The buyer sets a new password
 * with buyerResetPassword, which answers with the signed-in account.
 */
public class ResetPasswordActivity extends BaseActivity implements DialogCallback {
    private final String TAG = getClass().getSimpleName();

    private ImageView ivBackArrow;
    private EditText etNewPassword, etConfirmPassword;
    private Button btnSubmit;
    /**
     * Login Metadata from the "metadata" extra; resetPassword reads its user for the two ids, so
     * this screen depends on the sign-in screen passing that extra.
     */
    private Metadata metadata;
    /**
     * Trimmed field values, read again on each submit press; resetPassword encodes newPassword
     * only after onClick has checked it.
     */
    private String newPassword = "", confirmPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        // Read here, before the widgets are set up, but only used later, when submit is pressed.
        metadata = (Metadata) getIntent().getSerializableExtra("metadata");
        setWidgetReferences();
        setListenersOnWidgets();
    }

    @Override
    public void setWidgetReferences() {
        RelativeLayout rlActionBar = setActionBar(getString(R.string.txt_set_new_password));
        ivBackArrow = (ImageView) rlActionBar.findViewById(R.id.ivBackArrow);
        rlActionBar.findViewById(R.id.ivCart).setVisibility(View.GONE);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The password filter drops spaces and emoji as they are typed, and the length filter then
        // caps what was kept, so each field holds at most 30 characters.
        etNewPassword.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_PASSWORD, new InputFilter.LengthFilter(30)});
        etConfirmPassword.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_PASSWORD, new InputFilter.LengthFilter(30)});
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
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

            case R.id.btnSubmit:
                // The checks stop at the first failure. For example, "abc12" (5 characters) fails
                // the length check even when both fields match, so only a value of 6 or more
                // characters that is the same in both fields reaches resetPassword.
                newPassword = etNewPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();
                if (newPassword.length() < 6) {
                    MessageDisplayer.defaultAlert(this, "Message", "Password must be at least 6 characters.", "OK", "", null, 0);
                } else if (!newPassword.equals(confirmPassword)) {
                    MessageDisplayer.defaultAlert(this, "Message", "Password and confirm password do not match.", "OK", "", null, 0);
                } else {
                    resetPassword();
                }
                break;

            default:
                break;
        }
    }

    private void resetPassword() {
        try {
            // Without a network no request is made; only the No Internet dialog is shown.
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                // Both callbacks dismiss this dialog before anything else, so it does not stay
                // over the result dialog.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                User user = metadata.user;

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // "buyer" is sent as the account type, and the password goes out only in the form
                // Utils.EncryptPassword returns.
                Call<ServerResult> call = apiInterface.resetPassword(user.buyerId, user.authorizedId, "buyer", Utils.EncryptPassword(newPassword));
                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // onResponse and onFailure on the main thread, so the callbacks can show dialogs
                // directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // A missing body or metadata, or a null status, throws inside this block;
                        // the catch only prints the trace, so no dialog is shown in that case.
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata result = serverResult.metadata;

                                // Both flags must be "1" for success. Otherwise authorizedStatus
                                // alone picks the message: "0" and "2" both lead to the
                                // session-expired path, the first with a fixed text and the second
                                // with the server's text. Any other value shows the server's text
                                // with no follow-up.
                                if (result.status.equals("1") && result.authorizedStatus.equals("1")) {
                                    // With the account in the answer the buyer is signed in
                                    // (704); without it, the buyer signs in again (703).
                                    if (result.user != null) {
                                        SignUpActivity.saveSignedInUser(context, result.user);
                                        MessageDisplayer.defaultAlert(context, "Message", result.popUpText, "OK", "", ResetPasswordActivity.this, 704);
                                    } else {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your password has been reset. Please sign in with your new password.", "OK", "", ResetPasswordActivity.this, 703);
                                    }
                                } else if (result.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ResetPasswordActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (result.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", result.popUpText, "OK", "", ResetPasswordActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", result.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                // Any HTTP status outside 200 to 299 ends here with a generic
                                // message.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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

    /**
     * Receives the request code given to the dialog; only the three codes below act, and any other
     * code does nothing.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonTitle, int requestCode) {
        switch (requestCode) {
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                // An expired session clears the stored user and the other preferences, and removes
                // every notification of the app, before returning to sign-in.
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                // fall through: both go back to the sign-in screen
            case 703:
                Utils.moveToNextActivity(this, SignInActivity.class, false);
                // finish removes this screen, so pressing back on the sign-in screen does not
                // return here.
                finish();
                break;
            case 704:
                // The account was already stored in onResponse; openAfterSignIn picks Home or the
                // basket and finishes this screen.
                SignUpActivity.openAfterSignIn(this);
                break;
            default:
                break;
        }
    }
}
