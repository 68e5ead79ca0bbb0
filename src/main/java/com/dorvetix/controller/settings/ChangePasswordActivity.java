/*
 * Lets the signed-in buyer change their password. Save checks the three trimmed fields locally,
 * then sends new and old passwords with the stored buyer and session ids through the shared
 * Retrofit service. The reply's metadata picks one of three results: a success alert that closes
 * the screen, a session-expired alert that signs out, or a plain alert that keeps the form for
 * another try. onDialogButtonClick handles the alerts by the request code each one is shown with.
 */
package com.dorvetix.controller.settings;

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
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.authorization.SignUpActivity;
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
 * Changes the signed-in buyer's password (buyerChangePassword/). Both passwords are sent as MD5,
 * as the sign-in screen sends them; a wrong old password shows the server's popuptext.
 */
public class ChangePasswordActivity extends BaseActivity implements DialogCallback {
    /**
     * Tag for the log lines printed from the request callbacks.
     */
    private final String TAG = getClass().getSimpleName();

    private ImageView ivBackArrow;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private Button btnSave;
    /**
     * Trimmed values from the last Save press; changePassword reads newPassword and oldPassword
     * from here, so onClick must fill them first.
     */
    private String oldPassword = "", newPassword = "", confirmPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Fonts are replaced only after setContentView, because the crawler walks the views
        // already under the content root.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        // References come first because setListenersOnWidgets calls methods on ivBackArrow and
        // btnSave, which are null until they are looked up.
        setWidgetReferences();
        setListenersOnWidgets();
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar gives back the bar layout, and the back arrow and cart icon are looked up
        // inside it rather than in the activity layout.
        RelativeLayout rlActionBar = setActionBar(getString(R.string.txt_change_password));
        ivBackArrow = (ImageView) rlActionBar.findViewById(R.id.ivBackArrow);
        rlActionBar.findViewById(R.id.ivCart).setVisibility(View.GONE);
        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnSave = (Button) findViewById(R.id.btnSave);

        // One filter array serves all three fields: the emoji filter, then a 30-character cap, so
        // a new password that passes the length check has 6 to 30 characters.
        InputFilter[] filters = new InputFilter[]{SignUpActivity.EMOJI_FILTER_PASSWORD, new InputFilter.LengthFilter(30)};
        etOldPassword.setFilters(filters);
        etNewPassword.setFilters(filters);
        etConfirmPassword.setFilters(filters);
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The closing animation runs after the activity has been told to finish; the back arrow
        // and the success alert both come through here.
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.btnSave:
                // Trimming happens before the checks, so "  abc12  " counts as 5 characters and is
                // sent without the spaces.
                oldPassword = etOldPassword.getText().toString().trim();
                newPassword = etNewPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();
                // Checks run in order and only the first failure shows an alert. For example, old
                // "x" with new "abc12" fails the length check, even if the confirm field differs
                // too.
                if (oldPassword.length() == 0) {
                    MessageDisplayer.defaultAlert(this, "Message", "Please enter your old password.", "OK", "", null, 0);
                } else if (newPassword.length() < 6) {
                    MessageDisplayer.defaultAlert(this, "Message", "Password must be at least 6 characters.", "OK", "", null, 0);
                } else if (!newPassword.equals(confirmPassword)) {
                    MessageDisplayer.defaultAlert(this, "Message", "Password and confirm password do not match.", "OK", "", null, 0);
                } else {
                    changePassword();
                }
                break;

            default:
                break;
        }
    }

    private void changePassword() {
        try {
            // The network check comes first, so with no connection nothing is sent and no progress
            // dialog is shown.
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(this);
                // This dialog is dismissed in both onResponse and onFailure, so it stays up until
                // the request ends either way.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                // The stored credentials supply buyerId and authorizedId. The server uses them to
                // find the account and to check the session.
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // The arguments go new password first, then old, both passed through
                // Utils.EncryptPassword.
                Call<ServerResult> call = apiInterface.updateChangedPassword(user.buyerId, user.authorizedId,
                        Utils.EncryptPassword(newPassword), Utils.EncryptPassword(oldPassword));
                // The call runs asynchronously, and ApiClientConnection posts its callbacks to the
                // main thread, so the alerts below can touch views directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        try {
                            // isSuccessful means an HTTP 2xx status. Any other status shows a
                            // generic retry alert whatever the body holds.
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;

                                // Success needs both flags equal to "1". Request code 23 tells
                                // onDialogButtonClick to close the screen when OK is pressed.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your password has been changed successfully.", "OK", "", ChangePasswordActivity.this, 23);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ChangePasswordActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", ChangePasswordActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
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
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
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

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonTitle, int requestCode) {
        // Only two request codes act: 23 closes the screen, and the session code signs out. Alerts
        // shown with a null callback never reach this method.
        switch (requestCode) {
            case 23:
                onBackPressed();
                break;
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                // Sign-out clears both stored user data and other preferences and cancels every
                // notification, then opens sign-in. finish() keeps back from returning here.
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                Utils.moveToNextActivity(this, SignInActivity.class, false);
                finish();
                break;
            default:
                break;
        }
    }
}
