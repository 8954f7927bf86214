package io.prilator.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * 上拉加载更多: when the user drags the list up while its last row is showing, onLoadMore is
 * called once. isLoadingMore stays true until the adapter's data changes (notifyDataSetChanged),
 * or until the owner clears it, e.g. after an empty page.
 */
public class PullUpLoadMoreItemTouchListener<A extends RecyclerView.Adapter> implements RecyclerView.OnItemTouchListener {
    /**
     * Public: ActivityPostDetails clears it when a page comes back empty.
     */
    public boolean isLoadingMore;

    private final LinearLayoutManager mLayoutManager;
    private final A mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private float mDownY;

    public PullUpLoadMoreItemTouchListener(LinearLayoutManager layoutManager, A adapter) {
        mLayoutManager = layoutManager;
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                isLoadingMore = false;
            }
        });
    }

    public PullUpLoadMoreItemTouchListener<A> setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        return this;
    }

    /**
     * Watches the touches without taking them, so the list still scrolls.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getY() < mDownY && !isLoadingMore
                        && mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1
                        && mOnLoadMoreListener != null) {
                    isLoadingMore = true;
                    mOnLoadMoreListener.onLoadMore();
                }
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
