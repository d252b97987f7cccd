package com.rallefen.ihpatient.main.bean;

/**
 * One tile of the hospital services grid. picUrl holds a drawable resource id.
 */
public class OrgServiceItemBean {

    private String name;
    private int picUrl;
    private int itemId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(int picUrl) {
        this.picUrl = picUrl;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
