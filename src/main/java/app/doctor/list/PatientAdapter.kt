/*
 * Shows family members as rows with name, sex, relation and a masked ID number, and routes a row
 * tap through PatientClickListener to the subclass's onPatientSelected.
 */
package app.doctor.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rallefen.eypatient.R
import com.rallefen.ihpatient.main.bean.MineBean
import kotlinx.android.synthetic.main.view_mine_item.view.*

abstract class PatientAdapter(var items: ArrayList<*>?) :
    RecyclerView.Adapter<PatientAdapter.PatientViewHolder>() {


    inner class PatientViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: PatientViewHolder, position: Int) {
        // items is untyped, so every element must be a MembsDTO or this cast throws.
        val item = items?.get(position) as MineBean.DataDTO.MembsDTO
        holder.itemView.tv_ptName.text = item.memberName
        holder.itemView.tv_ptSex.text = item.sexStr
        holder.itemView.tv_ptRelation.text = item.familyRelatName
        val idNo = item.idNo
        // Mask the ID number, keeping only its first and last three characters
        val ptID = if (idNo != null) {
            val prefix = idNo.substring(0, 3)
            val suffix = idNo.substring(idNo.length - 3)
            "$prefix *** **** **** *$suffix"
        } else {
            "无"
        }
        holder.itemView.tv_ptID.text = ptID
        // A new listener per bind ties the tap to the item now at this position.
        holder.itemView.setOnClickListener(PatientClickListener(this, item))

    }

    abstract fun onPatientSelected(pid: String)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_mine_item, parent, false)
        return PatientViewHolder(view)
    }


}
