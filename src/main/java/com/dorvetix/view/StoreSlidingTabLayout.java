package com.dorvetix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the store screen; same behaviour as {@link FavouritesSlidingTabLayout}.
 */
public class StoreSlidingTabLayout extends FavouritesSlidingTabLayout {

    /**
     * Both constructors are kept so the view can be made in code or inflated from XML.
     */
    public StoreSlidingTabLayout(Context context) {
        super(context);
    }

    public StoreSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
