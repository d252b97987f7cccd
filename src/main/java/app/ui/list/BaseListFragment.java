/*
 * Delays a list fragment's setup until its view exists and it is visible to the user. It then
 * builds the adapter, hooks up paging and pull-to-refresh, and requests the first page.
 * onViewCreated and onDestroyView toggle viewCreated. onActivityCreated and setUserVisibleHint
 * both call lazyLoad, so whichever passes both checks starts the load. Subclasses must extend
 * ListFragment, since lazyLoad casts this to it.
 */
package app.ui.list;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.eypatient.R;

import app.common.adapter.BaseLoadingAdapter;
import app.common.adapter.LoadMoreScrollListener;
import app.core.BaseFragment;
import app.ui.common.Logger2;

public abstract class BaseListFragment extends BaseFragment {

    public boolean viewCreated = false;

    public boolean dataLoaded = false;

    private RecyclerView.OnScrollListener loadMoreScrollListener;


    /**
     * Each run while visible starts over from page 1 with a new adapter, so returning to a visible
     * state reloads the list.
     */
    public final void lazyLoad() {
        if (!viewCreated) {
            return;
        }
        if (!getUserVisibleHint()) {
            if (dataLoaded) {
                // TODO: 设置条件 fragment由可见切换为隐藏时激活的操作
            }
        } else {

            ListFragment bf = ((ListFragment) this);
            bf.pageIndex = 1;
            bf.adapter = bf.createAdapter(bf.recyclerView, bf.items);
            bf.recyclerView.setAdapter(bf.adapter);

            // attach the load-more listener to the adapter
            BaseLoadingAdapter adapter = bf.adapter;
            AdapterCallback loadMoreListener = new AdapterCallback(bf);
            RecyclerView adapterRecyclerView = adapter.recyclerView;
            if (adapterRecyclerView == null) {
                Log.e("BaseLoadingAdapter", "recycleView 为空");
            } else {
                // The previous scroll listener is removed before a new one is added, so repeated
                // lazyLoad calls leave only one load-more listener on the list.
                adapterRecyclerView.removeOnScrollListener(loadMoreScrollListener);
                loadMoreScrollListener = new LoadMoreScrollListener(adapter);
                adapterRecyclerView.addOnScrollListener(loadMoreScrollListener);
            }
            adapter.loadMoreListener = loadMoreListener;

            bf.refreshLayout.setOnRefreshListener(new RefreshListener(bf));

            bf.loadData();
            dataLoaded = true;
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.logDebug("onActivityCreated");
        lazyLoad();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.logDebug("onDestroyView");
        // Reset so that a lazyLoad arriving after the view is gone returns early, and the next
        // view gets a full setup.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.logDebug("onViewCreated");
        viewCreated = true;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_baserecyclerview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.logDebug("setUserVisibleHint");
        lazyLoad();
    }

}
