/*
 * Integer codes for the message-type field (set through setT) of custom chat messages, grouped by
 * prefix: 401xxx for conversation content such as text, image, voice, short video, video call and
 * phone consultation, 110xxx for system notices about orders, refunds, doctor actions and
 * prescriptions, and 501xxx for consultation notifications. ChatInput sends MSGTYPE_TEXT for typed
 * messages and MSGTYPE_VOICE for recordings. Because these are compile-time int constants, Java
 * inlines them into the classes that use them, so changing a value means recompiling those classes
 * too.
 */
package com.rallefen.ihpatient.chat.bean.immsg;

/**
 * The consultation codes are declared out of numeric order (501016 comes before 501012) and skip
 * some values, so scan the whole list before picking a number for a new code rather than
 * incrementing the last one.
 */
@SuppressWarnings("SpellCheckingInspection")
public class ExTv {

    /**
     * 消息类型-文字消息 401001
     */
    public static final int MSGTYPE_TEXT = 401001;

    /**
     * 消息类型-图片消息 401002
     */
    public static final int MSGTYPE_IMAGE = 401002;

    /**
     * 消息类型-语音消息 401003
     */
    public static final int MSGTYPE_VOICE = 401003;

    /**
     * 消息类型-小视频 401004
     */
    public static final int MSGTYPE_SMVIDEO = 401004;

    /**
     * 消息类型-视频通话 401005
     */
    public static final int MSGTYPE_VIDEOCALL = 401005;

    /**
     * 消息类型-电话会话 401006
     */
    public static final int MSGTYPE_PHONECONS = 401006;

    /**
     * 系统消息 110001
     * 订单取消
     */
    public static final int SYS_ORDER_CANCEL = 110001;
    /**
     * 系统消息 110002
     * 订单超时取消
     */
    public static final int SYS_ORDER_CANCEL_OVERTIME = 110002;
    /**
     * 系统消息 110003
     * 退款提示
     */
    public static final int SYS_RUFUND_TIP1 = 110003;
    /**
     * 系统消息 110004
     * 视频更新
     */
    public static final int SYS_VIDEO_UPDATE = 110004;
    /**
     * 系统消息 110005
     * 医生接诊
     */
    public static final int SYS_DOC_ACCEPT = 110005;
    /**
     * 系统消息 110006
     * 医生拒绝
     */
    public static final int SYS_DOC_REFUSE = 110006;
    /**
     * 系统消息 110007
     * 退款提示
     */
    public static final int SYS_RUFUND_TIP2 = 110007;
    /**
     * 系统消息 110008
     * 医生进入
     */
    public static final int SYS_DOC_ENTER = 110008;
    /**
     * 系统消息 110009
     * 指定推荐
     */
    public static final int SYS_CUSTOM_RECOMMEND = 110009;
    /**
     * 系统消息 110010
     * 专家指导
     */
    public static final int SYS_EXPERT_GUID = 110010;
    /**
     * 系统消息 110011
     * 电话更新
     */
    public static final int SYS_PHONE_UPDATE = 110011;
    /**
     * 系统消息 110012
     * 建议回复
     */
    public static final int SYS_SUGGEST_REPLY = 110012;
    /**
     * 系统消息 110013
     */
    public static final int SYS_CHECK_TIP = 110013;
    /**
     * 系统消息 110014
     * 退款进度
     */
    public static final int SYS_REFUND_SCHEDULE = 110014;
    /**
     * 系统消息 110015
     * 处方提示
     */
    public static final int SYS_PRES_TIP = 110015;
    /**
     * 系统消息 110016
     * 取消处方
     */
    public static final int SYS_CANCEL_PRES = 110016;

    /**
     * 会诊通知-申请中 501001
     */
    public static final int CONSULT_APPLY = 501001;

    /**
     * 会诊通知-接诊 501002
     */
    public static final int CONSULT_RECEIVE = 501002;

    /**
     * 会诊通知 501003
     */
    public static final int CONSULT_CHECKOUT = 501003;

    /**
     * 会诊通知 501004
     */
    public static final int CONSULT_CHECKRESULT = 501004;

    /**
     * 会诊通知-结束指导 501006
     */
    public static final int CONSULT_END_GUID = 501006;

    /**
     * 会诊通知-结束 501010
     */
    public static final int CONSULT_END = 501010;

    /**
     * 会诊通知-开药 501016
     */
    public static final int CONSULT_PRESCRIBING = 501016;

    /**
     * 会诊通知-设置视频时间 501012
     */
    public static final int CONSULT_SETVIDEOTIME = 501012;

    /**
     * 会诊通知-设置电话时间 501015
     */
    public static final int CONSULT_SETPHONETIME = 501015;

    /**
     * 会诊通知-拒绝接诊 501013
     */
    public static final int CONSULT_REFUSE = 501013;

    /**
     * 会诊通知-患者取消 501008
     */
    public static final int CONSULT_PATIENTCANCEL = 501008;

    /**
     * 会诊通知-系统取消 501009
     */
    public static final int CONSULT_SYSTENCANCEL = 501009;

    /**
     * 会诊通知-电话取消 501007
     */
    public static final int CONSULT_PHONECALCEL = 501007;
}
