/*
 * Shows Titles items as a grid and handles taps that the item views report back. Binding sets each
 * item's edge flags and a background index from its row and column, hands the item to its view and
 * registers the adapter as that view's listener. A reported tap reaches the optional click
 * listener and, in single-selection mode, clears the selection of the other items.
 */
package io.prilator.connect.adpterview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.prilator.adapter.IAdapterViewSetup;
import io.prilator.adapter.OnNotifyAdapterListener;
import io.prilator.connect.R;
import io.prilator.model.Titles;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<ViewHolder> implements OnNotifyAdapterListener{
    private final int mColunms;
    private LayoutInflater mLayoutInflater;
    private List<Titles> mData = new ArrayList<>();
    private OnClickListener mClickListener;
    private boolean mSingleSelection;
    private Titles mCurrentSelectedItem;

    public GridAdapter(LayoutInflater inflater, List<Titles> data, int colunms, boolean singleSelection) {
        mLayoutInflater = inflater;
        setData(data);
        mColunms = colunms;
        mSingleSelection = singleSelection;
    }

    public GridAdapter(LayoutInflater inflater, List<Titles> data, int colunms) {
        this(inflater, data, colunms, false);
    }

    /**
     * Copies the items into the adapter's own list without notifying the view, so callers refresh
     * it themselves.
     */
    public void setData(List<Titles> data) {
        mData.clear();
        mData.addAll(data);
    }

    public List<Titles> getSelectedData() {
        List<Titles> data = new ArrayList<>();
        for (Titles titles : mData) {
            if (titles.selected) {
                data.add(titles);
            }
        }
        return data;
    }

    /**
     * Reporting the current item again forces it back to selected, so a repeated tap cannot
     * deselect it. Reporting a new item deselects all the others but leaves the new item's own
     * flag as the view set it.
     */
    private void checkSingle(Titles titles) {
        if (titles == mCurrentSelectedItem) {
            if (titles != null && !titles.selected) {
                titles.selected = true;
                notifyDataSetChanged();
            }
        } else {
            mCurrentSelectedItem = titles;
            for (Titles t : mData) {
                if (t != titles) {
                    t.selected = false;
                }
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.rv_item_latest_life, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int LEFT = 0;
        // Index of the last row, rounded up: 7 items in 3 columns give (7 + 2) / 3 - 1 = 2, so
        // position 6 (row 2, column 0) gets bgIndex 2. mColunms must be above zero.
        final int BOTTOM = (mData.size() + mColunms - 1) / mColunms - 1;
        final int TOP = 0;
        final int RIGHT = mColunms - 1;
        Titles titles = mData.get(position);

        int row = position / mColunms;
        int colum = position % mColunms;

        boolean top = row == TOP;
        boolean bottom = row == BOTTOM;
        boolean left = colum == LEFT;
        boolean right = colum == RIGHT;
        titles.top = top;
        titles.left = left;
        // One-row cases come first so they win over the corner cases: with 3 items in 3 columns,
        // position 0 gets 4 and position 2 gets 5, while position 1 touches no corner and gets 6.
        if (left && top && bottom) {
            titles.bgIndex = 4;
        } else if (right && top && bottom){
            titles.bgIndex = 5;
        } else if (top && left){
            titles.bgIndex = 0;
        } else if (top && right) {
            titles.bgIndex = 1;
        } else if (bottom && left) {
            titles.bgIndex = 2;
        } else if (bottom && right){
            titles.bgIndex =3;
        } else {
            titles.bgIndex = 6;
        }

        // The root view of the inflated item layout must implement IAdapterViewSetup, or this cast
        // fails.
        IAdapterViewSetup adapterViewSetup = (IAdapterViewSetup) holder.itemView;
        adapterViewSetup.setup(titles);

        adapterViewSetup.setOnNotifyAdapterListener(this);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The click listener runs before the single-selection cleanup, so it still sees the other
     * items' selected flags unchanged.
     */
    @Override
    public void onNotifyAdapter(Object data) {
        if (data instanceof Titles) {
            if (mClickListener != null) {
                mClickListener.onClick((Titles) data, this);
            }
            if (mSingleSelection) {
                checkSingle((Titles) data);
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public static interface OnClickListener {
        void onClick(Titles titles, GridAdapter adapter);
    }
}
