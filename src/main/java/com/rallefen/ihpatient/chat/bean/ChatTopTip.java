/*
 * Response holding a code, a message and a DataBean of call and consultation times. Every member
 * is a plain accessor. Unlike ChatRecords, it declares code and msg itself instead of extending
 * ReturnBase, and code is a String.
 */
package com.rallefen.ihpatient.chat.bean;

public class ChatTopTip {

    private String code;
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Static nested, so it can be created without an enclosing ChatTopTip instance. All of its
     * times are kept as strings.
     */
    public static class DataBean {
        private String callEndTime;
        private String callStartTime;
        private String endTime;
        private int inhosServicetypeId;
        /**
         * An Integer, so it stays null when unset, while inhosServicetypeId falls back to 0. A
         * caller that unboxes it to int must check for null first, or it throws
         * NullPointerException.
         */
        private Integer ocStatus;
        private String videoTime;

        public String getCallEndTime() {
            return callEndTime;
        }

        public String getCallStartTime() {
            return callStartTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getInhosServicetypeId() {
            return inhosServicetypeId;
        }

        public Integer getOcStatus() {
            return ocStatus;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public void setCallEndTime(String callEndTime) {
            this.callEndTime = callEndTime;
        }

        public void setCallStartTime(String callStartTime) {
            this.callStartTime = callStartTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setInhosServicetypeId(int inhosServicetypeId) {
            this.inhosServicetypeId = inhosServicetypeId;
        }

        public void setOcStatus(Integer ocStatus) {
            this.ocStatus = ocStatus;
        }

        public void setVideoTime(String videoTime) {
            this.videoTime = videoTime;
        }
    }
}
