package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.List;
import java.util.Map;

/**
 * The latest edition of one dictionary: each row maps a column code to its value.
 */
public class DictionaryReturnBean extends ReturnBase {

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }
}
