/*
 * Saves the record that FileUploadCallBack.onNoNetwork marked failed, via chatDb.updateMesrec,
 * when run through ThreadUtils.runOnThread.
 */
package com.rallefen.ihpatient.chat.activity;

public class NoNetworkRetryRunnable implements Runnable {
    public final FileUploadCallBack callback;

    public NoNetworkRetryRunnable(FileUploadCallBack caller) {
        this.callback = caller;
    }

    @Override
    public void run() {
        callback.chatActivity.chatDb.updateMesrec(callback.rec);
    }
}
