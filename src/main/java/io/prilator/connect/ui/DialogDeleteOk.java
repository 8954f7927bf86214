/*
 * Shows a title-less confirmation dialog with "ok" and "no" buttons from the dialog_tip layout,
 * with its content width set from the screen width at creation. Tapping ok runs the optional
 * listener set through setOkListener and then dismisses; tapping no only dismisses. Touching
 * outside or pressing back also cancels it.
 */
package io.prilator.connect.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import io.prilator.connect.R;
import io.prilator.utils.AndroidUtils;

public class DialogDeleteOk extends Dialog implements View.OnClickListener {

    /**
     * Optional callback for the ok button; while null, ok behaves like no.
     */
    private View.OnClickListener mOkOnClickListener;

    public DialogDeleteOk(Context context) {
        super(context);
    }

    protected DialogDeleteOk(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogDeleteOk(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns this for chaining; the field is read at click time, so it may be set before or after
     * show().
     */
    public DialogDeleteOk setOkListener(View.OnClickListener okListener) {
        this.mOkOnClickListener = okListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
        View content = findViewById(R.id.content);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width is the screen width in pixels less the value AndroidUtils.dipToPixel gives for 100
        // with these metrics.
        layoutParams.width = dm.widthPixels - AndroidUtils.dipToPixel(100.0F, dm);
        content.setLayoutParams(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The listener runs before dismiss, so it still sees the dialog showing.
                if (mOkOnClickListener != null) {
                    mOkOnClickListener.onClick(v);
                }
                dismiss();
                return;
            case R.id.no:
                dismiss();
                return;
            default:
                return;
        }

    }
}
