/*
 * Holds a user's profile in data, with ids, name, phone, a comFlag number, two sign strings, and a
 * list of services, each with a grant set id, service id, name and status. The outer bean and both
 * nested classes implement Serializable, so the profile can go through Java serialization provided
 * the list object stored in services is itself serializable.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure; adding or
 * renaming fields changes it, and objects written before cannot be read back.
 */
public class UserInfoBean extends ReturnBase implements Serializable{


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable as well, since a non-serializable data field would make writing the outer bean
     * fail with NotSerializableException.
     */
    public static class DataBean implements Serializable{
        private String userId;
        private String memberName;
        private String telNo;
        private String fileId;
        private String pid;
        private String mid;
        /**
         * A primitive int, so it reads 0 when unset.
         */
        private int comFlag;
        private String imUserSign;
        private String userIdSign;
        /**
         * The declared type List is not Serializable, so serialization succeeds only if the stored
         * runtime list, such as an ArrayList, is; null is written as null.
         */
        private List<ServicesBean> services;

        public int getComFlag() {
            return comFlag;
        }

        public String getFileId() {
            return fileId;
        }

        public String getImUserSign() {
            return imUserSign;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMid() {
            return mid;
        }

        public String getPid() {
            return pid;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        public String getTelNo() {
            return telNo;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserIdSign() {
            return userIdSign;
        }

        public void setComFlag(int comFlag) {
            this.comFlag = comFlag;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setImUserSign(String imUserSign) {
            this.imUserSign = imUserSign;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setServices(List<ServicesBean> services) {
            this.services = services;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserIdSign(String userIdSign) {
            this.userIdSign = userIdSign;
        }

        /**
         * One service grant; all three int fields default to 0 when unset and serviceName to null.
         */
        public static class ServicesBean implements Serializable{
            private int grantsetId;
            private int serviceId;
            private String serviceName;
            /**
             * Stored as a raw int with no meaning attached in this class; the same number is
             * returned as given.
             */
            private int status;

            public int getGrantsetId() {
                return grantsetId;
            }

            public int getServiceId() {
                return serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public int getStatus() {
                return status;
            }

            public void setGrantsetId(int grantsetId) {
                this.grantsetId = grantsetId;
            }

            public void setServiceId(int serviceId) {
                this.serviceId = serviceId;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
