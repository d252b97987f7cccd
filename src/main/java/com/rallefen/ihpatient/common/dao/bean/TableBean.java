/*
 * Holds one row of column metadata as eleven string properties with plain accessors, and does no
 * validation or type conversion of its own.
 */
package com.rallefen.ihpatient.common.dao.bean;

public class TableBean {

    private String idPk;
    private String sdtId;
    private String sdtName;
    private String sdtCname;
    /**
     * The length is kept as text, so any numeric use needs the caller to parse it, and an empty or
     * null value reaches the caller unchanged.
     */
    private String maxLength;
    private String colId;
    private String colCode;
    private String colName;
    private String dataType;
    /**
     * This is a String rather than a boolean, so the bean stores whatever marker the source
     * supplies and never interprets it.
     */
    private String isNull;
    /**
     * Like maxLength this is text, so parse it before using it as a number.
     */
    private String accuracy;

    public String getAccuracy() {
        return accuracy;
    }

    public String getColCode() {
        return colCode;
    }

    public String getColId() {
        return colId;
    }

    public String getColName() {
        return colName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getIdPk() {
        return idPk;
    }

    public String getIsNull() {
        return isNull;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getSdtCname() {
        return sdtCname;
    }

    public String getSdtId() {
        return sdtId;
    }

    public String getSdtName() {
        return sdtName;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setColCode(String colCode) {
        this.colCode = colCode;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setIdPk(String idPk) {
        this.idPk = idPk;
    }

    public void setIsNull(String isNull) {
        this.isNull = isNull;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setSdtCname(String sdtCname) {
        this.sdtCname = sdtCname;
    }

    public void setSdtId(String sdtId) {
        this.sdtId = sdtId;
    }

    public void setSdtName(String sdtName) {
        this.sdtName = sdtName;
    }

}
