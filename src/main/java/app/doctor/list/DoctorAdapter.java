/*
 * Specialises the paging adapter for doctor entries. It supplies the image loader and the row
 * holder that the base class's create and bind steps cast to and fill in. Each doctor row shows a
 * photo, name, title, department and specialty; these views are looked up once when the holder is
 * built.
 */
package app.doctor.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ImageLoader;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.main.bean.FindDoctorBean;

public class DoctorAdapter extends BaseLoadMoreAdapter<FindDoctorBean.DataBean.DoctorsBean> {

    public ImageLoader imageLoader;  //图片加载

    /**
     * 构造
     *
     * @param context      上下文
     * @param recyclerView 列表控件
     */
    public DoctorAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView);
        // The base class reaches this loader through a cast when binding each doctor photo, so it
        // must exist before any row is bound.
        imageLoader = new ImageLoader(context, 1);
    }

    /**
     * 医生 item 样式
     */
    public class DoctorViewHolder extends HeaderViewHolder {
        /**
         * 医生照片
         */
        public ImageView picView;
        /**
         * 名称
         */
        public TextView nameText;
        /**
         * 职称
         */
        public TextView titleText;
        /**
         * 科室
         */
        public TextView deptText;
        /**
         * 擅长
         */
        public TextView goodAtText;

        /**
         * Views are found once per holder so each bind only sets text and images; extending
         * HeaderViewHolder keeps it a plain RecyclerView holder.
         */
        public DoctorViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_find_doctor_item_pic);
            nameText = (TextView) view.findViewById(R.id.tv_find_doctor_item_docname);
            titleText = (TextView) view.findViewById(R.id.tv_find_doctor_item_doczc);
            deptText = (TextView) view.findViewById(R.id.tv_find_doctor_item_docks);
            goodAtText = (TextView) view.findViewById(R.id.tv_find_doctor_item_docsc);
        }

    }


}
