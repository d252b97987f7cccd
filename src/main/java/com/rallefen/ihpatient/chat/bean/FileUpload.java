package com.rallefen.ihpatient.chat.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

/**
 * The answer to a file upload: data holds the id the server gave the stored file.
 */
public class FileUpload extends ReturnBase {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
