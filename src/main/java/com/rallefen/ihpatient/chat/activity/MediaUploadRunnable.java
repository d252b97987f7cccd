/*
 * Runs on the UI thread once SaveMediaTask has stored a picked image's record. It appends the
 * record to the activity's messages, redraws the list and scrolls to the newest row. It then posts
 * the image file with the conversation's ocRecId to ApiUrls.chatFilesUrl, and
 * app.chat.callback.FileUploadCallback handles the response with the message and record.
 */
package com.rallefen.ihpatient.chat.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.chat.bean.FileUpload;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import app.chat.callback.FileUploadCallback;
import app.ui.common.ApiUrls;

public class MediaUploadRunnable implements Runnable {
    public final SaveMediaTask saveTask;
    public final ChatMesRec rec;

    public MediaUploadRunnable(SaveMediaTask task, ChatMesRec record) {
        this.saveTask = task;
        this.rec = record;
    }

    @Override
    public void run() {
        // Must stay on the UI thread because it changes the list the adapter draws.
        saveTask.chatActivity.messages.add(rec);
        saveTask.chatActivity.adapter.notifyDataSetChanged();
        saveTask.chatActivity.mRv.scrollToPosition(saveTask.chatActivity.adapter.getItemCount() - 1);
        //上传图片
        ChatActivity activity = saveTask.chatActivity;
        LocalMedia media = saveTask.media;
        CustomMsgJson json = saveTask.json;
        ParamsBuild build = new ParamsBuild(activity, ApiUrls.chatFilesUrl);
        build.addStr("ocRecId", activity.ocRecId);
        build.addFile("file", media.getPath());
        RequestUtils.getInstance(activity).post(build, new FileUploadCallback(activity, FileUpload.class, activity, json, rec));
    }
}
