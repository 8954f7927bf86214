/*
 * Feeds an autocomplete drop-down from a list that only setData changes. The filter hands back
 * that list unchanged for any typed text. Each row is the platform one-line text view on a white
 * background.
 */
package io.prilator.connect.adpterview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of server suggestions for an AutoCompleteTextView. The filter lets the current list
 * through whatever is typed, so only setData decides what is listed.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater mInflater;
    /**
     * The adapter owns this list: setData copies into it, so later changes to the caller's list do
     * not reach the drop-down.
     */
    private final List<String> mData = new ArrayList<>();

    public AutoCompleteAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    /**
     * null (NetApi's answer to a failed hint request) leaves the list empty.
     */
    public void setData(List<String> data) {
        // Clearing first means each call replaces the suggestions rather than adding to them; the
        // adapter is not notified here.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated rows get the white background; recycled rows already carry it.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            convertView.setBackgroundColor(Color.WHITE);
        }
        ((TextView) convertView).setText(mData.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored: with 4 suggestions stored, typing anything yields
                // count 4 and the same list.
                results.count = mData.size();
                results.values = mData;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
    }
}
