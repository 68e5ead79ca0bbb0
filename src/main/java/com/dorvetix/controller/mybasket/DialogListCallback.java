/*
 * Callback that hands a chosen list entry back as a string.
 */
package com.dorvetix.controller.mybasket;

public interface DialogListCallback {
    void getSelectedItem(String getSelectedItem);
}
