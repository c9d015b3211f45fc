// Stand-in for the iFlytek dictation engine (a cloud service, not served). It records from the microphone and drives
// the same listener calls as the cloud engine: the volume with each buffer, a partial result each second, and a final
// one when listening stops (none after cancel). Its text is computed from the audio it received (its length and
// loudness), names the language it was set to, and says so. Silent audio (no sample above SILENCE) gives results
// that hold no words, as a recognizer that heard no speech answers.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizer {
    private static final int RATE = 16000;
    /** The loudest sample, of 32767, that still counts as silence. */
    private static final int SILENCE = 100;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean listening;
    private volatile boolean cancelled;
    private RecognizerListener listener;
    private long samples;
    private double energy;
    private int peak;

    private SpeechRecognizer(Context context, InitListener initListener) {
        if (initListener != null) main.post(() -> initListener.onInit(ErrorCode.SUCCESS));
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer(context, initListener);
    }

    public boolean setParameter(String key, String value) {
        if (value == null) parameters.remove(key);
        else parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (RuntimeException e) {
            return ErrorCode.ERROR_AUDIO_RECORD;
        }
        samples = 0;
        energy = 0;
        peak = 0;
        cancelled = false;
        listening = true;
        main.post(listener::onBeginOfSpeech);
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            long nextPartial = RATE;
            long start = System.currentTimeMillis();
            while (listening) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) continue;
                int volume = take(buffer, read);
                // At the pace of real time, as a microphone delivers.
                long due = start + samples * 1000 / RATE - System.currentTimeMillis();
                if (due > 0) {
                    try {
                        Thread.sleep(due);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                byte[] data = java.util.Arrays.copyOf(buffer, read);
                main.post(() -> listener.onVolumeChanged(volume, data));
                if (samples >= nextPartial) {
                    nextPartial += RATE;
                    String partial = text();
                    main.post(() -> listener.onResult(new RecognizerResult(json(partial)), false));
                }
            }
            record.stop();
            record.release();
            String text = text();
            if (!cancelled) main.post(() -> {
                listener.onResult(new RecognizerResult(json(text)), true);
            });
        }, "speech-recognizer");
        thread.start();
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        cancelled = true;
        listening = false;
    }

    /** Counts the samples and their energy; returns the buffer's volume on the SDK's 0-30 scale. */
    private int take(byte[] buffer, int read) {
        double sum = 0;
        for (int i = 0; i + 1 < read; i += 2) {
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += sample * (double) sample;
            peak = Math.max(peak, Math.abs(sample));
        }
        int count = read / 2;
        samples += count;
        energy += sum;
        return (int) Math.min(30, Math.sqrt(sum / Math.max(1, count)) / 1000);
    }

    private String text() {
        if (peak <= SILENCE) return "";
        double rms = Math.sqrt(energy / Math.max(1, samples));
        return String.format(Locale.ROOT, "[语音识别替身] %.1f秒音频，平均音量%d，%s", samples / (double) RATE, Math.round(rms), parameters.get("language"));
    }

    private static String json(String text) {
        String words = text.isEmpty() ? "" : "{\"cw\":[{\"w\":\"" + text + "\"}]}";
        return "{\"sn\":1,\"ls\":false,\"ws\":[" + words + "]}";
    }
}
