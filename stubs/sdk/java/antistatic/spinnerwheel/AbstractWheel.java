// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.AbstractWheel (the library is not served).
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items with a current one: it keeps the adapter, the current item and the listeners. A cyclic wheel wraps
 * around; any other keeps its current item within the adapter's items.
 */
public abstract class AbstractWheel extends View {
    protected WheelViewAdapter mViewAdapter;
    protected int mCurrentItemIdx;
    protected boolean mIsCyclic;
    protected int mVisibleItems = 5;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the current item when the new adapter has it, else moves it to the last item, telling no listener. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        int count = getItemsCount();
        if (count > 0 && mCurrentItemIdx >= count) {
            mCurrentItemIdx = count - 1;
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    /** Tells the changing listeners when the item changes; does nothing while the adapter has no items. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int newIndex = mIsCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        if (newIndex != mCurrentItemIdx) {
            int oldIndex = mCurrentItemIdx;
            mCurrentItemIdx = newIndex;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, oldIndex, newIndex);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
