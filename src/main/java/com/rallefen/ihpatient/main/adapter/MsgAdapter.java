/*
 * Renders message records in a RecyclerView through BaseLoadingAdapter's item hooks.
 * createItemViewHolder inflates one row and makes this adapter the row's click listener. bindItem
 * fills the row from the ChatRecordsData at that position: the message type code picks the title,
 * the send time gives the time text, and the read status sets the unread marker. ButterKnife fills
 * the ViewHolder fields when the holder is constructed.
 */
package com.rallefen.ihpatient.main.adapter;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatRecordsData;

import app.common.adapter.BaseLoadingAdapter;

import java.util.ArrayList;

public class MsgAdapter extends BaseLoadingAdapter {

    public MsgAdapter(RecyclerView rv, ArrayList data) {
        super(rv, data);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        Context ctx = viewGroup.getContext();

        // attachToRoot is false because the parent only supplies layout params; the RecyclerView
        // adds the row itself.
        View itemView = LayoutInflater.from(ctx).inflate(R.layout.view_msg_item, viewGroup, false);
        // Clicks on any row go to this adapter as the OnClickListener.
        itemView.setOnClickListener(this);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // dataList must hold ChatRecordsData entries, because any other type fails this cast.
        ChatRecordsData msgData = (ChatRecordsData) dataList.get(position);
        int type = msgData.getMsgJson().getT();
        // Codes that share a title fall through, so 110001 and 110002 show the same text. An
        // unknown code such as 110099 shows the fallback text followed by that number.
        switch (type) {
            case 110001:
            case 110002:
                holder.tvTitle.setText("订单取消通知");
                break;
            case 110003:
            case 110007:
                holder.tvTitle.setText("退款提醒");
                break;
            case 110004:
                holder.tvTitle.setText("视频问诊时间通知");
                break;
            case 110005:
                holder.tvTitle.setText("医生接诊通知");
                break;
            case 110006:
                holder.tvTitle.setText("医生拒绝接诊通知");
                break;
            case 110008:
                holder.tvTitle.setText("医生进入诊室通知");
                break;
            case 110009:
                holder.tvTitle.setText("推荐医生通知");
                break;
            case 110010:
                holder.tvTitle.setText("专家指导结果提醒");
                break;
            case 110011:
                holder.tvTitle.setText("电话问诊时间通知");
                break;
            case 110012:
                holder.tvTitle.setText("意见反馈回复通知");
                break;
            case 110013:
                holder.tvTitle.setText("检查检验开单通知");
                break;
            case 110014:
                holder.tvTitle.setText("退款申请进度通知");
                break;
            case 110015:
                holder.tvTitle.setText("医生已开处方");
                break;
            case 110016:
                holder.tvTitle.setText("处方作废消息");
                break;
            default:
                holder.tvTitle.setText("未解析" + msgData.getMsgJson().getT());
        }
        holder.tvDesc.setText(msgData.getDesc());
        // sendTime is a string of seconds, and Long.parseLong throws on a non-numeric value.
        // Multiplying by 1000 gives milliseconds for q2, so "120" becomes 120000, and q2's result
        // is set as the text.
        holder.tvTime.setText(MediaSessionCompat.q2(Long.parseLong(msgData.getSendTime()) * 1000));
        // Only status 1 hides the unread marker; any other value shows it.
        int isDel = msgData.getReadStatus();
        if (isDel == 1) { //READED
            holder.tvUnRead.setVisibility(View.GONE);
        } else {
            holder.tvUnRead.setVisibility(View.VISIBLE);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title_msgitem)
        public TextView tvTitle;
        @BindView(R.id.tv_unread_msgitem)
        public TextView tvUnRead;
        @BindView(R.id.tv_time_msgitem)
        public TextView tvTime;
        @BindView(R.id.tv_desc_msgitem)
        public TextView tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding here runs MsgAdapter$ViewHolder_ViewBinding, so all four fields are set
            // before bindItem uses them.
            ButterKnife.bind(this, itemView);
        }

    }
}
