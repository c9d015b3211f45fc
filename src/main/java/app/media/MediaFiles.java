/*
 * Resolves the app's "yyzs" folder paths and does file housekeeping: delete, recursive delete,
 * rename within the same folder, byte-count formatting and reading an audio length. The storage
 * root and the mount state are read once into static fields when the class loads. As a result,
 * getAppDirectory keeps choosing the same root even if storage is mounted or removed later.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class MediaFiles {

    /**
     * 外部存储根路径
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getPath();
    public static final String DATA_ROOT = Environment.getDataDirectory().getPath();
    /**
     * Snapshot taken at class load; it is never refreshed.
     */
    public static final String STORAGE_STATE = Environment.getExternalStorageState();
    /**
     * 获取应用根目录路径
     * @return
     */
    public static String getAppDirectory() {
        StringBuilder builder = new StringBuilder();
        // 判断外部存储是否已挂载
        if (STORAGE_STATE.equals(Environment.MEDIA_MOUNTED)) {
            builder.append(EXTERNAL_ROOT);
        } else {
            builder.append(DATA_ROOT);
        }
        builder.append(File.separator);
        builder.append("yyzs");
        builder.append(File.separator);
        return builder.toString();
    }

    /** The recorder's folder inside the app folder, ending with a separator. */
    public static String getRecorderDir() {
        return getAppDirectory() + "recorder" + File.separator;
    }

    /** Deletes one file; a null path or a missing file is ignored. */
    public static void deleteFile(String path) {
        if (path != null) {
            // The boolean result of delete is discarded, so a failed delete goes unnoticed.
            new File(path).delete();
        }
    }

    /**
     * Deletes a file, or a whole directory tree with the children first, because File.delete
     * removes only empty directories. A null or missing path does nothing.
     */
    public static void deleteRecursively(String path) {
        // 路径为空，直接返回不做操作
        if (path == null) {
            return;
        }

        File target = new File(path);
        // 资源不存在，直接返回不做操作
        if (!target.exists()) {
            return;
        }

        // 资源是文件，直接删除文件自身
        if (target.isFile()) {
            target.delete();
        }
        // 资源是目录，先递归删除子内容，后删除目录自身
        else {
            // 递归删除子内容
            String[] childrenPaths = target.list();
            // list returns null on an I/O error; only the directory itself is then tried.
            if (childrenPaths != null) {
                for (String childrenPath : childrenPaths) {
                    // Child paths are built from the given string, so they keep the same form as
                    // the input.
                    StringBuilder childrenPathBuilder = new StringBuilder(path);
                    childrenPathBuilder.append(File.separator);
                    childrenPathBuilder.append(childrenPath);
                    deleteRecursively(childrenPathBuilder.toString());
                }
            }
            // 最后删除目录自身
            target.delete();
        }
    }

    /**
     * 文件重命名，重命名时确保路径层级不改变，仅改变名字部分
     * @param src
     * @param dstName
     * @return
     */
    public static File renameFile(File src, String dstName) {
        // 检查源文件是否为空
        if (src == null) {
            return null;
        }

        // 检查源文件是否存在
        if (!src.exists()) {
            return null;
        }

        // 检查新名称是否可以正常使用
        if (StringUtils.isSpace(dstName)) {
            return null;
        }

        // 新旧名称是否一致
        if (dstName.equals(src.getName())) {
            return null;
        }

        // 检查目标名称的文件是否存在
        File dst = new File(new StringBuilder()
                .append(src.getParent())
                .append(File.separator)
                .append(dstName)
                .toString());
        // An existing file with the new name is never overwritten; null is returned instead.
        if (dst.exists()) {
            return null;
        }

        // 重命名
        if (src.renameTo(dst)) {
            return dst;
        } else {
            return null;
        }
    }

    public static String formatFileSize(long size) {
        // "####.00" always prints two decimals. For example, 1536 bytes gives 1536 / 1024 = 1.5,
        // shown as 1.50KB.
        DecimalFormat df = new DecimalFormat("####.00");

        // Each unit step uses a base of 1024, and sizes below it print as whole bytes, such as
        // 512B.
        if (size < 1024L) {
            return size + "B";
        }

        if (size < 1024L * 1024) {
            return df.format(size / 1024F) + "KB";
        }

        if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024F / 1024) + "MB";
        }

        if (size < 1024L * 1024 * 1024 * 1024) {
            return df.format(size / 1024F / 1024 / 1024) + "GB";
        }

        // Sizes of 1024 GB or more fall through to this return.
        return "0B";
    }


    /**
     * Prepares a MediaPlayer synchronously, only to read the file's length; an IOException leaves
     * the duration at 0.
     */
    public static int getAudioDurationSeconds(Context context, File file) {

        Uri mediaUri = Uri.fromFile(file);
        int duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, mediaUri);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch(IOException e){
            e.printStackTrace();
        }
        mediaPlayer.release();
        // Milliseconds are truncated to whole seconds, so 2999 ms gives 2.
        return duration / 1000;
    }
}
