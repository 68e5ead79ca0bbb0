// Stand-in for the com.chauthai SwipeRevealLayout library's ViewBinderHelper (not available here):
// binds each recycled row to its item id, restores the row's open state, and keeps one row open at a time.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> rows = new HashMap<>();
    private String openId;

    public void bind(final SwipeRevealLayout layout, final String id) {
        rows.values().remove(layout);
        rows.put(id, layout);
        layout.stateListener = null;
        if (id.equals(openId)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateListener = (row, opened) -> {
            if (opened) {
                SwipeRevealLayout other = rows.get(openId);
                openId = id;
                if (other != null && other != row) {
                    other.close(true);
                }
            } else if (id.equals(openId)) {
                openId = null;
            }
        };
    }
}
