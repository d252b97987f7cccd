/*
 * Background step of sending an image: msgBuilder turns the message into a full record, the
 * database insert returns its id, and only a positive id hands the record to MediaUploadRunnable
 * on the UI thread.
 */
package com.rallefen.ihpatient.chat.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

public class SaveMediaTask implements Runnable {
    public final ChatActivity chatActivity;
    public final CustomMsgJson json;
    public final LocalMedia media;

    public SaveMediaTask(ChatActivity activity, CustomMsgJson message, LocalMedia picture) {
        chatActivity = activity;
        json = message;
        media = picture;
    }

    @Override
    public void run() {
        //构建ChatMesRec对象并存入数据库
        try {
            ChatMesRec rec = chatActivity.msgBuilder.buildFullMessage(json);
            //存入数据库 插入成功后返回实体主键
            int track = chatActivity.chatDb.insertMesrec(rec);
            // The id is stored first so updateMessageStatus can later find the row by mesrecId;
            // any exception only prints its trace, and this image is then not shown or uploaded.
            rec.setMesrecId(track);
            if (track > 0) {
                //切换到UI线程
                chatActivity.runOnUiThread(new MediaUploadRunnable(this, rec));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
