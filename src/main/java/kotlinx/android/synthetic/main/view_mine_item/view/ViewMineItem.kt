// Stand-in for the synthetic view properties that the Kotlin Android Extensions made for layout
// view_mine_item, read on a row's View (there is no Gradle plugin here): each property looks its
// view up by id under that View. Only the ids that the code uses.
@file:JvmName("ViewMineItemViews")

package kotlinx.android.synthetic.main.view_mine_item.view

import android.view.View
import android.widget.TextView

import com.rallefen.eypatient.R

val View.tv_ptName: TextView get() = findViewById<TextView>(R.id.tv_ptName)!!
val View.tv_ptSex: TextView get() = findViewById<TextView>(R.id.tv_ptSex)!!
val View.tv_ptRelation: TextView get() = findViewById<TextView>(R.id.tv_ptRelation)!!
val View.tv_ptID: TextView get() = findViewById<TextView>(R.id.tv_ptID)!!
