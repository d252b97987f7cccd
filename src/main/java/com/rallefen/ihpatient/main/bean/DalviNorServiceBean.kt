/*
 * Response bean for a list of doctor service entries. It extends ReturnBase and adds a nullable
 * list of flat DataBean records. Each record holds the doctor's identity and department, price
 * strings and status codes for phone, video and chat, the last message with its unread count and
 * send time, and meeting number and password fields.
 */
package com.rallefen.ihpatient.main.bean

import com.rallefen.ihpatient.common.bean.ReturnBase

class DalviNorServiceBean : ReturnBase() {

    /**
     * Stays null until set, so readers must null-check it before iterating.
     */
    var data: List<DataBean>? = null

    class DataBean {
        var titleName: String? = null
        var memFileId: String? = null
        var doctorId: String? = null
        var doctorName: String? = null
        var memberName: String? = null
        /**
         * Int fields start at 0 and String fields at null until they are assigned.
         */
        var inhosServicetypeId: Int = 0
        var pid: String? = null
        var docfileId: String? = null
        var deptName: String? = null
        var goodAt: String? = null
        var phoneAmountStr: String? = null
        var videoAmountStr: String? = null
        var inhosServicetypeName: String? = null
        var chatAmountStr: String? = null
        var chatStatus: Int = 0
        var videoStatus: Int = 0
        var phoneStatus: Int = 0
        var ocStatus: Int = 0
        var loginRoleId: Int = 0
        var lastMsg: String? = null
        var unNum: Int = 0
        var sendTime: String? = null
        var docImId: String? = null
        var ocrecId: String? = null
        var modeId: Int = 0
        var meetingNo: String? = null
        var meetingPwd: String? = null
    }
}
