package io.prilator.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.prilator.utils.UtilsResources;

/**
 * RecyclerView.Adapter over a list, with optional header rows above the data rows.
 * Subclasses create and bind the data rows in onCreateViewHolderReal / onBindViewHolderReal,
 * where position is the index in the list (headers not counted).
 * The list passed in is kept, not copied: callers change it and then call notifyDataSetChanged.
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Header i has view type VIEW_TYPE_HEADER - i; data rows have VIEW_TYPE_ITEM.
     */
    private static final int VIEW_TYPE_HEADER = -1;
    private static final int VIEW_TYPE_ITEM = 0;

    private static final ViewInfo HEADER_INFO = new ViewInfo(false);
    private static final ViewInfo ITEM_INFO = new ViewInfo(true);

    private final LayoutInflater mLayoutInflater;
    private final List<T> mObjects;
    private final List<View> mHeaderViews = new ArrayList<>();

    public RecyclerViewAdapter(LayoutInflater layoutInflater, List<T> objects) {
        mLayoutInflater = layoutInflater;
        mObjects = objects;
    }

    protected abstract void onBindViewHolderReal(ViewHolder holder, int position);

    protected abstract ViewHolder onCreateViewHolderReal(ViewGroup parent, int viewType);

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * Adds a header row inflated from layoutRes, with the background colour colorRes and a height
     * of heightDp dp.
     */
    public void addHeaderView(int layoutRes, RecyclerView recyclerView, int colorRes, int heightDp) {
        View header = mLayoutInflater.inflate(layoutRes, recyclerView, false);
        header.setBackgroundColor(UtilsResources.getColor(recyclerView.getResources(), colorRes));
        header.getLayoutParams().height = UtilsResources.dpToPix(heightDp, recyclerView.getResources().getDisplayMetrics());
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    /**
     * How HorizontalSeparator draws below this row: no divider below a header row.
     */
    ViewInfo getViewInfo(View child) {
        return mHeaderViews.contains(child) ? HEADER_INFO : ITEM_INFO;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return VIEW_TYPE_HEADER - position;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= VIEW_TYPE_HEADER) {
            return new ViewHolder(mHeaderViews.get(VIEW_TYPE_HEADER - viewType));
        }
        return onCreateViewHolderReal(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        int headerCount = mHeaderViews.size();
        if (position >= headerCount) {
            onBindViewHolderReal(holder, position - headerCount);
        }
    }

    @Override
    public final int getItemCount() {
        return mHeaderViews.size() + mObjects.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 行的绘制信息. HorizontalSeparator asks the adapter for it (getViewInfo) and draws a divider
     * below the row only when mDrawDividerBelowView is true: true for data rows, false for headers.
     */
    static class ViewInfo {
        final boolean mDrawDividerBelowView;

        ViewInfo(boolean drawDividerBelowView) {
            mDrawDividerBelowView = drawDividerBelowView;
        }
    }
}
