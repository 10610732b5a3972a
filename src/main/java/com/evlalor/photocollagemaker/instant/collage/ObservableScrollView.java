/*
 * Reports this scroll view's vertical position to an optional listener while it is touched and
 * after the finger lifts. Because a fling keeps moving with no touch events, ACTION_UP starts a
 * Handler loop that reads getScrollY every 5 ms and reports each value. The loop stops at the
 * first read that equals the previous one. Drags taller than the touch slop are intercepted, so
 * the scroll view takes them from its children.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private int lastScrollY;// 记录最后停留的位置
    private int touchSlop;// 判断移动的阈值
    private int lastTouchY;// 记录最后触屏的y
    // Scroll的监听器对象
    private OnScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        this(context, null);
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();

    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();

    }

    public interface OnScrollListener {
        /**
         * 滑动的事件
         *
         * @param scrollY 滑动的y值
         */
        void onScrollChanged(int scrollY);
    }

    // 定义Handler对象
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // y值相等，视图为静止状态
            int scrollY = ObservableScrollView.this.getScrollY();
            // The loop re-posts only while the position is still changing, so it ends on the first
            // poll that matches the last one; the listener still gets that final value.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                // 隔5毫秒再发送y值信息到handler中处理
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScrollChanged(scrollY);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawX();
                // Raw screen Y is used, and deltaY below is measured from this down point rather
                // than from the previous move.
                lastTouchY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                final int deltaY = lastTouchY - (int) ev.getRawY();
                // Returning true takes the rest of the gesture from the children; moves within the
                // slop are left to ScrollView's own handling.
                if (Math.abs(deltaY) > touchSlop) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // 回调监听滑动听器的事件
            lastScrollY = this.getScrollY();
            scrollListener.onScrollChanged(lastScrollY);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Starts the poll that follows the fling after the finger lifts; it runs whether or
            // not a listener is set.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置滚动接口
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;

    }

}
