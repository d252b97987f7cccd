/*
 * Fills and wires the rows of a RecyclerView list of doctors, one DalviNorServiceBean.DataBean per
 * row, on top of BaseLoadingAdapter, which holds dataList and calls createItemViewHolder and
 * bindItem. The consultType string, read on every bind, decides how a row looks and acts. "1"
 * shows the patient, an unread count and the last message, and a tap opens ChatActivity. Any other
 * value shows the doctor's strengths and opens the Flutter doctor page; "2" also hides the message
 * line and shows three priced service tiles. Because rows are recycled, bindItem sets each toggled
 * view in every branch.
 */
package com.rallefen.ihpatient.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.common.view.RImageView;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;
import com.rallefen.ihpatient.main.bean.DalviNorServiceBean;

import app.common.adapter.BaseLoadingAdapter;
import app.ui.common.AppConfig;
import app.ui.common.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DalviNorServiceAdapter extends BaseLoadingAdapter<DalviNorServiceBean.DataBean> {

    /**
     * Used for resources, for the image loader and for starting activities from the click
     * handlers.
     */
    public Context context;
    public ImageLoader imageLoader;
    /**
     * An icon font loaded once from assets and shared by every bind. The icon strings set on the
     * service tiles render only through it.
     */
    public Typeface iconTypeface;
    /**
     * Compared as a string: "1" and "2" select modes, and null or any other value falls through to
     * the default row.
     */
    public String consultType;

    public DalviNorServiceAdapter(Context context, RecyclerView recyclerView, ArrayList<DalviNorServiceBean.DataBean> dataList, String consultType) {
        super(recyclerView, dataList);
        this.context = context;
        this.consultType = consultType;
        imageLoader = new ImageLoader(context, 1);
        // createFromAsset throws when iconFont/iconfont.ttf is missing from the assets, so
        // construction fails before any row is bound.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconFont/iconfont.ttf");
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The final local lets the click listeners below capture this row's bean. A recycled
        // holder gets fresh listeners on its next bind.
        final DalviNorServiceBean.DataBean doctor = dataList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        imageLoader.display(vh.rvHead, doctor.getDocfileId());
        vh.tvName.setText(doctor.getDoctorName());
        vh.tvTitle.setText(doctor.getTitleName());
        vh.tvDept.setText(doctor.getDeptName());
        vh.tvLastMsg.setText(doctor.getLastMsg());
        // Long.parseLong throws an uncaught NumberFormatException for non-numeric text. A value of
        // "90", for example, becomes 90000 before it is passed to q2.
        if (!TextUtils.isEmpty(doctor.getSendTime())) {
            // send time is given in seconds
            vh.tvLastMsgTime.setText(MediaSessionCompat.q2(Long.parseLong(doctor.getSendTime()) * 1000));
        } else {
            vh.tvLastMsgTime.setText("");
        }
        // Reset to visible first because a recycled holder may still be hidden from an earlier
        // row. It is hidden again when there is no last message or consultType is "2".
        vh.layoutMsg.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(doctor.getLastMsg()) || "2".equals(consultType)) {
            vh.layoutMsg.setVisibility(View.GONE);
        }
        if ("1".equals(consultType)) {
            vh.tvToChat.setText("去问诊");
            // A count of zero or less keeps the badge INVISIBLE rather than GONE, so it still
            // takes up its space in the layout.
            if (doctor.getUnNum() > 0) {
                vh.tvChatNum.setVisibility(View.VISIBLE);
                vh.tvChatNum.setText(String.valueOf(doctor.getUnNum()));
            } else {
                vh.tvChatNum.setVisibility(View.INVISIBLE);
            }
            vh.tvSc.setVisibility(View.GONE);
            vh.tvPatient.setVisibility(View.VISIBLE);
            // A null or empty member name leaves only the label prefix.
            vh.tvPatient.setText("患者：" + (TextUtils.isEmpty(doctor.getMemberName()) ? "" : doctor.getMemberName()));
            vh.llItemDalviNor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Numeric ids are turned into strings by concatenating them with "". The
                    // user's mid comes from the static MApplication.userInfo, which must be loaded
                    // before any row is tapped.
                    ChatActivity.start(context, AppConfig.appTag, doctor.getDocImId(), "" + doctor.getLoginRoleId(),
                            doctor.getDoctorId(), doctor.getDoctorName(), doctor.getDocfileId(), "" + doctor.getModeId(),
                            doctor.getOcrecId(), doctor.getMeetingNo(), doctor.getMeetingPwd(), "" + doctor.getInhosServicetypeId(), "" + doctor.getOcStatus(),
                            MApplication.userInfo.getData().getMid(), doctor.getPid(), doctor.getMemberName(), doctor.getMemFileId());
                }
            });
            vh.rvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Flutter doctor page, keyed by doctorId, opens only when
                    // MediaSessionCompat.f1 returns false for this context.
                    if (!MediaSessionCompat.f1(context)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("doctorId", doctor.getDoctorId());
                        FlutterMainActivity.start(context, "rallefen://flutterPage/doctorMainPage", map);
                    }
                }
            });
        } else {
            // The default mode, which consultType "2" also takes.
            vh.tvToChat.setText("问医生");
            vh.tvChatNum.setVisibility(View.INVISIBLE);
            vh.tvPatient.setVisibility(View.GONE);
            vh.tvSc.setVisibility(View.VISIBLE);
            // An empty strengths value shows a placeholder instead of a blank.
            vh.tvSc.setText("擅长:" + (TextUtils.isEmpty(doctor.getGoodAt()) ? "无" : doctor.getGoodAt()));
            vh.llItemDalviNor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MediaSessionCompat.f1(context)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("doctorId", doctor.getDoctorId());
                        FlutterMainActivity.start(context, "rallefen://flutterPage/doctorMainPage", map);
                    }
                }
            });
        }
        // Hidden first so that rows in other modes never show the tiles. Only consultType "2"
        // makes them visible.
        vh.llGzys.setVisibility(View.GONE);
        if ("2".equals(consultType)) {
            vh.llGzys.setVisibility(View.VISIBLE);
            vh.tvVideoImg.setTypeface(iconTypeface);
            vh.tvVideoImg.setText(context.getResources().getString(R.string.icon_video));
            // The price is set before the status check. An open service shows "¥" plus its amount,
            // or "¥" alone when the amount is empty. A service whose status is not 1 has this text
            // overwritten with the not-open text, and its tile is greyed.
            vh.tvVideoDes.setText("¥" + (TextUtils.isEmpty(doctor.getVideoAmountStr()) ? "" : doctor.getVideoAmountStr()));
            if (doctor.getVideoStatus() == 1) {
                vh.tvVideoImg.setTextColor(Color.parseColor("#0974C6"));
                vh.tvVideoDes.setTextColor(Color.parseColor("#0974C6"));
                vh.llVideo.setBackground(context.getResources().getDrawable(R.drawable.bg_ourdoc_video_shape));
            } else {
                vh.tvVideoImg.setTextColor(context.getResources().getColor(R.color.t20));
                vh.tvVideoDes.setTextColor(context.getResources().getColor(R.color.t20));
                vh.llVideo.setBackground(context.getResources().getDrawable(R.drawable.bg_ourdoc_gray));
                vh.tvVideoDes.setText("暂未开通");
            }
            vh.tvPhoneImg.setTypeface(iconTypeface);
            vh.tvPhoneImg.setText(context.getResources().getString(R.string.icon_phone));
            vh.tvPhoneDes.setText("¥" + (TextUtils.isEmpty(doctor.getPhoneAmountStr()) ? "" : doctor.getPhoneAmountStr()));
            // Same pattern as the video tile, with its own accent color and background. Colors and
            // backgrounds are set in both branches so a recycled tile never keeps the previous
            // row's state.
            if (doctor.getPhoneStatus() == 1) {
                vh.tvPhoneImg.setTextColor(Color.parseColor("#F57F7F"));
                vh.tvPhoneDes.setTextColor(Color.parseColor("#F57F7F"));
                vh.llPhone.setBackground(context.getResources().getDrawable(R.drawable.bg_ourdoc_phone_shape));
            } else {
                vh.tvPhoneImg.setTextColor(context.getResources().getColor(R.color.t20));
                vh.tvPhoneDes.setTextColor(context.getResources().getColor(R.color.t20));
                vh.llPhone.setBackground(context.getResources().getDrawable(R.drawable.bg_ourdoc_gray));
                vh.tvPhoneDes.setText("暂未开通");
            }
            vh.tvTwImg.setTypeface(iconTypeface);
            vh.tvTwImg.setText(context.getResources().getString(R.string.icon_imgtext));
            vh.tvTwDes.setText("¥" + (TextUtils.isEmpty(doctor.getChatAmountStr()) ? "" : doctor.getChatAmountStr()));
            if (doctor.getChatStatus() == 1) {
                vh.tvTwImg.setTextColor(Color.parseColor("#FF6600"));
                vh.tvTwDes.setTextColor(Color.parseColor("#FF6600"));
                vh.llTw.setBackground(context.getResources().getDrawable(R.drawable.bg_ourdoc_tw_shape));
            } else {
                vh.tvTwImg.setTextColor(context.getResources().getColor(R.color.t20));
                vh.tvTwDes.setTextColor(context.getResources().getColor(R.color.t20));
                vh.llTw.setBackground(context.getResources().getDrawable(R.drawable.bg_ourdoc_gray));
                vh.tvTwDes.setText("暂未开通");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ourdoctorservice_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. Its fields are filled by
     * DalviNorServiceAdapter$ViewHolder_ViewBinding through ButterKnife.bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_head)
        public RImageView rvHead;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_job)
        public TextView tvTitle;
        @BindView(R.id.tv_dept)
        public TextView tvDept;

        @BindView(R.id.tv_patient)
        public TextView tvPatient;

        @BindView(R.id.tv_lastmsg)
        public TextView tvLastMsg;
        @BindView(R.id.tv_lastmsg_time)
        public TextView tvLastMsgTime;

        @BindView(R.id.tv_sc)
        public TextView tvSc;

        @BindView(R.id.layout_msg)
        public LinearLayout layoutMsg;

        @BindView(R.id.tv_tochat)
        public TextView tvToChat;

        @BindView(R.id.tv_chat_num)
        public TextView tvChatNum;

        @BindView(R.id.ll_item_dalvinor)
        public LinearLayout llItemDalviNor;

        @BindView(R.id.tv_video_img)
        public TextView tvVideoImg;

        @BindView(R.id.tv_video_des)
        public TextView tvVideoDes;

        @BindView(R.id.ll_video)
        public LinearLayout llVideo;

        @BindView(R.id.tv_phone_img)
        public TextView tvPhoneImg;

        @BindView(R.id.tv_phone_des)
        public TextView tvPhoneDes;

        @BindView(R.id.ll_phone)
        public LinearLayout llPhone;

        @BindView(R.id.tv_tw_img)
        public TextView tvTwImg;

        @BindView(R.id.tv_tw_des)
        public TextView tvTwDes;

        @BindView(R.id.ll_tw)
        public LinearLayout llTw;

        @BindView(R.id.ll_gzys)
        public LinearLayout llGzys;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor so every field is set before the first bindItem. A
            // missing or wrongly typed view id throws here.
            ButterKnife.bind(this, itemView);
        }
    }

}
