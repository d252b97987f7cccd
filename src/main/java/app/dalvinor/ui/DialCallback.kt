/*
 * Request callback for FindDoctorFragment: shows its loading dialog while the request runs and, on
 * success, opens the dialer with the returned phone number.
 */
package app.dalvinor.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.main.bean.SaveRecBean

class DialCallback(
    private  val owner: FindDoctorFragment,
    cls: Class<*>?,
    mActivity: Context?
) :
    RequestUtils.CallBack<Any>(cls, mActivity) {

    override fun onSuccess(`object`: Any?) {
        val bean = `object` as SaveRecBean?
        val intent = Intent(Intent.ACTION_DIAL)
        val data: Uri =
            Uri.parse("tel:" + bean?.data?.telNo)
        intent.data = data
        owner.startActivity(intent)

    }

    override fun onStart() {
        owner.showLoadingDialog()
    }

    override fun onFinish() {
        owner.dismissLoadingDialog()
    }
}
