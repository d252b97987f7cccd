package com.rallefen.ihpatient.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.activity.MainActivity;
import com.rallefen.ihpatient.main.bean.TabMsgNum;

import app.core.BaseFragment;
import app.chat.ChatConstants;
import app.chat.message.SystemMessageObserver;
import app.chat.message.notify.ChatMessageListener;
import app.dalvinor.ui.MsgListFragment;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;
import app.ui.common.Logger2;

public class MsgFragment extends BaseFragment implements ChatMessageListener {
    public MsgListFragment msgListFragment;
    public TextView mBtRight;
    public MessageReceiver receiver;
    public SystemMessageObserver mObserver;

    @BindView(R.id.rl_title_msg) public View rlTitle;
    @BindView(R.id.iv_titlebar_back) public ImageView ivBack;
    @BindView(R.id.tv_titlebar_title) public TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logDebug("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (mObserver != null) {
            app.chat.message.MessageReceiver.getInstance().deleteObserver(mObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.logDebug("onDestroyView");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.logDebug("onViewCreated");
        MediaSessionCompat.W1(getActivity(), getContext().getColor(R.color.b12));
        MediaSessionCompat.m2(getActivity(), rlTitle);
        if (isNightMode()) {
            MediaSessionCompat.X1(getActivity());
        }
        else {
            MediaSessionCompat.c2(getActivity());
        }
        mBtRight = super.rootView.findViewById(R.id.tv_titlebar_right);
        ivBack.setVisibility(View.GONE);
        mBtRight.setVisibility(View.VISIBLE);
        tvTitle.setText("系统通知");
        mBtRight.setText("全部已读");

        if (!loaded) {
            Logger2.logDebug("MsgListFragment");
            receiver=new MessageReceiver();
            getActivity().registerReceiver(receiver,new IntentFilter(ChatConstants.userKey));
            mObserver=new SystemMessageObserver(this);
            app.chat.message.MessageReceiver.getInstance().addObserver(mObserver);
        }
        msgListFragment=new MsgListFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replaces whatever the container holds
        fragmentTransaction.replace(R.id.fragment_container, msgListFragment, null);
        fragmentTransaction.commit();
        loaded = true;
        loadUnreadCounts();
    }

    @Override
    public void onMessageReceived(ChatMesRec chatMsg) {
        Logger2.logDebug("showNewMessage:"+chatMsg.toString());
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if (isAdded()){
                                msgListFragment.reload();
                            }
                        }
                    }, 2000);
                }
            });
        }
    }
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logDebug("IMBroadcast");
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    if (isAdded()){
                        msgListFragment.reload();
                    }
                }
            }, 2000);
        }
    }
    public final void loadUnreadCounts(){
        ParamsBuild build=new ParamsBuild(getContext(),ApiUrls.unreadMsgUrl);
        build.addStr("orgId", AppConfig.appTag);
        RequestUtils.getInstance(getContext()).get(build, new RequestUtils.CallBack<TabMsgNum>(TabMsgNum.class,getContext()) {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(TabMsgNum bean) {
                MainActivity activity= (MainActivity) getActivity();
                if (bean.getData().getMineDocUnreads().intValue()>0){
                    activity.consultRoomNumView.setVisibility(View.VISIBLE);
                }else{
                    activity.consultRoomNumView.setVisibility(View.GONE);
                }
                if (bean.getData().getSysmsgUnreads().intValue()>0){
                    activity.msgNumView.setVisibility(View.VISIBLE);
                }else{
                    activity.msgNumView.setVisibility(View.GONE);
                }
            }


        });
    }
}
