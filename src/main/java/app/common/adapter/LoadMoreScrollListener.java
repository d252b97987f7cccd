package app.common.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.eypatient.R;

/**
 * 监听RecyclerView的滚动状态,如果滚动到底部则加载更多的数据 (the form of
 * app.doctor.list.ScrollLoadListener for a BaseLoadingAdapter).
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final BaseLoadingAdapter adapter;

    public LoadMoreScrollListener(BaseLoadingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // canScrollVertically(1) is false once the list is at its bottom.
        if (!recyclerView.canScrollVertically(1) && adapter.hasMore && !adapter.loadAll) {
            // hasMore is cleared until the requested page arrives, so one bottom reached asks
            // for one page.
            adapter.hasMore = false;
            if (null != adapter.holder) {
                adapter.holder.progressBar.setVisibility(View.VISIBLE);
                adapter.holder.loadingText.setText(R.string.com_loading);
            }
            if (null != adapter.loadMoreListener) {
                adapter.loadMoreListener.onLoadMore();
            }
        }
    }
}
