/*
 * Requests the next page once a RecyclerView with a LinearLayoutManager scrolls to its last item.
 * A loading flag blocks further requests until onLoadCompleted clears it, and that call can also
 * reset the page counter.
 */
package com.solrafen.snappii.presentation

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {
    private var loading = false
    private var current_page = 0

    protected abstract fun canLoadMore(): Boolean

    abstract fun onLoadMore(page: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // Example: with 20 items, the first visible at 12 and 8 children visible, 20 <= 20, so the
        // next page is requested.
        if (!loading && totalItemCount <= firstVisibleItemPosition + visibleItemCount) {
            if (totalItemCount == 0 || !canLoadMore()) return
            ++current_page
            // onLoadMore is posted to run after this scroll callback returns, so loading is
            // already true by the time it runs.
            Handler().post { onLoadMore(current_page) }
            loading = true
        }
    }

    fun onLoadCompleted(resetPage: Boolean) {
        if (loading) loading = false
        if (resetPage) current_page = 0
    }
}
