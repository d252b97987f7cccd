/*
 * Saves the record that FileUploadCallBack.onError marked failed, via chatDb.updateMesrec, when
 * run through ThreadUtils.runOnThread.
 */
package com.rallefen.ihpatient.chat.activity;

public class ErrorRetryRunnable implements Runnable {
    public final FileUploadCallBack callback;

    public ErrorRetryRunnable(FileUploadCallBack caller) {
        this.callback = caller;
    }

    @Override
    public void run() {
        callback.chatActivity.chatDb.updateMesrec(callback.rec);
    }
}
