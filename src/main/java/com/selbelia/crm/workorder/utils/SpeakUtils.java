package com.selbelia.crm.workorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Voice helpers: speech input into a text field (the platform's speech recognizer), the alert
 * vibration and the alert sounds of new orders.
 */
public class SpeakUtils {
    private static Context appContext;

    public static void initRecognize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Listens once, showing hint meanwhile, and appends what was recognised to edit. */
    public static void listen(Activity activity, String hint, EditText edit) {
        Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts != null && !texts.isEmpty()) {
                    edit.append(texts.get(0));
                }
                recognizer.destroy();
            }

            @Override
            public void onError(int error) {
                recognizer.destroy();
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
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, hint);
        recognizer.startListening(intent);
    }

    public static void addVibrator() {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{0, 500, 200, 500}, -1);
        }
    }

    /** Plays a sound resource (res/raw) once. */
    public static void speakText(int rawId) {
        MediaPlayer player = MediaPlayer.create(appContext, rawId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
