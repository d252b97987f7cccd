/*
 * Handles the pull-to-refresh gesture by resetting the fragment to page 1 and loading it again.
 */
package app.ui.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ListFragment fragment;

    public RefreshListener(ListFragment f) {
        fragment = f;
    }

    @Override
    public void onRefresh() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.pageIndex = 1;
        fragment.loadData();
    }
}
