/*
 * Shows the account page: the member's name, masked phone, avatar and family member list, plus
 * shortcut cards that open Flutter pages, the dialer or system settings. onViewCreated wires click
 * handlers, creates the image loader and dictionary DAO and toggles the recipe and order cards.
 * Each onResume requests member data, and MineInfoCallback fills the views and installs a
 * MemberListAdapter. Row taps and the head area both end in openPatientDetail, which needs
 * dataDao, so it works only after onViewCreated has run.
 */
package app.dalvinor.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View

import app.core.BaseFragment
import app.doctor.list.PatientAdapter
import app.ui.common.ApiUrls
import app.ui.common.AppConfig
import app.ui.common.ImageLoader
import app.ui.common.Logger2
import com.rallefen.eypatient.R
import com.rallefen.ihpatient.MApplication
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild
import com.rallefen.ihpatient.common.httpsutil.RequestUtils
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity
import com.rallefen.ihpatient.main.bean.MineBean
import com.rallefen.ihpatient.main.bean.MineBean.DataDTO.MembsDTO
import db.local.dao.BasicDataDao
import kotlinx.android.synthetic.main.fragment_mine.*

import java.util.TreeMap

class MineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Replaced with a new MemberListAdapter on every successful member request.
     */
    var patientAdapter: PatientAdapter? = null
    /**
     * Empty after view creation, then replaced by the membs list from each response.
     */
    var members: ArrayList<MembsDTO>? = null
    /**
     * Created in onViewCreated; MineInfoCallback skips loading the avatar while it is null.
     */
    var imageLoader: ImageLoader? = null
    var pending: Boolean? = true
    /**
     * Backs the sex and family relation dictionaries read in openPatientDetail.
     */
    var dataDao: BasicDataDao? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MediaSessionCompat.m2(activity, rootView.findViewById(R.id.rl_container_tabme))
        MediaSessionCompat.X1(activity)
        imageLoader = ImageLoader(context, 0)
        dataDao = BasicDataDao(context)
        cd_recipel.setOnClickListener(this)
        cd_order.setOnClickListener(this)
        cd_call.setOnClickListener(this)
        cd_permission.setOnClickListener(this)
        cd_suggest.setOnClickListener(this)
        ll_head.setOnClickListener(this)
        iv_setting_tabme.setOnClickListener(this)
        layout_pats.setOnClickListener(this)
        members = ArrayList()
        val services = MApplication.getUserInfo()?.data?.services
        // Only entries with serviceId 1 matter: status 1 shows the recipe and order cards and any
        // other status hides them. With several such entries the last one decides, and with none
        // both cards keep their layout visibility.
        for (i in services?.indices!!) {
            if (MApplication.getUserInfo().data.services[i].serviceId == 1) {
                if (MApplication.getUserInfo().data.services[i].status == 1) {
                    cd_recipel.visibility = View.VISIBLE
                    cd_order.visibility = View.VISIBLE
                } else {
                    cd_recipel.visibility = View.GONE
                    cd_order.visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header and member list are fetched again after returning
        // from any page opened here.
        val params = ParamsBuild(activity, ApiUrls.memPatientsUrl)
        params.addStr("orgId", AppConfig.appTag)
        params.addStr("pid", MApplication.getUserInfo()?.data?.pid)
        RequestUtils.getInstance(activity)
            .get(
                params,
                MineInfoCallback(this,MineBean::class.java,activity)
            )
    }

    /**
     * Every branch except the recipe card and the suggest card acts only when
     * MediaSessionCompat.f1 returns false for the context.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_pats ->
            {
                if (!MediaSessionCompat.f1(context)) {
                    // 跳转到患者列表页面
                    // 使用Flutter页面
                    FlutterMainActivity.startForResult(
                        this,
                        "rallefen://flutterPage/patientManagerPage",
                        HashMap(),
                        0
                    )
                }
            }

            R.id.ll_head ->                 //跳转至患者信息管理
                if (!MediaSessionCompat.f1(context)) {
                    openPatientDetail(MApplication.getUserInfo().data.pid)
                }

            R.id.iv_setting_tabme ->                 //跳转至设置页面
                if (!MediaSessionCompat.f1(context)) {
                    FlutterMainActivity.start(context, "rallefen://flutterPage/settingPage", HashMap())

                }

            R.id.cd_recipel ->                 //处方查询
                MediaSessionCompat.v2(context, "我的处方")

            R.id.cd_order ->                 //订单查询
                if (!MediaSessionCompat.f1(context)) {
                    FlutterMainActivity.start(
                        context,
                        "rallefen://flutterPage/inquiryRecordsPage",
                        HashMap()
                    )

                }

            R.id.cd_call ->                 //联系客服
                if (!MediaSessionCompat.f1(context)) {
                    // ACTION_DIAL only fills in the number in the dialer; the user still places
                    // the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data: Uri = Uri.parse("tel:5550100")
                    intent.data = data
                    startActivity(intent)
                }

            R.id.cd_permission ->                 //获取权限
                if (!MediaSessionCompat.f1(context)) {

                    // If opening this app's details screen throws, including when activity is
                    // null, the error is logged and the general settings screen opens instead.
                    try {
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        val uri = Uri.fromParts("package", activity!!.packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    } catch (e: Exception) {
                        Logger2.logDebug("error:" + e.message)
                        val intent = Intent()
                        intent.action = "android.settings.SETTINGS"
                        startActivity(intent)
                    }

                }

            R.id.cd_suggest -> {
                pending!!
            }
            else -> {}
        }
    }

    /**
     * Passes pid together with the local sex and family relation dictionaries to the patient
     * detail page, so the page gets its option lists from this side. Called with the account's own
     * pid from the head area and with a member's pid from a list row.
     */
    fun openPatientDetail(pid: String) {
        // PatientDetailPage
        // 使用Flutter页面
        val flutterValues: MutableMap<String, Any> = TreeMap()
        val sex = dataDao!!.querySexItems()
        val relationCode = dataDao!!.queryFamilyRelations()
        val sexCode = ArrayList<HashMap<String, String>>()
        val relations = ArrayList<HashMap<String, String>>()
        Logger2.logInfo("======================" + sex.size)
        // Each sex row becomes an id and name map.
        for (i in sex.indices) {
            val hashMap = HashMap<String, String>()
            hashMap["id"] = sex[i].dicId
            hashMap["name"] = sex[i].dicName
            sexCode.add(hashMap)
        }

        for (i in relationCode.indices) {
            val hashMap = HashMap<String, String>()
            hashMap["id"] = relationCode[i].dicId
            // sexId is left out, not set to null, when the relation has no dicCode; for example
            // dicId 3 with dicCode 1 yields id 3, sexId 1 and its name.
            if (relationCode[i].dicCode != null) {
                hashMap["sexId"] = relationCode[i].dicCode
            }
            hashMap["name"] = relationCode[i].dicName
            relations.add(hashMap)
        }
        flutterValues["pid"] = pid
        flutterValues["sexCode"] = sexCode
        flutterValues["relationCode"] = relations
        FlutterMainActivity.startForResult(
            this,
            "rallefen://flutterPage/patientDetailPage",
            flutterValues,
            0
        )
    }
}
