/*
 * Shows a server-provided HTML page in a WebView. onCreate reads the intent extras, builds the
 * action bar from the title and wires the back arrow, then fetchAppContent requests the page with
 * an authorized id taken from stored credentials or, when none are stored, from the intent. A
 * successful reply stores its content in htmlContent, which setupBrowser wraps in a styled HTML
 * shell and loads, and CustomWebClient closes the loading dialog once the page finishes. Error
 * replies raise alerts whose request codes come back through onDialogButtonClick, which either
 * leaves the screen or clears the stored session and returns to LandingActivity.
 */
package com.dorvetix.controller.settings;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.base.BaseActivity;
import com.dorvetix.controller.main.LandingActivity;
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

public class WebViewActivity extends BaseActivity implements DialogCallback
{
    private ImageView ivBackArrow;

    private final String TAG = getClass().getSimpleName();

    private WebView wvAppContent = null;
    /**
     * All four are filled from intent extras in getIntentValues, and an absent extra leaves the
     * field null, replacing the empty-string start value of pageId.
     */
    private String pageId = "",screenTitle,vendorId,storeEmail;
    /**
     * Dialog created by setupBrowser and dismissed by CustomWebClient.onPageFinished;
     * fetchAppContent uses its own local dialog of the same name, which hides this field inside
     * that method.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Holds the page body from the server reply; setupBrowser then replaces it with the full
     * wrapped HTML document.
     */
    private String htmlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_web_view);
            // Must run before setWidgetReferences because screenTitle becomes the action bar
            // title, and setWidgetReferences must run before setListenersOnWidgets, which needs
            // ivBackArrow.
            getIntentValues();
            setWidgetReferences();
            setListenersOnWidgets();

            // The request is enqueued asynchronously, so the font pass below runs on the layout as
            // it stands before any reply arrives.
            fetchAppContent();

            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setWidgetReferences()
    {
        try
        {
            // The back arrow is looked up inside the view returned by setActionBar, not the
            // activity layout.
            ivBackArrow = (ImageView)setActionBar(screenTitle).findViewById(R.id.ivBackArrow);

            wvAppContent = (WebView)findViewById(R.id.wvAppContent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getIntentValues()
    {
        try
        {
            Intent intent = getIntent();
            pageId = intent.getStringExtra("page_id");
            screenTitle = intent.getStringExtra("screen_title");
            vendorId = intent.getStringExtra("vendorId");
            storeEmail = intent.getStringExtra("storeEmail");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void fetchAppContent()
    {
        try
        {
            if(Utils.isNetworkAvailable(this))
            {
                // Local and final so the anonymous callback can dismiss it in both onResponse and
                // onFailure.
                final ProgressDialog progressDialog = Utils.showProgressDialog(this, "Please wait...");

                ApiInterface anInterface = ApiClientConnection.getInstance().createService();

                User userObject = SharedPreferencesManager.getCredentialsFromSharedPreferences(this);
                // Stored credentials win; only when none are stored is the "authorized_id" intent
                // extra used.
                String authorizedId = "";
                if (userObject == null)
                    authorizedId = getIntent().getStringExtra("authorized_id");
                else
                    authorizedId = userObject.authorizedId;

                Call<ServerResult> serverResultCall = anInterface.getAppContent(authorizedId, pageId, "app_content", vendorId);
                serverResultCall.enqueue(new Callback<ServerResult>()
                {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response)
                    {
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        try
                        {
                            if(response.isSuccessful())
                            {
                                ServerResult json = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + json);

                                Metadata metadata = json.metadata;
                                Log.e(TAG,"GET_CONTENT"+metadata.status);
                                // Content is shown only when both status and authorizedStatus are
                                // "1"; any other combination falls to the alert branch.
                                if(metadata.status.equals("1") && metadata.authorizedStatus.equals("1"))
                                {
                                    htmlContent     =   metadata.appContent.content;
                                    // Page "2" is trimmed to at most its first 161 characters. For
                                    // a 300-character body whose last '<' before index 161 is at
                                    // 150 and whose last '>' is at 140, a tag is open at the cut,
                                    // so cut becomes 150 and characters 0–149 are kept before the
                                    // e-mail and "</p>" are added. A body shorter than 161
                                    // characters is kept whole.
                                    if(pageId.equals("2")) {
                                        // Keep the leading part of the page and close it with the store's contact e-mail
                                        int cut = Math.min(161, htmlContent.length());
                                        int open = htmlContent.lastIndexOf('<', cut - 1);
                                        if(open > htmlContent.lastIndexOf('>', cut - 1))
                                            cut = open;
                                        htmlContent    = htmlContent.substring(0, cut);
                                        if(storeEmail!=null)
                                        htmlContent    = htmlContent+storeEmail+"</p>";
                                        else
                                        htmlContent    = htmlContent+"support@shop.example</p>";
                                    }
                                    setupBrowser();
                                }
                                else
                                {
                                    // An authorizedStatus of "0" is handled as an expired session
                                    // and passes this activity as callback with
                                    // DIALOG_SESSION_EXPIRED; otherwise the server's popUpText is
                                    // shown.
                                    if(metadata.authorizedStatus.equals("0"))
                                    {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", WebViewActivity.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    }
                                    else
                                        MessageDisplayer.defaultAlert(WebViewActivity.this, "Message", metadata.popUpText, "OK", "", null, 701);
                                }
                            }
                            else
                            {
                                // Non-2xx replies reach this branch; onFailure below handles
                                // transport errors where no reply was received.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + String.valueOf(response.body()));
                                MessageDisplayer.defaultAlert(WebViewActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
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
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(WebViewActivity.this, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            }
            else
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 701);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupBrowser()
    {
        try
        {
            // A new dialog is created on every call and made non-cancelable after it is shown.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading page...");
            progressDialog.show();
            progressDialog.setCancelable(false);

            wvAppContent.getSettings().setJavaScriptEnabled(true);
            // The CSS limits images and iframes to the page width and the body justifies and wraps
            // long words, so server content fits the screen.
            htmlContent =   "<HTML><head><style>img{max-width: 100%; width:auto; height: auto;}" +
                            "iframe{max-width: 100%; width:auto; height: auto;}</style></head>" +
                            "<body style='text-align:justify; word-wrap:break-word;'>"+htmlContent+"</body></HTML>";

            wvAppContent.setWebViewClient(new CustomWebClient());

            if(Utils.isNetworkAvailable(this))
            {
                // API levels 17 and 18 load through loadData; all other levels use
                // loadDataWithBaseURL with no base URL.
                if(Build.VERSION.SDK_INT > 16 && Build.VERSION.SDK_INT < 19)
                    wvAppContent.loadData(htmlContent, "text/html;charset=UTF-8", null);
                else
                    wvAppContent.loadDataWithBaseURL(null, htmlContent, "text/html;charset=UTF-8", null, null);
            }
            else
                MessageDisplayer.defaultAlert(this, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", this, 701);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class CustomWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false lets the WebView itself load any link tapped in the content.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Dismisses the field dialog created in setupBrowser.
            progressDialog.dismiss();
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            super.onBackPressed();
            // The closing animation is applied after super.onBackPressed has started finishing the
            // activity.
            Utils.closeActivityAnimation(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
                case R.id.ivBackArrow:
                    // The action bar arrow takes the same path as the system back key.
                    onBackPressed();
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setListenersOnWidgets()
    {
        try
        {
            ivBackArrow.setOnClickListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String s, int requestCode)
    {
        try
        {
            switch (requestCode)
            {
                // 701 leaves the screen through onBackPressed.
                case 701:
                    onBackPressed();
                    break;
                // Expired session: clears stored user data and preferences, cancels every
                // notification from this app, opens LandingActivity and finishes so this screen is
                // not left behind it.
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(this, LandingActivity.class, false);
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
