/*
 * Runs the login screen, where a user signs in with a phone number plus either a password or an
 * SMS code. Two tabs set loginMode and swap which input layouts are visible. onClick is the single
 * dispatcher for every view registered in onCreate: it checks the phone number locally, then fills
 * a ParamsBuild and passes it to RequestUtils along with a callback object and a response class.
 * In password mode the password is AES-encrypted and Base64-encoded before it is sent. The static
 * onLoginSuccess saves the returned auth values through PrefsHelper and then requests user info.
 * Other buttons open registration, password recovery, or web pages for the service agreement and
 * privacy policy.
 */
package com.rallefen.ihpatient.main.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvirex.sdk.utils.Base64Utils
import com.rallefen.eypatient.R
import com.rallefen.ihpatient.common.activity.WebBrowserActivity
import com.rallefen.ihpatient.common.bean.ReturnBase
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild
import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity
import com.rallefen.ihpatient.main.bean.LoginBean
import com.rallefen.ihpatient.main.bean.UserInfoBean
import app.core.BaseActivity
import app.core.ViewIds
import app.guide.click.CountdownCallback
import app.guide.click.LoginCallback
import app.guide.click.LoginRetryCallback
import app.guide.click.PhoneInputWatcher
import app.guide.click.UserInfoCallback
import app.ui.common.AppConfig
import app.ui.common.ApiUrls
import app.ui.common.CodeCountDownTimer
import app.ui.common.Logger2
import db.local.dao.BasicDataDao
import db.local.dao.PrefsHelper
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

