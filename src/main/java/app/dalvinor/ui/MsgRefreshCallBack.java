/*
 * Handles the reply to the mark-as-read request from MsgListFragment: on success it reloads that
 * list, then broadcasts so that other screens refresh too. onStart and onFinish are empty.
 */
package app.dalvinor.ui;

import android.content.Context;
import android.content.Intent;

import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import app.chat.ChatConstants;

public class MsgRefreshCallBack extends RequestUtils.CallBack {
    public final MsgListFragment fragment;

    public MsgRefreshCallBack(MsgListFragment fragment, Class clazz, Context context) {
        super(clazz, context);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object result) {
        ReturnBase returnBase = (ReturnBase) result;

        // The list reloads at once, before the broadcast; the receiving fragment waits another
        // 2000 ms before reloading its own list.
        fragment.reload();

        // The broadcast action is ChatConstants.userKey. DalviNorFragment listens on it to reload
        // its current doctor list.
        fragment.getActivity().sendBroadcast(new Intent(ChatConstants.userKey));

    }

    @Override
    public void onFinish() {

    }

}
