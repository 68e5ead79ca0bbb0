/*
 * Lets the user enter a payment card, or edit one passed in, and posts it to the server as an
 * insert or an update. The static flag picks the mode: when it is 1, onCreate reads the card from
 * the intent, relabels the save button and fills the fields after decrypting the stored number.
 * Text typed into the number and name fields, and the picked expiry month, are copied live into
 * preview text views. Saving reads the fields, checks them for emptiness and length, matches the
 * number against a regex, then posts it. A successful reply opens the card list screen, and a
 * session reply leads to clearing stored user data and returning to sign-in.
 */
package com.dorvetix.controller.settings;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.model.Card;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.services.MCrypt;
import com.dorvetix.utils.DatePickerCallback;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;
import com.dorvetix.utils.Validator;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DialogCallback so the session alerts raised in saveCard call back into
 * onDialogButtonClick, and DatePickerCallback so setDate can fill the expiry views.
 */
public class AddCardActivity extends BaseActivity implements DialogCallback, DatePickerCallback {

    private String TAG = getClass().getSimpleName();
    /**
     * tvCardNumber, tvName and tvExpDateValue are read-only previews fed by the inputs;
     * tvExpiryDate is the clickable expiry field whose text is also the saved value.
     */
    private TextView tvCardNumber, tvName, tvExpDateValue, tvExpiryDate;
    private ImageView ivBackArrow;
    private EditText etCardNumber, etCvv, etCardHolderName;
    private Button btnSave;
    /**
     * Snapshot of the inputs, taken only when save is pressed; validateInputData and saveCard read
     * these fields rather than the views.
     */
    private String name, number, cvv, expiryDate;
    private String screenName;
    /**
     * Non-null only when flag is 1 and the intent carried a "card" extra; saveCard reads its
     * cardId for updates.
     */
    private Card card;
    /**
     * Public and static, so one value is shared by every instance; 1 selects edit mode (intent
     * read, button relabelled, "update" call), and any other value selects add mode.
     */
    public static int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        // Runs after setContentView because the crawler walks the inflated content view to swap
        // fonts.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        // Must run before the card null check below, since it is the only place card is assigned.
        if (flag == 1)
            getIntentValues();

        setWidgetReferences();

