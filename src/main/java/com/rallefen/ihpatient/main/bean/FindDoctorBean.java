/*
 * Models a doctor-search result as nested holders: the outer bean's data holds one organisation
 * record, a doctor count, and lists of diseases, doctors and recommended departments. Each nested
 * class is a static holder of fields whose setters store and whose getters return the given
 * references as they are, so a list fetched by a getter is the same object the bean keeps, and
 * edits to it show through the bean. Nothing here checks, fills or links these values; all of them
 * start null or zero until set.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.ArrayList;
import java.util.List;

public class FindDoctorBean extends ReturnBase {

    /**
     * Null until setData is called; callers reading getData().getDoctors() must handle both this
     * and the inner list being null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing FindDoctorBean instance and
     * is reached through getData().
     */
    public static class DataBean {

        private OrgInfoBean orgInfo;
        /**
         * A separate count, not computed from doctors: it stays 0 when never set, and if doctors
         * holds 3 entries while this was set to 20, both values are kept as given.
         */
        private int doctorsCount;
        /**
         * Declared as List while doctors and recomDepts are ArrayList, so setDiseases accepts any
         * List but the other two setters need an ArrayList argument; a result of
         * Collections.emptyList() will not compile there.
         */
        private List<DiseasesBean> diseases;
        private ArrayList<DoctorsBean> doctors;
        private ArrayList<RecomDeptsBean> recomDepts;

        public List<DiseasesBean> getDiseases() {
            return diseases;
        }

        /**
         * Returns the stored list itself, not a copy; adding or removing through it changes this
         * bean's contents.
         */
        public ArrayList<DoctorsBean> getDoctors() {
            return doctors;
        }

        /**
         * Returns 0 both when the count was set to 0 and when it was never set, since an int field
         * cannot be null.
         */
        public int getDoctorsCount() {
            return doctorsCount;
        }

        public OrgInfoBean getOrgInfo() {
            return orgInfo;
        }

        public ArrayList<RecomDeptsBean> getRecomDepts() {
            return recomDepts;
        }

        public void setDiseases(List<DiseasesBean> diseases) {
            this.diseases = diseases;
        }

        public void setDoctors(ArrayList<DoctorsBean> doctors) {
            this.doctors = doctors;
        }

        public void setDoctorsCount(int doctorsCount) {
            this.doctorsCount = doctorsCount;
        }

        public void setOrgInfo(OrgInfoBean orgInfo) {
            this.orgInfo = orgInfo;
        }

        public void setRecomDepts(ArrayList<RecomDeptsBean> recomDepts) {
            this.recomDepts = recomDepts;
        }

        /**
         * Organisation details shown with the result; every field is a plain value with no format
         * checks, including telNo and orgPic.
         */
        public static class OrgInfoBean {

            private String gradeName;
            /**
             * A primitive int, so an unset id reads as 0 rather than null, while medclassName
             * beside it stays null.
             */
            private int medclassId;
            private String medclassName;
            private String orgId;
            private String orgName;
            private String orgPic;
            private String telNo;

            public String getGradeName() {
                return gradeName;
            }

            public int getMedclassId() {
                return medclassId;
            }

            public String getMedclassName() {
                return medclassName;
            }

            public String getOrgId() {
                return orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public String getOrgPic() {
                return orgPic;
            }

            public String getTelNo() {
                return telNo;
            }

            public void setGradeName(String gradeName) {
                this.gradeName = gradeName;
            }

            public void setMedclassId(int medclassId) {
                this.medclassId = medclassId;
            }

            public void setMedclassName(String medclassName) {
                this.medclassName = medclassName;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public void setOrgPic(String orgPic) {
                this.orgPic = orgPic;
            }

            public void setTelNo(String telNo) {
                this.telNo = telNo;
            }
        }

        /**
         * One disease entry, holding its ids as strings together with a display name.
         */
        public static class DiseasesBean {

            private String comdisSetId;
            private String diseaseId;
            private String diseaseName;

            public String getComdisSetId() {
                return comdisSetId;
            }

            public String getDiseaseId() {
                return diseaseId;
            }

            public String getDiseaseName() {
                return diseaseName;
            }

            public void setComdisSetId(String comdisSetId) {
                this.comdisSetId = comdisSetId;
            }

            public void setDiseaseId(String diseaseId) {
                this.diseaseId = diseaseId;
            }

            public void setDiseaseName(String diseaseName) {
                this.diseaseName = diseaseName;
            }
        }

        /**
         * One doctor entry; string fields hold ids and display text, while the Object fields
         * accept any value and carry no type at compile time.
         */
        public static class DoctorsBean {

            /**
             * Typed as Object, like docProfile, evaList, satify, serviceCount, servicelist,
             * totalEva and treatTimeStr: a reader must check the runtime type with instanceof
             * before casting, or a ClassCastException is thrown.
             */
            private Object attentionFlag;
            private String deptId;
            private String deptName;
            private Object docProfile;
            private String doctorId;
            private String doctorName;
            private Object evaList;
            private String fileId;
            private String goodAt;
            private Object satify;
            private Object serviceCount;
            private Object servicelist;
            private String titleId;
            private String titleName;
            private Object totalEva;
            private Object treatTimeStr;

            public Object getAttentionFlag() {
                return attentionFlag;
            }

            public String getDeptId() {
                return deptId;
            }

            public String getDeptName() {
                return deptName;
            }

            public Object getDocProfile() {
                return docProfile;
            }

            public String getDoctorId() {
                return doctorId;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public Object getEvaList() {
                return evaList;
            }

            public String getFileId() {
                return fileId;
            }

            public String getGoodAt() {
                return goodAt;
            }

            public Object getSatify() {
                return satify;
            }

            /**
             * serviceCount is an Object, so arithmetic on it needs a check and conversion first; a
             * value stored as the Integer 4 cannot be cast to String without a ClassCastException.
             */
            public Object getServiceCount() {
                return serviceCount;
            }

            public Object getServicelist() {
                return servicelist;
            }

            public String getTitleId() {
                return titleId;
            }

            public String getTitleName() {
                return titleName;
            }

            public Object getTotalEva() {
                return totalEva;
            }

            public Object getTreatTimeStr() {
                return treatTimeStr;
            }

            public void setAttentionFlag(Object attentionFlag) {
                this.attentionFlag = attentionFlag;
            }

            public void setDeptId(String deptId) {
                this.deptId = deptId;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public void setDocProfile(Object docProfile) {
                this.docProfile = docProfile;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public void setEvaList(Object evaList) {
                this.evaList = evaList;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public void setGoodAt(String goodAt) {
                this.goodAt = goodAt;
            }

            public void setSatify(Object satify) {
                this.satify = satify;
            }

            public void setServiceCount(Object serviceCount) {
                this.serviceCount = serviceCount;
            }

            public void setServicelist(Object servicelist) {
                this.servicelist = servicelist;
            }

            public void setTitleId(String titleId) {
                this.titleId = titleId;
            }

            public void setTitleName(String titleName) {
                this.titleName = titleName;
            }

            public void setTotalEva(Object totalEva) {
                this.totalEva = totalEva;
            }

            public void setTreatTimeStr(Object treatTimeStr) {
                this.treatTimeStr = treatTimeStr;
            }
        }

        /**
         * One recommended department; it keeps busdeptId as a String next to deptId and orgId
         * typed as Object.
         */
        public static class RecomDeptsBean {

            private String busdeptId;
            /**
             * Unlike DoctorsBean.deptId this is an Object, so comparing the two needs a
             * conversion: if this holds the Integer 5, equals("5") on it returns false.
             */
            private Object deptId;
            private String deptName;
            private String fileId;
            /**
             * Object here but String in OrgInfoBean, so the same conversion applies before
             * matching a department to orgInfo.getOrgId().
             */
            private Object orgId;

            public String getBusdeptId() {
                return busdeptId;
            }

            public Object getDeptId() {
                return deptId;
            }

            public String getDeptName() {
                return deptName;
            }

            public String getFileId() {
                return fileId;
            }

            public Object getOrgId() {
                return orgId;
            }

            public void setBusdeptId(String busdeptId) {
                this.busdeptId = busdeptId;
            }

            public void setDeptId(Object deptId) {
                this.deptId = deptId;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public void setOrgId(Object orgId) {
                this.orgId = orgId;
            }
        }
    }
}
