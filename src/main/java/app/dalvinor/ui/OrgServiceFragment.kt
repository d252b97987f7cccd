/*
 * Builds a service screen. It sizes the carousel, attaches two grid adapters and one list adapter,
 * links the more text to a Flutter article page, and starts the request whose OrgServiceCallback
 * fills the carousel, articles and tip. The grid contents are not fetched: onResume rebuilds both
 * fixed item lists, with ids 1 to 11 and mipmap icons, and pushes them into serviceAdapter and
 * cxAdapter. The adapter fields are public because the callback updates yjxcAdapter from outside.
 * onViewCreated styles the status and title bars, and it runs before onActivityCreated.
 */
package app.dalvinor.ui

import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.rallefen.eypatient.R
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild
import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.common.view.MGridView
import com.rallefen.ihpatient.common.view.MListView
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity
import com.rallefen.ihpatient.main.bean.OrgServiceBean
import com.rallefen.ihpatient.main.bean.OrgServiceItemBean
import com.youth.banner.Banner

import app.core.BaseFragment
import app.ui.common.ApiUrls
import app.ui.common.AppConfig
import app.ui.common.ImageLoader
import app.doctor.list.OrgServiceAdapter
import app.doctor.list.OrgArticleAdapter

import java.util.ArrayList
import java.util.HashMap

class OrgServiceFragment : BaseFragment() {

