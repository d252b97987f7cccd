/*
 * A chat input bar that combines a text field, a hold-to-talk voice button, an emoticon grid and a
 * send button. onClick switches which controls are visible, and each branch starts from the
 * text-mode layout that resetInputLayout restores. Sending text builds a text-type CustomMsgJson
 * from the ChatActivity's msgBuilder and runs ChatRecordSendTask on a worker thread.
 * updateVoiceState reads pressingVoice and voiceSendable to either start a recording or stop it
 * and queue a voice message. setChatView must be given a ChatActivity before either path runs,
 * because both cast chatView to it.
 */
package com.rallefen.ihpatient.chat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.chat.bean.immsg.ExJsonKey;
import com.rallefen.ihpatient.chat.bean.immsg.ExTv;

import app.chat.callback.ChatRecordInsertTask;
import app.chat.callback.ChatRecordSendTask;
import app.chat.input.listener.ChatInputFocusListener;
import app.chat.input.listener.ChatInputTextWatcher;
import app.chat.input.listener.ChatInputTouchListener;
import app.chat.input.listener.EmojiClickListener;
import app.chat.message.notify.ChatView;
import app.chat.AudioRecorder;
import app.chat.ChatMessageFactory;
import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.io.InputStream;

public class ChatInput extends RelativeLayout implements View.OnClickListener {

	public enum InputMode {
		TEXT,
		VOICE,
		EMOTICON,
		MORE,
		NONE
	}

	public static final int defaultFlag = 0;
	public boolean inVoiceMode;

	public ImageView voiceSwitch;

	public ImageView keyboardRightSwitch;//切换回文字输入

	public ImageView keyboardSwitch;

	public Button voiceButton;

	public EditText messageInput;

	public ImageView faceButton;

	public Button sendButton;

	public ChatView chatView;

	public LinearLayout emoticonPanel;

	/**
	 * Set once the grid has been built, so later taps on the face button reuse the existing rows
	 * instead of appending another 35 icons.
	 */
	public boolean emoticonsLoaded;

	public View topLine;//输入框上方分割线

	public ChatInput(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this view as the root attaches the layout's children here, which is why
		// the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.chat_input_layout, this);

		voiceSwitch = (ImageView) findViewById(R.id.iv_voice_switch_input);//语音/键盘
		keyboardSwitch = (ImageView) findViewById(R.id.iv_keyboard_switch_input);//键盘
		voiceButton = (Button) findViewById(R.id.btn_chat_voice_input);//按住说话
		messageInput = (EditText) findViewById(R.id.et_chat_message_input);//键盘输入
		faceButton = (ImageView) findViewById(R.id.iv_face_btn_input);//表情
		keyboardRightSwitch = (ImageView) findViewById(R.id.iv_keyboardright_switch_input);//键盘
		sendButton = (Button) findViewById(R.id.btn_send_input);//发送按钮
		topLine = (View) findViewById(R.id.v_topline_chatinput);//输入框上方分割线
		emoticonPanel = (LinearLayout) findViewById(R.id.emoticonPanel);
		LinearLayout ll_chatinput_controller = (LinearLayout) findViewById(R.id.ll_chatinput_controller);//全部输入框控件


		voiceSwitch.setOnClickListener(this);
		keyboardSwitch.setOnClickListener(this);
		messageInput.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		keyboardRightSwitch.setOnClickListener(this);
		sendButton.setOnClickListener(this);


		// Each listener receives this instance, which gives it access to the public fields and to
		// updateVoiceState.
		voiceButton.setOnTouchListener(new ChatInputTouchListener(this));
		messageInput.addTextChangedListener(new ChatInputTextWatcher(this));
		messageInput.setOnFocusChangeListener(new ChatInputFocusListener(this));
	}

