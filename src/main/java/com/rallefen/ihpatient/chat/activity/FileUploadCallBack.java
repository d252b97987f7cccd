/*
 * Receives the result of ChatActivity.uploadFile for one message and its local record. On no
 * network or an error, it marks the record failed with isSuccess and uploadStatus 1, saves it
 * through a runnable passed to ThreadUtils.runOnThread, and refreshes its row with
 * updateMessageStatus. On success, the returned file id replaces the local path under fileId for
 * file types "1" and "2". FileUploadMsgUpdateTask then receives this callback and that id.
 */
package com.rallefen.ihpatient.chat.activity;

import android.content.Context;

import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.chat.bean.FileUpload;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import app.chat.callback.FileUploadMsgUpdateTask;
import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;
import util.text.LogMessageBuilder;

public class FileUploadCallBack extends RequestUtils.CallBack {
    public final String fileType;
    public final CustomMsgJson json;
    public final ChatMesRec rec;
    public final ChatActivity chatActivity;

    /**
     * 文件上传回调
     *
     * @param cls     model class
     * @param context 上下文
     */
    public FileUploadCallBack(ChatActivity activity, Class<FileUpload> cls, Context context, String type
            , CustomMsgJson message, ChatMesRec record) {
        super(cls, context);
        chatActivity = activity;
        fileType = type;
        json = message;
        rec = record;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(float progress, long length, int id) {
        // progress is scaled by 100 and truncated, so 0.375 logs as 37%.
        Logger2.logDebug(LogMessageBuilder.newBuilder("progress:").append((int) (progress * 100.0)).append("%").toString());
    }

    @Override
    public void onNoNetwork() {
        //发送失败
        rec.setIsSuccess(1);
        rec.setUploadStatus(1);
        //保存上传结果
        ThreadUtils.runOnThread(new NoNetworkRetryRunnable(this));
        chatActivity.updateMessageStatus(rec);
    }

    @Override
    public void onError(String errMsg) {
        //发送失败
        rec.setIsSuccess(1);
        rec.setUploadStatus(1);
        //保存上传结果
        ThreadUtils.runOnThread(new ErrorRetryRunnable(this));
        chatActivity.updateMessageStatus(rec);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(Object obj) {
        FileUpload bean = (FileUpload) obj;
        String uploadFileId = bean.getData();
        // Other types keep the local path in the message, though the update task still receives
        // the new id.
        if (fileType.equals("1")) {
            json.getD().put("fileId", uploadFileId);
        } else if (fileType.equals("2")) {
            json.getD().put("fileId", uploadFileId);
        }
        //保存上传文件id
        ThreadUtils.runOnThread(new FileUploadMsgUpdateTask(this, uploadFileId));
    }

}
