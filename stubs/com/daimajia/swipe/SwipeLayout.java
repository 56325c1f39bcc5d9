// Stand-in for the daimajia AndroidSwipeLayout library, which no registry here serves:
// the swipe-to-reveal row view the row layouts wrap (id "swipe").
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Two children: the FIRST is the hidden bottom view (laid out at the right edge, its own width),
 * the LAST is the surface drawn over it. A horizontal swipe left on the surface slides the surface
 * aside by the bottom view's width to show it; a swipe right closes it. A plain tap is not
 * intercepted, so it still reaches the surface's own click listeners.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the row's open state changes (used by BaseSwipeAdapter). */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final int touchSlop;
    private SwipeListener listener;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public boolean isOpen() {
        return open;
    }

    /** Slides the surface aside to show the bottom view. */
    public void open() {
        setOpen(true);
    }

    /** Slides the surface back over the bottom view. */
    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean value) {
        dragging = false;
        boolean changed = open != value;
        open = value;
        applyTranslation();
        if (changed && listener != null) {
            if (value) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    private int dragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void applyTranslation() {
        View surface = getSurfaceView();
        if (surface != null && getBottomView() != null) {
            surface.setTranslationX(open ? -dragDistance() : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The hidden view sits at the right edge, under the part the surface uncovers.
            int w = bottomView.getMeasuredWidth();
            int r = right - left - getPaddingRight();
            bottomView.layout(r - w, bottomView.getTop(), r, bottomView.getBottom());
        }
        if (!dragging) {
            applyTranslation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getBottomView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalSwipe(ev)) {
                    startDrag();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private void startDrag() {
        dragging = true;
        View surface = getSurfaceView();
        startTranslation = surface == null ? 0 : surface.getTranslationX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null || getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the press: keep receiving the gesture.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!isHorizontalSwipe(ev)) {
                        return true;
                    }
                    startDrag();
                }
                float t = startTranslation + ev.getX() - downX;
                surface.setTranslationX(Math.max(-dragDistance(), Math.min(0, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setOpen(surface.getTranslationX() < -dragDistance() / 2f);
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return true;
        }
    }
}
