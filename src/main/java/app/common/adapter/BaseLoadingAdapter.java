/*
 * RecyclerView adapter base that adds an optional loading footer after the data rows and reports
 * row clicks by position. Subclasses build and bind the data rows through createItemViewHolder and
 * bindItem; the footer is one extra last position with view type 1, while data rows are type 0.
 * The constructor reads the layout manager once, so it must already be set: a GridLayoutManager
 * gets a span lookup that widens the footer, and a StaggeredGridLayoutManager is kept so the
 * footer can span every column. Positions are stored as view tags while binding and read back in
 * onClick.
 */
package app.common.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallefen.eypatient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.添加加载更多进度提示<br>
 * 2.点击item事件<br>
 */
public abstract class BaseLoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    public LoadMoreListener loadMoreListener;
    public RecyclerView recyclerView;
    public ItemClickListener itemClickListener=null;
    public StaggeredGridLayoutManager staggeredLayoutManager;
    public List<T> dataList;
    public boolean hasMore = false;
    /**
     * Read by getItemCount and getItemViewType, so after changing it the adapter must be notified
     * for RecyclerView to see the extra position.
     */
    public boolean showFooter = false;
    /**
     * Read only when a footer holder is created: true hides the progress bar and shows the
     * all-loaded text.
     */
    public boolean loadAll = false;
    /**
     * The footer holder created most recently; onBindViewHolder sets the staggered layout params
     * on this one, not on the holder it is passed.
     */
    public LoadingViewHolder holder;

    public BaseLoadingAdapter(RecyclerView recyclerView, ArrayList<T> dataList) {
        this.dataList = dataList;
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager only an error is logged, and neither footer adjustment below is
        // installed.
        if (layoutManager == null)
            Log.e("BaseLoadingAdapter", "LayoutManager 为空,请先设置 recycleView.setLayoutManager(...)");
        // 为GridLayoutManager设置自定义的SpanSizeLookup,加载更多的footer占满一行
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager l = (GridLayoutManager)layoutManager;
            l.setSpanSizeLookup(new LoadingSpanSizeLookup(this, l));
        }
        if (layoutManager instanceof StaggeredGridLayoutManager)
            staggeredLayoutManager = (StaggeredGridLayoutManager)layoutManager;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with showFooter gives 6 positions, position 5 being the footer.
        return showFooter ? dataList.size() + 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position dataList.size() is the footer, and only while showFooter is true; every
        // other position is a dataList index.
        if (showFooter && position == dataList.size()) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {
            // 这里只绑定了RecycleView除最后一个item即加载更多item的其他item;position对应dataList的index
            bindItem(viewHolder, position);
        } else {
            if (staggeredLayoutManager != null) {// 加载更多item使用瀑布流布局
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                holder.loadingLayout.setLayoutParams(params);
            }
        }
        // Stored as an Integer so onClick can unbox it back into the position.
        viewHolder.itemView.setTag(position);
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onClick(View v) {
        if(itemClickListener != null){
            // The tag comes from onBindViewHolder, so the clicked view must be an item view bound
            // by this adapter.
            int position = (int) v.getTag();
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Reports every long press as handled without doing anything with it.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 这里是为最后一个加载更多item添加特有的显示效果

        if (viewType == 0) return createItemViewHolder(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        holder = new LoadingViewHolder(view);
        // Text and progress bar are fixed here; a later change to loadAll shows only in a footer
        // holder created afterwards.
        if (loadAll) {
            holder.progressBar.setVisibility(View.GONE);
            holder.loadingText.setText(R.string.com_load_all);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.loadingText.setText(R.string.com_loading);
        }
        return holder;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);


    //自定义LoadingViewHolder;可用于控制内部组件显示隐藏
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView loadingText;
        public LinearLayout loadingLayout;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_loading);
            loadingText = (TextView)itemView.findViewById(R.id.tv_loading);
            loadingLayout = (LinearLayout)itemView.findViewById(R.id.lly_loading);
        }
    }


    public interface ItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Asked for the next page when the list is scrolled to its end while more pages exist.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
