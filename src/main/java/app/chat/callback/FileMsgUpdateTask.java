/*
 * Runs after an upload succeeds: it rebuilds the record's content from the custom message with t2,
 * stores the file id, sets the upload status to 0 and saves the record. It then sends the message
 * from the UI thread. The record, message and activity are all read through the FileUploadCallback
 * that created it, so both share those objects.
 */
package app.chat.callback;

import android.support.v4.media.session.MediaSessionCompat;

public class FileMsgUpdateTask implements Runnable {

    public final FileUploadCallback uploadCallback;

    public final String fileId;

    public FileMsgUpdateTask(FileUploadCallback uploadCallback, String fileId) {
        this.uploadCallback = uploadCallback;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        try {
            uploadCallback.chatRecord.setMsgContent(MediaSessionCompat.t2(uploadCallback.customMsg));
            uploadCallback.chatRecord.setFileId(fileId);
            // 0 replaces the 1 that FileUploadCallback's failure paths set.
            uploadCallback.chatRecord.setUploadStatus(0);
            uploadCallback.activity.chatDb.updateMesrec(uploadCallback.chatRecord);
            uploadCallback.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadCallback.activity.chatObserver.sendChatMessage(uploadCallback.chatRecord, uploadCallback.customMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
