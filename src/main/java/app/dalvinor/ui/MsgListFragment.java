/*
 * Fetches a paged list of chat messages from ApiUrls.chatsUrl and shows it with MsgAdapter.
 * Tapping a row that has an inquiry id sends two separate requests. One marks the message read and
 * is handled by MsgRefreshCallBack; the other fetches the inquiry detail and is handled by
 * InquiryDetailCallBack, which opens the chat.
 */
package app.dalvinor.ui;

import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.rallefen.ihpatient.chat.bean.ChatRecordsData;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.MRecyclerView;
import com.rallefen.ihpatient.main.adapter.MsgAdapter;
import com.rallefen.ihpatient.main.bean.InquiryDetailBean;
import com.rallefen.ihpatient.main.bean.MsgListBean;

import app.common.adapter.BaseLoadingAdapter;
import app.ui.list.ListFragment;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class MsgListFragment extends ListFragment<MsgListBean> {

    /**
     * The adapter most recently built by createAdapter; null before the first build.
     */
    public MsgAdapter adapter2;

    @Override
    public List mapList(ReturnBase returnBase) {
        // The messages sit two levels down, in the data field of the reply's data.
        return ((MsgListBean) returnBase).getData().getData();
    }

    @Override
    public BaseLoadingAdapter createAdapter(MRecyclerView recyclerView, List list) {
        adapter2 = new MsgAdapter(recyclerView, (ArrayList) list);
        adapter2.itemClickListener = new BaseLoadingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // items is the list kept by ListFragment, and the cast expects every row to be a
                // ChatRecordsData.
                ChatRecordsData msg = (ChatRecordsData) items.get(position);
                // Rows whose inquiry id is null or empty are ignored, as are taps when
                // MediaSessionCompat.f1 returns true; neither request is sent then.
                if (TextUtils.isEmpty(msg.getOcrecId()) || MediaSessionCompat.f1(getContext())) {
                    return;
                }
                // The message is marked read (then the list reloads), and its inquiry opens in
                // the chat.
                ParamsBuild readParams = new ParamsBuild(getActivity(), ApiUrls.msgStatusUpdateUrl);
                // The inquiry id goes in through addUri, and the message's mscUniqueid goes as a
                // named parameter.
                readParams.addUri(msg.getOcrecId());
                readParams.addStr("mscUniqueid", msg.getMscUniqueid());
                RequestUtils.getInstance(getActivity()).put(readParams, new MsgRefreshCallBack(MsgListFragment.this, ReturnBase.class, getActivity()));
                // Here the inquiry id is joined straight onto ocInfoUrl, with no separator added
                // by this code.
                ParamsBuild detailParams = new ParamsBuild(getActivity(), ApiUrls.ocInfoUrl + msg.getOcrecId());
                RequestUtils.getInstance(getActivity()).get(detailParams, new InquiryDetailCallBack(MsgListFragment.this, InquiryDetailBean.class, getActivity()));
            }
        };

        return adapter2;
    }

    @Override
    public void loadData() {
        ParamsBuild params = new ParamsBuild(getActivity(), ApiUrls.chatsUrl);
        // Every page sends a fixed limit of 15 and loginRoleId "0", with start set to
        // ListFragment's pageIndex.
        params.addStr("limit", String.valueOf(15));
        params.addStr("orgId", AppConfig.appTag);
        params.addStr("loginRoleId", "0");
        params.addStr("start", String.valueOf(super.pageIndex));
        // The anonymous callback only calls the base onSuccess, so paging and list handling stay
        // in ListFragment.
        RequestUtils.getInstance(getActivity()).get(params, new PageCallback<MsgListBean>(MsgListBean.class, getActivity()) {
            @Override
            public void onSuccess(MsgListBean returnBase) {
                super.onSuccess(returnBase);
            }
        });
    }
}
