/*
 * Carries one LoginItem as data beside ReturnBase's fields; toString prints it as
 * LoginBean{data=...}, giving data=null when unset.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

public class LoginBean extends ReturnBase {

    private LoginItem data;

    public LoginItem getData() {
        return data;
    }

    public void setData(LoginItem data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "data=" + data +
                '}';
    }
}
