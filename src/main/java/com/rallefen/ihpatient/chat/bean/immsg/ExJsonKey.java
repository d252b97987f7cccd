/*
 * String keys for the "d" map carried by custom chat messages; ChatInput, for example, puts the
 * typed text under TEXT, and a voice note's duration and file path under SPEECH_DURATION and
 * FILE_ID.
 */
package com.rallefen.ihpatient.chat.bean.immsg;

/**
 * JSON keys are case-sensitive, so CONTINUE_TIME ("overTime") and OVER_TIME ("overtime") name two
 * different fields and must not be merged.
 */
public class ExJsonKey {

    /** realId */
    public static final String REAL_ID = "realId";

    /** id */
    public static final String ID = "id";

    /** 名称 */
    public static final String NAME = "name";

    /** 图片ID */
    public static final String IMAGE_ID = "imageId";

    /** 职称描述 */
    public static final String TITLE = "title";

    /** 性别 */
    public static final String SEX = "sex";

    /** 年龄 */
    public static final String AGE = "age";

    /** 状况或问题描述文本 */
    public static final String DESC = "desc";

    /** 病程名称 */
    public static final String ILL_SPAN_NAME = "illSpanName";

    /** 机构名称 */
    public static final String ORG_NAME = "orgName";

    /** 多个文件id */
    public static final String FILEIDS = "fileIds";

    /** 登录的角色ID */
    public static final String LOGIN_ROLE_ID = "loginRoleId";

    /** 服务类型ID */
    public static final String IN_HOS_SERVICE_TYPE_ID = "inhosServicetypeId";

    /** 服务类型名称 */
    public static final String IN_HOS_SERVICE_TYPE_NAME = "inhosServicetypeName";

    /** 病史描述 */
    public static final String HISTORY_DESC = "historyDesc";

    /** 文字消息 */
    public static final String TEXT = "text";

    /** 语音时长 */
    public static final String SPEECH_DURATION = "speechDuration";

    /** 单个文件id */
    public static final String FILE_ID = "fileId";

    /** 开始时间 */
    public static final String START_TIME = "startTime";

    /**
     * 通话时长
     */
    public static final String CALL_DURATION = "callDuration";

    /**
     * 设置通话时 时长
     */
    public static final String CONTINUE_TIME = "overTime";

    /**
     * 设置手机/视频咨询时长
     */
    public static final String OVER_TIME = "overtime";

    /**
     * 联系人名称
     */
    public static final String CONTACT_NAME = "contactName";

    /**
     * 视频时长
     */
    public static final String VIDEO_DURATION = "videoDuration";

    /**
     * 时间
     */
    public static final String TIME = "time";
    /**
     * 医院标识描述
     */
    public static final String HOS_FLAG_DESC = "hosFlagDesc";
}
