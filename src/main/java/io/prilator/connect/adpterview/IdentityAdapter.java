package io.prilator.connect.adpterview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per identity (nickname alias); row i shows identities.get(i) of the caller's list.
 */
public class IdentityAdapter extends BaseAdapter {
    private final List<String> mIdentities;
    private final LayoutInflater mInflater;

    public IdentityAdapter(List<String> identities, LayoutInflater inflater) {
        mIdentities = identities;
        mInflater = inflater;
    }

    @Override
    public int getCount() {
        return mIdentities.size();
    }

    @Override
    public String getItem(int position) {
        return mIdentities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mIdentities.get(position));
        return convertView;
    }
}
