package com.dorvetix.controller.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvetix.R;

/**
 * Superclass of every screen. It keeps the activity as {@link #context} and finds the header bar
 * (layout header_bar, included in each screen layout) to set its title. Subclasses call
 * setWidgetReferences and setListenersOnWidgets themselves, right after setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set only here. Code that reads it must run after super.onCreate.
        context = this;
    }

    /**
     * Sets the title of the header bar in the current content view and returns the bar, so the
     * caller can look up its back arrow, menu, cart and notification views.
     */
    public RelativeLayout setActionBar(String title) {
        // This must be called after setContentView, and the layout must include the header bar
        // with rlHeader.
        RelativeLayout rlHeader = findViewById(R.id.rlHeader);
        ((TextView) rlHeader.findViewById(R.id.tvHeaderTitle)).setText(title);
        return rlHeader;
    }

    /**
     * Same as setActionBar, over a see-through bar; returns the bar's back arrow.
     */
    public ImageView setTransparentActionBar(String title) {
        RelativeLayout rlHeader = setActionBar(title);
        // Only the background changes. The title is still set by setActionBar.
        rlHeader.setBackgroundColor(Color.TRANSPARENT);
        return rlHeader.findViewById(R.id.ivBackArrow);
    }

    public abstract void setWidgetReferences();

    public abstract void setListenersOnWidgets();
}
