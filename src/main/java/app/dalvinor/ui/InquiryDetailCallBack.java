/*
 * Handles the inquiry-detail reply requested when a message in MsgListFragment is tapped, opening
 * the chat screen with the inquiry's fields. onStart and onFinish are empty, so no loading dialog
 * appears for this request.
 */
package app.dalvinor.ui;

import android.content.Context;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.bean.InquiryDetailBean;

public class InquiryDetailCallBack extends RequestUtils.CallBack {
    public final MsgListFragment fragment;

    public InquiryDetailCallBack(MsgListFragment fragment, Class clazz, Context context) {
        super(clazz, context);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object result) {
        // The cast matches the InquiryDetailBean class that MsgListFragment passes as clazz.
        InquiryDetailBean.DataBean inquiryDetail = ((InquiryDetailBean) result).getData();

        // ChatActivity.start takes these values by position, so their order must follow its
        // parameter list. loginRoleId, modeId, inhosServicetypeId and lastOcStatus become strings
        // by appending an empty string, so 3 becomes "3".
        ChatActivity.start(fragment.getContext(),
                inquiryDetail.getOrgId(),
                inquiryDetail.getDocImId(),
                inquiryDetail.getLoginRoleId() + "",
                inquiryDetail.getDoctorId(),
                inquiryDetail.getDoctorName(),
                inquiryDetail.getDocFileId(),
                inquiryDetail.getModeId() + "",
                inquiryDetail.getCurOcrecId(),
                inquiryDetail.getMeetingNo(),
                inquiryDetail.getMeetingPwd(),
                inquiryDetail.getInhosServicetypeId() + "",
                inquiryDetail.getLastOcStatus() + "",
                inquiryDetail.getMid(),
                inquiryDetail.getPid(),
                inquiryDetail.getMemberName(),
                inquiryDetail.getMemFileId());
    }

    @Override
    public void onFinish() {

    }

}
