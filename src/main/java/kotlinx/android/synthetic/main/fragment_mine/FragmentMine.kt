// Stand-in for the synthetic view properties that the Kotlin Android Extensions made for layout
// fragment_mine (there is no Gradle plugin here): each property looks its view up by id in the
// fragment's view. Only the ids that the code uses.
@file:JvmName("FragmentMineViews")

package kotlinx.android.synthetic.main.fragment_mine

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rallefen.eypatient.R
import com.rallefen.ihpatient.common.view.RImageView

val Fragment.cd_recipel: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.cd_recipel)!!
val Fragment.cd_order: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.cd_order)!!
val Fragment.cd_call: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.cd_call)!!
val Fragment.cd_permission: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.cd_permission)!!
val Fragment.cd_suggest: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.cd_suggest)!!
val Fragment.ll_head: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.ll_head)!!
val Fragment.iv_setting_tabme: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_setting_tabme)!!
val Fragment.layout_pats: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.layout_pats)!!
val Fragment.list_paients: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.list_paients)!!
val Fragment.tv_memname_tabme: TextView get() = requireView().findViewById<TextView>(R.id.tv_memname_tabme)!!
val Fragment.tv_telno_tabme: TextView get() = requireView().findViewById<TextView>(R.id.tv_telno_tabme)!!
val Fragment.riv_head: RImageView get() = requireView().findViewById<RImageView>(R.id.riv_head)!!
