/*
 * Handles the response of a code request made from the login screen: a loading dialog is shown
 * while it runs, and a success response is logged before the activity's countdown timer starts.
 */
package app.guide.click

import android.content.Context
import app.ui.common.Logger2
import com.rallefen.ihpatient.common.bean.ReturnBase
import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.main.activity.LoginActivity

class CountdownCallback(val activity: LoginActivity, clazz: Class<*>, context: Context) :
    RequestUtils.CallBack<Any>(clazz, context) {
    override fun onStart() {
        activity.showLoadingDialog()
    }

    override fun onFinish() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(any: Any?) {
        Logger2.logDebug((any as ReturnBase?).toString())
        // codeTimer must already be set on the activity when success arrives, or the !! throws.
        activity.codeTimer!!.start()
    }
}
