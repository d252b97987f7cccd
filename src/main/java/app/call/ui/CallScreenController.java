package app.call.ui;

import com.valvirex.sdk.model.AIParam;

/**
 * 回调接口
 */
public interface CallScreenController {

    void start();

    /**
     * 本地视频信息回调,是否要做全屏显示
     *
     * @param aiParam: 算法解析结果
     * @param isFull：是否全屏
     */
    void applyLocalAiParam(AIParam aiParam, boolean isFull);

    /**
     * 远端视频信息回调,是否要做全屏显示
     *
     * @param aiParam: 算法解析结果
     * @param isFull：是否全屏
     */
    void applyRemoteAiParam(AIParam aiParam, boolean isFull);
}
