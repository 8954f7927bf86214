/*
 * Item decoration that paints a filled band of the given color and height just below each child
 * view of a RecyclerView, drawn after the children so it lies over them. When an adapter is
 * supplied, its per-view info decides view by view whether the band is drawn.
 */
package io.prilator.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 水平分隔线
 * 如果提供RecyclerViewAdapter,则会智能判断是否绘制分隔线
 * 详情可以看RecyclerViewAdapter.ViewInfo类的说明
 *
 * @see RecyclerViewAdapter.ViewInfo
 */
public class HorizontalSeparator<T> extends RecyclerView.ItemDecoration {
    private int mSeparatorHeight;
    private Paint mPaint = new Paint();
    private RecyclerViewAdapter<T> mAdapter;

    public HorizontalSeparator(int color, int separatorHeight) {
        super();
        mSeparatorHeight = separatorHeight;
        mPaint.setColor(color);
    }

    public HorizontalSeparator(int color, int separatorHeight, RecyclerViewAdapter<T> adapter) {
        super();
        mSeparatorHeight = separatorHeight;
        mPaint.setColor(color);
        mAdapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The last attached child is skipped: with 5 children size is 4, so bands are drawn below
        // children 0 to 3 only.
        final int size = parent.getChildCount() - 1;
        for (int i = 0; i < size; i++) {
            final View view = parent.getChildAt(i);
            final RecyclerViewAdapter.ViewInfo info = mAdapter == null ? null : mAdapter.getViewInfo(view);
            // A view with no info, or any view when no adapter was given, gets a band; otherwise
            // its flag decides.
            if (info == null || info.mDrawDividerBelowView) {
                int left = view.getLeft();
                int top = view.getBottom();
                int right = left + view.getWidth();
                // The band starts at the view's bottom edge and spans the view's full width.
                int bottom = top + mSeparatorHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

}
