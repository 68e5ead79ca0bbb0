/*
 * Runs the sign-in screen, which sends either an email and password or a Facebook email to the
 * server through Retrofit and acts on the returned metadata. A button press runs
 * retrieveDataFromViews, then validateInputData, then performSignIn; the Facebook icon starts a
 * Facebook login whose result reaches callbackManager through onActivityResult. Each response path
 * reads status, authorizedStatus and isTempLogin, and then does one of these: stores the user's
 * details in shared preferences and navigates, shows the order confirmation popup, opens
 * ResetPasswordActivity, or shows the server's message. The popup resends the request through
 * performSignInConfirmation with the choice "old" or "new". The static fields emailId, password,
 * token and sp carry state into the static methods, so onCreate must have run first to fill token
 * and sp.
 */
package com.dorvetix.controller.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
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
import com.dorvetix.socialmedia.facebook.FacebookManager;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;
import com.dorvetix.utils.Validator;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends BaseActivity
{
    /**
     * Tag passed to Utils.printLogs for the request success and failure logs.
     */
    private static String TAG = SignInActivity.class.getSimpleName();

    /**
     * Created in initializeFacebookSignIn, registered with LoginManager when the Facebook icon is
     * clicked, and fed activity results in onActivityResult.
     */
    private CallbackManager callbackManager;
    private EditText etEmailAddress,etPassword;
    private CheckBox cbVisiblePassword;
    private TextView tvForgotPassword,tvSignUp;
    private Button btnSignIn;
    private ImageView ivFacebook, ivCart;
    private TextView tvskip;
    /**
     * Read in onCreate and sent with every login request; it is static so the static request
     * methods can reach it.
     */
    private static String token;
    /**
     * Filled by retrieveDataFromViews for the form, or by signInWithFacebook for Facebook. A
     * Facebook click sets password to "", and performSignInConfirmation uses that empty value to
     * tell the two kinds of sign-in apart.
     */
    public static String emailId,password="";
    String quantity="0";
    /**
     * Private preferences file "dorvetix", assigned in setWidgetReferences. The static methods
     * read vendor_id from it and write the signed-in user's address fields into it.
     */
    public static SharedPreferences sp;
    SharedPreferences.Editor editor;
    RelativeLayout rlSignUp;


    /**
     * Lays out the screen and prepares Facebook login before the listeners are attached, so
     * callbackManager exists before the Facebook icon can be clicked.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // The font crawl walks the whole content view tree, so it must come after setContentView
        // has built that tree.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        initializeFacebookSignIn();
        setWidgetReferences();
        setListenersOnWidgets();

        // Fetched once per creation; every request made from this screen or its static methods
        // sends this value.
        token=SharedPreferencesManager.getGcmRegistrationId(context);
    }

    @Override
    public void setWidgetReferences()
    {
        // setActionBar returns the action bar layout, and the cart and skip views are looked up
        // inside it rather than in the activity's own layout.
        RelativeLayout rlActionBar = setActionBar(getString(R.string.txt_sign_in));
        etEmailAddress = (EditText)findViewById(R.id.etEmailAddress);
        etPassword = (EditText)findViewById(R.id.etPassword);
        cbVisiblePassword = (CheckBox)findViewById(R.id.cbVisiblePassword);
        tvForgotPassword = (TextView)findViewById(R.id.tvForgotPassword);
        btnSignIn = (Button)findViewById(R.id.btnSignIn);
        ivFacebook = (ImageView)findViewById(R.id.ivFacebook);

        ivCart = (ImageView) rlActionBar.findViewById(R.id.ivCart);
        tvskip = (TextView) rlActionBar.findViewById(R.id.tvskip);
        rlSignUp = (RelativeLayout) findViewById(R.id.rlSignUp);

        // Each field gets the matching emoji filter from SignUpActivity plus a length cap: 50
        // characters for the email and 30 for the password.
        etEmailAddress.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(50)});
        etPassword.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_PASSWORD, new InputFilter.LengthFilter(30)});

        // The skip link is hidden by default in the action bar layout, and here it is shown;
        // clicking it acts like the back button.
        tvskip.setVisibility(View.VISIBLE);


        tvSignUp = (TextView)findViewById(R.id.tvSignUp);
        // The font crawl in onCreate has already run, so this call replaces the crawler's font on
        // the password field with the default typeface before masking is applied.
        etPassword.setTypeface(Typeface.DEFAULT);
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Assigning the static sp here means the static request methods work only after some
        // SignInActivity has been created.
        sp = this.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    @Override
    public void setListenersOnWidgets()
    {
        // Every one of these clicks is dispatched through this activity's onClick switch.
        tvForgotPassword.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        tvskip.setOnClickListener(this);
        rlSignUp.setOnClickListener(this);

        // Switches between masked and plain password text when the checkbox changes; checked shows
        // the text and unchecked masks it.
        cbVisiblePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The text length is saved before the transformation changes, so the cursor can be
                // put back at the end. For example, with 8 characters the selection is restored to
                // position 8 in either branch.
                int pos = SignInActivity.this.etPassword.getText().length();
                if (!isChecked)
                {
                    SignInActivity.this.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    SignInActivity.this.etPassword.setSelection(pos);
                }
                else
                {
                    SignInActivity.this.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    SignInActivity.this.etPassword.setSelection(pos);
                }
            }
        });

        etPassword.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Either a hardware Enter key or the keyboard's Done action triggers the sign-in
                // button. Returning false leaves the event unconsumed, so the editor's default
                // handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                    btnSignIn.performClick();

                return false;
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The closing animation runs after the activity starts finishing. The success path of
        // performSignIn and the skip link both come through here.
        Utils.closeActivityAnimation(SignInActivity.this);
    }

    /**
     * Listens for click events on views.
     * @param view The view clicked by the user.
     */
    @Override
    public void onClick(View view)
    {
        // Routes clicks by view id. The sign-up text and the sign-up row both open SignUpActivity.
        switch (view.getId())
        {
            case R.id.btnSignIn:
            {
                // The fields must be copied into emailId and password before validation, because
                // the email format check reads the static emailId.
                retrieveDataFromViews();
                if (validateInputData())
                    performSignIn();
            }
            break;

            case R.id.tvForgotPassword:
            {
                Utils.moveToNextActivity(this,ForgotPasswordActivity.class,true);
            }
            break;

            case R.id.tvSignUp:
            {
                Utils.moveToNextActivity(this,SignUpActivity.class,true);
            }
            break;


            case R.id.rlSignUp:
            {
                Utils.moveToNextActivity(this,SignUpActivity.class,true);
            }
            break;

            case R.id.ivFacebook:
            {
                // Clearing the password marks this as a Facebook sign-in. A later order
                // confirmation request then sends the empty password instead of an encrypted one.
                password="";
                etPassword.setText("");
                // Without a network the Facebook flow is not started at all, and only an alert is
                // shown.
                if (Utils.isNetworkAvailable(SignInActivity.this))
                {
                    FacebookSdk.setAutoLogAppEventsEnabled(true);
                    // The read permissions come from a string array resource. The login result
                    // comes back through onActivityResult, which forwards it to callbackManager
                    // and then to FacebookManager.callback.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(getResources().getStringArray(R.array.facebook_read_permissions)));
                    LoginManager.getInstance().registerCallback(callbackManager, FacebookManager.callback);
                }
                else
                {
                    MessageDisplayer.defaultAlert(SignInActivity.this,"No Internet","Unable to connect to the Internet. Please try again.","OK","",null,0);
                }
            }
            break;

            case R.id.tvskip:
            {
                // Skip behaves exactly like the back button, including the closing animation.
                onBackPressed();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Retrieves input data from view and store it in respective variables.
     */
    private void retrieveDataFromViews()
    {
        try
        {
            emailId  = etEmailAddress.getText().toString().trim();
            password = etPassword.getText().toString().trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is used for validating input data from all data input fields of the screen.
     * @return If all data are valid.
     */
    private boolean validateInputData()
    {
        // Checks run in a fixed order: empty email, then empty password, then email format. The
        // first failure shows its alert and returns false. Any exception also yields false, so
        // performSignIn is skipped.
        try
        {
            if (Validator.isEmptyField(etEmailAddress))
            {
                MessageDisplayer.defaultAlert(SignInActivity.this,"Message","Please enter your email address.","OK","",null,0);
                return false;
            }

            if (Validator.isEmptyField(etPassword))
            {
                MessageDisplayer.defaultAlert(SignInActivity.this,"Message","Please enter the password.","OK","",null,0);
                return false;
            }

            // This check reads the static emailId, so retrieveDataFromViews must have run first.
            if (!Validator.isValidEmail(emailId))
            {
                MessageDisplayer.defaultAlert(SignInActivity.this,"Message","Please enter valid email address.","OK","",null,0);
                return false;
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This method is used to initiate sign in request to server on button press.
     */
    private void performSignIn()
    {
        try
        {
            // The network check comes before the keyboard is hidden and the progress dialog is
            // shown; when it fails, only the "No Internet" alert appears.
            if (Utils.isNetworkAvailable(SignInActivity.this))
            {
                Utils.hideSoftKeyboard(SignInActivity.this);
                // The dialog is final so both asynchronous callbacks can dismiss it.
                final ProgressDialog progressDialog = Utils.showProgressDialog(SignInActivity.this,"Signing In...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // Sends the device ID, the stored token, the trimmed email, the password after
                // Utils.EncryptPassword, the platform "android", vendor_id from sp (defaulting to
                // "0") and the fixed value "buyer_detail".
                Call<ServerResult> call = apiInterface.performLogin(Utils.getDeviceUniqueID(SignInActivity.this),token,emailId,Utils.EncryptPassword(password),"android",sp.getString("vendor_id","0"),"buyer_detail");
                // The request is asynchronous; the screen stays up with the progress dialog until
                // one of the callbacks runs.
                call.enqueue(new Callback<ServerResult>()
                {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response)
                    {
                        // The dialog is dismissed before the response is inspected, so it closes
                        // even if parsing later throws.
                        if(progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        try
                        {
                            if (response.isSuccessful())
                            {
                                ServerResult serverResponse = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResponse);

                                // status and authorizedStatus are compared as strings and
                                // isTempLogin as an int. Each branch below depends on that
                                // combination of values.
                                final Metadata metadata = serverResponse.metadata;

                                Log.e("status - ",metadata.status);
                                Log.e("authorizedStatus - ",metadata.authorizedStatus);
                                Log.e("isTempLogin - ",String.valueOf(metadata.isTempLogin));

                                // A full sign-in needs status "1", authorizedStatus "1" and
                                // isTempLogin 0; a temporary login with the same statuses goes to
                                // the reset branch instead.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1") && metadata.isTempLogin == 0)
                                {
                                    final User user = metadata.user;

                                    // A user whose isactive is "0" gets the verification message,
                                    // and nothing is saved or navigated.
                                    if(user.isactive.equals("0"))
                                    {
                                        MessageDisplayer.defaultAlert(SignInActivity.this,"Message","Please verify your account.","OK","",null,0);
                                    }
                                    else
                                    {
                                        SharedPreferencesManager.saveCredentialsInSharedPreferences(SignInActivity.this,user);

                                        // Joins five fields with ", ", for example street "12 High
                                        // St", landmark "Park", address "Town", postal code "AB1"
                                        // and mobile "555" give "12 High St, Park, Town, AB1,
                                        // 555". A null field appears as the text "null" through
                                        // string concatenation.
                                        String address = user.mStreetName + ", "+ user.landmark + ", "+ user.address + ", "+ user.postalCode+ ", "+user.mobile;
                                        // Each key is written with its own editor and apply call;
                                        // the values come straight from the user object.
                                        sp.edit().putString("address", address).apply();
                                        sp.edit().putString("addressId", user.addressId).apply();
                                        sp.edit().putString("postalCode", user.postalCode).apply();


                                        sp.edit().putString("mAddress", user.address).apply();
                                        sp.edit().putString("mBuildingName", user.mStreetName).apply();
                                        sp.edit().putString("mCityOrTown", user.city).apply();
                                        sp.edit().putString("mUserName", user.name).apply();
                                        sp.edit().putString("login_type", "user").apply();

                                        // Both coordinates must be present to be stored; if either
                                        // one is null, both are saved as "0.0".
                                        if (user.buyer_lat != null && user.buyer_long != null)
                                        {
                                            sp.edit().putString("latitude", user.buyer_lat).apply();
                                            sp.edit().putString("longitude", user.buyer_long).apply();
                                        }
                                        else
                                        {
                                            sp.edit().putString("latitude", "0.0").apply();
                                            sp.edit().putString("longitude", "0.0").apply();
                                        }

                                        // Open next Activity
                                        CheckoutAddressActivity.addressId = user.addressId;

                                        // The HomeActivity.isHome flag decides the destination.
                                        // When set, it is cleared and Home is restarted as a fresh
                                        // task with the saved delivery flag and postcode.
                                        // Otherwise the screen goes back to whatever opened it.
                                        if (HomeActivity.isHome)
                                        {
                                            HomeActivity.isHome=false;
                                            UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                                            Intent intent = new Intent(context, HomeActivity.class);
                                            intent.putExtra("is_delivery", userLocation.isDelivery);
                                            intent.putExtra("post_code", userLocation.postalCode);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            Utils.openActivityAnimation(context);
                                        }
                                        else
                                        {
                                            onBackPressed();
                                        }
                                        // The activity is finished in both branches; after
                                        // onBackPressed it may already be finishing.
                                        finish();
                                    }
                                }
                                else if(metadata.status.equals("0") && metadata.authorizedStatus.equals("1"))
                                {
                                    showConfirmationPopup(context,metadata.popUpText);
                                }
                                else if(metadata.isTempLogin == 1 && metadata.authorizedStatus.equals("1") && metadata.status.equals("1"))
                                {
                                    Intent intent = new Intent(context,ResetPasswordActivity.class);
                                    intent.putExtra("metadata",metadata);
                                    startActivity(intent);
                                    Utils.openActivityAnimation(context);
                                }
                                else
                                {
                                    // Every other combination, including authorizedStatus other
                                    // than "1", shows the server's popUpText as a plain alert.
                                    MessageDisplayer.defaultAlert(SignInActivity.this,"Message",metadata.popUpText,"OK","",null,0);
                                }
                            }
                            else
                            {
                                // Non-2xx responses log the body and show a generic error.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(SignInActivity.this,"Message","Something went wrong. Please try again.","OK","",null,0);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t)
                    {
                        if(progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Transport or conversion failures end with the same generic alert as a
                        // non-2xx response.
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(SignInActivity.this,"Message","Something went wrong. Please try again.","OK","",null,0);
                    }
                });
            }
            else
            {
                MessageDisplayer.defaultAlert(SignInActivity.this,"No Internet","Unable to connect to the Internet. Please try again.","OK","",null,0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the sign in request with the choice made in the order confirmation popup.
     */
    private static void performSignInConfirmation(final Context context,String orderConfirmation)
    {
        try
        {
            if (Utils.isNetworkAvailable(context))
            {
                Utils.hideSoftKeyboard((Activity)context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context,"Signing In...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                Call<ServerResult> call;
                // An empty password means the sign-in came from Facebook, so it is sent as is;
                // otherwise it is encrypted exactly as in performSignIn.
                if(password.equals(""))
                {
                    // orderConfirmation is "old" or "new", depending on which popup button was
                    // pressed.
                    call = apiInterface.performSignInConfirmation(Utils.getDeviceUniqueID(context), token, emailId, password, "android",sp.getString("vendor_id","0"),orderConfirmation,"buyer_detail");
                }
                else
                {
                    call = apiInterface.performSignInConfirmation(Utils.getDeviceUniqueID(context), token, emailId, Utils.EncryptPassword(password), "android",sp.getString("vendor_id","0"),orderConfirmation,"buyer_detail");
                }

                call.enqueue(new Callback<ServerResult>()
                {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response)
                    {
                        if(progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        try
                        {
                            if (response.isSuccessful())
                            {
                                ServerResult serverResponse = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResponse);

                                final Metadata metadata = serverResponse.metadata;

                                Log.e("status - ",metadata.status);
                                Log.e("authorizedStatus - ",metadata.authorizedStatus);
                                Log.e("isTempLogin - ",String.valueOf(metadata.isTempLogin));

                                // Handled the same way as in performSignIn, except there is no
                                // branch for status "0" with authorizedStatus "1". Such a reply
                                // falls to the plain alert, so the popup does not reappear.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1") && metadata.isTempLogin == 0)
                                {
                                    final User user = metadata.user;

                                    if(user.isactive.equals("0"))
                                    {
                                        MessageDisplayer.defaultAlert(context,"Message","Please verify your account.","OK","",null,0);
                                    }
                                    else
                                    {
                                        SharedPreferencesManager.saveCredentialsInSharedPreferences(context,user);

                                        String address = user.mStreetName + ", "+ user.landmark + ", "+ user.address + ", "+ user.postalCode+ ", "+user.mobile;
                                        sp.edit().putString("address", address).apply();
                                        sp.edit().putString("addressId", user.addressId).apply();
                                        sp.edit().putString("postalCode", user.postalCode).apply();


                                        sp.edit().putString("mAddress", user.address).apply();
                                        sp.edit().putString("mBuildingName", user.mStreetName).apply();
                                        sp.edit().putString("mCityOrTown", user.city).apply();
                                        sp.edit().putString("mUserName", user.name).apply();
                                        sp.edit().putString("login_type", "user").apply();

                                        if (user.buyer_lat != null && user.buyer_long != null)
                                        {
                                            sp.edit().putString("latitude", user.buyer_lat).apply();
                                            sp.edit().putString("longitude", user.buyer_long).apply();
                                        }
                                        else
                                        {
                                            sp.edit().putString("latitude", "0.0").apply();
                                            sp.edit().putString("longitude", "0.0").apply();
                                        }

                                        // Open next Activity
                                        CheckoutAddressActivity.addressId = user.addressId;

                                        // Same destination rule as performSignIn, but navigation
                                        // goes through the passed context because this method is
                                        // static.
                                        if (HomeActivity.isHome)
                                        {
                                            HomeActivity.isHome=false;
                                            UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                                            Intent intent = new Intent(context, HomeActivity.class);
                                            intent.putExtra("is_delivery", userLocation.isDelivery);
                                            intent.putExtra("post_code", userLocation.postalCode);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                            Utils.openActivityAnimation(context);
                                        }
                                        else
                                        {
                                            ((Activity)context).onBackPressed();
                                        }
                                        ((Activity)context).finish();
                                    }
                                }
                                else if(metadata.isTempLogin == 1 && metadata.authorizedStatus.equals("1") && metadata.status.equals("1"))
                                {
                                    Intent intent = new Intent(context,ResetPasswordActivity.class);
                                    intent.putExtra("metadata",metadata);
                                    context.startActivity(intent);
                                    Utils.openActivityAnimation(context);
                                }
                                else
                                {
                                    MessageDisplayer.defaultAlert(context,"Message",metadata.popUpText,"OK","",null,0);
                                }
                            }
                            else
                            {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context,"Message","Something went wrong. Please try again.","OK","",null,0);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t)
                    {
                        if(progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context,"Message","Something went wrong. Please try again.","OK","",null,0);
                    }
                });
            }
            else
            {
                MessageDisplayer.defaultAlert(context,"No Internet","Unable to connect to the Internet. Please try again.","OK","",null,0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initializes Facebook context and its required references.
     */
    private void initializeFacebookSignIn()
    {
        try
        {
            // The SDK is initialised before FacebookManager gets this activity and before the
            // callback manager is created.
            FacebookSdk.sdkInitialize(getApplicationContext());
            FacebookManager.initializeContext(this);
            callbackManager = CallbackManager.Factory.create();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Public static entry for a Facebook sign-in that already has the account's email and name.
     * emailId is set before the email is checked, so a later confirmation request resends this
     * email.
     */
    public static void signInWithFacebook(String emailIdFb,final Context context,final String firstName,final String lastName)
    {
        emailId = emailIdFb;

        try
        {
            // A null or empty email shows an alert and logs out of Facebook, so another account
            // can be chosen next time.
            if (emailIdFb != null && emailIdFb.length() > 0)
            {
                if (Utils.isNetworkAvailable(context))
                {
                    Utils.hideSoftKeyboard((Activity)context);
                    final ProgressDialog progressDialog = Utils.showProgressDialog(context,"Signing In...");

                    ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                    // The password argument is an empty string and is not encrypted; the server
                    // identifies the user by email alone.
                    Call<ServerResult> call = apiInterface.performLogin(Utils.getDeviceUniqueID(context), token, emailIdFb, "","android",sp.getString("vendor_id","0"),"buyer_detail");
                    call.enqueue(new Callback<ServerResult>()
                    {
                        @Override
                        public void onResponse(Call<ServerResult> call, Response<ServerResult> response)
                        {
                            if(progressDialog!=null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            try
                            {
                                if (response.isSuccessful())
                                {
                                    ServerResult serverResponse = response.body();
                                    Utils.printLogs(TAG, "onResponse : Success : -- " + serverResponse);

                                    final Metadata metadata = serverResponse.metadata;

                                    // Uses the same success test as the email and password path.
                                    if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1") && metadata.isTempLogin==0)
                                    {
                                        final User user = metadata.user;

                                        if(user.isactive.equals("0"))
                                        {
                                            MessageDisplayer.defaultAlert(context,"Message","Please verify your account.","OK","",null,0);
                                        }
                                        else
                                        {
                                            SharedPreferencesManager.saveCredentialsInSharedPreferences(context,user);
                                            // On Success of user sign in, store the current locations in shared preferences.
                                            String address = user.mStreetName + ", "+ user.landmark + ", "+ user.address + ", "+ user.postalCode;
                                            sp.edit().putString("address", address).apply();
                                            sp.edit().putString("addressId", user.addressId).apply();
                                            sp.edit().putString("postalCode", user.postalCode).apply();

                                            sp.edit().putString("mAddress", user.address).apply();
                                            sp.edit().putString("mBuildingName", user.mStreetName).apply();
                                            sp.edit().putString("mCityOrTown", user.city).apply();
                                            sp.edit().putString("mUserName", user.name).apply();


                                            if (user.buyer_lat != null && user.buyer_long != null)
                                            {
                                                sp.edit().putString("latitude", user.buyer_lat).apply();
                                                sp.edit().putString("longitude", user.buyer_long).apply();
                                            }
                                            else
                                            {
                                                sp.edit().putString("latitude", "0.0").apply();
                                                sp.edit().putString("longitude", "0.0").apply();
                                            }

                                            // Open next Activity
                                            if (HomeActivity.isHome)
                                            {
                                                HomeActivity.isHome=false;
                                                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                                                Intent intent = new Intent(context, HomeActivity.class);
                                                intent.putExtra("is_delivery", userLocation.isDelivery);
                                                intent.putExtra("post_code", userLocation.postalCode);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                                Utils.openActivityAnimation(context);
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(context, MyBasketActivity.class);
                                                context.startActivity(intent);
                                                ((Activity) context).finish();
                                            }
                                            ((Activity) context).finish();
                                        }
                                    }
                                    else if(metadata.status.equals("0") && metadata.authorizedStatus.equals("1"))
                                    {
                                        showConfirmationPopup(context,metadata.popUpText);
                                    }
                                    else if(metadata.status.equals("0"))
                                    {
                                        Intent intent = new Intent(context,SignUpActivity.class);
                                        intent.putExtra("email",emailIdFb);
                                        intent.putExtra("name",firstName+" "+lastName);
                                        context.startActivity(intent);
                                        Utils.openActivityAnimation(context);
                                    }
                                    else if(metadata.isTempLogin == 1 && metadata.authorizedStatus.equals("1") && metadata.status.equals("1"))
                                    {
                                        Intent intent = new Intent(context,ResetPasswordActivity.class);
                                        intent.putExtra("metadata",metadata);
                                        context.startActivity(intent);
                                        Utils.openActivityAnimation(context);
                                    }
                                    else
                                    {
                                        MessageDisplayer.defaultAlert(context,"Message",metadata.popUpText,"OK","",null,0);
                                    }
                                }
                                else
                                {
                                    Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                    MessageDisplayer.defaultAlert(context,"Message","Something went wrong. Please try again.","OK","",null,0);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerResult> call, Throwable t)
                        {
                            if(progressDialog!=null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                            MessageDisplayer.defaultAlert(context,"Message","Something went wrong. Please try again.","OK","",null,0);
                        }
                    });
                }
                else
                {
                    MessageDisplayer.defaultAlert(context,"No Internet","Unable to connect to the Internet. Please try again.","OK","",null,0);
                }
            }
            else
            {
                MessageDisplayer.defaultAlert(context,"Message","Your email address couldn't be fetched from Facebook. Please try with a different account.","OK","",null,0);
                FacebookSdk.sdkInitialize(context);
                LoginManager.getInstance().logOut();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarding the result is what delivers a finished Facebook login to the callback
            // registered on LoginManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the order confirmation popup with the server's text, and each button resends the
     * sign-in with its choice. The context must be an Activity, because it is cast to find the
     * parent view.
     */
    public static void showConfirmationPopup(final Context context, String popUpMesssage)
    {
        try
        {
            LayoutInflater mLayoutInflaterTags = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LayoutInflater[] popUpView = {mLayoutInflaterTags};
            // rlBasketGlance is used only as a parent for layout parameters, since the view is not
            // attached. If this activity has no such view, the parent is null and the popup is
            // inflated without parent parameters.
            final View confirmationPopup = popUpView[0].inflate(R.layout.order_confirmation_popup_login, (ViewGroup) ((Activity)context).findViewById(R.id.rlBasketGlance), false);

            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(),"Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)confirmationPopup);

            TextView tvOrderConfirmationMsg = (TextView) confirmationPopup.findViewById(R.id.tvOrderConfirmationMsg);
            Button btnOldOrder = (Button) confirmationPopup.findViewById(R.id.btnOldOrder);
            Button btnNewOrder = (Button) confirmationPopup.findViewById(R.id.btnNewOrder);
            tvOrderConfirmationMsg.setText(popUpMesssage);

            final Dialog dialog;
            // Devices at API level 19 or lower get the custom dialog theme, and newer ones use the
            // default dialog.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            {
                dialog = new Dialog(context, R.style.CustomDialogTheme);
            }
            else
            {
                dialog = new Dialog(context);
            }

            dialog.setContentView(confirmationPopup);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            // The animation style is set on the window attributes, and the transparent background
            // lets the popup layout's own background show.
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            btnOldOrder.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The request starts asynchronously with "old", so cancelling the dialog right
                    // after it does not interrupt the request.
                    performSignInConfirmation(context,"old");
                    dialog.cancel();
                }
            });

            btnNewOrder.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same as the old-order button, but sends "new".
                    performSignInConfirmation(context,"new");
                    dialog.cancel();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
