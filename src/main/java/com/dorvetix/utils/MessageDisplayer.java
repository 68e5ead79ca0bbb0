/*
 * Builds an alert with a centred custom title and message, both set in the Comfortaa font loaded
 * from assets. Button presses are reported to a DialogCallback together with the button's title
 * and a code chosen by the caller.
 */
package com.dorvetix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import com.dorvetix.R;

/**
 * This class performs responsibility to display a success or an error message to the user.
 * It builds and shows a non-cancelable alert dialog with up to two buttons.
 */
public class MessageDisplayer {

    private static final String TAG = "MessageDisplayer";

    /**
     * The dialog cannot be closed by back or an outside touch, so one of its buttons must close
     * it; callers that pass a null callback get buttons that only dismiss.
     */
    public static void defaultAlert(final Context context, String title, String message, final String
            firstButtonTitle, final String secondButtonTitle, final DialogCallback alertCallback, final int DIALOG_CODE) {
        Utils.printLogs(TAG, "Inside defaultAlert()");
        AlertDialog.Builder alertDialog;
        AlertDialog alertDlg;

        // From Lollipop on, the builder uses the platform's Material light alert theme; older
        // releases get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new AlertDialog.Builder(context);
        }

        TextView messageTv = new TextView(context);
        messageTv.setTextColor(context.getResources().getColor(android.R.color.black));
        messageTv.setGravity(Gravity.CENTER_HORIZONTAL);
        messageTv.setTextSize(16.0F);
        // Padding values are raw pixels, so the spacing changes with screen density.
        messageTv.setPadding(15, 15, 15, 15);
        messageTv.setText(message);

        TextView titleTv = new TextView(context);
        titleTv.setTextColor(context.getResources().getColor(R.color.app_blue));
        titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
        titleTv.setTextSize(20.0F);
        titleTv.setPadding(10, 25, 10, 25);
        titleTv.setText(title);

        alertDialog.setCustomTitle(titleTv);
        alertDialog.setView(messageTv);
        // The font file must exist in assets; if it is missing, createFromAsset throws and no
        // dialog is shown.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "Comfortaa-Regular.ttf");
        titleTv.setTypeface(type);
        messageTv.setTypeface(type);

        setDefaultAlertButtons(alertDialog, firstButtonTitle, secondButtonTitle, alertCallback, DIALOG_CODE);
        alertDlg = alertDialog.create();
        alertDlg.setCancelable(false);
        alertDlg.show();

        Utils.printLogs(TAG, "Outside defaultAlert()");

    }

    /**
     * The first title goes on the negative button and the second on the positive one; callers tell
     * them apart by the title passed back, not by the which index.
     */
    private static void setDefaultAlertButtons(AlertDialog.Builder alertDialog, final String firstButtonTitle, final String
            secondButtonTitle, final DialogCallback alertCallback, final int DIALOG_CODE) {
        Utils.printLogs(TAG, "Inside setDefaultAlertButtons()");


        alertDialog.setNegativeButton(firstButtonTitle, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                if (alertCallback != null) {
                    alertCallback.onDialogButtonClick(dialog, firstButtonTitle, DIALOG_CODE);
                }
            }
        });

        // Only a null second title leaves out the second button.
        if (secondButtonTitle != null) {
            alertDialog.setPositiveButton(
                    secondButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertCallback != null) {
                                alertCallback.onDialogButtonClick(dialog, secondButtonTitle, DIALOG_CODE);
                            }
                        }
                    });
        }
        Utils.printLogs(TAG, "Outside setDefaultAlertButtons()");
    }


}
