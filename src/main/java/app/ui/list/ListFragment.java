/*
 * Holds the state of a paged list screen: the row list, adapter, refresh and empty views, and
 * current page number. Subclasses implement loadData, which sends a request with a PageCallback.
 * They also implement mapList, which pulls rows out of a response, and createAdapter. PageCallback
 * turns responses into rows: it clears the list on page 1, appends later pages, and sets the
 * adapter's footer flags from the page size.
 */
package app.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.MRecyclerView;
import com.rallefen.ihpatient.common.view.MSwipRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.common.adapter.BaseLoadingAdapter;
import app.ui.common.Logger2;

public abstract class ListFragment<T extends ReturnBase> extends BaseListFragment {

    /**
     * This list is passed to createAdapter; onSuccess changes it in place and then notifies the
     * adapter.
     */
    public List items = new ArrayList();
    public BaseLoadingAdapter adapter;
    public MSwipRefreshLayout refreshLayout;
    public MRecyclerView recyclerView;
    public View emptyView;
    public TextView findDocButton;

    /**
     * Page 1 replaces the list; higher values append to it.
     */
    public int pageIndex;

    public abstract void loadData();

    public void reload() {
        Logger2.logDebug("isInit:" + viewCreated);
        // The views are looked up in onViewCreated, so before that, refreshLayout would be null.
        if (!viewCreated) {
            return;
        }
        refreshLayout.setRefreshing(true);
        pageIndex = 1;
        loadData();
    }


    @Override
    public void onViewCreated(View view1, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view1, savedInstanceState);
        refreshLayout = rootView.findViewById(R.id.msrl_baserecyclerview);
        recyclerView = rootView.findViewById(R.id.mrv_basecyclerview);
        emptyView = rootView.findViewById(R.id.include_nodata);
        findDocButton = rootView.findViewById(R.id.btn_findoc);

    }


    /**
     * An inner class, so it reads and changes the enclosing fragment's fields directly.
     */
    public class PageCallback<E> extends RequestUtils.CallBack<E> {

        public PageCallback(Class<?> clazz, Context context) {
            super(clazz, context);
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onStart() {
            // Only the first page shows the pull-to-refresh spinner.
            if (pageIndex == 1)
                refreshLayout.setRefreshing(true);
        }

        @Override
        public void onError(String err) {
            super.onError(err);
            // The guard skips the spinner once the view is destroyed, since a response may arrive
            // after that.
            if (viewCreated) {
                refreshLayout.setRefreshing(false);
            }

        }

        @Override
        public void onFinish() {
            if (viewCreated) {
                refreshLayout.setRefreshing(false);
            }
        }


        public void onSuccess(E daoReturn) {


            // A response that arrives after onDestroyView, or before the adapter exists, is
            // dropped.
            if (!viewCreated || adapter == null) {
                return;
            }

            // refresh finished
            refreshLayout.setRefreshing(false);

            @SuppressWarnings("unchecked")
            final T base = (T) daoReturn;
            // Any other code leaves the list and adapter untouched.
            if (base.getCode().equals("success")) {
                List list = mapList(base);

                if (pageIndex == 1) {
                    items.clear();
                }
                items.addAll(list);
                // items holds all pages so far, so the empty view shows only when nothing has been
                // loaded; in that case the adapter flags are left unchanged.
                if (!items.isEmpty()) {
                    //if the list is not empty
                    emptyView.setVisibility(View.GONE);


                    //a full page means more data may follow
                    if (!list.isEmpty() && list.size() >= 15) {
                        // A page of 15 or more rows means more may follow. A shorter page, such as
                        // 7 rows, takes the else branch, marks loadAll and shows the load-all text
                        // in the footer.
                        adapter.showFooter = true;
                        adapter.hasMore = true;
                        adapter.loadAll = false;
                    } else {
                        adapter.loadAll = true;
                        adapter.showFooter = true;
                        adapter.hasMore = false;
                        if (adapter.holder != null) {
                            adapter.holder.progressBar.setVisibility(View.GONE);
                            adapter.holder.loadingText.setText(R.string.com_load_all);
                        }
                    }
                } else {
                    //if the list is empty
                    emptyView.setVisibility(View.VISIBLE);
                }


                adapter.notifyDataSetChanged();
            }
        }
    }

    public abstract List mapList(ReturnBase base);

    public abstract BaseLoadingAdapter createAdapter(MRecyclerView recyclerView, List items);
}
