package com.dorvetix.utils;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Input checks used before a form is sent.
 */
public class Validator {

    /**
     * True when any of the given texts is null or only blanks.
     */
    public static boolean isEmptyText(String... texts) {
        // With no arguments the loop never runs and the result is false.
        for (String text : texts) {
            if (text == null || text.trim().length() == 0)
                return true;
        }
        return false;
    }

    public static boolean isEmptyField(EditText field) {
        return isEmptyText(field.getText().toString());
    }

    public static boolean isValidEmail(String email) {
        // A null email gives false without reaching the matcher.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
