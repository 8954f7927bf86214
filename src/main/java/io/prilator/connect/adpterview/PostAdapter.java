/*
 * Binds PostBean items to inflated post views, handing each item to its view when that view
 * implements IAdapterViewSetup.
 */
package io.prilator.connect.adpterview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.prilator.adapter.IAdapterViewSetup;
import io.prilator.connect.R;
import io.prilator.data.model.PostBean;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<ViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Kept by reference, so changes made to the caller's list show up once the view is notified.
     */
    private List<PostBean> mData;

    public PostAdapter(LayoutInflater inflater, List<PostBean> data) {
        mLayoutInflater = inflater;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.rv_item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Views that do not implement the interface are left unbound instead of being cast; unlike
        // GridAdapter, this adapter registers no notify listener.
        if (holder.itemView instanceof IAdapterViewSetup) {
            ((IAdapterViewSetup)holder.itemView).setup(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
