package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (the SDK is not served by any registry):
 * speaking handed on to the platform's text-to-speech (android.speech.tts). Text given before the
 * engine is ready is spoken once it is; if the engine fails to start, the listener is told so.
 * Parameters read: speed and pitch (0 to 100, 50 is normal), volume (0 to 100).
 */
public class SpeechSynthesizer {

    public final Map<String, String> params = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TextToSpeech engine;
    /** -1 while the engine starts, then its TextToSpeech status. */
    public int engineStatus = -1;
    public String pendingText;
    public SynthesizerListener listener;
    public int utterances;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        engine = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                engineStatus = status;
                if (initListener != null) {
                    initListener.onInit(status == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_NOT_AVAILABLE);
                }
                if (status == TextToSpeech.SUCCESS) {
                    engine.setLanguage(Locale.CHINA);
                    engine.setOnUtteranceProgressListener(new ProgressListener());
                }
                if (pendingText != null) {
                    String text = pendingText;
                    pendingText = null;
                    speak(text);
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    /** A null value removes the parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener synthesizerListener) {
        listener = synthesizerListener;
        if (engineStatus == -1) {
            pendingText = text;
        } else {
            speak(text);
        }
        return ErrorCode.SUCCESS;
    }

    public void speak(String text) {
        if (engineStatus != TextToSpeech.SUCCESS) {
            notifyCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_AVAILABLE, "没有可用的语音合成引擎"));
            return;
        }
        engine.setSpeechRate(scaled("speed"));
        engine.setPitch(scaled("pitch"));
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, percent("volume", 100) / 100f);
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "utterance" + (++utterances));
    }

    /** 0..100 with 50 as normal, as a factor with 1 as normal. */
    public float scaled(String key) {
        return Math.max(1, percent(key, 50)) / 50f;
    }

    public int percent(String key, int fallback) {
        try {
            return params.containsKey(key) ? Integer.parseInt(params.get(key)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean isSpeaking() {
        return engine.isSpeaking() || pendingText != null;
    }

    public void stopSpeaking() {
        pendingText = null;
        if (engineStatus == TextToSpeech.SUCCESS) {
            engine.stop();
        }
    }

    public boolean destroy() {
        stopSpeaking();
        listener = null;
        engine.shutdown();
        return true;
    }

    public void notifyCompleted(final SpeechError error) {
        final SynthesizerListener current = listener;
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onCompleted(error);
                }
            });
        }
    }

    /** The platform engine reports on its own thread; the listener hears on the main thread. */
    public class ProgressListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
            final SynthesizerListener current = listener;
            if (current != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onSpeakBegin();
                    }
                });
            }
        }

        @Override
        public void onDone(String utteranceId) {
            notifyCompleted(null);
        }

        @Override
        public void onError(String utteranceId) {
            notifyCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_BASE, "语音合成出错"));
        }
    }
}
