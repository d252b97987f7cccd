/*
 * Serializable contact record made of plain accessors. getLoginRoleName is the only getter with
 * logic: it returns the placeholder text "角色名称" when no role name is set.
 */
package com.rallefen.ihpatient.chat.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ChatContact implements Serializable {
    private int contactId;
    private String contactName;
    private String imageId;
    private String loginRoleId;//角色ID
    private String loginRoleName;//角色名称
    private String pid;//自增ID
    private String realId;//RealID
    private String tlsId;
    /**
     * Starts at 1, unlike the other int fields, so a contact never given setUserStatus reports 1.
     */
    private int userStatus = 1;

    public int getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getImageId() {
        return imageId;
    }

    public String getLoginRoleId() {
        return loginRoleId;
    }

    public String getLoginRoleName() {
        // TextUtils.isEmpty is true for both null and "", so either gives the placeholder. The
        // field itself keeps whatever setLoginRoleName stored.
        if (TextUtils.isEmpty(loginRoleName)) {
            return "角色名称";
        } else {
            return loginRoleName;
        }
    }

    public String getPid() {
        return pid;
    }

    public String getRealId() {
        return realId;
    }

    public String getTlsId() {
        return tlsId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setLoginRoleId(String loginRoleId) {
        this.loginRoleId = loginRoleId;
    }

    public void setLoginRoleName(String loginRoleName) {
        this.loginRoleName = loginRoleName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public void setTlsId(String tlsId) {
        this.tlsId = tlsId;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
