/*
 * Stand-in for GcsSloop's pager-layoutmanager (com.gcssloop.widget, not served by the registry): turns
 * a fling on a RecyclerView laid out by PagerGridLayoutManager into one page forward or back.
 */
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;

public class PagerGridSnapHelper extends RecyclerView.OnFlingListener {
    private RecyclerView recyclerView;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView != null) recyclerView.setOnFlingListener(this);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        if (!(recyclerView.getLayoutManager() instanceof PagerGridLayoutManager)) return false;
        PagerGridLayoutManager manager = (PagerGridLayoutManager) recyclerView.getLayoutManager();
        int velocity = manager.getOrientation() == PagerGridLayoutManager.HORIZONTAL ? velocityX : velocityY;
        if (velocity > 0) manager.smoothNextPage();
        else if (velocity < 0) manager.smoothPrePage();
        return velocity != 0;
    }
}
