package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.chat.bean.ChatRecordsData;
import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.List;

/**
 * One page of chat records, as the chats request returns it: the rows sit in data.data.
 */
public class MsgListBean extends ReturnBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ChatRecordsData> data;

        public List<ChatRecordsData> getData() {
            return data;
        }

        public void setData(List<ChatRecordsData> data) {
            this.data = data;
        }
    }
}
