/*
 * Carries an ArrayList of DicVersionList entries as its data payload beside ReturnBase's fields,
 * keeping the list reference it is given.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.ArrayList;

public class DicVersionBeans extends ReturnBase{
    private ArrayList<DicVersionList> data;

    public ArrayList<DicVersionList> getData() {
        return data;
    }

    public void setData(ArrayList<DicVersionList> data) {
        this.data = data;
    }
}
