/*
 * Serializable bundle of what the picture and video viewers need: the list of items plus flags and
 * ids about where they come from. PictureFragment and VideoFragment read the item at their own
 * currentIndex and use canDownLoad to decide which actions to offer. Being Serializable lets it be
 * put into an Intent or Bundle, which works only while every field, including the concrete list
 * and its items, stays serializable.
 */
package com.rallefen.ihpatient.picturevideoviewer.bean;

import java.io.Serializable;
import java.util.List;

public class PicOrVideoBean implements Serializable {
    private String pid;
    /**
     * Indexed by each fragment's currentIndex through get(currentIndex) without a bounds check.
     * The list must therefore be non-null and the index must lie in 0..size-1.
     */
    private List<PicOrVideoItemBean> picOrVideoList;
    /**
     * Read by both fragments: combined with an item's isBr, it decides whether download, delete or
     * the combined options button is shown.
     */
    private boolean canDownLoad;
    private String serviceTypeId;
    private boolean isNetWork;
    private String doctorId;
    private boolean isReturnAllDeleteData;
    private String currentFileId;
    private String conRecId;
    private String mscUniqueId;
    private boolean isNetLocal;

    public String getConRecId() {
        return conRecId;
    }

    public String getCurrentFileId() {
        return currentFileId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    private int selectIndex;

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public List<PicOrVideoItemBean> getPicOrVideoList() {
        return picOrVideoList;
    }

    public String getPid() {
        return pid;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public boolean isCanDownLoad() {
        return canDownLoad;
    }

    public boolean isNetLocal() {
        return isNetLocal;
    }

    public boolean isNetWork() {
        return isNetWork;
    }

    public boolean isReturnAllDeleteData() {
        return isReturnAllDeleteData;
    }

    public void setCanDownLoad(boolean canDownLoad) {
        this.canDownLoad = canDownLoad;
    }

    public void setConRecId(String conRecId) {
        this.conRecId = conRecId;
    }

    public void setCurrentFileId(String currentFileId) {
        this.currentFileId = currentFileId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setMscUniqueId(String mscUniqueId) {
        this.mscUniqueId = mscUniqueId;
    }

    /**
     * Like setNetWork and setReturnAllDeleteData, this setter drops the field's is prefix, so
     * together with isNetLocal it forms the bean property netLocal.
     */
    public void setNetLocal(boolean netLocal) {
        isNetLocal = netLocal;
    }

    public void setNetWork(boolean netWork) {
        isNetWork = netWork;
    }

    public void setPicOrVideoList(List<PicOrVideoItemBean> picOrVideoList) {
        this.picOrVideoList = picOrVideoList;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReturnAllDeleteData(boolean returnAllDeleteData) {
        isReturnAllDeleteData = returnAllDeleteData;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }
}
