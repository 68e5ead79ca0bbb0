/*
 * Loads a payment verification page whose URL comes from the "3ds_acsurl" intent extra and keeps
 * the user there until they confirm leaving. A non-cancelable progress dialog stays up until the
 * first page finishes loading. After each page finishes, the client runs a script that passes the
 * innerHTML of the element with id "response" to the WebAppInterface registered as HtmlViewer.
 * Back, from the system key or the action bar arrow, opens a Yes/No dialog where Yes finishes the
 * activity, and dialog callbacks with codes 1, 713 or the session-expired code open
 * MyBasketActivity.
 */
package com.dorvetix.controller.settings;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.Utils;

public class WebViewActivityPage extends BaseActivity implements DialogCallback
{
    private ImageView ivBackArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_page);

        // Final so the anonymous client below can run the script on it.
        final WebView webView = (WebView)findViewById(R.id.webview);
        setWidgetReferences();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Do not press back button until Payment Processing");
        progressDialog.setCancelable(false);
        progressDialog.show();

        WebViewClient webViewClient = new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                Log.d("insideShould","!!!!!!"+url);

                // False keeps every redirect of the payment flow inside this WebView; each URL is
                // logged first.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // onPageFinished fires for every page in the redirect chain, so the check avoids
                // dismissing an already closed dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Hand the page's response element over to the JavaScript interface
                webView.loadUrl("javascript:HtmlViewer.showHTML(document.getElementById('response').innerHTML);");
            }
        };

        // Cross-origin and file access from file URLs are turned off on API 16 and above, and
        // general file access is turned off on every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowFileAccess(false);

        // JavaScript is needed both by the loaded page and by the script injected in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(webViewClient);
        // The name "HtmlViewer" must match the object used in the injected script.
        webView.addJavascriptInterface(new WebAppInterface(this), "HtmlViewer");
        Log.d("3ds_acsurl:",getIntent().getStringExtra("3ds_acsurl"));
        webView.loadUrl(getIntent().getStringExtra("3ds_acsurl"));


        ivBackArrow = (ImageView)setActionBar(getString(R.string.txt_payment_option)).findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void setWidgetReferences()
    {
        ivBackArrow = (ImageView)setActionBar(getString(R.string.txt_card_payment)).findViewById(R.id.ivBackArrow);

    }
    @Override
    public void onBackPressed()
    {
        // Title and message views are built in code so the dialog can use custom colours, sizes
        // and centring.
        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(context.getResources().getColor(R.color.app_blue));
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        tvTitle.setTextSize(20.0f);
        tvTitle.setPadding(10, 25, 10, 25);
        tvTitle.setText("Message");

        TextView tvMessage = new TextView(context);
        tvMessage.setTextColor(context.getResources().getColor(android.R.color.black));
        tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessage.setTextSize(16.0f);
        tvMessage.setPadding(15, 15, 15, 15);
        tvMessage.setText("Do you want to leave this page which may cancel the transaction?");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(tvTitle);
        builder.setView(tvMessage);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Yes finishes the activity directly without calling super.onBackPressed; No only
                // closes the dialog.
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void setListenersOnWidgets()
    {
        // Routes arrow clicks to onClick, which opens the same leave-confirmation dialog.
        ivBackArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.ivBackArrow:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String s, int requestCode)
    {
        try
        {
            switch (requestCode)
            {
                // Code 1 opens the basket without finishing this screen, while 713 and the
                // session-expired code also finish it; the session-expired code additionally
                // clears stored user data and cancels every notification.
                case 1:
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    break;
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(this);
                    SharedPreferencesManager.removeSharedPreferencesData(this);
                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    finish();
                    break;
                case 713:
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    finish();
                    break;


            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
