/*
 * A title bar whose title, left button and right button are found by id once inflation finishes
 * and then configured through setters. Each setter shows its element when given content and hides
 * it with GONE for null. The resource-id overloads resolve the drawable or string and pass it on
 * to the object overloads. The fields stay null until onFinishInflate has run, so the setters rely
 * on it.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.prilator.connect.R;
import io.prilator.utils.UtilsResources;

public class ViewFragmentTitleBar extends RelativeLayout {

    private TextView mTitleTv;

    private ImageView mRightIv ;

    /**
     * Container holding the left icon and the red point; visibility and clicks are set on it, not
     * on the icon.
     */
    private View mLeftView;

    private ImageView mLeftIv;

    /**
     * Exposed through getLeftRedImageView so callers can show or hide the point themselves.
     */
    private ImageView mRedLeftIv;

    public ViewFragmentTitleBar(Context context) {
        super(context);
    }

    public ViewFragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewFragmentTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewFragmentTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTv = (TextView) findViewById(R.id.title);
        mRightIv = (ImageView) findViewById(R.id.right_button);
        mLeftView = findViewById(R.id.left);
        // The left icon and red point are searched for inside the left container only.
        mLeftIv = (ImageView) mLeftView.findViewById(R.id.left_button);
        mRedLeftIv = (ImageView) mLeftView.findViewById(R.id.left_red_point);
    }

    public void setLeftButton(int res) {
        setLeftButton(UtilsResources.getDrawable(getResources(), res));
    }

    public void setLeftButton(Drawable res) {
        // Hiding the container also hides the red point, whatever its own visibility.
        mLeftView.setVisibility(res == null ? GONE : VISIBLE);
        mLeftIv.setImageDrawable(res);
    }

    public ImageView getLeftRedImageView() {
        return mRedLeftIv;
    }

    /**
     * The listener goes on the container, so the whole left area responds to taps.
     */
    public void setLeftButtonClickListener(OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setRightButton(int res) {
        setRightButton(UtilsResources.getDrawable(getResources() , res));
    }

    public void setRightButton(Drawable res) {
        mRightIv.setVisibility(res == null ? GONE : VISIBLE);
        mRightIv.setImageDrawable(res);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        mRightIv.setOnClickListener(listener);
    }

    /**
     * A null text hides the title entirely rather than showing an empty one.
     */
    public void setTitleText(String text) {
        if(text != null) {
            mTitleTv.setText(text);
            mTitleTv.setVisibility(VISIBLE);
        } else mTitleTv.setVisibility(GONE);
    }

    /**
     * Resources.getString throws NotFoundException for an unknown id.
     */
    public void setTitleText(int text) {
        setTitleText(getResources().getString(text));
    }

    /**
     * Takes a color resource id, which UtilsResources resolves, not a color value.
     */
    public void setTitleColor(int color) {
        mTitleTv.setTextColor(UtilsResources.getColor(getResources() , color));
    }
}
