/*
 * An overlay with an animated microphone and a status text; ChatInput.updateVoiceState shows and
 * hides it and starts or stops microphoneAnimation around voice recording.
 */
package com.rallefen.ihpatient.chat.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.eypatient.R;

public class VoiceSendingView extends RelativeLayout {

	public Context context;

	public AnimationDrawable microphoneAnimation;

	public TextView voiceSendingText;


	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.chat_voice_sending, this);
		ImageView microphoneView = (ImageView) findViewById(R.id.microphone);
		microphoneView.setBackgroundResource(R.drawable.chat_animation_voice);
		voiceSendingText = (TextView) findViewById(R.id.tv_voice_sending);
		// The cast needs the background set just above to be an animation-list drawable, so this
		// line must follow setBackgroundResource.
		microphoneAnimation = (AnimationDrawable) microphoneView.getBackground();

	}



}
