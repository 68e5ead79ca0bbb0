// Stand-in for the com.hudomju swipe-to-dismiss library's ListViewAdapter (not available here):
// gives SwipeToDismissTouchListener access to a ListView's rows.
package com.hudomju.swipe.adapter;

import android.view.View;
import android.widget.ListView;

public class ListViewAdapter {

    private final ListView listView;

    public ListViewAdapter(ListView listView) {
        this.listView = listView;
    }

    public int getWidth() {
        return listView.getWidth();
    }

    public int getChildCount() {
        return listView.getChildCount();
    }

    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    public int getChildPosition(View child) {
        return listView.getPositionForView(child);
    }
}
