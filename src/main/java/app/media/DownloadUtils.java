/*
 * Builds file locations under a "yyzs" folder on external storage and downloads a URL into that
 * folder. Each method returns null when external storage is not mounted. Generated names use
 * prefix_millis, so two calls in different milliseconds give different names. downloadFile streams
 * the HTTP response to disk on the calling thread, so it has to run off the Android main thread.
 * It posts each progress value back to the main thread through ThreadHelper.mainHandler.
 */
package app.media;

import android.os.Environment;

import com.renmerio.vttools.view.CircleProgressView;

import org.apache.commons.io.FilenameUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

    /**
     * 获取临时文件夹
     *
     * @return
     */
    public static File getTempDirectory() {
        // Only a mounted card yields a folder; any other storage state returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 存储卡上的临时目录
            File tempDir = new File(Environment.getExternalStorageDirectory(), "/yyzs/temp/");

            // 创建文件夹
            if (!tempDir.exists()) {
                // The .nomedia marker is only attempted when the folder is created in this call; a
                // folder that already exists is returned at once.
                tempDir.mkdirs();
                File nomediaFile = new File(tempDir + "/.nomedia");

                // 检查是否创建.nomedia文件
                if (nomediaFile.exists() && nomediaFile.isFile()) {
                    return tempDir;
                }

                // 创建.nomedia文件，使文件夹内容不被索引
                try {
                    // A failure to create the marker is printed and ignored, and the folder is
                    // returned either way.
                    nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return tempDir;
        }

        return null;
    }

    /**
     * 获取临时文件地址
     *
     * @param prefix
     * @param suffix
     * @return
     */
    public static String getTempFilePath(String prefix, String suffix) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File tempDirectory = getTempDirectory();
            StringBuilder builder = new StringBuilder();
            // The suffix is appended as given, so it must carry its own dot: prefix "rec" with
            // suffix ".aac" gives rec_<millis>.aac.
            builder.append(prefix).append("_").append(System.currentTimeMillis()).append(suffix);
            String filename = builder.toString();
            File file = new File(tempDirectory, filename);
            return file.getPath();
        }
        return null;
    }

    /**
     * 获取分割片段的文件路径
     *
     * @param prefix
     * @param segmentNumber
     * @param suffix
     * @return
     */
    public static String getSegmentFilePath(String prefix, int segmentNumber, String suffix) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File tempDirectory = getTempDirectory();
            StringBuilder builder = new StringBuilder();
            // The segment number follows a fixed marker: prefix "a", segment 2 and suffix ".mp3"
            // give a_<millis>_分割片段2.mp3.
            builder.append(prefix).append("_").append(System.currentTimeMillis()).append("_分割片段")
                    .append(segmentNumber).append(suffix);
            String filename = builder.toString();
            File file = new File(tempDirectory, filename);
            return file.getPath();
        }
        return null;
    }

    /***
     * 去下载文件
     * @param caseName
     * @param downloadUrl
     * @param progressView
     */
    public static File downloadFile(String caseName, String downloadUrl, CircleProgressView progressView) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = null;
            URL url = new URL(downloadUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Only the connect step is limited, to 5000 ms; reads use the connection's default
            // timeout.
            con.setConnectTimeout(5 * 1000);

            //获取文件的总大小
            int max = con.getContentLength();
            //网络来源的流
            InputStream is = con.getInputStream();
            // 将文件写入SD卡
            // 创建目录
            String path = Environment.getExternalStorageDirectory().getPath() + "/yyzs/";
            // mkdir creates only the last level of the path, so this relies on the storage root
            // already existing.
            File filepath = new File(path);
            if (!filepath.exists()) {
                filepath.mkdir();
            }
            // 创建文件
            String fileType = FilenameUtils.getExtension(downloadUrl);
            // FilenameUtils.getExtension takes the text after the last dot of the last path
            // segment, so a URL ending in clip.mp3 gives mp3.
            StringBuilder builder = new StringBuilder();
            // The file name is caseName_millis.ext, with ext taken from FilenameUtils.getExtension(downloadUrl).
            builder.append(caseName).append("_").append(System.currentTimeMillis()).append(".").append(fileType);
            String name = builder.toString();

            file = new File(filepath, name);

            // 将网络的流保存到本地
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // The response is copied in 1 KB chunks, and progress is reported after each chunk.
            byte[] buffer = new byte[1024];
            int length;//buffer 的长度
            int count = 0;//总共读取的字节数
            while ((length = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                count += length;

                //获取当前下载量 这里百分比不能为int，否则永远都是0
                float progress = count * 1.0f / max * 100;

                // One Runnable is posted per chunk and captures that chunk's progress. A value of
                // 0 is shown as 1, so the view moves as soon as bytes arrive.
                ThreadHelper.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(progress > 0 ? progress : 1);
                    }
                });
            }

            // Output is closed first, so the file is complete on disk when it is returned.
            fos.close();
            bis.close();
            is.close();

            return file;
        }

        // When storage is not mounted, no connection is opened and null is returned.
        return null;
    }

}
