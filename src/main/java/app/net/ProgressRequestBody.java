package app.net;

import j.l;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

    public RequestBody delegate;
    public ProgressListener listener;
    public j.e_2 bufferedSink;

    public ProgressRequestBody(File file, ProgressListener listener) {
        // The content type is always multipart/form-data, whatever the file holds.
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
    public void writeTo(j.e_2 sink) throws IOException {
        // A j.d_2 sink receives the bytes directly, with no progress callbacks.
        if (sink instanceof j.d_2) {
            //直接写 不包装成新的sink
            delegate.writeTo(sink);
        } else {
            //第一次写入时创建带进度回调的sink，之后复用
            if (bufferedSink == null) {
                //包装成可回调进度的sink
                bufferedSink = l.a(new ProgressSink(this, sink));
            }
            // The wrapper built on the first call is reused, so later calls write through the sink
            // of the first call.
            delegate.writeTo(bufferedSink); //写入
            // Flush before returning so all bytes have passed through the wrapper.
            bufferedSink.flush();
        }
    }
}
