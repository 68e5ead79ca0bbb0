/*
 * Runs the card payment inside a WebView. The intent's payment extras are encoded into a form body
 * and posted to the payment site. After each page load, the page's response element is passed
 * through the "HtmlViewer" JavaScript interface to WebAppInterface. Alerts from that interface and
 * from the leave-page prompt come back through onDialogButtonClick, which picks the next screen by
 * request code.
 */
package com.dorvetix.controller.settings;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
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
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.nio.charset.StandardCharsets;

/*
 Nochex card payment page. The payment details from PaymentOptionActivity are posted as a form to
 the Nochex page. The page's answer (the "response" element of the page that ends the payment) goes
 to WebAppInterface, which places the order or shows the decline and goes back to the basket.
 */
public class NochexWebViewActivityPage extends BaseActivity implements DialogCallback {

    /**
     * Every payment form is posted to this address.
     */
    private static final String NOCHEX_URL = "https://secure.nochex.com/default.aspx";

    /**
     * The form fields, named as PaymentOptionActivity puts them.
     */
    private static final String[] FORM_FIELDS = {"M", "SuccessURL", "A1", "A4", "A5", "A8", "C1", "C2", "C3",
            "shopperID", "Cap", "useThreeD", "ApiKey", "C10", "C7", "C4", "C5", "C11", "linkOrderId"};

    /**
     * Request code of the leave-page prompt. It differs from 1, 713 and the session code, so the
     * dialog callback can tell them apart.
     */
    private static final int LEAVE_PAGE = 714;

    private ImageView ivBackArrow;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nochex_web_view_page);
        setWidgetReferences();
        setListenersOnWidgets();

        // Because it cannot be cancelled, this dialog blocks the screen until the first page
        // finishes loading.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Do not press back button until Payment Processing");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // onPageFinished runs after every page load in this WebView, not just the last one, so the
        // script is injected on each page. On a page without a 'response' element, getElementById
        // returns null, so reading innerHTML throws in the page and showHTML is never called.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Hand the page's response element over to the JavaScript interface
                webView.loadUrl("javascript:HtmlViewer.showHTML(document.getElementById('response').innerHTML);");
            }
        });
        // File access of every kind is turned off. JavaScript must stay on, since both the
        // injected script and the interface depend on it.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The name "HtmlViewer" must match the object named in the script injected in
        // onPageFinished.
        webView.addJavascriptInterface(new WebAppInterface(this), "HtmlViewer");

        Log.d("NochexWebViewActivity", "linkOrderId " + getIntent().getStringExtra("linkOrderId"));
        // The POST is sent only after the client and the interface are in place, so the first
        // page's load is caught.
        webView.postUrl(NOCHEX_URL, createPaymentForm().getBytes(StandardCharsets.UTF_8));

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    /**
     * The intent's payment extras as a url-encoded form body; "O" (the order type) is an int.
     */
    private String createPaymentForm() {
        // appendQueryParameter percent-encodes each value, and getEncodedQuery joins the pairs
        // with "&". For example, O 3 and M "a b" give "O=3&M=a%20b&SuccessURL=&..." with every
        // other field empty.
        Uri.Builder form = new Uri.Builder();
        form.appendQueryParameter("O", String.valueOf(getIntent().getIntExtra("O", 0)));
        for (String field : FORM_FIELDS) {
            String value = getIntent().getStringExtra(field);
            // A field missing from the intent is still sent, as an empty value, so the body always
            // holds "O" plus every name in FORM_FIELDS, in that order.
            form.appendQueryParameter(field, value != null ? value : "");
        }
        return form.build().getEncodedQuery();
    }

    @Override
    public void setWidgetReferences() {
        // Only the back arrow is kept from the action bar that setActionBar returns.
        ivBackArrow = (ImageView) setActionBar(getString(R.string.txt_card_payment)).findViewById(R.id.ivBackArrow);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void setListenersOnWidgets() {
        ivBackArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackArrow:
                onBackPressed();
                break;
        }
    }

    /**
     * super.onBackPressed is not called here, so back never leaves the page directly. Only the
     * prompt's "Yes" finishes it.
     */
    @Override
    public void onBackPressed() {
        MessageDisplayer.defaultAlert(context, "Message", "Do you want to leave this page which may cancel the transaction?",
                "Yes", "No", this, LEAVE_PAGE);
    }

    /**
     * 1 and 713 (payment declined) go back to the basket, 705 signs out first, LEAVE_PAGE closes
     * the page on "Yes".
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String s, int requestCode) {
        // An exception from any branch is only printed, and the page stays as it is.
        try {
            switch (requestCode) {
                case 1:
                    // Code 1 opens the basket but does not finish this page.
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    break;
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(this);
                    SharedPreferencesManager.removeSharedPreferencesData(this);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    finish();
                    break;
                case 713:
                    Utils.moveToNextActivity(this, MyBasketActivity.class, false);
                    finish();
                    break;
                case LEAVE_PAGE:
                    // The clicked button's title is compared with "Yes", the positive label used
                    // in onBackPressed. Any other button just closes the prompt.
                    if (s.equals("Yes"))
                        finish();
                    else
                        dialogInterface.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
