/*
 * Opens the doctor list page for one disease on tap, or shows the login dialog when the fragment
 * reports no login.
 */
package app.dalvinor.ui

import android.support.v4.media.session.MediaSessionCompat
import android.view.View

import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity
import com.rallefen.ihpatient.main.bean.FindDoctorBean

class DiseaseClickListener(
    private val fragment: FindDoctorFragment.DiseaseHolder,
    private val item: FindDoctorBean.DataBean.DiseasesBean?
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (fragment.fragment.isLoggedIn()) {
            // Nothing happens when MediaSessionCompat.f1 returns true for the fragment's context.
            if (!MediaSessionCompat.f1(fragment.fragment.context)) {
                // flag 2 with the disease set id and name are the page arguments; a null item
                // sends null for both.
                val flutterValues = HashMap<String, Any?>().apply {
                    put("flag",2)
                    put("id",item?.comdisSetId)
                    put("name",item?.diseaseName)
                }

                FlutterMainActivity.startForResult(
                    fragment.fragment,
                    "rallefen://flutterPage/doctorListPage",
                    flutterValues,
                    0
                )
            }
        } else {
            // 未登录时显示登录弹窗
            fragment.fragment.showLoginDialog()
        }

    }
}
