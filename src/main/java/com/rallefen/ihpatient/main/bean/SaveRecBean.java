/*
 * Reply bean that holds the telephone number in data.telNo.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

/**
 * Reply to a saved call record: the number to dial.
 */
public class SaveRecBean extends ReturnBase {

    /**
     * Stays null until set, so callers check it before reading telNo.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String telNo;

        public String getTelNo() {
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }
    }
}
