/*
 * Draws separator lines over a grid RecyclerView after its children are drawn. Each visible cell
 * gets a line on its right unless it ends a row or is the last item, and a line under it unless it
 * sits in the last row.
 */
package io.prilator.connect.adpterview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.prilator.connect.R;
import io.prilator.utils.UtilsResources;

/**
 * 1dp gray lines between the cells of a grid (GridLayoutManager): between columns and between
 * rows, none around the outside.
 */
public class GridSeparatorItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;

    public GridSeparatorItemDecoration(Resources resources) {
        mPaint.setColor(UtilsResources.getColor(resources, R.color.gray2));
        // At least one pixel, so the lines stay visible where 1dp would round to 0.
        mSize = Math.max(1, UtilsResources.dpToPix(1, resources.getDisplayMetrics()));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int count = parent.getAdapter().getItemCount();
        // With 3 columns and 7 items, lastRow is 6 / 3 = 2: items 0 to 5 get a line below, item 6
        // does not.
        int lastRow = (count - 1) / columns;
        // Lines are centred on the cell edge: with mSize 3, half is 1 and the line covers right-1
        // to right+2.
        int half = mSize / 2;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A child being animated away may have no adapter position, so it is skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position % columns != columns - 1 && position != count - 1) {
                int x = child.getRight() - half;
                c.drawRect(x, child.getTop(), x + mSize, child.getBottom(), mPaint);
            }
            if (position / columns != lastRow) {
                int y = child.getBottom() - half;
                c.drawRect(child.getLeft(), y, child.getRight(), y + mSize, mPaint);
            }
        }
    }
}
