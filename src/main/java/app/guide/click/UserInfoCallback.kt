/*
 * Finishes login once the user info request succeeds. The response is stored in
 * MApplication.userInfo, and the IM SDK logs in with the user's sign fields. The code then picks a
 * screen. When comFlag is 0, it builds a sorted parameter map and opens the patient detail page
 * through a route string. The map holds pid, flag 2 and two lists of id/name pairs taken from the
 * presenter's sex and family relation dictionaries. Otherwise it starts MainActivity as the root
 * of a fresh task. Both branches then finish the login activity.
 */
package app.guide.click

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import app.chat.ImCallbackWithNotice
import app.chat.ImSessionManager
import app.ui.common.Logger2
import com.tencent.imsdk.v2.V2TIMManager
import com.rallefen.ihpatient.MApplication
import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.flutter.activity.PatientDetailActivity
import com.rallefen.ihpatient.main.activity.LoginActivity
import com.rallefen.ihpatient.main.activity.MainActivity
import com.rallefen.ihpatient.main.bean.UserInfoBean
import java.util.TreeMap

class UserInfoCallback(val activity: LoginActivity, clazz: Class<*>, context: Context) :
    RequestUtils.CallBack<Any>(clazz, context) {
    override fun onStart() {
        activity.showLoadingDialog()
    }

    override fun onFinish() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(any: Any?) {
        // A null response still runs the code below: userInfo is set to null and the else branch
        // opens MainActivity.
        val userInfoBean = any as UserInfoBean?
        MApplication.userInfo = userInfoBean
        // the chat's instant messaging logs in as this user
        V2TIMManager.getInstance().login(userInfoBean?.data?.userIdSign, userInfoBean?.data?.imUserSign, ImCallbackWithNotice(ImSessionManager.instance))
        // comFlag 0 opens the patient detail page instead of the main screen
        if (userInfoBean?.data != null && userInfoBean.data?.comFlag == 0) {
            // TreeMap keeps keys sorted, so the page receives flag, pid, relationCode, sexCode in
            // that order.
            val map = TreeMap<String, Any>()
            val sexCode: ArrayList<HashMap<String, String>> = arrayListOf()
            val relationCode: ArrayList<HashMap<String, String>> = arrayListOf()

            val basicDataDao = activity.loginPresenter
            // loginPresenter must be set by this point, or the !! throws before any page opens.
            val sexItems = basicDataDao!!.querySexItems()
            val relationItems = basicDataDao.queryFamilyRelations()
            Logger2.logInfo("======================" + sexItems.size)
            // Each item becomes a map like {"id": dicId, "name": dicName}. Three sex items give a
            // list of three maps, and an empty query gives an empty list.
            for (i in sexItems.indices) {
                val sexHashMap = HashMap<String, String>()
                sexHashMap["id"] = sexItems[i].dicId
                sexHashMap["name"] = sexItems[i].dicName
                sexCode.add(sexHashMap)
            }
            for (i in relationItems.indices) {
                val relationHashMap = HashMap<String, String>()
                relationHashMap["id"] = relationItems[i].dicId
                relationHashMap["name"] = relationItems[i].dicName
                relationCode.add(relationHashMap)
            }
            // A missing pid throws here, after the IM login but before the page opens.
            map["pid"] = userInfoBean.data?.pid!!
            map["sexCode"] = sexCode
            map["relationCode"] = relationCode
            map["flag"] = 2
            PatientDetailActivity.start(activity, "rallefen://flutterPage/patientDetailPage", map)

            activity.finish()
        } else {
            val intent = Intent(activity, MainActivity::class.java)
            // CLEAR_TASK only takes effect together with NEW_TASK, which is added next. Together
            // they remove the existing task's activities.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            MediaSessionCompat.o2(activity)

            activity.finish()
        }
    }
}
