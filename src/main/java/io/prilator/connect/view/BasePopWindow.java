/*
 * Shows a content view in a focusable PopupWindow that by default fills the screen width and the
 * screen height minus the status bar, over a tinted background. A touch on the content view is
 * passed to the DissmisTouchBackground handler, which decides whether the popup closes. After
 * showAtCenterOfSceen the back key is captured on the top view of the popup, so back never closes
 * it and only notifies the BackKeyListener. setDissmisTouchBackground must be called before the
 * first touch reaches the content view.
 */
package io.prilator.connect.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

import io.prilator.connect.PrilatorApplication;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;

public class BasePopWindow {

    /**
     * Decides per touch whether to close; required, see the touch listener below.
     */
    private DissmisTouchBackground mDissmisTouchBackground;
    private BackKeyListener mBackKeyListener;
    private PopupWindow mPopWin;

    /**
     * ARGB colour: alpha 0x80 is about half-transparent black, used when no colour is given.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0x80000000;
    public static final int INVALID_BACKGROUND_COLOR = 0x00000001;

    public interface BackKeyListener {
        void onBackKeyClicked();
    }

    public void setBackKeyListener(BackKeyListener listener) {
        mBackKeyListener = listener;
    }


    public BasePopWindow(View contentView) {
        this(contentView, DEFAULT_BACKGROUND_COLOR);
    }

    /**
     * Height leaves room for the status bar, e.g. a 1920 px screen with a 72 px status bar gives a
     * 1848 px tall popup.
     */
    public BasePopWindow(View contentView, int backgroundColor) {
        DisplayMetrics dm = PrilatorApplication.sAppContext.getResources().getDisplayMetrics();
        int statusBarHeight = AndroidUtils.getStatusBarHeight(PrilatorActivityLifeCycle.getCurrentActivity());
        init(contentView, backgroundColor, dm.widthPixels, dm.heightPixels - statusBarHeight, false);
    }

    public BasePopWindow(View contentView, int backgroundColor, boolean noBackground) {
        DisplayMetrics dm = PrilatorApplication.sAppContext.getResources().getDisplayMetrics();
        int statusBarHeight = AndroidUtils.getStatusBarHeight(PrilatorActivityLifeCycle.getCurrentActivity());
        init(contentView, backgroundColor, dm.widthPixels, dm.heightPixels - statusBarHeight, noBackground);
    }

    public BasePopWindow(View contentView, int backgroundColor, int width, int height, boolean noBackground) {
        init(contentView, backgroundColor, width, height, noBackground);
    }

    private void init(View contentView, int backgroundColor, int width, int height, boolean noBackground) {
        // Focusable (last argument true) so the popup window receives key events, which the back
        // key listener relies on.
        PopupWindow pw = new PopupWindow(contentView, width, height, true);
        mPopWin = pw;

        // noBackground takes priority, so backgroundColor is ignored when it is true.
        pw.setBackgroundDrawable(noBackground ? null : new ColorDrawable(backgroundColor));

        pw.setTouchable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // No handler set means the popup cannot decide about touches, so this fails loudly
                // instead of silently ignoring them.
                if (mDissmisTouchBackground == null) {
                    throw new RuntimeException("");
                }
                boolean consumed = false;
                // Only a touch the handler accepts closes the popup and is consumed; other touches
                // return false and reach the content's own views.
                if (mDissmisTouchBackground.shouldDismissTouchBackgroud(event)) {
                    mPopWin.dismiss();
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    /**
     * Anchors to the activity's decor view, centered with zero offset; the popup must be shown
     * before its view tree has parents to walk.
     */
    public void showAtCenterOfSceen(Activity activity) {
        mPopWin.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        View v = mPopWin.getContentView();
        // Climbs while the parent is a ViewGroup, stopping at the outermost view of the popup's
        // tree.
        while (true) {
            ViewParent vp = v.getParent();
            if (vp instanceof ViewGroup) {
                v = (View) vp;
            } else {
                break;
            }
        }
        // Swallow the back key on the outermost parent of the content view
        v.setOnKeyListener(new View.OnKeyListener() {

            // Consumes both down and up of back, so back never closes the popup; the release tells
            // the back key listener. Any other key passes through.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && mBackKeyListener != null) {
                        mBackKeyListener.onBackKeyClicked();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void dismiss() {
        mPopWin.dismiss();
    }

    public interface DissmisTouchBackground {
        boolean shouldDismissTouchBackgroud(MotionEvent event);
    }

    public void setDissmisTouchBackground(DissmisTouchBackground dissmisTouchBackground) {
        mDissmisTouchBackground = dissmisTouchBackground;
    }
}
