/*
 * Callback reporting which dialog button was clicked, along with a message.
 */
package com.dorvetix.utils;

import android.content.DialogInterface;

public interface DialogCallback {

    void onDialogButtonClick(DialogInterface dialog, String message, int buttonCode);
}
