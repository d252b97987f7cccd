/*
 * Copies the log-in screen's generated R.id values into named constants. Code outside the resource
 * package can then refer to these thirteen views by their id names without importing R.
 */
package app.core;

import com.rallefen.eypatient.R;

/**
 * The log-in screen's view ids, by name.
 */
public final class ViewIds {
    /**
     * Each constant equals its R.id field, so the two can be used interchangeably.
     */
    public static final int tv_pwdlogin = R.id.tv_pwdlogin;
    public static final int tv_vericodelogin = R.id.tv_vericodelogin;
    public static final int btn_login = R.id.btn_login;
    public static final int tv_forgetpwd_login = R.id.tv_forgetpwd_login;
    public static final int iv_clearphone_login = R.id.iv_clearphone_login;
    public static final int iv_pwd_show_login = R.id.iv_pwd_show_login;
    public static final int send_forget_code = R.id.send_forget_code;
    public static final int btn_register = R.id.btn_register;
    public static final int tv_pact_login = R.id.tv_pact_login;
    public static final int tv_privacy_login = R.id.tv_privacy_login;
    public static final int et_phone_login = R.id.et_phone_login;
    public static final int et_pwd_login = R.id.et_pwd_login;
    public static final int et_vericode_login = R.id.et_vericode_login;
}
