// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.AbstractWheelView (the library is not served).
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that draws the adapter's item views: the current one in the middle on a shaded band between two
 * lines, the others above and below it faded. Dragging scrolls it; the current item changes each time the drag passes
 * half an item, and on release the wheel rests on the current item.
 */
public abstract class AbstractWheelView extends AbstractWheel {
    private static final float DEFAULT_ITEM_HEIGHT_DP = 40F;
    private static final int FADED_ITEM_ALPHA = 0x59;
    private static final int SELECTION_BAND_COLOR = 0x14000000;
    private static final int SELECTION_DIVIDER_COLOR = 0xFFCCCCCC;

    /** Parent for inflating item views, which are drawn without being attached. */
    private final FrameLayout mItemsParent;
    private final List<View> mItemViews = new ArrayList<>();
    private final Paint mBandPaint = new Paint();
    private final Paint mDividerPaint = new Paint();
    private final int mTouchSlop;

    private int mItemHeight;
    private int mScrollOffset;
    private float mLastTouchY;
    private boolean mIsScrolling;

    public AbstractWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsParent = new FrameLayout(context);
        mBandPaint.setColor(SELECTION_BAND_COLOR);
        mDividerPaint.setColor(SELECTION_DIVIDER_COLOR);
        mDividerPaint.setStrokeWidth(Math.max(1F, getResources().getDisplayMetrics().density));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mItemHeight = Math.round(DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mItemViews.clear();
        super.setViewAdapter(viewAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemWidth = 0;
        if (getItemsCount() > 0) {
            View item = getItemView(0, mCurrentItemIdx);
            measureItem(item, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemWidth = item.getMeasuredWidth();
            mItemHeight = item.getMeasuredHeight();
        }
        setMeasuredDimension(
                resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mItemHeight) / 2;
        canvas.drawRect(left, centerTop, right, centerTop + mItemHeight, mBandPaint);
        canvas.drawLine(left, centerTop, right, centerTop, mDividerPaint);
        canvas.drawLine(left, centerTop + mItemHeight, right, centerTop + mItemHeight, mDividerPaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int rows = getHeight() / mItemHeight / 2 + 1;
        int slot = 0;
        for (int row = -rows; row <= rows; row++) {
            int index = mCurrentItemIdx + row;
            if (mIsCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = getItemView(slot++, index);
            measureItem(item, MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY));
            item.layout(0, 0, right - left, mItemHeight);
            canvas.save();
            canvas.translate(left, centerTop + row * mItemHeight + mScrollOffset);
            if (row != 0) {
                canvas.saveLayerAlpha(0, 0, right - left, mItemHeight, FADED_ITEM_ALPHA, Canvas.ALL_SAVE_FLAG);
            }
            item.draw(canvas);
            canvas.restore();
            if (row != 0) {
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastTouchY;
                if (!mIsScrolling) {
                    if (Math.abs(dy) < mTouchSlop) {
                        break;
                    }
                    mIsScrolling = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    notifyScrollingListenersAboutStart();
                }
                mLastTouchY += (int) dy;
                scrollItems((int) dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsScrolling) {
                    mIsScrolling = false;
                    // On release this stub sets the offset to zero at once and starts no fling,
                    // whereas the library's wheel keeps scrolling with the speed of the fling and
                    // then animates onto an item.
                    mScrollOffset = 0;
                    invalidate();
                    notifyScrollingListenersAboutEnd();
                }
                break;
        }
        return true;
    }

    /** Moves the items by dy pixels (down is positive), so the item above or below becomes current past half an item. */
    private void scrollItems(int dy) {
        int half = mItemHeight / 2;
        mScrollOffset += dy;
        while (mScrollOffset > half) {
            if (!mIsCyclic && mCurrentItemIdx == 0) {
                mScrollOffset = half;
                break;
            }
            mScrollOffset -= mItemHeight;
            setCurrentItem(mCurrentItemIdx - 1);
        }
        while (mScrollOffset < -half) {
            if (!mIsCyclic && mCurrentItemIdx == getItemsCount() - 1) {
                mScrollOffset = -half;
                break;
            }
            mScrollOffset += mItemHeight;
            setCurrentItem(mCurrentItemIdx + 1);
        }
        invalidate();
    }

    /** The view for item index, reusing the view last made for the same drawing slot. */
    private View getItemView(int slot, int index) {
        View convertView = slot < mItemViews.size() ? mItemViews.get(slot) : null;
        View item = mViewAdapter.getItem(index, convertView, mItemsParent);
        if (slot < mItemViews.size()) {
            mItemViews.set(slot, item);
        } else {
            mItemViews.add(item);
        }
        return item;
    }

    /** Measures an item to the given width and to its layout's height, or its own height when that is not fixed. */
    private void measureItem(View item, int widthMeasureSpec) {
        ViewGroup.LayoutParams params = item.getLayoutParams();
        int heightMeasureSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        item.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
