/*
 * Holds the details of one inquiry inside data: ids for organisation, doctor and member, the last
 * and current record ids with their statuses, and meeting number, password and time text. The
 * nested DataBean only stores and returns what it is given, with its Integer and String fields
 * left null until set.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

public class InquiryDetailBean extends ReturnBase {
    /**
     * Null until setData runs; getData returns the stored DataBean itself, so changes made through
     * it stay in this bean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Every number here is a boxed Integer, so an unset value reads as null, and assigning it
         * to an int, as in int s = getCurOcStatus(), throws NullPointerException.
         */
        private Integer inhosServicetypeId;
        /**
         * The last record id and its status sit apart from curOcrecId and curOcStatus; nothing
         * ties either pair together, so each id and status is set on its own.
         */
        private String lastOcrecId;
        private Integer lastOcStatus;
        private String orgId;
        private String doctorId;
        private String memFileId;
        private Integer loginRoleId;
        private String pid;
        private String mid;
        private String memberName;
        private String curOcrecId;
        private Integer modeId;
        /**
         * Meeting number and password are held as plain strings and returned by their getters
         * exactly as stored.
         */
        private String meetingNo;
        private Integer curOcStatus;
        private String memImId;
        private String docFileId;
        private String meetingPwd;
        private String doctorName;
        /**
         * A preformatted time string kept as text; no parsing or validation happens here.
         */
        private String videoTimeStr;
        private String docImId;

        /**
         * May return null; comparing it with == against an int literal unboxes it and throws
         * NullPointerException on null, so check for null first.
         */
        public Integer getCurOcStatus() {
            return curOcStatus;
        }

        public String getCurOcrecId() {
            return curOcrecId;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public String getDocImId() {
            return docImId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public Integer getInhosServicetypeId() {
            return inhosServicetypeId;
        }

        public Integer getLastOcStatus() {
            return lastOcStatus;
        }

        public String getLastOcrecId() {
            return lastOcrecId;
        }

        public Integer getLoginRoleId() {
            return loginRoleId;
        }

        public String getMeetingNo() {
            return meetingNo;
        }

        public String getMeetingPwd() {
            return meetingPwd;
        }

        public String getMemFileId() {
            return memFileId;
        }

        public String getMemImId() {
            return memImId;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMid() {
            return mid;
        }

        /**
         * modeId is an Integer and may be null; no set of allowed values is enforced by this
         * class.
         */
        public Integer getModeId() {
            return modeId;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getPid() {
            return pid;
        }

        public String getVideoTimeStr() {
            return videoTimeStr;
        }

        public void setCurOcStatus(Integer curOcStatus) {
            this.curOcStatus = curOcStatus;
        }

        public void setCurOcrecId(String curOcrecId) {
            this.curOcrecId = curOcrecId;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
        }

        public void setDocImId(String docImId) {
            this.docImId = docImId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setInhosServicetypeId(Integer inhosServicetypeId) {
            this.inhosServicetypeId = inhosServicetypeId;
        }

        public void setLastOcStatus(Integer lastOcStatus) {
            this.lastOcStatus = lastOcStatus;
        }

        public void setLastOcrecId(String lastOcrecId) {
            this.lastOcrecId = lastOcrecId;
        }

        public void setLoginRoleId(Integer loginRoleId) {
            this.loginRoleId = loginRoleId;
        }

        public void setMeetingNo(String meetingNo) {
            this.meetingNo = meetingNo;
        }

        public void setMeetingPwd(String meetingPwd) {
            this.meetingPwd = meetingPwd;
        }

        public void setMemFileId(String memFileId) {
            this.memFileId = memFileId;
        }

        public void setMemImId(String memImId) {
            this.memImId = memImId;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setModeId(Integer modeId) {
            this.modeId = modeId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        /**
         * Stores whatever string is given, including null or an empty string.
         */
        public void setVideoTimeStr(String videoTimeStr) {
            this.videoTimeStr = videoTimeStr;
        }
    }
}
