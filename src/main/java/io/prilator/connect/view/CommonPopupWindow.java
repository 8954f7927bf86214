/*
 * Wraps BasePopWindow around a layout inflated from a resource id, using the current activity as
 * context. The child with id touchContent is the visible panel, and this class acts as the
 * dismiss-touch handler: a touch outside that panel's bounds closes the popup. Each constructor
 * picks one BasePopWindow constructor for colour, size and background.
 */
package io.prilator.connect.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import io.prilator.connect.R;
import io.prilator.ui.PrilatorActivityLifeCycle;

public class CommonPopupWindow implements BasePopWindow.DissmisTouchBackground {

    protected View mContentView;

    public View getContentView() {
        return mContentView;
    }

    private BasePopWindow mInnerPopWin;

    public CommonPopupWindow(int layoutId) {
        View contentView = View.inflate(PrilatorActivityLifeCycle.getCurrentActivity(), layoutId, null);
        // Left null if the layout has no touchContent child; only the two-argument constructor
        // falls back to the root.
        mContentView = contentView.findViewById(R.id.touchContent);
        BasePopWindow popWin = new BasePopWindow(contentView);
        // Registered at once so the popup never meets a touch without a handler.
        popWin.setDissmisTouchBackground(this);
        mInnerPopWin = popWin;
    }


    public CommonPopupWindow(int layoutId, int bgColor) {
        View contentView = View.inflate(PrilatorActivityLifeCycle.getCurrentActivity(), layoutId, null);
        mContentView = contentView.findViewById(R.id.touchContent);
        // Without touchContent the whole root counts as the panel, so touches inside it never
        // dismiss.
        if (mContentView == null) {
            mContentView = contentView;
        }
        BasePopWindow popWin = new BasePopWindow(contentView, bgColor);
        popWin.setDissmisTouchBackground(this);
        mInnerPopWin = popWin;
    }


    public CommonPopupWindow(int layoutId, int bgColor, boolean noBackground) {
        View contentView = View.inflate(PrilatorActivityLifeCycle.getCurrentActivity(), layoutId, null);
        mContentView = contentView.findViewById(R.id.touchContent);
        BasePopWindow popWin = new BasePopWindow(contentView, bgColor, noBackground);
        popWin.setDissmisTouchBackground(this);
        mInnerPopWin = popWin;
    }

    public CommonPopupWindow(int layoutId, int bgColor, int width, int height, boolean noBackground) {
        View contentView = View.inflate(PrilatorActivityLifeCycle.getCurrentActivity(), layoutId, null);
        mContentView = contentView.findViewById(R.id.touchContent);
        BasePopWindow popWin = new BasePopWindow(contentView, bgColor, width, height, noBackground);
        popWin.setDissmisTouchBackground(this);
        mInnerPopWin = popWin;
    }

    public void showAtCenterOfScreen() {
        mInnerPopWin.showAtCenterOfSceen(PrilatorActivityLifeCycle.getCurrentActivity());
    }

    @Override
    public boolean shouldDismissTouchBackgroud(MotionEvent event) {
        // The hit rect is in the parent's coordinates, which matches the touch coordinates when
        // touchContent is a direct child of the inflated root. Example: rect (100,200)-(500,600);
        // a touch at (50,300) lies outside, returns true and dismisses; (300,400) lies inside and
        // returns false.
        Rect rect = new Rect();
        mContentView.getHitRect(rect);
        return !rect.contains((int)event.getX(), (int)event.getY());
    }

    public void dismiss() {
        mInnerPopWin.dismiss();
    }
}
