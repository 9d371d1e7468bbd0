package com.ls2021.androidpeiyin.util;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.ls2021.androidpeiyin.ZZApplication;
import com.ls2021.androidpeiyin.util.log.Logger;

import java.util.ArrayList;

/**
 * 语音听写：系统 SpeechRecognizer，识别参数（中文）由 ZZApplication.initSpeechUtility 准备
 */
public class SpeechUtil {

    public interface OnDictationListener {
        void onResult(String text);
    }

    private static SpeechRecognizer recognizer;

    public static void init(Context context) {
        if (recognizer != null) {
            recognizer.destroy();
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
    }

    public static void startDictation(final OnDictationListener listener) {
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // 第一个是最可信的结果
                listener.onResult(texts == null || texts.isEmpty() ? "" : texts.get(0));
            }

            @Override
            public void onError(int error) {
                Logger.e("SpeechUtil", "recognition error " + error);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        recognizer.startListening(ZZApplication.getInstance().getSpeechIntent());
    }
}
