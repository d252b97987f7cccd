package app.ui.list;

import app.common.adapter.BaseLoadingAdapter;

/**
 * Load-more listener that only holds the fragment it was created for.
 */
public class AdapterCallback implements BaseLoadingAdapter.LoadMoreListener{
    public final ListFragment fragment;
    public AdapterCallback(ListFragment f){
        fragment = f;
    }
}