        // Listeners are attached before updateViews so that filling the edit texts also fires the
        // watchers that update the previews.
        setListenersOnWidgets();
        if (card != null) {
            updateViews(card);
        }
        // Six prefix patterns are appended on each onCreate of a new instance; isValid matches
        // against the separate regex field, not this list.
        listOfPattern.add("^4[0-9]{6,}$");
        listOfPattern.add("^5[1-5][0-9]{5,}$");
        listOfPattern.add("^3[47][0-9]{5,}$");
        listOfPattern.add("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$");
        listOfPattern.add("^6(?:011|5[0-9]{2})[0-9]{3,}$");
        listOfPattern.add("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$");
    }

    @Override
    public void setWidgetReferences() {
        View actionBar = setActionBar(getString(R.string.txt_new_card));
        ivBackArrow = (ImageView) actionBar.findViewById(R.id.ivBackArrow);
        tvCardNumber = (TextView) findViewById(R.id.tvCardNumber);
        tvName = (TextView) findViewById(R.id.tvName);
        tvExpDateValue=(TextView)findViewById(R.id.tvExpDateValue);
        etCardNumber = (EditText) findViewById(R.id.etCardNumber);
        etCardHolderName = (EditText) findViewById(R.id.etCardHolderName);
        tvExpiryDate = (TextView) findViewById(R.id.tvExpiryDate);
        etCvv = (EditText) findViewById(R.id.etCvv);
        btnSave = (Button) findViewById(R.id.btnSave);
        if (flag == 1) {
            btnSave.setText(getString(R.string.str_update_card));
        }
    }

    private void getIntentValues(){
        Log.d("user",""+card);
        screenName = getIntent().getStringExtra("screen_name");
        card = (Card) getIntent().getSerializableExtra("card");
    }

    // Luhn checksum
    public static boolean Check(String ccNumber) {
        // Walks digits from the right, doubling every second one and summing; a number passes when
        // the sum is a multiple of 10. Example "59": 9 adds 9, then 5 doubles to 10, becomes 1,
        // sum 10, so true. An empty string sums to 0 and returns true.
        int sum = 0;
        boolean alternate = false;

        for (int i = ccNumber.length() - 1; i >= 0; i--) {
            // A non-digit character such as a space makes parseInt throw NumberFormatException,
            // which is not caught here.
            int n = Integer.parseInt(ccNumber.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    // For doubled values 10 to 18 this equals subtracting 9, e.g. 14 becomes 4 + 1
                    // = 5.
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }


    /**
     * Used by updateViews to turn the card's encrypted number back into text.
     */
    MCrypt mCrypt = new MCrypt();

    /**
     * Fills both the inputs and the previews from a stored card; if decryption throws, the catch
     * skips every setText so all views stay empty.
     */
    private void updateViews(Card card) {
        Log.e("card_number3333 ", card.number);
        try {
            // The decrypted bytes become a String using the platform default charset.
            String card_number = new String(mCrypt.decrypt(card.card_enc));

            tvCardNumber.setText(card_number);
            tvName.setText(card.name);
            tvExpDateValue.setText(card.expiryDate);
            // Spaces are stripped before filling the input; this fires the number watcher, which
            // overwrites the preview just set above with the space-free text.
            etCardNumber.setText(card_number.replace(" ", ""));
            etCardHolderName.setText(card.name);
            tvExpiryDate.setText(card.expiryDate);
            etCvv.setText(card.cvv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
        tvExpiryDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Only afterTextChanged does work, copying the whole current text to the preview on every
        // edit, including programmatic setText calls.
        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvCardNumber.setText(editable);
            }
        });

        etCardHolderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvName.setText(editable);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks on the three views registered in setListenersOnWidgets.
        switch (view.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;

            case R.id.tvExpiryDate:
                final Calendar today = Calendar.getInstance();

                // The picker opens on the current year and month; the listener receives a
                // zero-based month, hence the + 1 below.
                MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(AddCardActivity.this, new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        Log.d(TAG, "selectedMonth : " + selectedMonth + " selectedYear : " + selectedYear);

                        String selectedYearString = String.valueOf(selectedYear);

                        // Pads single-digit months so the stored value is always
                        // year-dash-two-digit-month, e.g. month index 2 gives "03" and index 10
                        // gives "11".
                        if ((selectedMonth+1) <= 9) {
                            String selectedMonthString = "0" + (selectedMonth + 1);
                            tvExpiryDate.setText(selectedYearString + "-" + selectedMonthString);
                            tvExpDateValue.setText(selectedYearString + "-" + selectedMonthString);

                        } else {
                            tvExpiryDate.setText(selectedYearString + "-" + (selectedMonth + 1));
                            tvExpDateValue.setText(selectedYearString + "-" + (selectedMonth + 1));

                        }
                        // The same text size is applied to both the preview and the input after
                        // each pick.
                        tvExpDateValue.setTextSize(14);
                        tvExpiryDate.setTextSize(14);


                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH));

                // Limits the picker to a fixed year span and all twelve months; the month and year
                // change listeners only log.
                builder.setMinYear(2000).setActivatedYear(2019).setMaxYear(2070).setTitle("Select Expiry year").setMonthRange(Calendar.JANUARY, Calendar.DECEMBER).setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                        if(selectedMonth <= 9){
                            Log.d(TAG, "Selected month : " + selectedMonth);
                        }
                    }
                })
                        .setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
                            @Override
                            public void onYearChanged(int selectedYear) {
                                Log.d(TAG, "Selected year : " + selectedYear);
                            }
                        }).build().show();
                break;

            case R.id.btnSave:
                // Values are trimmed, so leading or trailing spaces never reach validation or the
                // server.
                name = etCardHolderName.getText().toString().trim();
                cvv = etCvv.getText().toString().trim();
                number = etCardNumber.getText().toString().trim();
                expiryDate = tvExpiryDate.getText().toString().trim();

                // Field checks run first so each empty-input message wins over the generic
                // invalid-number alert; only numbers passing both reach saveCard.
                if (validateInputData()) {
                    if (isValid(number)) {
                        // The same flag chosen in onCreate decides whether the server is asked to
                        // update the existing card or insert a new one.
                        if (flag == 1) {
                            saveCard("update");

                        } else {
                            saveCard("insert");

                        }
                    }
                    else {
                        MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Please enter valid card number.", "OK", "", null, 0);
                    }

                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one alert and returning
     * false; an exception also yields false.
     */
    private boolean validateInputData() {
        try {
            // An empty number gets the length message rather than a separate one.
            if (Validator.isEmptyText(number)) {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Card number should be of 12 to 19 digits.", "OK", "", null, 0);
                return false;
            } else if (Validator.isEmptyText(name)) {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Please enter card holder's name.", "OK", "", null, 0);
                return false;
            } else if (Validator.isEmptyText(expiryDate)) {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Please select your card expiry date.", "OK", "", null, 0);
                return false;
            } else if (Validator.isEmptyText(cvv)) {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Please enter a valid cvv.", "OK", "", null, 0);
                return false;
            }
            else if(number.length() < 12) {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Card number should be of 12 to 19 digits.", "OK", "", null, 0);
                return false;
            }
            else if (number.equals("0000000000000") || number.equals("00000000000000") || number.equals("000000000000000")
                    || number.equals("0000000000000000") ||  number.equals("00000000000000000") || number.equals("000000000000000000") || number.equals("0000000000000000000")) {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Please enter valid card number.", "OK", "", null, 0);
                return false;
            }
            else if(cvv.length() < 3){
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Please enter a valid cvv.", "OK", "", null, 0);
                return false;
            }
            else if(cvv.equals("000") || cvv.equals("0000")) {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Please enter a valid cvv.", "OK", "", null, 0);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.closeActivityAnimation(this);
    }

    /**
     * apiType must be "update" or "insert"; "update" needs card to be set so its id can be sent.
     */
    private void saveCard(String apiType) {
        try {
            // With no network, only an alert is shown and nothing is sent or stored.
            if (Utils.isNetworkAvailable(this)) {
                Utils.hideSoftKeyboard(AddCardActivity.this);

                final ProgressDialog progressDialog = Utils.showProgressDialog(AddCardActivity.this, "Please wait...");

                Call<ServerResult> call;

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // Missing credentials do not stop the call: buyer id falls back to "0" and auth id
                // to an empty string.
                String buyer_id = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    buyer_id = user.buyerId;
                }

                String auth_id = "";
                if (user != null && user.authorizedId != null && user.authorizedId.length() > 0) {
                    auth_id = user.authorizedId;
                }
                String cardID = "";
                // Both branches make the same request; they differ only in the card id passed, the
                // stored card's id or an empty string.
                if (apiType.equals("update")) {
                    cardID = card.cardId;
                    call = apiInterface.addEditCardDetails(buyer_id, auth_id, name, cvv, number, expiryDate, "", cardID, apiType, "card_list");
                    }

                else {
                    cardID = "";
                call = apiInterface.addEditCardDetails(buyer_id, auth_id, name, cvv, number, expiryDate, "", cardID, apiType, "card_list");
                }
                Log.e("paramss", name + "- " + expiryDate);
                // Retrofit runs these callbacks on the main thread, so they can touch views and
                // dialogs directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The progress dialog is dismissed first in both callbacks so it never
                        // stays open after a reply or failure.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                Metadata metadata = serverResult.metadata;

                                // Only a reply with both status and authorizedStatus equal to "1"
                                // counts as saved; this screen then closes in favour of the card
                                // list.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    Utils.moveToNextActivity(context, PaymentCardActivity.class, false);
                                    finish();
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", AddCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", AddCardActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                }
                                else {
                                    MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", metadata.popUpText, "OK", "", null, 0);
                                }

                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(AddCardActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(AddCardActivity.this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String value, int requestCode) {
        // Only the session-expired request code acts; other codes are ignored.
        if (requestCode == PopUpMessages.DIALOG_SESSION_EXPIRED) {
            try {
                // Stored user and preference data are cleared and all notifications cancelled
                // before opening sign-in, so the old session leaves nothing behind.
                SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                SharedPreferencesManager.removeSharedPreferencesData(context);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                Utils.moveToNextActivity(AddCardActivity.this, SignInActivity.class, false);
                // Finishing removes this screen so back does not return to it after sign-in.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setDate(String date, int dateType) {
        // Only dateType 0 is treated as the expiry date, filling the input and its preview with
        // the given string unchanged; other types are ignored.
        if (dateType == 0) {
            tvExpiryDate.setText(date);
            tvExpDateValue.setText(date);
        }
    }
    /**
     * Returns whether the whole string matches the regex field; the pattern is compiled on each
     * call.
     */
    private boolean isValid(String creditCardNumber) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(creditCardNumber);
        System.out.println(matcher.matches());
        // matches requires the entire input to fit one alternative, so spaces, dashes or extra
        // digits fail.
        if (matcher.matches()) {
            Log.e("demo _","Agau");
            return true;
        } else {
            return false;
        }
    }
    /**
     * Six named alternatives, each a fixed prefix plus an exact digit count; e.g.
     * "4111111111111111" is 4, twelve digits, then the optional three, so 16 digits match the
     * first group. Lengths accepted range from 12 to 16 digits.
     */
    String regex="^(?:(?<visa>4[0-9]{12}(?:[0-9]{3})?)|(?<mastercard>5[1-5][0-9]{14})|(?<discover>6(?:011|5[0-9]{2})[0-9]{12})|(?<amex>3[47][0-9]{13})|(?<diners>3(?:0[0-5]|[68][0-9])?[0-9]{11})|(?<jcb>(?:2131|1800|35[0-9]{3})[0-9]{11}))$";
    /**
     * Filled in onCreate with looser prefix-only patterns that require a minimum length but no
     * maximum.
     */
    public ArrayList<String> listOfPattern = new ArrayList<String>();
}
