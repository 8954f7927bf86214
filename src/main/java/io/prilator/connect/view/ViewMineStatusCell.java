/*
 * A selectable list cell that shows a Titles item's title and optional subtitle. An adapter calls
 * setup with the item, which is stored as the view's tag and drawn without notifying anyone. A tap
 * flips the item's selected flag, reports it through the listener and redraws. Selected cells get
 * white text on red and others gray text on white, with the item's bgIndex choosing one of seven
 * background shapes.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.prilator.adapter.IAdapterViewSetup;
import io.prilator.adapter.OnNotifyAdapterListener;
import io.prilator.connect.R;
import io.prilator.model.Titles;
import io.prilator.utils.UtilsResources;

public class ViewMineStatusCell extends FrameLayout implements IAdapterViewSetup {

    private static final String TAG = ViewMineStatusCell.class.getSimpleName();

    @Bind(R.id.title)
    TextView mTitleTv;

    @Bind(R.id.subtitle)
    TextView mSubtitleTv;

    /**
     * Must be set before the first tap, since a tap calls it without a null check.
     */
    private OnNotifyAdapterListener mOnNotifyAdapterListener;

    public ViewMineStatusCell(Context context) {
        super(context);
        init();
    }

    public ViewMineStatusCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewMineStatusCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewMineStatusCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    private void init() {
        // Clicks read the tag, so a tap before setup fails on the null item.
        setOnClickListener(view -> changeAppearance(true));
    }

    @Override
    public void setup(Object data) {
        // Anything that is not a Titles, including null, is rejected.
        if(!(data instanceof Titles)) throw new IllegalArgumentException("params " + data + " is not Titles");
        // The tag is the cell's only link to its item; changeAppearance reads it back.
        setTag(data);
        changeAppearance(false);
    }

    @Override
    public void setOnNotifyAdapterListener(OnNotifyAdapterListener listener) {
        mOnNotifyAdapterListener = listener;
    }

    /**
     * notifyAdapter is true only on a tap; setup redraws without toggling or notifying.
     */
    private void changeAppearance(boolean notifyAdapter) {
        Titles titles = (Titles) getTag();
        mTitleTv.setText(titles.title);
        // Only a null subtitle hides the line; an empty string still shows it.
        if(titles.subtitle == null) mSubtitleTv.setVisibility(GONE);
        else {
            mSubtitleTv.setVisibility(VISIBLE);
            mSubtitleTv.setText(titles.subtitle);
        }
        if(notifyAdapter) {
            // Toggles the shared Titles object itself, so the adapter's data has already changed
            // when it is notified.
            titles.selected = !titles.selected;
            mOnNotifyAdapterListener.onNotifyAdapter(titles);
        }
        // bgIndex picks the cell's corner shape
        if(titles.selected) {
            mTitleTv.setTextColor(Color.WHITE);
            mSubtitleTv.setTextColor(Color.WHITE);
            // bgIndex must be 0 to 6; e.g. 4 gives the red left-top-bottom shape and 6 the plain
            // red one, while any other value throws ArrayIndexOutOfBoundsException.
            setBackgroundResource(new int[]{
                    R.drawable.bg_shape_red_top_left ,
                    R.drawable.bg_shape_red_top_right ,
                    R.drawable.bg_shape_red_bottom_left ,
                    R.drawable.bg_shape_red_bottom_right ,
                    R.drawable.bg_shape_red_left_top_bottom ,
                    R.drawable.bg_shape_red_right_top_bottom ,
                    R.drawable.red
            }[titles.bgIndex]);
        } else {
            mTitleTv.setTextColor(UtilsResources.getColor(getResources() , R.color.gray3));
            mSubtitleTv.setTextColor(UtilsResources.getColor(getResources() , R.color.gray1));
            // The white shapes are in the same order as the red ones, so a cell keeps its shape
            // when toggled.
            setBackgroundResource(new int[] {
                    R.drawable.bg_shape_white_top_left ,
                    R.drawable.bg_shape_white_top_right ,
                    R.drawable.bg_shape_white_bottom_left ,
                    R.drawable.bg_shape_white_bottom_right ,
                    R.drawable.bg_shape_white_left_top_bottom ,
                    R.drawable.bg_shape_white_right_top_bottom ,
                    R.drawable.white
            }[titles.bgIndex]);
        }
    }
}
