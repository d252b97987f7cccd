/*
 * Requests the next page when the list can no longer scroll down, and uses the adapter's shared
 * flags to avoid repeat requests. loading acts as a guard: it is set here and cleared elsewhere,
 * e.g. by setLoadAll. While it is set, scrolls at the bottom do nothing.
 */
package app.doctor.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.eypatient.R;

/**
 * 监听RecyclerView的滚动状态,如果滚动到底部则加载更多的数据
 */
public class ScrollLoadListener extends RecyclerView.OnScrollListener {

    public final BaseLoadMoreAdapter adapter;

    /**
     * 构造
     *
     * @param adapter RecyclerView 适配器
     */
    public ScrollLoadListener(BaseLoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // canScrollVertically(1) is false once the bottom is reached; onScrolled also fires after
        // layout changes, so this check can run without a user gesture.
        if (!recyclerView.canScrollVertically(1)) {
            if (adapter.loading) {
                return;
            }
            // Requests more only while a footer exists (hasMore) and the end is not reached
            // (loadAll); loading is set before the call out so re-entrant scrolls are ignored.
            if (adapter.hasMore && !adapter.loadAll) {
                adapter.loading = true;
                // The footer may not exist yet if it was never scrolled into view, and then its
                // update is skipped.
                if (null != adapter.loadingHolder) {
                    adapter.loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    adapter.loadingHolder.loadingText.setText(R.string.com_loading);
                }
                if (null != adapter.loadMoreListener) {
                    adapter.loadMoreListener.onLoadMore();
                }
            }
        }
    }

}