    /**
     * Created in onActivityCreated and again in onResume if still null. Holds the items with ids 1
     * to 5.
     */
    var serviceAdapter: OrgServiceAdapter? = null
    /**
     * Read by OrgServiceCallback, which replaces its articles after a successful response.
     */
    var yjxcAdapter: OrgArticleAdapter? = null
    var cxAdapter: OrgServiceAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ImageLoader(context, 2)
        val metric = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metric)
        val width = metric.widthPixels
        // The carousel is full screen width and half as tall. For example, a width of 1080 px
        // gives 1080 x 540.
        val params = LinearLayout.LayoutParams(width, width/2)
        requireView().findViewById<Banner<*, *>>(R.id.banner).layoutParams = params

        serviceAdapter = OrgServiceAdapter(context)
        requireView().findViewById<MGridView>(R.id.view_gird_org_service_bl).adapter = serviceAdapter
        cxAdapter = OrgServiceAdapter(context)
        requireView().findViewById<MGridView>(R.id.view_gird_org_service_cx).adapter = cxAdapter
        yjxcAdapter = OrgArticleAdapter(context)
        requireView().findViewById<MListView>(R.id.view_list_org_yjxc).adapter = yjxcAdapter
        requireView().findViewById<TextView>(R.id.view_list_org_more).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The click is ignored whenever this check returns true.
                if(MediaSessionCompat.f1(context)){
                    return
                }
                // Opens the Flutter route with an empty argument map and request code 0.
                FlutterMainActivity.startForResult(this@OrgServiceFragment,"rallefen://flutterPage/articleListPage", HashMap(), 0)
            }
        })

        // 获取轮播图、文章列表和公告
        val build = ParamsBuild(activity, ApiUrls.noticeInfoUrl)
        // The app tag is appended to the request before RequestUtils is called through its get
        // operator. That call passes a new OrgServiceCallback bound to this fragment.
        build.addUri(AppConfig.appTag)
        RequestUtils.getInstance(activity)[build, OrgServiceCallback(this, OrgServiceBean::class.java,
            activity)]
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Recreates the adapter if onResume runs while the field is still null. Normally
        // onActivityCreated has already set it.
        if (serviceAdapter == null) {
            serviceAdapter = OrgServiceAdapter(context)
            requireView().findViewById<MGridView>(R.id.view_gird_org_service_bl).adapter = serviceAdapter
        }
        // Both lists are rebuilt on every resume and replace the adapter items entirely, so
        // repeated resumes never add duplicate entries.
        val itemList: ArrayList<OrgServiceItemBean> = ArrayList()
        val item1 = OrgServiceItemBean()
        item1.name = "预约挂号"
        item1.picUrl = R.mipmap.icon_org_service_yygh
        // itemId values do not repeat across the two grids: 1 to 5 here and 6 to 11 in the second
        // grid.
        item1.itemId = 1
        itemList.add(item1)
        val item2 = OrgServiceItemBean()
        item2.name = "在线办卡"
        item2.picUrl = R.mipmap.icon_org_service_zxbk
        item2.itemId = 2
        itemList.add(item2)
        val item3 = OrgServiceItemBean()
        item3.name = "就诊卡充值"
        item3.picUrl = R.mipmap.icon_org_service_jzkcz
        item3.itemId = 3
        itemList.add(item3)
        val item4 = OrgServiceItemBean()
        item4.name = "绑定就诊卡"
        item4.picUrl = R.mipmap.icon_org_service_bdjzk
        item4.itemId = 4
        itemList.add(item4)
        val item5 = OrgServiceItemBean()
        item5.name = "预交金缴纳"
        item5.picUrl = R.mipmap.icon_org_service_yjjjn
        item5.itemId = 5
        itemList.add(item5)
        serviceAdapter?.let {
            it.items = itemList
            it.notifyDataSetChanged()
        }
        if (cxAdapter == null) {
            cxAdapter = OrgServiceAdapter(context)
            requireView().findViewById<MGridView>(R.id.view_gird_org_service_cx).adapter = cxAdapter
        }
        // The second grid gets six entries, with ids 6 to 11, bound to cxAdapter.
        val itemList2: ArrayList<OrgServiceItemBean> = ArrayList()
        val item6 = OrgServiceItemBean()
        item6.name = "我的预约"
        item6.picUrl = R.mipmap.icon_org_service_wdyy
        item6.itemId = 6
        itemList2.add(item6)
        val item7 = OrgServiceItemBean()
        item7.name = "候诊查询"
        item7.picUrl = R.mipmap.icon_org_service_hzcx
        item7.itemId = 7
        itemList2.add(item7)
        val item8 = OrgServiceItemBean()
        item8.name = "门诊报告"
        item8.picUrl = R.mipmap.icon_org_service_mzbg
        item8.itemId = 8
        itemList2.add(item8)
        val item9 = OrgServiceItemBean()
        item9.name = "门诊账单"
        item9.picUrl = R.mipmap.icon_org_service_mzzd
        item9.itemId = 9
        itemList2.add(item9)
        val item10 = OrgServiceItemBean()
        item10.name = "住院清单"
        item10.picUrl = R.mipmap.icon_org_service_zyqd
        item10.itemId = 10
        itemList2.add(item10)
        val item11 = OrgServiceItemBean()
        item11.name = "住院报告"
        item11.picUrl = R.mipmap.icon_org_service_zybg
        item11.itemId = 11
        itemList2.add(item11)

        // As with serviceAdapter, a null adapter would leave the grid unchanged. The guard above
        // ensures one exists here.
        cxAdapter?.let {
            it.items = itemList2
            it.notifyDataSetChanged()
        }
    }


    /**
     * BaseFragment inflates this layout. All the R.id lookups in this class and in
     * OrgServiceCallback expect to find their views in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_orgservice
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The b12 color and the rl_title_orgservice view are passed to helper calls. One of two
        // further calls is then chosen by isNightMode().
        MediaSessionCompat.W1(activity, ContextCompat.getColor(context!!, R.color.b12))
        MediaSessionCompat.m2(activity, requireView().findViewById(R.id.rl_title_orgservice))
        if (isNightMode()) {
            MediaSessionCompat.X1(activity)
        } else {
            MediaSessionCompat.c2(activity)
        }
        // The back arrow is INVISIBLE rather than GONE, so it keeps its space and the title stays
        // in place.
        requireView().findViewById<ImageView>(R.id.iv_titlebar_back).visibility = View.INVISIBLE
        var titleText = requireView().findViewById<TextView>(R.id.tv_titlebar_title)
        // The title is set in code each time the view is created, not taken from the layout.
        titleText.text = "医院服务"
    }

}
