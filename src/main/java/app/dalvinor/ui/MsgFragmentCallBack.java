/*
 * Handles a request made from MsgFragment: it shows the fragment's loading dialog in onStart and
 * hides it in onFinish. On success it reloads the message list and then the unread counts; neither
 * refresh runs from onStart or onFinish.
 */
package app.dalvinor.ui;

import android.content.Context;

import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.fragment.MsgFragment;

public class MsgFragmentCallBack extends RequestUtils.CallBack {
    public final MsgFragment fragment;

    public MsgFragmentCallBack(MsgFragment fragment, Class clazz, Context context) {
        super(clazz, context);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.showLoadingDialog();
    }

    @Override
    public void onSuccess(Object result) {
        ReturnBase returnBase = (ReturnBase) result;

        fragment.msgListFragment.reload();
        fragment.loadUnreadCounts();

    }

    @Override
    public void onFinish() {
        fragment.dismissLoadingDialog();
    }

}
