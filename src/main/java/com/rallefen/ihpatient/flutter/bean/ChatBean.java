/*
 * Holds one string, prescrRecId, behind a plain getter and setter, with no other state.
 */
package com.rallefen.ihpatient.flutter.bean;

public class ChatBean {

    private String prescrRecId;

    public String getPrescrRecId() {
        return prescrRecId;
    }

    public void setPrescrRecId(String prescrRecId) {
        this.prescrRecId = prescrRecId;
    }
}
