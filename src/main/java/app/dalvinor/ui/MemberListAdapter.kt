/*
 * Member list adapter whose row selection opens that patient's detail page on the owning
 * MineFragment, only when MediaSessionCompat.f1 returns false.
 */
package app.dalvinor.ui

import android.support.v4.media.session.MediaSessionCompat

import app.doctor.list.PatientAdapter
import com.rallefen.ihpatient.main.bean.MineBean.DataDTO.MembsDTO

class MemberListAdapter(
    private  val callback:MineInfoCallback,
    list: ArrayList<MembsDTO>?):PatientAdapter(list) {
    override fun onPatientSelected(pid: String) {
        if (!MediaSessionCompat.f1(callback.owner.context)) {
            callback.owner.openPatientDetail(pid)
        }
    }
}
