// Stand-in for RxFFmpeg (not served, its ffmpeg is a native library): it runs the same argument list through the
// machine's ffmpeg program. runCommand waits and returns the exit code; runCommandRxJava reports progress, then
// finish, error or cancel, on the main thread.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A single shared instance keeps one running process and one cancelled flag, so exit stops
 * whichever command is running and each new run clears the flag. Progress is read from ffmpeg's
 * merged text output: the first Duration line sets the total, and each time= line gives a percent.
 * For example, time=00:00:30 against a duration of 00:01:00 reports 50 and 30000 ms. With no
 * duration line, the percent stays 0.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private boolean debug;
    private volatile Process running;
    private volatile boolean cancelled;

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Runs the command and waits for it; the exit code is 0 on success. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        String[] error = new String[1];
        int code = run(command, (progress, time) -> {
            if (listener != null) listener.onProgress(progress, time);
        }, error);
        if (listener != null) {
            if (code == 0) listener.onFinish();
            else if (cancelled) listener.onCancel();
            else listener.onError(error[0]);
        }
        return code;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.create((FlowableEmitter<RxFFmpegProgress> emitter) -> {
            String[] error = new String[1];
            int code = run(command, (progress, time) -> emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING, progress, time)), error);
            if (code == 0) {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, 0));
                emitter.onComplete();
            } else if (cancelled) {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException(error[0]));
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops the running command, which then ends as cancelled. */
    public void exit() {
        cancelled = true;
        Process process = running;
        if (process != null) process.destroy();
    }

    private interface Progress {
        void report(int progress, long time);
    }

    private int run(String[] command, Progress progress, String[] error) {
        cancelled = false;
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) args.remove(0);
        args.add(0, "ffmpeg");
        args.add(1, "-nostdin");
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            running = process;
            double total = 0;
            String last = "";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (debug) System.out.println("[ffmpeg] " + line);
                    if (!line.trim().isEmpty()) last = line.trim();
                    Matcher duration = DURATION.matcher(line);
                    if (duration.find() && total == 0) total = seconds(duration);
                    Matcher time = TIME.matcher(line);
                    if (time.find()) {
                        double at = seconds(time);
                        progress.report(total > 0 ? (int) Math.min(100, at * 100 / total) : 0, (long) (at * 1000));
                    }
                }
            }
            int code = process.waitFor();
            error[0] = code == 0 ? null : "ffmpeg failed (" + code + "): " + last;
            return code;
        } catch (IOException | InterruptedException e) {
            error[0] = "ffmpeg could not run: " + e.getMessage();
            return -1;
        } finally {
            running = null;
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
