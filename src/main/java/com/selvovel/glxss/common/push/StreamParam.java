package com.selvovel.glxss.common.push;

/**
 * Push encoder settings. The constructor reassigns every field after the initializers, so a
 * changed default must also be changed there.
 */
public class StreamParam {

    /**
     * 编码方式
     */
    public enum EnCodeType{ SURFACE, NV21; }

    /**
     * 视频宽
     */
    public int width = 1280;
    /**
     * 视频高
     */
    public int height = 720;
    /**
     * 比特率
     */
    public int bitrate = 2949120;
    /**
     * 帧率
     */
    public int frameRate = 30;
    /**
     * 采样率
     */
    public int sampleRate = 44100;
    /**
     * 音频比特率
     */
    public int audioBitrate = 192000;
    /**
     * 编码器类型
     */
    public EnCodeType encodeType;
    /**
     * 声道个数
     */

    public int channelCount = 1;

    public StreamParam() {
        // the constructor's defaults replace the initial ones; sample rate ends up 48000
        width = 1280;
        height = 720;
        // 2949120 is 2880 × 1024 bits per second.
        bitrate = 2949120;
        frameRate = 30;
        sampleRate = 48000;
        audioBitrate = 192000;
        encodeType = EnCodeType.SURFACE;
        channelCount = 1;
    }
}
