/*
 * Adapts a list of items for a RecyclerView with an optional header row at the top and an optional
 * footer row at the end. The footer shows either a loading spinner or an all-loaded message.
 * Adapter positions are laid out as header (while headerView is set), then one row per entry of
 * items, then the footer (while hasMore is true); getItemCount, getItemViewType and
 * onBindViewHolder all rely on that same layout. The public flags hasMore, loadAll and loading are
 * read and written by the scroll and click listeners, which call loadMoreListener and update
 * loadingHolder. Item rows are created and bound as doctor rows, so the adapter only works when
 * the instance is a DoctorAdapter holding doctor entries.
 */
package app.doctor.list;

import android.text.TextUtils;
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
import com.rallefen.ihpatient.main.bean.FindDoctorBean;

import java.util.ArrayList;

/**
 * T must be the doctor bean type, because onBindViewHolder casts each entry to it and casts this
 * adapter to DoctorAdapter.
 */
public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 列表数据
     */
    public ArrayList<T> items;
    /**
     * 原始 view
     */
    public RecyclerView recyclerView;
    /**
     * 是否可以加载更多
     */
    public boolean hasMore = false;
    /**
     * 是否全部加载完成
     */
    public boolean loadAll = false;
    /**
     * 是否正在加载
     */
    public boolean loading = false;
    /**
     * 头的 {@link View}
     */
    public View headerView;
    /**
     * 分页请求数据更新是的监听
     */
    public OnLoadMoreListener loadMoreListener;
    /**
     * 增加头部
     */
    private static final int TYPE_HEADER = 0;
    /**
     * 正常内容部
     */
    private static final int TYPE_ITEM = 1;
    /**
     * 分页请求
     */
    private static final int TYPE_LOADING = 2;
    /**
     * 分页请求的背景加载样式
     */
    public LoadingViewHolder loadingHolder;
    /**
     * 点击回调
     */
    public OnItemClickListener<T> itemClickListener;

    /**
     * 构造
     *
     * @param recyclerView RecyclerView view 控件
     */
    public BaseLoadMoreAdapter(RecyclerView recyclerView) {
        super();
        // items starts empty, so before any addItems call the count is 0, 1 or 2 depending on
        // headerView and hasMore.
        items = new ArrayList<>();
        this.recyclerView = recyclerView;
    }

    /**
     * 分页数据只需要更新的方法
     *
     * @param ts 新增数据集合
     */
    @SuppressWarnings("unused")
    public void addItems(ArrayList<T> ts) {
        // A null batch is ignored, but an empty one still triggers a refresh; each call appends,
        // so passing the same page twice duplicates its rows.
        if (null != ts) {
            items.addAll(ts);
            // notifyDataSetChanged rebinds every row, including the header and footer, not just
            // the appended range.
            notifyDataSetChanged();
        }
    }

    /**
     * 父类基本方法
     *
     * @return item 总数
     */
    @Override
    public int getItemCount() {
        // The count is the items, plus one for the header when present, plus one for the footer
        // while hasMore is true; e.g. 10 items with a header and hasMore gives 12.
        if (null == headerView) {
            if (hasMore) {
                return items.size() + 1;
            }
            return items.size();
        } else {
            if (hasMore) {
                return items.size() + 2;
            }
            return items.size() + 1;
        }
    }

    /**
     * item 分类
     *
     * @param position 分类位置
     * @return 分类
     */
    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: without a header the footer sits at index items.size(),
        // e.g. 10 items puts it at 10, and every other index is an item.
        if (null == headerView) {
            //如果没有头部直接 item
            if (hasMore && position == items.size()) {
                //如果有分页
                return TYPE_LOADING;
            } else {
                //其余正常显示 item
                return TYPE_ITEM;
            }
        } else {
            // With a header, index 0 is the header and items shift down by one, so the footer
            // moves to items.size() + 1.
            if (position == 0) {
                //头部
                return TYPE_HEADER;
            } else {
                if (hasMore && position == (items.size() + 1)) {
                    //如果有分页
                    return TYPE_LOADING;
                } else {
                    //其余正常显示 item
                    return TYPE_ITEM;
                }
            }
        }
    }

    /**
     * 绑定 RecyclerView 时调用，网格布局下头部占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read at attach time, so it must already be set on the RecyclerView
        // when the adapter is attached, or no span lookup is installed.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // Only the header spans the full row; item and footer rows take one span each,
                    // so in a 3-column grid the loading footer fills one cell.
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind here; the footer's look is set when it is
        // created and later by setLoadAll and the listeners.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_LOADING) {
            return;
        }
        // The index comes from the holder's layout position rather than the position argument, and
        // is shifted back by one when a header occupies index 0, so that it indexes items.
        int pos = holder.getLayoutPosition();
        if (null != headerView) {
            pos = pos - 1;
        }
        final T item = items.get(pos);
        // A final copy is captured so the click listener reports the index into items, not the
        // adapter position.
        final int itemPosition = pos;
        // These casts run before the holder check, so every item row requires this adapter to be a
        // DoctorAdapter and every entry to be a doctor bean.
        DoctorAdapter doctorAdapter = (DoctorAdapter) this;
        FindDoctorBean.DataBean.DoctorsBean bean = (FindDoctorBean.DataBean.DoctorsBean) item;
        if (holder instanceof DoctorAdapter.DoctorViewHolder) {
            DoctorAdapter.DoctorViewHolder doctorHolder = (DoctorAdapter.DoctorViewHolder) holder;
            doctorAdapter.imageLoader.display(doctorHolder.picView, bean.getFileId());
            doctorHolder.nameText.setText(bean.getDoctorName());
            doctorHolder.titleText.setText(bean.getTitleName());
            doctorHolder.deptText.setText(bean.getDeptName());
            // TextUtils.isEmpty treats null and an empty string alike, so both show the
            // placeholder after the label.
            if (TextUtils.isEmpty(bean.getGoodAt())) {
                doctorHolder.goodAtText.setText("擅长:暂无");
            } else {
                doctorHolder.goodAtText.setText("擅长:" + bean.getGoodAt());
            }
        }
        // The click listener is attached only if one is set at bind time; setting
        // itemClickListener later affects a row only once it is rebound.
        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(itemPosition, item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header holder is only made while headerView is set, and the same headerView instance
        // is wrapped each time.
        if ((headerView != null) && (viewType == TYPE_HEADER)) {
            //头部 View
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_LOADING) {
            //底部自动加载更多 View
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            // Each new footer holder replaces loadingHolder, so the listeners update the footer
            // created last; its spinner and text follow loadAll at creation time.
            loadingHolder = new LoadingViewHolder(v);
            if (loadAll) {
                //如果已加载完全不显示进度
                loadingHolder.progressBar.setVisibility(View.GONE);
                loadingHolder.loadingText.setText(R.string.com_load_all);
            } else {
                //否则显示进度
                loadingHolder.progressBar.setVisibility(View.VISIBLE);
                loadingHolder.loadingText.setText(R.string.com_loading);
            }
            return loadingHolder;
        }
        //新建医生 item
        DoctorAdapter doctorAdapter = (DoctorAdapter) this;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_find_doctor_item, parent, false);
        // DoctorViewHolder is an inner class of DoctorAdapter, so it has to be created through the
        // adapter instance.
        return doctorAdapter.new DoctorViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // In a staggered grid only the view at layout position 0 spans all columns; this is
        // reapplied on every attach, so a reused holder loses full span at any other position.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    /**
     * 所有数据都加载完成后转入 loadAll
     */
    public void setLoadAll() {
        // Ends paging: loading is cleared, but loadAll stops the scroll listener from requesting
        // more, and hasMore stays true so the footer row remains to show the all-loaded text.
        loadAll = true;
        hasMore = true;
        loading = false;
        // If no footer exists yet, onCreateViewHolder applies the all-loaded text when it creates
        // one, because loadAll is now set.
        if (null != loadingHolder) {
            loadingHolder.progressBar.setVisibility(View.GONE);
            loadingHolder.loadingText.setText(R.string.com_load_all);
        }
    }

    /**
     * item 点击事件
     *
     * @param <T> 数据
     */
    public interface OnItemClickListener<T> {
        /**
         * position is the index into items, already corrected for the header.
         */
        void onItemClick(int position, T item);
    }

    /**
     * Wraps a view with no extra fields; DoctorViewHolder extends it, so a doctor row is also a
     * HeaderViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 底部分页条
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * 加载进度条
         */
        public ProgressBar progressBar;
        /**
         * 加载文字
         */
        public TextView loadingText;

        /**
         * 构造
         *
         * @param itemView 底部加载更多 View
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The spinner and text are looked up once here so that setLoadAll and the listeners
            // can switch them without searching the footer layout again.
            progressBar = itemView.findViewById(R.id.progress_loading);
            loadingText = itemView.findViewById(R.id.tv_loading);
            LinearLayout loadingLayout = itemView.findViewById(R.id.lly_loading);
        }
    }

    /**
     * 分页请求监听
     */
    public interface OnLoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }
}
