/*
 * Wraps a file as a multipart/form-data request body that reports upload progress. contentType and
 * contentLength come straight from the wrapped body. writeTo routes the bytes through a
 * ProgressSink, which calls the listener after every write.
 */
package app.net;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

    public RequestBody delegate;
    public ProgressListener listener;
    /**
     * Replaced on each writeTo call that wraps the sink, so it holds only the latest write's sink.
     */
    public BufferedSink bufferedSink;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.delegate = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A Buffer sink receives the bytes directly, with no progress callbacks.
        if (sink instanceof Buffer) {
            //直接写 不包装成新的sink
            delegate.writeTo(sink);
        } else {
            //每次写入都包装成可回调进度的sink，写到本次的sink
            bufferedSink = Okio.buffer(new ProgressSink(this, sink));
            delegate.writeTo(bufferedSink); //写入
            // Flushing pushes any bytes still held in the buffer through ProgressSink, so the
            // final progress callback fires before writeTo returns.
            bufferedSink.flush();
        }
    }
}
