/*
 * Reply bean that holds the two unread counts behind the main screen's badges.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

/**
 * Unread counts for the main screen's badges: messages from my doctors and system messages.
 */
public class TabMsgNum extends ReturnBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * These are Integer, not int, so a count that was never set is null. Unboxing it without a
         * null check throws a NullPointerException.
         */
        private Integer mineDocUnreads;
        private Integer sysmsgUnreads;

        public Integer getMineDocUnreads() {
            return mineDocUnreads;
        }

        public void setMineDocUnreads(Integer mineDocUnreads) {
            this.mineDocUnreads = mineDocUnreads;
        }

        public Integer getSysmsgUnreads() {
            return sysmsgUnreads;
        }

        public void setSysmsgUnreads(Integer sysmsgUnreads) {
            this.sysmsgUnreads = sysmsgUnreads;
        }
    }
}
