/*
 * Handles a login request: a loading dialog is shown while it runs, and a success response is cast
 * to LoginBean, logged, and passed to LoginActivity.onLoginSuccess.
 */
package app.guide.click

import android.content.Context
import app.ui.common.Logger2
import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.main.activity.LoginActivity
import com.rallefen.ihpatient.main.bean.LoginBean

class LoginCallback(val activity: LoginActivity, clazz: Class<*>, context: Context) :
    RequestUtils.CallBack<Any>(clazz, context) {
    override fun onStart() {
        activity.showLoadingDialog()
    }

    override fun onFinish() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(any: Any?) {
        // A response of any other type throws ClassCastException here, before anything is logged.
        val loginBean = any as LoginBean?
        Logger2.logDebug(loginBean.toString())
        // A null response throws at !!, so onLoginSuccess never receives null.
        LoginActivity.onLoginSuccess(activity, loginBean!!)
    }
}
