/*
 * Forwarding sink that counts the bytes passing through to the real sink. After every write it
 * reports the running total to the owning ProgressRequestBody's listener. The total length is
 * taken from the request body on the first write.
 */
package app.net;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

import java.io.IOException;

public class ProgressSink extends ForwardingSink {

    public long bytesWritten = 0;
    /**
     * Stays 0 until the first write; a body whose length really is 0 re-reads it on each write.
     */
    public long contentLength = 0;
    public final ProgressRequestBody requestBody;

    public ProgressSink(ProgressRequestBody requestBody, Sink delegate) {
        super(delegate);
        this.requestBody = requestBody;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        //获得contentLength的值，后续不再调用
        if (contentLength == 0) {
            contentLength = requestBody.contentLength();
        }
        //增加当前写入的字节数
        bytesWritten += byteCount;
        //回调，进行通知
        this.requestBody.listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
    }
}
