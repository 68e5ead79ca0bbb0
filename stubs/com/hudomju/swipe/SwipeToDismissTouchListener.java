// Stand-in for the com.hudomju swipe-to-dismiss library (not available here). MyBasketActivity only declares a
// field of this type and never assigns or calls it, so it has no members.
package com.hudomju.swipe;

import com.hudomju.swipe.adapter.ListViewAdapter;

public class SwipeToDismissTouchListener<V extends ListViewAdapter> {
}
