/*
 * Fills the fragment's carousel, article list and tip row from the OrgServiceBean response, and
 * shows the fragment's loading dialog from start to finish of the request. Each section is
 * switched between VISIBLE and GONE depending on whether its part of result.data is present and
 * non-empty. Views are looked up through fragment.requireView(), and articles go into the
 * fragment's yjxcAdapter, so the fragment's view and adapters must exist before the response
 * arrives.
 */
package app.dalvinor.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.rallefen.eypatient.R
import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.chat.view.MarqueeText
import com.rallefen.ihpatient.main.bean.OrgServiceBean
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

import app.doctor.list.BannerImageAdapter

/**
 * Keeps the fragment so results are written straight into its views and adapter. aClass and
 * context are passed unchanged to the base CallBack.
 */
class OrgServiceCallback(val fragment: OrgServiceFragment, aClass: Class<*>,
                         context: Context?
) : RequestUtils.CallBack<OrgServiceBean>(aClass, context) {
    override fun onStart() {
        fragment.showLoadingDialog()
    }

    override fun onFinish() {
        fragment.dismissLoadingDialog()
    }

    override fun onSuccess(result: OrgServiceBean?) {
        // Nothing is updated unless the fragment is currently visible. A response arriving at any
        // other time is dropped.
        if (fragment.isVisible) {
            if(result?.data?.fileList != null && result?.data?.fileList?.size!! > 0) {
                // A non-empty fileList shows the carousel and binds a new BannerImageAdapter on
                // every success. The fragment is registered as the banner's lifecycle observer.
                fragment.requireView().findViewById<Banner<*, *>>(R.id.banner)?.visibility = View.VISIBLE
                //设置图片集合
                fragment.requireView().findViewById<Banner<String, BannerImageAdapter>>(R.id.banner).addBannerLifecycleObserver(fragment)
                    .setAdapter(BannerImageAdapter(fragment.context,result?.data?.fileList))
                    .setIndicator(RectangleIndicator(fragment.context))
            } else{
                fragment.requireView().findViewById<Banner<*, *>>(R.id.banner)?.visibility = View.GONE
            }

            // 文章列表
            if(result?.data?.articleList != null){
                // An empty list shows the include_wkt view in place of the article block. A null
                // list only hides the block and leaves include_wkt as it was.
                if(result?.data?.articleList?.size!! > 0){
                    fragment.requireView().findViewById<LinearLayout>(R.id.view_ll_org_yjxc)?.visibility = View.VISIBLE
                    fragment.requireView().findViewById<View>(R.id.include_wkt)?.visibility = View.GONE
                    // If yjxcAdapter is still null, the articles are not bound, but the section is
                    // still made visible.
                    fragment.yjxcAdapter?.let {
                        it.articles = result?.data?.articleList
                        it.notifyDataSetChanged()
                    }

                    // 20 条及以上显示“更多”
                    if(result?.data?.articleList?.size!! >= 20) {
                        // For example, 20 articles show the more link and 19 hide it.
                        fragment.requireView().findViewById<TextView>(R.id.view_list_org_more)?.visibility = View.VISIBLE
                    } else {
                        fragment.requireView().findViewById<TextView>(R.id.view_list_org_more)?.visibility = View.GONE
                    }

                } else {
                    fragment.requireView().findViewById<LinearLayout>(R.id.view_ll_org_yjxc)?.visibility = View.GONE
                    fragment.requireView().findViewById<View>(R.id.include_wkt)?.visibility = View.VISIBLE
                }
            } else {
                fragment.requireView().findViewById<LinearLayout>(R.id.view_ll_org_yjxc)?.visibility = View.GONE
            }

            // ---------------------- 温馨提示 ----------
            val tipContent = result?.data?.noticeContent
            // TextUtils.isEmpty treats both null and an empty string as no tip, so the tip row is
            // hidden.
            if(TextUtils.isEmpty(tipContent)){
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_top_orgservice_tip)?.visibility = View.GONE
            }else{
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_top_orgservice_tip)?.visibility = View.VISIBLE
                fragment.requireView().findViewById<MarqueeText>(R.id.mqr_tip_org_service)?.text = result?.data?.noticeContent
            }

        }
    }
}