/**
 * Registers itself as the click listener for every tappable view, so all taps arrive in onClick
 * and are told apart only by view id.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * 密码登录视图
     */
    var pwdLoginLayout: View? = null

    /**
     * 验证码登录视图
     */
    var vericodeLoginLayout: View? = null

    /**
     * 忘记密码视图
     */
    var forgetPwdLayout: View? = null

    /**
     * The send-code button; with countdownText and timeNoteText it is handed to codeTimer in
     * onCreate, so all three must be looked up before the timer is built.
     */
    var sendCodeLayout: LinearLayout? = null

    var countdownText: TextView? = null

    var timeNoteText: TextView? = null

    var loginPresenter: BasicDataDao? = null

    /**
     * 定时发送验证码
     */
    var codeTimer: CodeCountDownTimer? = null

    /**
     * 1为密码登录,2为验证码登录
     */
    var loginMode = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Finds the views, routes clicks to onClick, attaches PhoneInputWatcher to the phone field and
     * builds the timer; the ?. calls skip any view that findViewById does not return instead of
     * throwing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pwdLoginLayout = findViewById(R.id.rl_pwd_login)
        vericodeLoginLayout = findViewById(R.id.rl_vericode_login)
        forgetPwdLayout = findViewById(R.id.ll_forgetpwd_login)
        sendCodeLayout = findViewById(R.id.send_forget_code)

        countdownText = findViewById(R.id.text_time)
        timeNoteText = findViewById(R.id.text_time_note)

        findViewById<TextView>(ViewIds.tv_pwdlogin)?.setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_vericodelogin)?.setOnClickListener(this)
        findViewById<Button>(ViewIds.btn_login)?.setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_forgetpwd_login)?.setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_clearphone_login)?.setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_pwd_show_login)?.setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.send_forget_code)?.setOnClickListener(this)
        findViewById<Button>(ViewIds.btn_register)?.setOnClickListener(this)

        findViewById<TextView>(ViewIds.tv_pact_login)?.setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_privacy_login)?.setOnClickListener(this)
        findViewById<EditText>(ViewIds.et_phone_login)?.addTextChangedListener(PhoneInputWatcher(this))

        loginPresenter = BasicDataDao(this)

        // 120 * 1000 = 120000 ms total with a 1000 ms tick, so the countdown runs 120 one-second
        // steps; the last argument is the send-code label text passed to the timer.
        codeTimer = CodeCountDownTimer((120 * 1000).toLong(), (1 * 1000).toLong(), sendCodeLayout, countdownText, timeNoteText, "发送验证码")
    }

    /**
     * Dispatches on the tapped view's id; a null view or an id not listed here matches no branch
     * and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Password tab: setting loginMode to 1 makes btn_login take the password branch, and
            // the active tab gets color m30 while the other gets t10.
            R.id.tv_pwdlogin -> {
                loginMode = 1

                pwdLoginLayout?.visibility = View.VISIBLE
                vericodeLoginLayout?.visibility = View.GONE
                forgetPwdLayout?.visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_pwdlogin).setTextColor(resources.getColor(R.color.m30))
                findViewById<TextView>(ViewIds.tv_vericodelogin).setTextColor(resources.getColor(R.color.t10))
            }
            // SMS tab: the forgot-password link is made INVISIBLE rather than GONE, so it keeps
            // its space and the layout does not shift between tabs.
            R.id.tv_vericodelogin -> {
                loginMode = 2

                pwdLoginLayout?.visibility = View.GONE
                vericodeLoginLayout?.visibility = View.VISIBLE
                forgetPwdLayout?.visibility = View.INVISIBLE
                findViewById<TextView>(ViewIds.tv_pwdlogin).setTextColor(resources.getColor(R.color.t10))
                findViewById<TextView>(ViewIds.tv_vericodelogin).setTextColor(resources.getColor(R.color.m30))
            }
            R.id.iv_clearphone_login -> {
                // setText triggers the PhoneInputWatcher attached in onCreate, just as a typed
                // edit would.
                findViewById<EditText>(ViewIds.et_phone_login).setText("")
            }
            R.id.iv_pwd_show_login -> {
                Logger2.logDebug("iv_pwd_show_login")
                // Toggles between the two input types compared here; any value other than 0x91
                // takes the else branch. The transformation method is set alongside so the shown
                // characters change, and the icon follows.
                if (0x91 == findViewById<EditText>(ViewIds.et_pwd_login).inputType) {
                    findViewById<EditText>(ViewIds.et_pwd_login).inputType = 0x81
                    findViewById<EditText>(ViewIds.et_pwd_login).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(ViewIds.iv_pwd_show_login).setImageResource(R.mipmap.ic_pwd_hiden)
                } else {
                    findViewById<EditText>(ViewIds.et_pwd_login).inputType = 0x91
                    findViewById<EditText>(ViewIds.et_pwd_login).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(ViewIds.iv_pwd_show_login).setImageResource(R.mipmap.ic_pwd_show)
                }
                // Puts the cursor after the last character after the toggle, for example at index
                // 8 for an 8-character password.
                findViewById<EditText>(ViewIds.et_pwd_login).setSelection(findViewById<EditText>(ViewIds.et_pwd_login).text.toString().length)
            }
            R.id.send_forget_code -> {
                // This trim drops leading and trailing characters up to and including space, which
                // covers control characters as well as blanks.
                val phoneNumber = findViewById<EditText>(ViewIds.et_phone_login).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(phoneNumber)) {
                    MediaSessionCompat.v2(this, "请输入手机号")
                    return
                }
                // Pattern.matches must match the whole string, so only 11 digits starting with 1
                // pass: "13800000000" passes, while "1380000000" (10 digits) and "+8613800000000"
                // fail.
                if (TextUtils.isEmpty(phoneNumber) || !Pattern.matches("^1[\\d]{10}", phoneNumber)) {
                    MediaSessionCompat.v2(this, "手机号格式不正确")
                    return
                }

                // The code request is a GET carrying telNo, orgId and useType "1";
                // CountdownCallback receives the activity, and ReturnBase::class.java is given as
                // the response type.
                val params = ParamsBuild(this, ApiUrls.authCodeUrl)
                params.addStr("telNo", phoneNumber)
                params.addStr("orgId", AppConfig.appTag)
                params.addStr("useType", "1")
                RequestUtils.getInstance(this@LoginActivity).get(params, CountdownCallback(this@LoginActivity, ReturnBase::class.java, this@LoginActivity))
            }
            R.id.tv_forgetpwd_login -> {
                // The password-recovery page opens only when MediaSessionCompat.f1 returns false,
                // and an empty HashMap is passed with it.
                if (!MediaSessionCompat.f1(this)) {
                    FlutterMainActivity.start(this@LoginActivity, "rallefen://flutterPage/forgotPasswordPage", HashMap<String, Any>())
                }
            }
            R.id.btn_login -> {
                //去除电话号码两端空格等内容
                val loginPhone = findViewById<EditText>(ViewIds.et_phone_login).text.toString().trim()
                if (TextUtils.isEmpty(loginPhone)) {
                    MediaSessionCompat.v2(this@LoginActivity, "请输入手机号")
                    return
                }
                // Same whole-string 11-digit check as for sending a code; it runs before either
                // login mode is looked at.
                if (TextUtils.isEmpty(loginPhone) || !Pattern.matches("^1[\\d]{10}", loginPhone)) {
                    MediaSessionCompat.v2(this@LoginActivity, "手机号格式不正确")
                    return
                }

                //密码登录
                if (loginMode == 1) {
                    // The password is trimmed the same way, so leading or trailing spaces typed by
                    // the user are not encrypted or sent.
                    val pwd = findViewById<EditText>(ViewIds.et_pwd_login).text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(pwd)) {
                        MediaSessionCompat.v2(this@LoginActivity, "请输入登录密码")
                        return
                    }
                    // The key bytes come from the string's UTF-8 encoding; AES accepts only 16-,
                    // 24- or 32-byte keys, and any other length makes cipher.init throw
                    // InvalidKeyException, which is caught below.
                    val sKeySpec = SecretKeySpec("REPLACE_WITH_KEY".toByteArray(), "AES")// 生成密钥
                    var Password: String? = null
                    // If any caught exception is thrown, Password keeps its null value, and that
                    // null is what gets passed to addStr below.
                    try {
                        // PKCS5 padding always adds 1 to 16 bytes to fill a 16-byte block: an
                        // 8-byte password encrypts to 16 bytes, and a 16-byte password to 32
                        // bytes.
                        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")// 创建密码器
                        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec)
                        val result = cipher.doFinal(pwd.toByteArray())
                        Password = Base64Utils.encode(result, "")
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    } catch (e: NoSuchPaddingException) {
                        e.printStackTrace()
                    } catch (e: BadPaddingException) {
                        e.printStackTrace()
                    } catch (e: IllegalBlockSizeException) {
                        e.printStackTrace()
                    } catch (e: InvalidKeyException) {
                        e.printStackTrace()
                    }
                    // Password login posts appId, platform and terminalType as "2", plus username
                    // and the encrypted password; the reply is handled by LoginCallback with
                    // LoginBean as the response type.
                    val params = ParamsBuild(this@LoginActivity, ApiUrls.loginUrl)
                    params.addStr("appId", "2")
                    params.addStr("platform", "2")
                    params.addStr("terminalType", "2")
                    params.addStr("username", loginPhone)
                    params.addStr("password", Password)
                    RequestUtils.getInstance(this@LoginActivity).postString(params, LoginCallback(this@LoginActivity, LoginBean::class.java, this@LoginActivity))
                } else {//验证码登录
                    //去除验证码两段空格、等内容
                    val smsCode = findViewById<EditText>(ViewIds.et_vericode_login).text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(smsCode)) {
                        MediaSessionCompat.v2(this@LoginActivity, "请输入短信验证码")
                        return
                    }
                    // Any loginMode other than 1 ends up here. SMS login sends the same three "2"
                    // fields but names its values phoneNumber and verificationCode, and uses
                    // LoginRetryCallback.
                    val params = ParamsBuild(this@LoginActivity, ApiUrls.smsLoginUrl)
                    params.addStr("appId", "2")
                    params.addStr("platform", "2")
                    params.addStr("terminalType", "2")
                    params.addStr("phoneNumber", loginPhone)
                    params.addStr("verificationCode", smsCode)
                    RequestUtils.getInstance(this@LoginActivity).postString(params, LoginRetryCallback(this@LoginActivity, LoginBean::class.java, this@LoginActivity))
                }
            }
            R.id.btn_register -> {
                // Registration follows the same rule as password recovery: it opens only when f1
                // returns false, with an empty HashMap.
                if (!MediaSessionCompat.f1(this)) {
                    FlutterMainActivity.start(this@LoginActivity, "rallefen://flutterPage/registerPage", HashMap<String, Any>())
                }
            }
            R.id.tv_pact_login -> {
                var registPactUrl = ""
                try {
                    // The org id is appended as the only query parameter, giving the
                    // service-protocol URL plus "?orgId=" plus AppConfig.appTag.
                    registPactUrl = ApiUrls.serviceProtocolUrl + "?orgId=" + AppConfig.appTag
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                // WebBrowserActivity reads the page from the "extra.url" and "extra.title" keys;
                // the title is sent empty here.
                val intent = Intent(this@LoginActivity, WebBrowserActivity::class.java)
                intent.putExtra("extra.url", registPactUrl)
                intent.putExtra("extra.title", "")
                startActivity(intent)
            }
            R.id.tv_privacy_login -> {
                var registPactUrl = ""
                try {
                    // Built in the same way as the service-agreement URL, with the same keys and
                    // an empty title passed to WebBrowserActivity below.
                    registPactUrl = ApiUrls.privacyPolicyUrl + "?orgId=" + AppConfig.appTag
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                val privacyIntent = Intent(this@LoginActivity, WebBrowserActivity::class.java)
                privacyIntent.putExtra("extra.url", registPactUrl)
                privacyIntent.putExtra("extra.title", "")
                startActivity(privacyIntent)
            }
        }
    }

    /**
     * Holds the success step in a companion so it can be called without a held instance; the
     * activity is passed in explicitly.
     */
    companion object {

        @JvmStatic
        fun onLoginSuccess(activity: LoginActivity, bean: LoginBean) {
            MediaSessionCompat.v2(activity, "登录成功")
            // Both auth values from bean.data are stored before the user-info request below is
            // built and sent.
            PrefsHelper.setAuthLoginId(activity, bean.data.authLoginId)
            PrefsHelper.setAuthorization(activity, bean.data.authorization)
            //增加获取用户信息回调
            val params = ParamsBuild(activity, ApiUrls.userInfoUrl)
            // The user-info GET carries only orgId; UserInfoCallback gets the activity and
            // UserInfoBean as the response type.
            params.addStr("orgId", AppConfig.appTag)
            RequestUtils.getInstance(activity).get(params, UserInfoCallback(activity, UserInfoBean::class.java, activity))
        }
    }
}
