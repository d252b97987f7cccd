/*
 * Runs one Mandarin cloud dictation session when the activity is created and returns the
 * recognized text to the caller, in the same way as RallefenSpeechActivity. Pieces from onResult
 * are parsed, kept by their "sn" field and joined, and the last piece returns the joined text as
 * the extra "RallefenSpeechResult". An error returns an empty string after 2000 ms. stopReceiver
 * is registered for the "com.shinowspeechstop" action at the end of onCreate and unregistered in
 * onDestroy, so another component can send that action to stop the recording.
 */
package com.rallefen.shinowviewutils.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import resource.ids.DrawableIds;
import resources.viewutils.ids.LayoutIds;
import resource.ids.ViewIds;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Same flow as RallefenSpeechActivity, but with 10000 ms silence limits at both ends and a broadcast
 * that ends listening early.
 */
public class RallefenSpeechNActivity extends Activity {
	// 语音识别引擎
	public SpeechRecognizer recognizer;
	/**
	 * Read only once, as ENGINE_TYPE in onCreate.
	 */
	public String engineType = "cloud";
	// 出错后延迟结束界面
	public android.os.Handler handler;
	public static final int DEFAULT_VALUE = 0;

	public InitListener initListener;
	public int startResult;
	public RecognizerListener recognizerListener;
	public TextView textView;

	//音量标记图片
	public ImageView voiceImage;
	/**
	 * Indexes 0 to 6, matched by the clamped volume in onVolumeChanged.
	 */
	public int[] volumeImages;

	/**
	 * 保存识别结果
	 */
	public HashMap<String, String> resultMap;

	/**
	 * stopReceiver is an inner class, so its onReceive reaches this activity's recognizer field.
	 * It is created and registered at the end of onCreate and unregistered in onDestroy.
	 */
	public StopReceiver stopReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(LayoutIds.rallefen_activity_speech);
		this.voiceImage = (ImageView) this.findViewById(ViewIds.svu_speechdialog_voice);
		this.textView = (TextView) this.findViewById(ViewIds.svu_speechdialog_text);

		this.resultMap = new LinkedHashMap<String, String>();

		this.volumeImages = new int[] { DrawableIds.svu_v1, DrawableIds.svu_v2, DrawableIds.svu_v3,
				DrawableIds.svu_v4, DrawableIds.svu_v5, DrawableIds.svu_v6, DrawableIds.svu_v7 };

		// 应用程序初始化
		// 请勿将“=”与 appid 之间添加任何空字符或者转义符
		SpeechUtility.createUtility(this, SpeechConstant.APPID + "=YOUR_APP_ID");


		// Built in onCreate, so it is bound to the main thread's looper; message 2 finishes the
		// activity with RESULT_OK and an empty "RallefenSpeechResult".
		this.handler = new android.os.Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 2:
						Intent intent = new Intent();
						intent.putExtra("RallefenSpeechResult", "");
						RallefenSpeechNActivity.this.setResult(Activity.RESULT_OK, intent);
						RallefenSpeechNActivity.this.finish();
						break;
				}
			}
		};

		this.initListener = new InitListener() {

			@Override
			public void onInit(int code) {
				if (code != ErrorCode.SUCCESS) {
					textView.setText("初始化失败：" + code);
				}
			}
		};

		// 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
		this.recognizer = SpeechRecognizer.createRecognizer(this, initListener);

		// 2.设置听写参数，详见《科大讯飞MSC API手册(Android)》SpeechConstant类
		// 清空参数
		recognizer.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
		// 设置返回结果格式
		recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
		// 设置语言
		recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");

		//设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter(SpeechConstant.VAD_BOS, "10000");
		//设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		recognizer.setParameter(SpeechConstant.VAD_EOS, "10000");
		//设置标点符号
		recognizer.setParameter(SpeechConstant.ASR_PTT, "1");

		recognizerListener = new RecognizerListener() {

			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				int length = data.length;
				// Clamping to 6 means a loud input never indexes past the end of the seven-entry
				// volumeImages; for example, a volume of 9 shows volumeImages[6].
				if (volume > 6)
					volume = 6;
				voiceImage.setImageResource(volumeImages[volume]);
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {

				results.getResultString();
				String speechJson = parseJSON(results.getResultString());
				String sn = null;
				try {
					// sn is read from a second parse of the same string; if that parse fails, sn
					// stays null and the piece is kept under the null key.
					JSONObject speechJsonObj = new JSONObject(results.getResultString());
					sn = speechJsonObj.optString("sn");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The same sn arriving twice replaces the earlier text but keeps its position; sn
				// 1 "请" followed by sn 2 "稍等" joins to "请稍等".
				resultMap.put(sn, speechJson);

				StringBuffer sb = new StringBuffer();
				for (String key : resultMap.keySet()) {
					sb.append(resultMap.get(key));
				}

				String text = sb.toString();

				// Pieces before the last one only update resultMap, so a stop broadcast still
				// returns text only once the final piece comes in.
				if (!isLast) {
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("RallefenSpeechResult", text);
				RallefenSpeechNActivity.this.setResult(Activity.RESULT_OK, intent);
				// Returns only once the onResult call with isLast set arrives.
				RallefenSpeechNActivity.this.finish();

			}

			@Override
			public void onError(SpeechError error) {
				// Logs under the tag RallefenSpeechActivity, so errors from both activities appear
				// under one tag.
				Log.e("RallefenSpeechActivity", error.getErrorCode() + "，" + error.getPlainDescription(true) + "," + error.getErrorDescription());
				textView.setText(error.getErrorDescription());

				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessageDelayed(msg, 2000);
			}

			@Override
			public void onEndOfSpeech() {
				// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
				textView.setText("识别中...");
			}

			@Override
			public void onBeginOfSpeech() {
				textView.setText("倾听中...");
			}

			@Override
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

			}
		};

		// Starts the session with the 10000 ms silence limits set above; the status text shows the
		// start code if startListening fails.
		startResult = recognizer.startListening(recognizerListener);
		if (startResult != ErrorCode.SUCCESS) {
			textView.setText("听写失败：" + startResult);
		} else {
			textView.setText("倾听中...");
		}


		// The receiver is registered after listening has started and stays registered until
		// onDestroy, so for that whole time a broadcast with this action reaches the recognizer.
		this.stopReceiver = new StopReceiver();
		IntentFilter stopFilter = new IntentFilter();
		stopFilter.addAction("com.shinowspeechstop");
		this.registerReceiver(this.stopReceiver, stopFilter);

	}

	//json解析
	private static String parseJSON(String json) {
		// Same parsing as in RallefenSpeechActivity: for example,
		// {"ws":[{"cw":[{"w":"好"}]},{"cw":[{"w":"的"}]}]} returns "好的", and on any exception it
		// returns the words appended so far.
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转形结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		recognizer.cancel();
		recognizer.destroy();

		// Every registerReceiver in onCreate is matched here; without this the system would report
		// the receiver as leaked when the activity is destroyed.
		this.unregisterReceiver(this.stopReceiver);
	}

	// 收到停止广播时结束听写
	public class StopReceiver extends BroadcastReceiver {

		public StopReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ends recording without waiting out the 10000 ms end-of-speech silence; the
			// recognized pieces then still arrive through recognizerListener.
			recognizer.stopListening();
		}
	}

}
