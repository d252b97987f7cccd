package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's parameter names (the SDK is not served by any registry).
 * The stand-in engines read LANGUAGE, ACCENT and VAD_EOS; the others are kept only.
 */
public final class SpeechConstant {
    public static final String APPID = "appid";
    /** Setting it to null clears every parameter. */
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String RESULT_TYPE = "result_type";
    /** e.g. "zh_cn", "en_us". */
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    /** Silence before speech, in ms, after which listening gives up. */
    public static final String VAD_BOS = "vad_bos";
    /** Silence after speech, in ms, that ends listening. */
    public static final String VAD_EOS = "vad_eos";
    /** "1": with punctuation. */
    public static final String ASR_PTT = "asr_ptt";
}
