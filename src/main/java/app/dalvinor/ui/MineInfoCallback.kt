/*
 * Fills MineFragment's header and member list from a MineBean response, and shows the fragment's
 * loading dialog for the request's duration. A null response leaves the views unchanged.
 */
package app.dalvinor.ui

import android.content.Context

import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.main.bean.MineBean
import kotlinx.android.synthetic.main.fragment_mine.*

class MineInfoCallback(
    val owner: MineFragment,
    cls: Class<*>?,
    mActivity: Context?
) : RequestUtils.CallBack<Any>(cls, mActivity) {
    override fun onSuccess(`object`: Any?) {
        val mineBean = `object` as MineBean?
        mineBean?.let {
            val items = mineBean.data.membs
            owner.members = items
            // The adapter gets this callback so row taps can reach owner.openPatientDetail.
            owner.patientAdapter = MemberListAdapter(this, items)
            owner.list_paients.setAdapter(owner.patientAdapter)
            owner.tv_memname_tabme.text = mineBean.data.memberName
            val telNo: String = mineBean.data.telNo
            // Mask the middle digits of the phone number
            val sb = StringBuilder()
            // Keeps the first three characters and everything from index 7, so 13812345678 becomes
            // 138****5678; telNo must have at least 7 characters or append throws.
            sb.append(telNo, 0, 3)
            sb.append("****")
            sb.append(telNo, 7, telNo.length)
            owner.tv_telno_tabme.text = (sb.toString())
            owner.imageLoader?.let {
                val headView = owner.riv_head
                it.displayWithAuth(
                    headView,
                    mineBean.data.fileId
                )
            }

        }

    }

    override fun onStart() {
        owner.showLoadingDialog()
    }

    override fun onFinish() {
        owner.dismissLoadingDialog()
    }
}
