/*
 * Starts loading the next page when it is clicked. It marks the adapter as loading, switches the
 * footer back to its spinner and loading text, then asks the adapter's load-more listener for
 * data. Nothing happens while no load-more listener is set.
 */
package app.doctor.list;

import android.view.View;

import com.rallefen.eypatient.R;

public class LoadMoreClickListener implements View.OnClickListener {
    public final BaseLoadMoreAdapter adapter;

    /**
     * 构造
     *
     * @param adapter 本类适配器
     */
    public LoadMoreClickListener(BaseLoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.loadMoreListener) {
            adapter.loading = true;
            // loadingHolder is read without a null check, so the footer must already have been
            // created by onCreateViewHolder.
            adapter.loadingHolder.progressBar.setVisibility(View.VISIBLE);
            adapter.loadingHolder.loadingText.setText(R.string.com_loading);
            adapter.loadMoreListener.onLoadMore();
        }
    }

}
