/*
 * Pairs a dicCode string with a version string; both start null and are plain get/set fields with
 * no checks or parsing.
 */
package com.rallefen.ihpatient.main.bean;

public class DicVersionList {
    private String dicCode;
    private String version;

    public String getDicCode() {
        return dicCode;
    }

    public String getVersion() {
        return version;
    }

    public void setDicCode(String dicCode) {
        this.dicCode = dicCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
