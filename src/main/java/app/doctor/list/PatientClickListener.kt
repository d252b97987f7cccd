/*
 * Forwards a tap on a member row to the adapter's onPatientSelected with that member's pid.
 */
package app.doctor.list

import android.view.View

import com.rallefen.ihpatient.main.bean.MineBean

class PatientClickListener(
    private  val  adapter: PatientAdapter,
    private  val  item:MineBean.DataDTO.MembsDTO,
):View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onPatientSelected(item.pid)
    }
}
