// Stand-in for the real-time speech recognizer bridge (a cloud service, not served), under the names the code calls:
// a(recorder) listens to the PCM recorder, and b receives results through b.a(text, type), where type "0" is final
// and "1" partial. The text is computed from the audio received (its length and loudness) and says so: a partial
// result each second, and a final one for every three seconds of audio.
package e.i.a.e;

import e.i.a.d_2;

import java.util.Locale;

public class c {
    private static final int RATE = 16000;
    public static volatile b b;

    public interface b {
        void a(String str, String type);
    }

    /** What the recorder hands over. */
    public interface Listener {
        void onAudio(byte[] buffer, int length);
    }

    public static void a(d_2 recorder) {
        recorder.bridge = new Listener() {
            private long samples;
            private long segmentSamples;
            private double energy;
            private int segment = 1;

            @Override
            public void onAudio(byte[] buffer, int length) {
                for (int i = 0; i + 1 < length; i += 2) {
                    short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                    energy += sample * (double) sample;
                }
                long before = segmentSamples;
                samples += length / 2;
                segmentSamples += length / 2;
                b listener = b;
                if (listener == null) return;
                if (segmentSamples >= 3 * RATE) {
                    listener.a(text(), "0");
                    segment++;
                    segmentSamples = 0;
                    energy = 0;
                } else if (segmentSamples / RATE > before / RATE) {
                    listener.a(text(), "1");
                }
            }

            private String text() {
                double rms = Math.sqrt(energy / Math.max(1, segmentSamples));
                return String.format(Locale.ROOT, "[实时识别替身] 第%d段 %.1f秒，平均音量%d。", segment, segmentSamples / (double) RATE, Math.round(rms));
            }
        };
    }
}
