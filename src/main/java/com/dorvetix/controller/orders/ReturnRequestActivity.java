/*
 * Lets the buyer ask to return items from an order. On creation it reads the order id and the
 * cart-id string from the intent and fetches the reason list, which fills returnReasons and the
 * spinner in the same order. Submit then looks up the reason id by the spinner's position and
 * posts it with the trimmed comment, the order id and the cart ids. Both requests send the buyer
 * id (or "0"), the authorization id and the saved vendor id. Expired-session replies go through
 * onDialogButtonClick, which signs out, and the success alert leads back to OrdersActivity the
 * same way.
 */
package com.dorvetix.controller.orders;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ReturnReason;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 Return request for the items chosen in a completed order: a reason from the server's list and an
 optional comment are sent with the order and its cart ids.
 */
public class ReturnRequestActivity extends BaseActivity implements DialogCallback {

    /**
     * Request code for the success alert; onDialogButtonClick matches on it to open the orders
     * list. It must differ from PopUpMessages.DIALOG_SESSION_EXPIRED, since both are case labels
     * of one switch.
     */
    private static final int RETURN_REQUESTED = 56;

    private final String TAG = getClass().getSimpleName();
    private ImageView ivBackArrow;
    private Spinner spReasons;
    private EditText etComment;
    private Button btnSubmit;

    /**
     * Both are read from the intent in onCreate and passed unchanged to the return call by
     * sendReturnRequest; getStringExtra leaves them null if the extras are absent.
     */
    private String placeOrderId = "", cartIds = "";
    /**
     * Filled by getReasonList in the same order as the spinner's adapter, so a spinner position
     * indexes it directly. It stays empty until a successful reply carries reasons.
     */
    private ArrayList<ReturnReason> returnReasons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_request);

        // cart_id is a JSON array string of the chosen cart ids, for example ["5","9"].
        placeOrderId = getIntent().getStringExtra("place_order");
        cartIds = getIntent().getStringExtra("cart_id");
        setWidgetReferences();
        setListenersOnWidgets();

        // Runs once per creation; Submit is refused until this reply has filled the list.
        getReasonList();

        // Applies the asset font across the content view once the layout is inflated.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void setWidgetReferences() {
        // setActionBar returns the toolbar layout, and the back arrow is looked up inside it
        // rather than in the activity layout.
        ivBackArrow = setActionBar(getString(R.string.txt_return_request)).findViewById(R.id.ivBackArrow);
        spReasons = findViewById(R.id.spReasons);
        etComment = findViewById(R.id.etComment);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    @Override
    public void setListenersOnWidgets() {
        // Both taps are routed to this activity's onClick.
        ivBackArrow.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.btnSubmit:
                // Submit is blocked while the list is empty (before the reply arrives, or when the
                // server sent no reasons) or while the spinner reports no selection (-1). With a
                // non-empty adapter the spinner selects position 0 by default, so reasons
                // [Damaged, Wrong item] with the second one chosen send returnReasons.get(1).id.
                if (returnReasons.isEmpty() || spReasons.getSelectedItemPosition() < 0)
                    MessageDisplayer.defaultAlert(this, "Message", "Please select a reason to return the items.", "OK", "", null, 0);
                else
                    sendReturnRequest(returnReasons.get(spReasons.getSelectedItemPosition()).id);
                break;
        }
    }

    /**
     * Loads the return reasons and binds their texts to the spinner. Without a network it only
     * shows an alert, and the outer catch keeps a failure while building the call from reaching
     * the activity.
     */
    private void getReasonList() {
        try {
            if (Utils.isNetworkAvailable(this)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // A missing login or an empty buyer id is sent as "0", and a missing login sends
                // an empty authorization id. The vendor comes from the "dorvetix" preferences and
                // is "0" if none was saved.
                Call<ServerResult> call = apiInterface.getReasonList(user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0",
                        user != null ? user.authorizedId : "", "reasons",
                        getSharedPreferences("dorvetix", Context.MODE_PRIVATE).getString("vendor_id", "0"));
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The dialog is closed before the body is read, so it also goes away if
                        // handling the reply throws.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                // Only status "1" together with authorizedStatus "1" counts as
                                // success. authorizedStatus "0" and "2" are both treated as an
                                // expired session, with a fixed text or the server's popUpText,
                                // and any other reply only shows popUpText.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // A null reason list keeps the previous one, so the spinner is
                                    // rebuilt from the old list, which is initially empty.
                                    if (metadata.returnReasons != null)
                                        returnReasons = metadata.returnReasons;
                                    ArrayList<String> reasons = new ArrayList<>();
                                    for (ReturnReason returnReason : returnReasons)
                                        reasons.add(returnReason.reason);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, reasons);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spReasons.setAdapter(adapter);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    // Passing this activity with DIALOG_SESSION_EXPIRED makes OK
                                    // run the sign-out branch of onDialogButtonClick.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ReturnRequestActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", ReturnRequestActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    // No callback and request code 0, so closing this alert leaves
                                    // the screen as it is.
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

    /**
     * Posts the return with the chosen reason id. The comment is trimmed and may be empty, and
     * "data" is a fixed argument of the call. A success shows an alert tied to RETURN_REQUESTED
     * instead of closing the screen at once.
     */
    private void sendReturnRequest(String reasonId) {
        try {
            if (Utils.isNetworkAvailable(this)) {
                // Hides the keyboard left open by the comment field before the progress dialog
                // appears.
                Utils.hideSoftKeyboard(this);
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Updating...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                Call<ServerResult> call = apiInterface.buyerProductReturn(user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0",
                        user != null ? user.authorizedId : "", cartIds, placeOrderId, etComment.getText().toString().trim(), reasonId, "data",
                        getSharedPreferences("dorvetix", Context.MODE_PRIVATE).getString("vendor_id", "0"));
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // Dismissed first, so the dialog closes whatever the reply turns out to
                        // be.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                // The same status rules as the reason list apply: success needs
                                // both flags at "1", and authorizedStatus "0" or "2" leads to
                                // sign-out.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    // Closing the message returns to the orders list.
                                    MessageDisplayer.defaultAlert(context, "Message", "Your return request has been sent.", "OK", "", ReturnRequestActivity.this, RETURN_REQUESTED);
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", ReturnRequestActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", ReturnRequestActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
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

    /**
     * Dispatches alert buttons by request code. DIALOG_SESSION_EXPIRED clears the stored user and
     * preference data, cancels all notifications, opens sign-in and closes this screen.
     * RETURN_REQUESTED opens the orders list and closes this screen. Other codes fall through the
     * switch with no effect.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
        try {
            switch (requestCode) {
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    Utils.moveToNextActivity(this, SignInActivity.class, false);
                    // finish() removes this screen so it does not remain under sign-in.
                    finish();
                    break;

                case RETURN_REQUESTED:
                    Utils.moveToNextActivity(context, OrdersActivity.class, true);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
