/*
 * Describes a version record in data: file size, a force flag, an isNewest number, and version
 * comment, name, number and app id. toString on the outer bean delegates to DataBean.toString, so
 * printing it lists every field.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

public class NewestVersion extends ReturnBase {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Labels the output NewEstVersion{, so logs show that spelling; with data unset it prints
     * NewEstVersion{data=null}.
     */
    @Override
    public String toString() {
        return "NewEstVersion{" +
                "data=" + data +
                '}';
    }

    public static class DataBean {

        private String fileSize;
        /**
         * Kept as a String, not a boolean or number; the class does not interpret it.
         */
        private String forceFlag;
        /**
         * A primitive int, so it reads 0 when the field was never set, and that cannot be told
         * apart from an explicit 0.
         */
        private int isNewest;
        private String svnComment;
        private String svnName;
        private String svnNo;
        private String svnappId;

        public String getFileSize() {
            return fileSize;
        }

        public String getForceFlag() {
            return forceFlag;
        }

        public int getIsNewest() {
            return isNewest;
        }

        public String getSvnComment() {
            return svnComment;
        }

        public String getSvnName() {
            return svnName;
        }

        public String getSvnNo() {
            return svnNo;
        }

        public String getSvnappId() {
            return svnappId;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setForceFlag(String forceFlag) {
            this.forceFlag = forceFlag;
        }

        public void setIsNewest(int isNewest) {
            this.isNewest = isNewest;
        }

        public void setSvnComment(String svnComment) {
            this.svnComment = svnComment;
        }

        public void setSvnName(String svnName) {
            this.svnName = svnName;
        }

        public void setSvnNo(String svnNo) {
            this.svnNo = svnNo;
        }

        public void setSvnappId(String svnappId) {
            this.svnappId = svnappId;
        }

        /**
         * Quotes every string field except forceFlag; with forceFlag "1" and svnNo unset, the text
         * contains forceFlag=1 and svnNo='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "fileSize='" + fileSize + '\'' +
                    ", forceFlag=" + forceFlag +
                    ", isNewest=" + isNewest +
                    ", svnComment='" + svnComment + '\'' +
                    ", svnName='" + svnName + '\'' +
                    ", svnNo='" + svnNo + '\'' +
                    ", svnappId='" + svnappId + '\'' +
                    '}';
        }
    }
}
