package com.rallefen.ihpatient.chat.bean;

import java.util.List;

/**
 * The stored form of a chat record's content: a list of message bodies, each holding the custom
 * element's data (the CustomMsgJson text) and its description.
 */
public class MsgContent {
    private List<MsgBody> msgBody;

    public List<MsgBody> getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(List<MsgBody> msgBody) {
        this.msgBody = msgBody;
    }

    public static class MsgBody {
        private Content content;

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }
    }

    public static class Content {
        private String data;
        private String desc;

        public String getData() {
            return data;
        }

        public String getDesc() {
            return desc;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
