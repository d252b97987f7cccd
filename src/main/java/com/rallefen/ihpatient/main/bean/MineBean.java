/*
 * Holds a member's profile in DataDTO, with file id, hvCard number, name and phone, plus a list of
 * related members in MembsDTO entries. Each setter stores the reference it receives and each
 * getter hands the same reference back, so the membs list is shared with any caller that holds it.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.ArrayList;

/**
 * 个人板块所需实体类
 */
public class MineBean extends ReturnBase{
    /**
     * Null until setData is called.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Static nested holder reachable through getData(); it does no checks on any value.
     */
    public static class DataDTO {
        private  String fileId;
        /**
         * Boxed Integer, so it is null when unset and unboxing it to int then throws
         * NullPointerException; hsCard in MembsDTO behaves the same.
         */
        private  Integer hvCard;
        private  String memberName;
        /**
         * Declared as ArrayList, so setMembs needs an ArrayList argument; null stays null rather
         * than becoming an empty list.
         */
        private  ArrayList<MembsDTO> membs;
        private  String telNo;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public Integer getHvCard() {
            return hvCard;
        }

        public void setHvCard(Integer hvCard) {
            this.hvCard = hvCard;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public ArrayList<MembsDTO> getMembs() {
            return membs;
        }

        public void setMembs(ArrayList<MembsDTO> membs) {
            this.membs = membs;
        }

        public String getTelNo() {
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        /**
         * One related member entry, with relation name, identity number, name, pid, sex text and
         * phone stored as strings.
         */
        public static class MembsDTO {
            private  String familyRelatName;
            private  Integer hsCard;
            private  String idNo;
            private  String memberName;
            private  String pid;
            /**
             * Sex is kept as display text, not as a code or enum; any string is accepted.
             */
            private  String sexStr;
            private  String telNo;

            public String getFamilyRelatName() {
                return familyRelatName;
            }

            public void setFamilyRelatName(String familyRelatName) {
                this.familyRelatName = familyRelatName;
            }

            public Integer getHsCard() {
                return hsCard;
            }

            public void setHsCard(Integer hsCard) {
                this.hsCard = hsCard;
            }

            public String getIdNo() {
                return idNo;
            }

            public void setIdNo(String idNo) {
                this.idNo = idNo;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getSexStr() {
                return sexStr;
            }

            public void setSexStr(String sexStr) {
                this.sexStr = sexStr;
            }

            public String getTelNo() {
                return telNo;
            }

            public void setTelNo(String telNo) {
                this.telNo = telNo;
            }
        }
    }
}
