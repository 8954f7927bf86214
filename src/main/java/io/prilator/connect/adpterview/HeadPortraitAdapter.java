/*
 * Lists avatar images, given as drawable resource ids, and binds each id to its holder's image.
 * Callers switch between two built-in sets of twelve or supply their own array. One click
 * listener, shared by all item views, receives every tap.
 */
package io.prilator.connect.adpterview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.prilator.connect.R;

public class HeadPortraitAdapter extends RecyclerView.Adapter<HeadPortraitViewHolder> {
    private final int[] MAN_HEAD_PORTRAITS = new int[]{R.mipmap.man_head_icon_1, R.mipmap.man_head_icon_2, R.mipmap.man_head_icon_3, R.mipmap.man_head_icon_4,
    R.mipmap.man_head_icon_5, R.mipmap.man_head_icon_6, R.mipmap.man_head_icon_7, R.mipmap.man_head_icon_8,
    R.mipmap.man_head_icon_9, R.mipmap.man_head_icon_10, R.mipmap.man_head_icon_11, R.mipmap.man_head_icon_12};
    private final int[] WOMAN_HEAD_PORTRAITS = new int[]{R.mipmap.woman_head_icon_1, R.mipmap.woman_head_icon_2, R.mipmap.woman_head_icon_3, R.mipmap.woman_head_icon_4,
            R.mipmap.woman_head_icon_5, R.mipmap.woman_head_icon_6, R.mipmap.woman_head_icon_7, R.mipmap.woman_head_icon_8,
            R.mipmap.woman_head_icon_9, R.mipmap.woman_head_icon_10, R.mipmap.woman_head_icon_11, R.mipmap.woman_head_icon_12};
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied; a null array shows an empty list.
     */
    private int[] mData;
    private View.OnClickListener mClickListener;

    public HeadPortraitAdapter(LayoutInflater inflater, int[] data, View.OnClickListener onClickListener) {
        mLayoutInflater = inflater;
        mData = data;
        mClickListener = onClickListener;
    }

    /**
     * Replaces the array without notifying the view, so the caller must refresh it afterwards.
     */
    public void setData(int[] data) {
        mData = data;
    }

    @Override
    public HeadPortraitViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.rv_item_head_portrait, viewGroup, false);
        HeadPortraitViewHolder viewHolder = new HeadPortraitViewHolder(view);

        view.setOnClickListener(mClickListener);
        // Lets the shared listener recover the holder, and so its position, from the clicked view.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HeadPortraitViewHolder viewHolder, int position) {
        viewHolder.setup(mData[position]);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.length;
    }

    public void setManData() {
        setData(MAN_HEAD_PORTRAITS);
    }

    public void setWomanData() {
        setData(WOMAN_HEAD_PORTRAITS);
    }

    /**
     * Returns the held array itself, so edits to it change what the list binds.
     */
    public int[] getData() {
        return mData;
    }
}
