package app.media;

import android.annotation.SuppressLint;

public class FfmpegCommands {

    @SuppressLint("DefaultLocale")
    public static String[] cutAudioCommand(String srcPath, int startTime, int duration, String dstPath) {
        // The string is split on single spaces, so a path containing a space becomes several
        // arguments. -acodec copy cuts without re-encoding.
        return String.format("ffmpeg -y -i %s -vn -acodec copy -ss %d -t %d %s", srcPath, startTime, duration, dstPath).split(" ");
    }

    public static String[] extractAudioCommand(String srcPath, String dstPath) {
        return String.format("ffmpeg -y -i %s -vn %s", srcPath, dstPath).split(" ");
    }

}
