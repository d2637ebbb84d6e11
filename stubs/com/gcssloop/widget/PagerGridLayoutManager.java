/*
 * Stand-in for GcsSloop's pager-layoutmanager (com.gcssloop.widget, not served by the registry): a
 * RecyclerView layout manager that shows its items one page at a time, rows x columns per page,
 * turns pages and tells a listener the page count and the page shown.
 */
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private final int orientation;
    private int pageIndex;
    private int pageCount = -1;
    private PageListener pageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.orientation = orientation;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
        if (listener != null && pageCount >= 0) {
            listener.onPageSizeChanged(pageCount);
            listener.onPageSelect(pageIndex);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only the current page is laid out, and the view cannot be dragged, unlike the library, which
     * scrolls between pages.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int perPage = rows * columns;
        int count = state.getItemCount();
        int pages = (count + perPage - 1) / perPage;
        if (pages != pageCount) {
            pageCount = pages;
            if (pageListener != null) pageListener.onPageSizeChanged(pages);
        }
        if (pageIndex >= pages && pages > 0) {
            setPage(pages - 1);
        }
        int width = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int height = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int first = pageIndex * perPage;
        for (int i = first; i < Math.min(count, first + perPage); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            lp.width = width;
            lp.height = height;
            measureChildWithMargins(child, 0, 0);
            int index = i - first;
            int left = getPaddingLeft() + (index % columns) * width;
            int top = getPaddingTop() + (index / columns) * height;
            layoutDecorated(child, left, top, left + width, top + height);
        }
        recycler.clear();
    }

    private void setPage(int page) {
        if (page < 0 || (pageCount > 0 && page >= pageCount)) return;
        boolean changed = page != pageIndex;
        pageIndex = page;
        if (changed && pageListener != null) pageListener.onPageSelect(page);
    }

    public void scrollToPage(int page) {
        setPage(page);
        requestLayout();
    }

    /**
     * Jumps at once like scrollToPage; the library animates the turn.
     */
    public void smoothScrollToPage(int page) {
        scrollToPage(page);
    }

    public void nextPage() {
        scrollToPage(pageIndex + 1);
    }

    public void prePage() {
        scrollToPage(pageIndex - 1);
    }

    public void smoothNextPage() {
        nextPage();
    }

    public void smoothPrePage() {
        prePage();
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
