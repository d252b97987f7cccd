/*
 * Listens for events from the video-call activity and, on hang-up, broadcasts the call duration to
 * receivers registered for ChatConstants.chatKey, but only when the send flag is "1". The
 * constructor keeps just the context, consultation id and send flag, storing them in static
 * fields. Every instance therefore shares one set of values, and the most recently constructed
 * listener's values apply.
 */
package com.rallefen.ihpatient.chat.callback;

import android.content.Context;
import android.content.Intent;

import com.jalrovik.sdk.sample.XyCallActivity;

import app.chat.ChatConstants;
import app.ui.common.Logger2;

import java.io.Serializable;

public class ConnectEvent implements XyCallActivity.CallEventListener, Serializable {

    /**
     * Static state written by the constructor and read by onHangUp; the held Context stays
     * referenced until it is replaced by the next construction.
     */
    public static String consultId;
    public static String sendFlag;
    public static Context context; //上下文

    // 构造函数
    public ConnectEvent(Context context,String baseURL ,String companycode,
                        String confCodeURI, String socket, String staticsIP,int  aloneMsg,
                        String openId,String consultId,String sendFlag){
        ConnectEvent.context =context;
        ConnectEvent.consultId = consultId;
        ConnectEvent.sendFlag = sendFlag;
    }

    @Override
    public void onCallSuccess() {

    }

    @Override
    public void onHangUp(int i, String duration) {
        Logger2.logDebug("cancel");

        //发送通话时长广播
        if("1".equals(sendFlag)){
            // Reached only when sendFlag equals "1"; a null flag simply skips the broadcast, and
            // the extra "flag" = 1 travels alongside the duration string.
            Intent intent = new Intent();
            intent.setAction(ChatConstants.chatKey);
            intent.putExtra("flag", 1);
            intent.putExtra("callDuration",duration);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void requestRecordToggle() {

    }

    @Override
    public void onExpertHeartbeat() {
        Logger2.logDebug("获取病历资料数量");
    }

    @Override
    public void requestAudioOnlyToggle() {

    }
}
