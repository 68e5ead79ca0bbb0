package com.dorvetix.controller.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.dorvetix.R;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.model.User;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

public class SettingsActivity extends BaseActivity {

    //===============
    // Global Values
    //===============
    private long mLastClickTime = 0;            //Values to check last click time

    //================
    // Widget Members
    //================
    private ImageView ivBackArrow;              //Arrow to go back on previous screen
    private CardView cvEditProfile;             //cardView to move on Edit Profile screen
    private CardView cvChangePassword;          //cardView to move on Change Password screen
    private CardView cvMyAddresses;             //cardView to move on Save Addresses screen
    private CardView cvMyPaymentCard;           //cardView to move on Payment Card screen
    private CardView cvRateUs;                  //cardView to move on Rate Us app on Google play store
    private CardView cvAboutUs;                 //cardView to move on About US screen

    //Shared Preferences and Editor variables
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    //================================================================
    // Override Base Activity Methods (starts)
    //================================================================

    /**
     * Override method called when activity will start
     * this is used to set containerView
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setWidgetReferences();
        setListenersOnWidgets();

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        final View rl = findViewById(android.R.id.content);
        ViewGroup vg = (ViewGroup) rl;
        fontChanger.replaceFonts(vg);
    }

    /**
     * Override method that allows widgets  Initialization like finding view by id
     * and getting values from extras etc.
     * Private member of this class are intialized in this mehtod.
     */

    @Override
    public void setWidgetReferences() {

        //ActionBar widgets
        View view = setActionBar(getString(R.string.txt_settings));
        ivBackArrow = (ImageView) view.findViewById(R.id.ivBackArrow);

        //Class members Widgets
        cvEditProfile = (CardView) findViewById(R.id.cvEditProfile);
        cvChangePassword = (CardView) findViewById(R.id.cvChangePassword);
        cvMyAddresses = (CardView) findViewById(R.id.cvMyAddresses);
        cvMyPaymentCard = (CardView) findViewById(R.id.cvMyPaymentCard);
        cvRateUs = (CardView) findViewById(R.id.cvRateUs);
        cvAboutUs = (CardView) findViewById(R.id.cvAboutUs);
        sp = getSharedPreferences("dorvetix", MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    /**
     * Override aactivity's onBackPressed() method
     * this is used to navigate on previous screen with some animations
     * and transitions
     */

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
        intent.putExtra("filters", "");
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        Utils.closeActivityAnimation(SettingsActivity.this);
        finish();
    }

    /**
     * Override method that sets click listeners on the widgets
     */

    @Override
    public void setListenersOnWidgets() {

        ivBackArrow.setOnClickListener(this);
        cvEditProfile.setOnClickListener(this);
        cvChangePassword.setOnClickListener(this);
        cvMyAddresses.setOnClickListener(this);
        cvMyPaymentCard.setOnClickListener(this);
        cvRateUs.setOnClickListener(this);
        cvAboutUs.setOnClickListener(this);
    }

    /**
     * Override method that defines  view click performed here
     */

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivBackArrow:
                onBackPressed();

                break;

            case R.id.cvEditProfile:

                Utils.moveToNextActivity(SettingsActivity.this, EditProfileActivity.class, true);
                break;

            case R.id.cvChangePassword:

                Utils.moveToNextActivity(SettingsActivity.this, ChangePasswordActivity.class, true);
                break;

            case R.id.cvAboutUs:

                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {

                    mLastClickTime = SystemClock.elapsedRealtime();

                    Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                    intent.putExtra("screen_title", getString(R.string.txt_about_us));
                    intent.putExtra("page_id", "1");
                    startActivity(intent);
                    Utils.openActivityAnimation(SettingsActivity.this);

                }

                break;

            case R.id.cvMyAddresses:

                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {

                    mLastClickTime = SystemClock.elapsedRealtime();

                    Utils.moveToNextActivity(SettingsActivity.this, AddressesActivity.class, true);

                    User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);

                    String address = user.mStreetName + ", " + user.address + ", " + user.city + ", " + user.postalCode;

                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("address_id", user.addressId);
                    setResult(RESULT_OK, intent);

                }

                break;

            case R.id.cvMyPaymentCard:

                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    sp.edit().putBoolean("is_payment", false).apply();
                    Utils.moveToNextActivity(SettingsActivity.this, PaymentCardActivity.class, true);
                }

                break;

            case R.id.cvRateUs:

                Uri uri;

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                try {

                    uri = Uri.parse("market://details?id=" + appPackageName);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));

                } catch (ActivityNotFoundException anfe) {

                    // No market app installed, fall back to the browser
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

                break;
        }
    }
//================================================================
// Override  Base Activity  Methods (ends)
//================================================================
}
