/*
 * Serializable entry for one picture or video in the viewer: display texts, a server fileId, an
 * optional local filePath and a few integer flags. Most fields are public and also have getters
 * and setters, so callers can read them directly, as both fragments do with title1, title2, time,
 * fileId, isBr and filePath.
 */
package com.rallefen.ihpatient.picturevideoviewer.bean;

import java.io.Serializable;

public class PicOrVideoItemBean implements Serializable{
    public String title1;
    public String time;
    public int fileLength;
    public int fileType;
    public String materialId;
    /**
     * The video fragment treats only 1 as true. Together with canDownLoad it picks the buttons
     * shown, and the picture fragment passes the raw value to its options dialog.
     */
    public int isBr;
    public String title2;
    public String fileId;
    public String url;
    /**
     * Unlike the other data fields, this one can be reached only through its getter and setter.
     */
    private String mscUniqueId;
    /**
     * Every new item starts at 0 until setType changes it.
     */
    public int type=0;

    public String getFileId() {
        return fileId;
    }

    public int getFileLength() {
        return fileLength;
    }

    public int getFileType() {
        return fileType;
    }

    public int getIsBr() {
        return isBr;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public String getTime() {
        return time;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setIsBr(int isBr) {
        this.isBr = isBr;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMscUniqueId(String mscUniqueId) {
        this.mscUniqueId = mscUniqueId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null or empty means no local copy: the picture and video viewers then build a server URL from
     * fileId.
     */
    public String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
