/*
 * Plays a spoken notice when this screen opens and keeps the message that launched it. onCreate
 * reads the serialized CustomMsgJson from the launching intent, configures an iFlytek cloud speech
 * synthesizer, starts speaking and keeps the synthesizer in a field. onDestroy stops and releases
 * it. EnterVideoActivity_ViewBinding wires this screen's clicks.
 */
package com.rallefen.ihpatient.chat.activity.dialog;

import android.os.Bundle;
import android.widget.Toast;

import app.core.BaseActivity;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

/**
 * @desc : 进入视频诊室
 */
public class EnterVideoActivity extends BaseActivity {
    /**
     * Holds the extra stored under the key "CustomMsgJson". It is null when the intent carries no
     * such extra.
     */
    public CustomMsgJson customMsgJson;
    public SpeechSynthesizer speechSynthesizer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_entervideo;
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        customMsgJson = ((CustomMsgJson) getIntent().getSerializableExtra("CustomMsgJson"));
        //设置appid
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        //创建SpeechSynthesizer对象
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
        //统计播放事件
        FlowerCollector.onEvent(this, "tts_play");
        //清空参数
        mTts.setParameter("params", null);
        //设置使用云端引擎
        mTts.setParameter("engine_type", "cloud");
        //设置发音人
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "70");
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        //开始合成
        int code = mTts.startSpeaking("您的医生已进入诊室，请尽快进入诊室进行视频看诊", null);
        // Any non-zero return from startSpeaking counts as failure and is shown with its code. The
        // synthesizer is still stored below, so onDestroy releases it either way.
        if (code != 0)
            Toast.makeText(EnterVideoActivity.this, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
        // Stored in a field only so onDestroy can stop playback and release it when the screen closes.
        speechSynthesizer = mTts;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate never reached the assignment. Speech is stopped before destroy so
        // playback ends before the object is released.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
    }

}
