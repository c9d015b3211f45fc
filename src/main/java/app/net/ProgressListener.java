/*
 * Receives upload progress: the bytes written so far, the total length, and whether the two are
 * equal.
 */
package app.net;

public interface ProgressListener {

   void onProgress(long progress, long total, boolean done);
}
