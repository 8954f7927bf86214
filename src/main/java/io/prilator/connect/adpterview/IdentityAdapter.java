package io.prilator.connect.adpterview;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row per identity (nickname alias); row i shows identities.get(i) of the caller's list.
 */
public class IdentityAdapter extends ArrayAdapter<String> {
    public IdentityAdapter(List<String> identities, LayoutInflater inflater) {
        super(inflater.getContext(), android.R.layout.simple_list_item_1, identities);
    }
}
