// Stand-in for the com.crowdfire CFAlertDialog library (not available here): an android AlertDialog
// showing an icon, a title and a message in the text colour set, and coloured buttons; a tapped
// button runs its listener with the dialog and the button's index.
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends AlertDialog {

    public enum CFAlertStyle { ALERT }

    public enum CFAlertActionStyle { POSITIVE }

    public enum CFAlertActionAlignment { CENTER }

    protected CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message;
        private int textColor = 0xff000000, icon;
        private final List<Object[]> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setIcon(int iconResId) {
            this.icon = iconResId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            buttons.add(new Object[]{text, textColor, backgroundColor, listener});
            return this;
        }

        public CFAlertDialog show() {
            final CFAlertDialog dialog = new CFAlertDialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setPadding(pad, pad, pad, pad);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(textColor);
            titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            titleView.setCompoundDrawablePadding(pad / 2);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            content.addView(titleView);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(textColor);
            messageView.setPadding(0, pad, 0, pad);
            content.addView(messageView);
            for (int i = 0; i < buttons.size(); i++) {
                final Object[] b = buttons.get(i);
                final int which = i;
                Button button = new Button(context);
                button.setText((String) b[0]);
                button.setTextColor((Integer) b[1]);
                button.setBackgroundColor((Integer) b[2]);
                button.setOnClickListener(v -> ((DialogInterface.OnClickListener) b[3]).onClick(dialog, which));
                content.addView(button);
            }
            dialog.setView(content);
            dialog.show();
            return dialog;
        }
    }
}
