/*
 * A custom-layout confirmation dialog showing one line of text with ok and no buttons. set stores
 * the text and two optional click callbacks, and onCreate applies them when the dialog is first
 * built. set must therefore come before the first show, because later calls do not reach the
 * already-created views.
 */
package io.prilator.connect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.prilator.connect.R;

public class DialogTip extends Dialog implements View.OnClickListener {

    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mNoClickListener;

    public DialogTip(Context context) {
        super(context);
    }

    protected DialogTip(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogTip(Context context, int themeResId) {
        super(context, themeResId);
    }

    private String mTip;

    public DialogTip set(String tip, View.OnClickListener ok, View.OnClickListener no) {
        mTip = tip;
        mOkClickListener = ok;
        mNoClickListener = no;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; after content is added,
        // the window no longer accepts feature requests.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tip)).setText(mTip);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button runs its callback if one was given, then closes the dialog. A null callback
        // just closes it.
        switch (v.getId()) {
            case R.id.ok:
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.no:
                if (mNoClickListener != null) {
                    mNoClickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }
}
