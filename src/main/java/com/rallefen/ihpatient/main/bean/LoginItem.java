/*
 * Holds two strings, authorization and authLoginId, and implements Serializable so it can go
 * through Java object serialization.
 */
package com.rallefen.ihpatient.main.bean;

import java.io.Serializable;

public class LoginItem implements Serializable {
    private String authorization;
    private String authLoginId;

    public String getAuthLoginId() {
        return authLoginId;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthLoginId(String authLoginId) {
        this.authLoginId = authLoginId;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /**
     * Prints both values verbatim in quotes, e.g. LoginItem{authorization='null',
     * authLoginId='null'} when neither was set.
     */
    @Override
    public String toString() {
        return "LoginItem{" +
                "authorization='" + authorization + '\'' +
                ", authLoginId='" + authLoginId + '\'' +
                '}';
    }
}
