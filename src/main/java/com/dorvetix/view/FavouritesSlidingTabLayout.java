/*
 * Keeps a strip of tab views in step with a ViewPager. setViewPager registers a page listener and
 * builds one tab per adapter page. From then on, scroll callbacks move the indicator and the
 * scroll position, and page selection marks the selected tab. The tab layout ids and even
 * distribution must be set before setViewPager, since tabs are built only there. The colorizer can
 * change at any time, because setting it only redraws.
 */
package com.dorvetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager: one tab per page, built from the custom tab layout with the
 * page title (PagerAdapter.getPageTitle) in its text view, and a coloured indicator under the
 * current page that follows the pager while it scrolls. Tapping a tab shows its page.
 */
public class FavouritesSlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for a tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of the scroll view; it holds one tab view per page and draws the indicator.
     */
    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;

    public FavouritesSlidingTabLayout(Context context) {
        this(context, null);
    }

    public FavouritesSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the scroll view's width, which lets
        // weighted tabs fill the row when distributeEvenly is on.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * @param layoutResId layout of one tab
     * @param textViewId  id of the TextView in that layout that shows the page title
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Existing tabs are removed first, so a repeated call rebuilds the strip instead of
        // appending to it.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: position 2 with offset 0.5 scrolls to tab 2's left plus half its width,
                // and the strip draws the indicator halfway toward tab 3.
                tabStrip.onPageScrolled(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                if (tab != null)
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        populateTabStrip();
    }

    private void populateTabStrip() {
        // The pager must already have an adapter; with none, the loop below fails on the null.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            // Zero width with weight 1 gives every tab an equal share. The cast holds because
            // inflating with tabStrip as parent produces LinearLayout params.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            // The click lambda needs an effectively final copy of the loop index.
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tabView);
        }
        // No scroll callback has fired yet, so the current page's tab is marked and the indicator
        // is placed under it with no offset.
        selectTab(viewPager.getCurrentItem());
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    /**
     * Exactly one tab is selected when position is in range; an out-of-range position deselects
     * them all.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * The tabs in a row, with the indicator drawn under the current one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            // 3dp in pixels, truncated; for example, density 2.0 gives a 6-pixel indicator and
            // density 1.5 gives 4.
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn before a colorizer is set, or while no tab exists at the stored
            // position, for example before tabs are added.
            View selected = getChildAt(selectedPosition);
            if (selected == null || colorizer == null)
                return;
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Both edges slide toward the next tab. With tab 0 at 0..100, tab 1 at 100..250 and
            // offset 0.4, left becomes 40 and right becomes 160.
            if (next != null && selectionOffset > 0f) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            // The indicator fills the bottom indicatorHeight pixels of the strip.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
