/*
 * Binds the views of one DalviNorServiceAdapter list row to the public fields of its ViewHolder,
 * and clears them again on unbind. ButterKnife.bind, called from the ViewHolder constructor, finds
 * this class by its name and runs its constructor. The constructor fills every annotated field
 * from the inflated row view, and unbind later drops those references. The field lists in the
 * constructor and in unbind must stay in step with the @BindView fields of the adapter's
 * ViewHolder.
 */
package com.rallefen.ihpatient.main.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.view.RImageView;

public class DalviNorServiceAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. It becomes null after unbind, which is how a second unbind call is
     * detected.
     */
    public DalviNorServiceAdapter.ViewHolder target;

    /**
     * Runs once per holder, right after the row layout is inflated. source is that row's root
     * view, and each id is searched for inside it.
     */
    public DalviNorServiceAdapter$ViewHolder_ViewBinding(DalviNorServiceAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup is required. If the id is missing from the layout, or the view found is not
        // of the given class, ButterKnife throws an exception whose message uses the quoted field
        // description, so a row is never built with a null field.
        target.rvHead = Utils.castView(Utils.findRequiredView(source, R.id.rv_head,"field 'rvHead'"), R.id.rv_head,"field 'rvHead'",RImageView.class);
        target.tvName = Utils.castView(Utils.findRequiredView(source, R.id.tv_name,"field 'tvName'"), R.id.tv_name,"field 'tvName'",TextView.class);
        // The field named tvTitle is filled from the view with id tv_job, matching the @BindView
        // annotation on that field.
        target.tvTitle = Utils.castView(Utils.findRequiredView(source, R.id.tv_job,"field 'tvTitle'"), R.id.tv_job,"field 'tvTitle'",TextView.class);
        target.tvDept = Utils.castView(Utils.findRequiredView(source, R.id.tv_dept,"field 'tvDept'"), R.id.tv_dept,"field 'tvDept'",TextView.class);
        target.tvPatient = Utils.castView(Utils.findRequiredView(source, R.id.tv_patient,"field 'tvPatient'"), R.id.tv_patient,"field 'tvPatient'",TextView.class);
        target.tvLastMsg = Utils.castView(Utils.findRequiredView(source, R.id.tv_lastmsg,"field 'tvLastMsg'"), R.id.tv_lastmsg,"field 'tvLastMsg'",TextView.class);
        target.tvLastMsgTime = Utils.castView(Utils.findRequiredView(source, R.id.tv_lastmsg_time,"field 'tvLastMsgTime'"), R.id.tv_lastmsg_time,"field 'tvLastMsgTime'",TextView.class);
        target.layoutMsg = Utils.castView(Utils.findRequiredView(source, R.id.layout_msg,"field 'layoutMsg'"), R.id.layout_msg,"field 'layoutMsg'",LinearLayout.class);
        target.tvToChat = Utils.castView(Utils.findRequiredView(source, R.id.tv_tochat,"field 'tvToChat'"), R.id.tv_tochat,"field 'tvToChat'",TextView.class);
        target.tvChatNum = Utils.castView(Utils.findRequiredView(source, R.id.tv_chat_num,"field 'tvChatNum'"), R.id.tv_chat_num,"field 'tvChatNum'",TextView.class);
        target.llItemDalviNor = Utils.castView(Utils.findRequiredView(source, R.id.ll_item_dalvinor,"field 'llItemDalviNor'"), R.id.ll_item_dalvinor,"field 'llItemDalviNor'",LinearLayout.class);
        target.tvVideoImg = Utils.castView(Utils.findRequiredView(source, R.id.tv_video_img,"field 'tvVideoImg'"), R.id.tv_video_img,"field 'tvVideoImg'",TextView.class);
        target.tvVideoDes = Utils.castView(Utils.findRequiredView(source, R.id.tv_video_des,"field 'tvVideoDes'"), R.id.tv_video_des,"field 'tvVideoDes'",TextView.class);
        target.llVideo = Utils.castView(Utils.findRequiredView(source, R.id.ll_video,"field 'llVideo'"), R.id.ll_video,"field 'llVideo'",LinearLayout.class);
        target.tvPhoneImg = Utils.castView(Utils.findRequiredView(source, R.id.tv_phone_img,"field 'tvPhoneImg'"), R.id.tv_phone_img,"field 'tvPhoneImg'",TextView.class);
        target.tvPhoneDes = Utils.castView(Utils.findRequiredView(source, R.id.tv_phone_des,"field 'tvPhoneDes'"), R.id.tv_phone_des,"field 'tvPhoneDes'",TextView.class);
        target.llPhone = Utils.castView(Utils.findRequiredView(source, R.id.ll_phone,"field 'llPhone'"), R.id.ll_phone,"field 'llPhone'",LinearLayout.class);
        target.tvTwImg = Utils.castView(Utils.findRequiredView(source, R.id.tv_tw_img,"field 'tvTwImg'"), R.id.tv_tw_img,"field 'tvTwImg'",TextView.class);
        target.tvTwDes = Utils.castView(Utils.findRequiredView(source, R.id.tv_tw_des,"field 'tvTwDes'"), R.id.tv_tw_des,"field 'tvTwDes'",TextView.class);
        target.llTw = Utils.castView(Utils.findRequiredView(source, R.id.ll_tw,"field 'llTw'"), R.id.ll_tw,"field 'llTw'",LinearLayout.class);
        // A container that the adapter shows or hides as a whole. Its child views are bound
        // separately above.
        target.llGzys = Utils.castView(Utils.findRequiredView(source, R.id.ll_gzys,"field 'llGzys'"), R.id.ll_gzys,"field 'llGzys'",LinearLayout.class);
        target.tvSc = Utils.castView(Utils.findRequiredView(source, R.id.tv_sc,"field 'tvSc'"), R.id.tv_sc,"field 'tvSc'",TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so that this.target can be cleared before the fields are.
        DalviNorServiceAdapter.ViewHolder target = this.target;
        // A second call finds target already null and fails here rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling each field lets the row's views be collected even while the holder object is
        // still referenced. After this, bindItem on the holder would hit null views.
        target.rvHead = null;
        target.tvName = null;
        target.tvTitle = null;
        target.tvDept = null;
        target.tvPatient = null;
        target.tvLastMsg = null;
        target.tvLastMsgTime = null;
        target.layoutMsg = null;
        target.tvToChat = null;
        target.tvChatNum = null;
        target.llItemDalviNor = null;
        target.tvVideoImg = null;
        target.tvVideoDes = null;
        target.llVideo = null;
        target.tvPhoneImg = null;
        target.tvPhoneDes = null;
        target.llPhone = null;
        target.tvTwImg = null;
        target.tvTwDes = null;
        target.llTw = null;
        target.llGzys = null;
        target.tvSc = null;
    }
}