	//用于获取手机的密度，然后进行适配，(因为drawable的setBounds()函数的参数是像素，为了适应不同分辨率的手机，故采用此方法)
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 25 dp at density
		// 2.75 gives 68.75 + 0.5 = 69.25, which truncates to 69.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 重置
	public void resetInputLayout() {
		// This is the baseline text-mode layout: voice and emoticon toggles visible, text field
		// shown, voice button and emoticon panel hidden.
		voiceSwitch.setVisibility(View.VISIBLE);//录音
		keyboardSwitch.setVisibility(View.GONE);
		messageInput.setVisibility(View.VISIBLE);//文字
		voiceButton.setVisibility(View.GONE);
		faceButton.setVisibility(View.VISIBLE);
		keyboardRightSwitch.setVisibility(View.GONE);
		emoticonPanel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		InputMode newMode = InputMode.TEXT;
		switch (view.getId()) {
			case R.id.iv_voice_switch_input://音频
				//动态权限
				RxPermissions rxPermission = new RxPermissions((Activity) getContext());
				// RxPermissions emits one result for the whole request, and it is true only when
				// all three permissions are granted; the cast below relies on that result being a
				// Boolean.
				rxPermission
						.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
						.subscribe(new Consumer() {
							@Override
							public void accept(Object aBoolean) {
								if ((Boolean) aBoolean) {
									resetInputLayout();
									voiceButton.setVisibility(View.VISIBLE);
									messageInput.setVisibility(View.GONE);
									voiceSwitch.setVisibility(View.GONE);
									keyboardSwitch.setVisibility(View.VISIBLE);
									hideKeyboard();
								} else {
									// On refusal the layout is left unchanged, and the activity
									// and the permi_audio_storage string id are passed to u2.
									MediaSessionCompat.u2((Activity) getContext(), R.string.permi_audio_storage);
								}
							}
						}, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
				break;
			case R.id.iv_keyboard_switch_input://键盘
			case R.id.iv_keyboardright_switch_input://文字
				resetInputLayout();
				// Focus is requested before showSoftInput, because the input method only opens for
				// a view that has focus.
				messageInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(messageInput, 0);
				break;
			case R.id.iv_face_btn_input:
				resetInputLayout();
				faceButton.setVisibility(View.GONE);
				keyboardRightSwitch.setVisibility(View.VISIBLE);
				// Builds 5 rows of 7 icons from assets numbered 0 to 34; for example, row 2,
				// column 3 gives id 3 + 2*7 = 17, which loads "emoticon/17.gif".
				if (!emoticonsLoaded && emoticonPanel != null) {
					for (int Face = 0; Face < 5; Face++) {
						LinearLayout emoticonRow = new LinearLayout(getContext());
						emoticonRow.setLayoutParams(
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						for (int i = 0; i < 7; i++) {
							try {
								int id = i + Face * 7;
								AssetManager asset = getContext().getAssets();
								InputStream inputStream = asset.open(String.format("emoticon/%d.gif", id));
								Bitmap bm = BitmapFactory.decodeStream(inputStream);
								Drawable mDrawable = new BitmapDrawable(getContext().getResources(), bm);
								// The sized drawable is only handed to the click listener together
								// with the icon id; the ImageView itself displays the raw bitmap.
								mDrawable.setBounds(0, 0, dpToPx(getContext(), 25), dpToPx(getContext(), 25));
								ImageView emojy = new ImageView(getContext());
								emojy.setImageBitmap(bm);
								// A weight of 1 shares the row width evenly among the seven icons.
								emojy.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(getContext(), 25), dpToPx(getContext(), 25), 1f));
								emoticonRow.addView(emojy);
								emojy.setOnClickListener(new EmojiClickListener(this, id, mDrawable));
								inputStream.close();
							} catch (IOException e) {
								// 读取失败的表情跳过
							}
						}
						emoticonPanel.addView(emoticonRow);
					}
					// Set even when some icons failed to load, so those icons are not retried on
					// later taps.
					emoticonsLoaded = true;
				}
				emoticonPanel.setVisibility(View.VISIBLE);
				hideKeyboard();
				break;
			case R.id.btn_send_input://发送按钮
				// The text is read as typed, without trimming.
				CharSequence mtext = messageInput.getText();
				String wdxx = mtext.toString();
				ChatView chatView1 = chatView;
				// A chatView that is not a ChatActivity throws ClassCastException here; a null one
				// fails on the msgBuilder access just below.
				ChatActivity activity = (ChatActivity) chatView1;
				ChatMessageFactory msgBuilder = activity.msgBuilder;
				CustomMsgJson textMsg = new CustomMsgJson();
				// The type, org, sender id, business type, record id and both contacts are copied
				// from msgBuilder, matching the fields the voice path fills.
				textMsg.setT(ExTv.MSGTYPE_TEXT);
				textMsg.setO(msgBuilder.orgId);
				textMsg.setP(msgBuilder.selfContact.getRealId());
				textMsg.setBusTypeId(msgBuilder.busTypeId);
				textMsg.setOcRecId(msgBuilder.ocRecId);
				textMsg.setS(msgBuilder.selfContact);
				textMsg.setR(msgBuilder.toContact);
				textMsg.getD().put(ExJsonKey.TEXT, wdxx);
				// The field is cleared right away, while the send task is still running on the
				// worker thread.
				ThreadUtils.runOnThread(new ChatRecordSendTask(activity, textMsg));
				messageInput.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * Hiding by window token closes the input method, and clearing focus also triggers the focus
	 * listener attached in the constructor.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		messageInput.clearFocus();
	}

	/**
	 * Driven by pressingVoice: when it is true the recording overlay appears and a new recording
	 * starts; when it is false the recording stops and, depending on voiceSendable, is either
	 * validated and queued or discarded.
	 */
	public static void updateVoiceState(ChatInput input) {
		if (input.pressingVoice) {
			input.voiceButton.setText(input.getResources().getString(R.string.chat_release_send));
			input.voiceButton.setPressed(true);
			((ChatActivity) input.chatView).voiceSendingView.setVisibility(View.VISIBLE);
			((ChatActivity) input.chatView).voiceSendingView.microphoneAnimation.start();
			AudioRecorder recorder = ((ChatActivity) input.chatView).chatSession;
			// Without a filePath no recorder is created, so the overlay and animation show while
			// nothing is recorded.
			if (recorder.filePath != null) {
				// 正在录音时先释放旧的录音器
				if (recorder.recording) {
					recorder.mediaRecorder.release();
					recorder.mediaRecorder = null;
				}
				// MediaRecorder requires this order: audio source, then output format, then output
				// file and encoder, then prepare, then start; otherwise it throws
				// IllegalStateException.
				recorder.mediaRecorder = new MediaRecorder();
				recorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.mediaRecorder.setOutputFile(recorder.filePath);
				recorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.startTime = System.currentTimeMillis();
				try {
					recorder.mediaRecorder.prepare();
					recorder.mediaRecorder.start();
					recorder.recording = true;
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("RecorderUtil", "prepare() failed");
				}
			}
			Logger2.logDebug("startSendVoice");
		} else {
			input.voiceButton.setText(input.getResources().getString(R.string.chat_press_talk));
			input.voiceButton.setPressed(false);
			// Both branches stop the animation, hide the overlay and stop recording, but only this
			// branch checks the length and queues a message.
			if (input.voiceSendable) {
				((ChatActivity) input.chatView).voiceSendingView.microphoneAnimation.stop();
				((ChatActivity) input.chatView).voiceSendingView.setVisibility(View.GONE);
				((ChatActivity) input.chatView).chatSession.stopRecording();
			// The length is checked in whole seconds: 0 is rejected as too short, 61 as too long,
			// and 1 through 60 are sent.
			if (((ChatActivity) input.chatView).chatSession.getDurationSeconds() < 1) {
				MediaSessionCompat.u2(((ChatActivity) input.chatView), R.string.chat_audio_too_short);
			} else if (((ChatActivity) input.chatView).chatSession.getDurationSeconds() > 60) {
				MediaSessionCompat.u2(((ChatActivity) input.chatView), R.string.chat_audio_too_long);
			} else {
				Logger2.logDebug("filePath:" + ((ChatActivity) input.chatView).chatSession.filePath);
				ChatActivity chatActivity=((ChatActivity) input.chatView);
				ChatMessageFactory msgBuilder = chatActivity.msgBuilder;
				String filePath = chatActivity.chatSession.filePath;
				String duration = String.valueOf(chatActivity.chatSession.getDurationSeconds());
				CustomMsgJson msg = new CustomMsgJson();
				msg.setO(msgBuilder.orgId);
				msg.setP(msgBuilder.selfContact.getRealId());
				msg.setBusTypeId(msgBuilder.busTypeId);
				msg.setOcRecId(msgBuilder.ocRecId);
				msg.setS(msgBuilder.selfContact);
				msg.setR(msgBuilder.toContact);
				// FILE_ID carries the local recording path here, and SPEECH_DURATION carries the
				// seconds as a string, for example "12".
				msg.setT(ExTv.MSGTYPE_VOICE);
				msg.getD().put(ExJsonKey.SPEECH_DURATION, duration);
				msg.getD().put(ExJsonKey.FILE_ID, filePath);
				// Voice messages go through ChatRecordInsertTask, while typed text uses
				// ChatRecordSendTask.
				ThreadUtils.runOnThread(new ChatRecordInsertTask(chatActivity, msg));
			}
			} else {
				((ChatActivity) input.chatView).voiceSendingView.microphoneAnimation.stop();
				((ChatActivity) input.chatView).voiceSendingView.setVisibility(View.GONE);
				((ChatActivity) input.chatView).chatSession.stopRecording();
			}
		}
	}

	/**
	 * Must be called with a ChatActivity before sending or recording, because onClick and
	 * updateVoiceState both cast this field to ChatActivity.
	 */
	public void setChatView(ChatView chatView) {
		this.chatView = chatView;
	}

	/**
	 * When true, updateVoiceState takes its start-recording branch.
	 */
	public boolean pressingVoice;

	/**
	 * When false at release, the recording is stopped and no message is built.
	 */
	public boolean voiceSendable;
}
