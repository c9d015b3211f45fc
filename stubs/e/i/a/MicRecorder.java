// Stand-in for the recorder library's microphone loop (a device and a native encoder, not served): it reads 16 kHz
// mono PCM from AudioRecord at the pace of real time, writes what it got to the file as a WAV, and hands each buffer's
// peak to the wave list. When recording stops, the machine's ffmpeg encodes the WAV into the format that the file's
// name gives. A microphone that can't be opened, or a failed encoding, sends message 22 to the handler.
package e.i.a;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public abstract class MicRecorder {
    static final int RATE = 16000;
    private final File file;

    protected MicRecorder(File file) {
        this.file = file;
    }

    protected abstract boolean isRunning();

    protected abstract void setRunning(boolean running);

    protected abstract boolean isPaused();

    protected abstract List<Short> waveList();

    protected abstract int waveLimit();

    protected abstract Handler errorHandler();

    /** Called with every buffer that was recorded while not paused. */
    protected void onAudio(byte[] buffer, int length) {
    }

    /** Starts recording on its own thread. */
    public void b() throws IOException {
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (RuntimeException e) {
            out.close();
            if (errorHandler() != null) errorHandler().sendEmptyMessage(22);
            return;
        }
        setRunning(true);
        new Thread(() -> loop(record, out, size), "mic-recorder").start();
    }

    private void loop(AudioRecord record, RandomAccessFile out, int size) {
        byte[] buffer = new byte[size];
        long bytes = 0;
        long start = System.currentTimeMillis();
        long samples = 0;
        try {
            while (isRunning()) {
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    if (errorHandler() != null) errorHandler().sendEmptyMessage(22);
                    break;
                }
                samples += read / 2;
                long due = start + samples * 1000 / RATE - System.currentTimeMillis();
                if (due > 0) Thread.sleep(due);
                if (isPaused() || read == 0) continue;
                out.write(buffer, 0, read);
                bytes += read;
                wave(buffer, read);
                onAudio(buffer, read);
            }
            header(out, bytes);
            encode(out);
        } catch (IOException | InterruptedException e) {
            if (errorHandler() != null) errorHandler().sendEmptyMessage(22);
        } finally {
            setRunning(false);
            record.stop();
            record.release();
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void wave(byte[] buffer, int read) {
        List<Short> list = waveList();
        if (list == null) return;
        short peak = 0;
        for (int i = 0; i + 1 < read; i += 2) {
            short sample = (short) Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
            if (sample > peak) peak = sample;
        }
        synchronized (list) {
            list.add(peak);
            while (waveLimit() > 0 && list.size() > waveLimit()) list.remove(0);
        }
    }

    /** Replaces the WAV in the open file, which a rename may have moved, with its encoding by the file's extension. */
    private void encode(RandomAccessFile out) throws IOException {
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (extension.equals("wav") || !file.getName().contains(".")) return;
        File wav = File.createTempFile("recording", ".wav");
        File encoded = File.createTempFile("recording", "." + extension);
        try {
            byte[] data = new byte[(int) out.length()];
            out.seek(0);
            out.readFully(data);
            Files.write(wav.toPath(), data);
            String[] command = {"ffmpeg", "-y", "-loglevel", "error", "-i", wav.getPath(), encoded.getPath()};
            if (RxFFmpegInvoke.getInstance().runCommand(command, null) != 0) throw new IOException("encoding failed");
            out.setLength(0);
            out.write(Files.readAllBytes(encoded.toPath()));
        } finally {
            wav.delete();
            encoded.delete();
        }
    }

    private static void header(RandomAccessFile out, long bytes) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + bytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) bytes));
    }
}
