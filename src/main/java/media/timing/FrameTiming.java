/*
 * Holds three public millisecond values: a wall-clock base time, plus a frame interval and frame
 * duration.
 */
package media.timing;

/**
 * 视频编码器(编码端)时钟计时
 */
public class FrameTiming {
    //编码器启动时的系统时间戳(单位毫秒)
    public long baseTimeMs;

    //帧间隔(单位毫秒)
    public long frameIntervalMs;

    //帧时长(单位毫秒)
    public long frameDurationMs;

    public FrameTiming() {
        baseTimeMs = System.currentTimeMillis();
        // 33 ms fits about 30 fps until startRecording recomputes it.
        frameIntervalMs = 33;
        frameDurationMs = 33;
    }
}
