/*
 * Callback through which an item view hands its bound data back to an adapter.
 */
package io.prilator.adapter;

public interface OnNotifyAdapterListener {
    void onNotifyAdapter(Object data);
}
