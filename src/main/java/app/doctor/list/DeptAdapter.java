/*
 * Feeds a list of recommended departments to an AdapterView, one row per department showing its
 * name and an image loaded through ImageLoader. Rows are reused with the convertView pattern: each
 * new row gets a DeptViewHolder stored as its tag, and that holder is read back on reuse. Taps on
 * a row's container are forwarded to listener with the department. Because listener is read at tap
 * time, a listener set after binding still receives clicks.
 */
package app.doctor.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.common.ImageLoader;
import app.ui.common.Logger2;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.main.bean.FindDoctorBean;

import java.util.ArrayList;

public class DeptAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    public Context context;
    /**
     * 数据源
     */
    public ArrayList<FindDoctorBean.DataBean.RecomDeptsBean> depts;
    /**
     * 点击监听
     */
    public OnDeptClickListener listener;
    /**
     * 图片处理
     */
    public ImageLoader imageLoader;

    public DeptAdapter(Context context) {
        this.context = context;
        depts = new ArrayList<>();
        // One ImageLoader instance serves every row of this adapter.
        imageLoader = new ImageLoader(context, 2);
    }

    /**
     * 获得item总数
     */
    @Override
    public int getCount() {
        // Returning 0 keeps the list empty if the public depts field is ever set to null.
        if (null != depts) {
            return depts.size();
        }
        return 0;
    }

    /**
     * 获得item
     */
    @Override
    public Object getItem(int position) {
        if (null != depts) {
            return depts.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows rather than departments when depts
        // changes.
        return position;
    }

    /**
     * 获得item视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeptViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder constructor stores
        // itself as the tag, which the else branch reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_find_doctor_decept_item, null);
            holder = new DeptViewHolder(convertView);
        } else {
            holder = (DeptViewHolder) convertView.getTag();
        }
        // Binding errors, such as an index past the end of depts, are logged instead of thrown,
        // leaving the row with its previous or empty content.
        try {
            FindDoctorBean.DataBean.RecomDeptsBean dept = (FindDoctorBean.DataBean.RecomDeptsBean) depts.get(position);
            holder.deptName.setText(dept.getDeptName());
            imageLoader.display(holder.icon, dept.getFileId());
            // A new listener replaces the old one on each bind, so a recycled row reports the
            // department it now shows.
            holder.deptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onDeptClick(dept);
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logDebug("error:" + e.getMessage());
        }
        return convertView;
    }

    /**
     * 点击回调
     */
    public interface OnDeptClickListener {
        void onDeptClick(FindDoctorBean.DataBean.RecomDeptsBean dept);
    }

    public class DeptViewHolder {
        /**
         * 科室图片
         */
        public ImageView icon;
        /**
         * 科室名称
         */
        public TextView deptName;
        /**
         * item 整体
         */
        public LinearLayout deptLayout;

        public DeptViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_decept_find_doctor);
            deptName = view.findViewById(R.id.tv_decept_find_doctor);
            deptLayout = view.findViewById(R.id.ll_decept_find_doctor_item);
            // Storing the holder as the view's tag is what getView relies on when convertView is
            // reused.
            view.setTag(this);
        }
    }
}
