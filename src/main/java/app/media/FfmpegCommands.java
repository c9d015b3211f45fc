package app.media;

import android.annotation.SuppressLint;

public class FfmpegCommands {

    @SuppressLint("DefaultLocale")
    public static String[] cutAudioCommand(String srcPath, int startTime, int duration, String dstPath) {
        // One argument each, so a path containing a space stays whole. -acodec copy cuts without
        // re-encoding.
        return new String[]{"ffmpeg", "-y", "-i", srcPath, "-vn", "-acodec", "copy", "-ss", String.valueOf(startTime), "-t", String.valueOf(duration), dstPath};
    }

    public static String[] extractAudioCommand(String srcPath, String dstPath) {
        return new String[]{"ffmpeg", "-y", "-i", srcPath, "-vn", dstPath};
    }

}
