// Stand-in for the com.hudomju swipe-to-dismiss library (not available here): a touch listener for a
// list that lets a row be dragged sideways; let go past half the list's width, the row slides out and
// DismissCallbacks.onDismiss gets its position, otherwise it slides back.
package com.hudomju.swipe;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.hudomju.swipe.adapter.ListViewAdapter;

public class SwipeToDismissTouchListener<V extends ListViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<V> {
        boolean canDismiss(int position);

        void onDismiss(V view, int position);
    }

    private final V list;
    private final DismissCallbacks<V> callbacks;
    private View row;
    private int position;
    private float downX;

    public SwipeToDismissTouchListener(V list, DismissCallbacks<V> callbacks) {
        this.list = list;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                row = null;
                Rect hit = new Rect();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) event.getX(), (int) event.getY())) {
                        position = list.getChildPosition(child);
                        if (callbacks.canDismiss(position)) {
                            row = child;
                            downX = event.getRawX();
                        }
                        break;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (row != null) {
                    row.setTranslationX(event.getRawX() - downX);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (row == null) {
                    return false;
                }
                final float dx = event.getRawX() - downX;
                final View swiped = row;
                final int swipedPosition = position;
                row = null;
                if (Math.abs(dx) > list.getWidth() / 2f) {
                    swiped.animate().translationX(Math.signum(dx) * list.getWidth()).withEndAction(() -> {
                        swiped.setTranslationX(0);
                        callbacks.onDismiss(list, swipedPosition);
                    });
                } else {
                    swiped.animate().translationX(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (row != null) {
                    row.animate().translationX(0);
                    row = null;
                }
                return false;
        }
        return false;
    }
}
