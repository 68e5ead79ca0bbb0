// Stand-in for the com.hudomju swipe-to-dismiss library's ListViewAdapter (not available here). MyBasketActivity
// only names the type (the type argument of a field it never assigns), so it has no members.
package com.hudomju.swipe.adapter;

public class ListViewAdapter {
}
