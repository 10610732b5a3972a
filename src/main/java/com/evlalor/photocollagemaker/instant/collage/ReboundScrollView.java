/*
 * Scroll view that lets its single inflated child be dragged past the top or bottom scroll edge
 * and springs it back on release. Touches go first to handleTouch, which on each move at an edge
 * shifts the child by half the finger travel, recording the child's bounds before the first shift.
 * On release or cancel, reboundToOrigin runs if bounds were recorded. Its animation listener
 * restores the layout, clears the recorded bounds and reopens pulling. Every event still reaches
 * the normal ScrollView handling, and scroll changes are forwarded to an optional listener.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    /**
     * First child, captured in onFinishInflate; stays null when the view has no inflated child,
     * and then touches skip the pull logic entirely.
     */
    private View content;

    private OnScrollListener scrollListener;

    /**
     * Child bounds before the current pull; empty means not pulled, so both isPulled and the
     * save-once check depend on it being cleared after each rebound.
     */
    private Rect originalRect = new Rect();

    /**
     * Cleared while the rebound animation runs so handleTouch ignores every event until the child
     * is laid back out.
     */
    private boolean canPull = true;

    /**
     * Y of the previous touch sample; 0 doubles as no sample yet.
     */
    private float lastY;


    public ReboundScrollView(Context context) {
        super(context);
    }

    private void reboundToOrigin() {
        // Animates from the current offset back to the saved top: a child at top 20 after a
        // downward pull with saved top 0 travels -20, sliding back up.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, originalRect.top - content.getTop());
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                canPull = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                content.clearAnimation();
                // The animation only moves the drawing, so the real layout must be reset here
                // before the saved rect is cleared.
                content.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                originalRect.setEmpty();

                canPull = true;
            }
        });
        content.startAnimation(anim);
    }

    private void handleTouch(MotionEvent event) {

        int action = event.getAction();

        if (!canPull) {
            return;
        }

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                lastY = 0;

                if (isPulled()) {
                    reboundToOrigin();
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Without a previous sample the move measures against itself, giving a delta of 0.
                float preY = lastY == 0 ? event.getY() : lastY;
                float nowY = event.getY();
                // Positive when the finger moves up. Moving from 100 to 140 gives -40, and the
                // layout call below shifts the child down by 20; integer halving drops odd
                // remainders, so a 1-pixel move does not shift it.
                int deltaY = (int) (preY - nowY);

                lastY = nowY;

                // Only pull the content while scrolled to the top or bottom edge
                if (isAtEdge()) {

                    // Keep the position of the original view
                    if (originalRect.isEmpty()) {
                        originalRect.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
                    }
                    content.layout(content.getLeft(), content.getTop() - deltaY / 2, content.getRight(), content.getBottom() - deltaY / 2);
                }
                break;

            case MotionEvent.ACTION_DOWN:

                lastY = event.getY();

                break;

        }

    }

    private boolean isPulled() {

        return !originalRect.isEmpty();
    }

    private boolean isAtEdge() {

        boolean result = false;
        // Largest scroll offset; the view counts as at an edge only at exactly 0 or this value, so
        // partial scrolls never start a pull.
        int offset = content.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {

        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollListener != null) {
            scrollListener.onScroll(x, y);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (content == null) {
            return super.onTouchEvent(event);

        } else {
            handleTouch(event);
        }

        // The pull logic never consumes events; ScrollView still scrolls and flings with the same
        // event.
        return super.onTouchEvent(event);
    }

    public void setOnScrollListener(OnScrollListener listener) {

        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        void onScroll(int x, int y);
    }


    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
