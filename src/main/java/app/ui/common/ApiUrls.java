/*
 * Keeps every server endpoint as a public static, non-final string that request code reads when it
 * builds a call, as VersionUpdateHolder does with newestVersionUrl.
 */
package app.ui.common;

/**
 * The server addresses, set once by MApplication.onCreate from R.string.ipHttps and
 * R.string.htmlUrl. A name with %s is a format: ParamsBuild.addUri fills it in.
 */
public class ApiUrls {
    /**
     * Each field stays null until it is assigned, so code that builds a request before then gets a
     * null address.
     */
    public static String articleDetUrl;
    public static String authCodeUrl;
    public static String chatFilesUrl;
    public static String chatsSetReadUrl;
    public static String chatsUrl;
    public static String covid19Url;
    public static String dictLatestEditionUrl;
    public static String dictVersionsUrl;
    public static String docListUrl;
    public static String enterVideoUrl;
    public static String fileDownloadUrl;
    public static String fileUploadUrl;
    public static String loginUrl;
    public static String logoutUrl;
    public static String mainPageUrl;
    public static String materialInsertUrl;
    public static String memPatientsUrl;
    public static String msgRevocationUrl;
    public static String msgStatusUpdateUrl;
    public static String newestDownloadUrl;
    /**
     * Read by VersionUpdateHolder.run as the base address of the version query it passes to
     * ParamsBuild.
     */
    public static String newestVersionUrl;
    public static String noticeInfoUrl;
    public static String ocChatsUrl;
    public static String ocInfoUrl;
    public static String pictureDownloadUrl;
    public static String privacyPolicyUrl;
    public static String saveCallDoctorRecUrl;
    public static String saveRecUrl;
    public static String serviceProtocolUrl;
    public static String smsLoginUrl;
    public static String unreadMsgUrl;
    public static String userInfoUrl;
}
