/*
 * Handles the network result of uploading a chat file. On success it reads the file id from the
 * FileUpload reply, puts it into the custom message's data under "fileId" and passes the
 * save-and-send to FileMsgUpdateTask on a worker thread. On an error, or with no network, it sets
 * both the success and the upload status of the record to 1, saves the record on a worker thread
 * and refreshes its display right away.
 */
package app.chat.callback;

import android.content.Context;

import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.chat.bean.FileUpload;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import util.text.LogMessageBuilder;

public class FileUploadCallback extends RequestUtils.CallBack {

    public final ChatActivity activity;

    public final CustomMsgJson customMsg;
    public final ChatMesRec chatRecord;

    public FileUploadCallback(ChatActivity context, Class type, Context mContext, CustomMsgJson customMsg, ChatMesRec record) {
        super(type, mContext);
        this.activity = context;
        this.customMsg = customMsg;
        this.chatRecord = record;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String msg) {
        // mark the upload as failed and persist it off the main thread
        chatRecord.setIsSuccess(1);
        chatRecord.setUploadStatus(1);
        ThreadUtils.runOnThread(new Runnable() {
            @Override
            public void run() {
                activity.chatDb.updateMesrec(chatRecord);
            }
        });
        // Runs without waiting for the database write, so the screen shows the failed state even
        // before the save finishes.
        activity.updateMessageStatus(chatRecord);
    }

    @Override
    public void onSuccess(Object msgObj) {
        FileUpload fileObj = (FileUpload) msgObj;
        String fileId = fileObj.getData();
        // The id goes into customMsg before the task starts, so the content that task builds from
        // customMsg already holds it.
        customMsg.getD().put("fileId", fileId);
        ThreadUtils.runOnThread(new FileMsgUpdateTask(this, fileId));
    }

    @Override
    public void onLoading(float progress, long total, int id) {
        // progress is a fraction: 0.456 logs as "progress:45%", since the int cast truncates 45.6.
        Logger2.logDebug(LogMessageBuilder.newBuilder("progress:").append((int) (progress * 100.0)).append("%").toString());
    }

    @Override
    public void onNoNetwork() {
        chatRecord.setIsSuccess(1);
        chatRecord.setUploadStatus(1);
        ThreadUtils.runOnThread(new Runnable() {
            @Override
            public void run() {
                activity.chatDb.updateMesrec(chatRecord);
            }
        });
        activity.updateMessageStatus(chatRecord);
    }
}
