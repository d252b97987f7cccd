/*
 * Watches the phone number field and shows the clear-phone icon only while the field holds text.
 */
package app.guide.click

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.rallefen.eypatient.R
import com.rallefen.ihpatient.main.activity.LoginActivity

class PhoneInputWatcher(val activity: LoginActivity) : TextWatcher {
    /**
     * Only the final text matters, so the two other TextWatcher callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The !! throws if null is passed. INVISIBLE keeps the icon's layout space, so hiding it
        // does not shift the views around it.
        if (s!!.isNotEmpty()) {
            (activity.findCachedViewById(R.id.iv_clearphone_login) as ImageView).visibility = View.VISIBLE
        } else {
            (activity.findCachedViewById(R.id.iv_clearphone_login) as ImageView).visibility = View.INVISIBLE
        }
    }
}
