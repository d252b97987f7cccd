/*
 * Takes the record, json and activity from a FileUploadCallBack and sets the record's content from
 * t2 of the json. It then sets the upload status to 0 and saves the record through the activity's
 * database. Only the final sendChatMessage is posted to the UI thread. Any exception is printed,
 * and the send is then skipped.
 */
package app.chat.callback;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihpatient.chat.activity.FileUploadCallBack;

/**
 * Same steps as FileMsgUpdateTask, but for FileUploadCallBack: save the file id and
 * content, then send.
 */
public class FileUploadMsgUpdateTask implements Runnable {

    public final FileUploadCallBack listener;

    public final String fileId;

    public FileUploadMsgUpdateTask(FileUploadCallBack listener, String fileId) {
        this.listener = listener;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        try {
            listener.rec.setMsgContent(MediaSessionCompat.t2(listener.json));
            listener.rec.setFileId(fileId);
            listener.rec.setUploadStatus(0);
            listener.chatActivity.chatDb.updateMesrec(listener.rec);
            listener.chatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.chatActivity.chatObserver.sendChatMessage(listener.rec, listener.json);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
