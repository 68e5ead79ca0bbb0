// Stand-in for the com.chauthai SwipeRevealLayout library's ViewBinderHelper (not available here). The adapters only
// create it and call none of its members, so it has none.
package com.chauthai.swipereveallayout;

public class ViewBinderHelper {
}
