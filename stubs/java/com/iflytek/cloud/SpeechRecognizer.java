/*
 * Each listening session is held by the listener field. startListening sets it, and a result, an
 * error or cancel clears it, so the next session can start.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (the SDK is not served by any registry):
 * dictation handed on to the platform's speech recogniser (android.speech). Its results come back
 * as RecognizerResult JSON; on a device without a recognition service the listener gets an error
 * saying so. Use it on the main thread.
 */
public class SpeechRecognizer {

    public final Context context;
    public final Map<String, String> params = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public android.speech.SpeechRecognizer engine;
    public RecognizerListener listener;
    public byte[] lastBuffer = new byte[0];
    public int resultCount;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    /**
     * Init is reported as SUCCESS whatever the device offers, posted to the main thread, even when
     * no recognition service exists.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the parameter; SpeechConstant.PARAMS with null clears them all. */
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

    public boolean isListening() {
        return listener != null;
    }

    public int startListening(final RecognizerListener recognizerListener) {
        if (listener != null) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        listener = recognizerListener;
        resultCount = 0;
        if (!android.speech.SpeechRecognizer.isRecognitionAvailable(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishWithError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_AVAILABLE,
                            "没有可用的语音识别引擎"));
                }
            });
            return ErrorCode.SUCCESS;
        }
        if (engine == null) {
            engine = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
            engine.setRecognitionListener(new EngineListener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag());
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        // VAD_EOS is the only timing parameter passed to the platform engine; VAD_BOS, ASR_PTT and
        // the rest are stored but have no effect here.
        String eos = params.get(SpeechConstant.VAD_EOS);
        if (eos != null) {
            try {
                intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.parseLong(eos));
            } catch (NumberFormatException e) {
                // not a number: the engine's default silence applies
            }
        }
        engine.startListening(intent);
        return ErrorCode.SUCCESS;
    }

    /** e.g. "zh_cn" with accent "mandarin" -> "zh-CN"; "en_us" -> "en-US". */
    public String languageTag() {
        // Accent is never read: only the language value shapes the tag, so "zh_cn" gives "zh-CN"
        // whatever accent was set.
        String language = params.get(SpeechConstant.LANGUAGE);
        if (language == null) {
            language = "zh_cn";
        }
        String[] parts = language.split("_");
        return parts.length == 2 ? parts[0] + "-" + parts[1].toUpperCase() : language;
    }

    /** Ends the audio; the results of what was heard still come. */
    public void stopListening() {
        if (engine != null && listener != null) {
            engine.stopListening();
        }
    }

    /** Ends the session with no result. */
    public void cancel() {
        if (engine != null) {
            engine.cancel();
        }
        listener = null;
    }

    public boolean destroy() {
        cancel();
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        return true;
    }

    public void finishWithError(SpeechError error) {
        RecognizerListener current = listener;
        listener = null;
        if (current != null) {
            current.onError(error);
        }
    }

    /** The JSON of one recognised text, in the form RecognizerResult describes. */
    public static String toResultJson(int sn, boolean last, String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String describe(int error) {
        switch (error) {
            case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
                return "没有识别到内容";
            case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "您好像没有说话哦";
            case android.speech.SpeechRecognizer.ERROR_AUDIO:
                return "录音失败";
            case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "没有录音权限";
            case android.speech.SpeechRecognizer.ERROR_NETWORK:
            case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "网络错误";
            default:
                return "语音识别出错";
        }
    }

    /** Passes the platform engine's callbacks on to the session's listener. */
    public class EngineListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle bundle) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (listener != null) {
                listener.onBeginOfSpeech();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (listener != null) {
                // rmsdB runs from about -2 (silence) to 10 (loud)
                int volume = Math.max(0, Math.min(30, Math.round((rmsdB + 2) * 2.5f)));
                listener.onVolumeChanged(volume, lastBuffer);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            lastBuffer = buffer != null ? buffer : new byte[0];
        }

        @Override
        public void onEndOfSpeech() {
            if (listener != null) {
                listener.onEndOfSpeech();
            }
        }

        @Override
        public void onError(int error) {
            finishWithError(new SpeechError(ErrorCode.ERROR_ENGINE_BASE + error, describe(error)));
        }

        @Override
        public void onResults(Bundle results) {
            RecognizerListener current = listener;
            listener = null;
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
            if (current == null) {
                return;
            }
            if (texts == null || texts.isEmpty()) {
                current.onError(new SpeechError(ErrorCode.ERROR_ENGINE_BASE + android.speech.SpeechRecognizer.ERROR_NO_MATCH,
                        describe(android.speech.SpeechRecognizer.ERROR_NO_MATCH)));
                return;
            }
            // Only the top final text is delivered, once, with isLast true and sn 1 for a fresh
            // session, since onPartialResults is empty; iFlytek dictation can instead send several
            // pieces before the last.
            current.onResult(new RecognizerResult(toResultJson(++resultCount, true, texts.get(0))), true);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            if (listener != null) {
                listener.onEvent(eventType, 0, 0, params);
            }
        }
    }
}
