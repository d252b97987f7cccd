/*
 * Response bean that extends ReturnBase with a list of chat media entries. Each entry carries a
 * file id, an integer file type and an mscUniqueId, and all of them are read and written only
 * through plain getters and setters.
 */
package com.rallefen.ihpatient.picturevideoviewer.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.ArrayList;

public class ChatMediaBean extends ReturnBase {

    /**
     * Null until setData assigns it, because no empty list is created by default.
     */
    private ArrayList<ChatMedia> data;

    public ArrayList<ChatMedia> getData() {
        return data;
    }

    public void setData(ArrayList<ChatMedia> data) {
        this.data = data;
    }

    public static class ChatMedia {
        private String fileId;
        private int fileType;
        private String mscUniqueId;

        public String getFileId() {
            return fileId;
        }

        public int getFileType() {
            return fileType;
        }

        public String getMscUniqueId() {
            return mscUniqueId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setMscUniqueId(String mscUniqueId) {
            this.mscUniqueId = mscUniqueId;
        }
    }
}
