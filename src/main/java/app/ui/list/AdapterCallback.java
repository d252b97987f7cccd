package app.ui.list;

import app.common.adapter.BaseLoadingAdapter;

/**
 * Load-more listener of a list fragment: asks the fragment for its next page.
 */
public class AdapterCallback implements BaseLoadingAdapter.LoadMoreListener{
    public final ListFragment fragment;
    public AdapterCallback(ListFragment f){
        fragment = f;
    }

    @Override
    public void onLoadMore() {
        // Any page after the first appends to items.
        fragment.pageIndex++;
        fragment.loadData();
    }
}
