/*
 * Response wrapper that adds a list of ChatRecordsData to what ReturnBase carries. The list stays
 * null until it is set.
 */
package com.rallefen.ihpatient.chat.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.List;

public class ChatRecords extends ReturnBase {
    private List<ChatRecordsData> data;

    public List<ChatRecordsData> getData() {
        return data;
    }

    public void setData(List<ChatRecordsData> data) {
        this.data = data;
    }

}
