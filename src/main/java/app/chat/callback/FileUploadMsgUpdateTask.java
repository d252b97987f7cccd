package app.chat.callback;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihpatient.chat.activity.ChatActivity;

/**
 * Same steps as FileMsgUpdateTask, but for ChatActivity.FileUploadCallBack: save the file id and
 * content, then send.
 */
public class FileUploadMsgUpdateTask implements Runnable {

    public final ChatActivity.FileUploadCallBack listener;

    public final String fileId;

    public FileUploadMsgUpdateTask(ChatActivity.FileUploadCallBack listener, String fileId) {
        this.listener = listener;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        try {
            listener.chatRecord.setMsgContent(MediaSessionCompat.t2(listener.customMsg));
            listener.chatRecord.setFileId(fileId);
            // Status 0 marks the upload as done before the record is saved.
            listener.chatRecord.setUploadStatus(0);
            listener.activity.chatDb.updateChatMesrec(listener.chatRecord);
            // Sending waits for the database update. An exception before it skips the send.
            listener.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.activity.chatObserver.sendMessage(listener.chatRecord, listener.customMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
