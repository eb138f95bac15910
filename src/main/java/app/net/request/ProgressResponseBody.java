/*
 * Wraps an OkHttp response body so that reading it reports progress. source wraps the inner body's
 * source once in a counting ForwardingSource and buffers it. Each read adds its bytes to a running
 * total and passes that total, with contentLength, to the listener.
 */
package app.net.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    public static final String TAG = ProgressResponseBody.class.getName();

    public boolean sourceCreated;
    public ResponseBody body;
    public BufferedSource bufferedSource;
    public ProgressListener listener;

    public static ProgressListener getListener(ProgressResponseBody body) {
        return body.listener;
    }

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.body = responseBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built lazily and kept, so every caller reads the same counted stream and the total is
        // not reset.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            public long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // A read of -1 marks the end of the stream and adds nothing to the total.
                bytesRead += read != -1 ? read : 0;
                if (read != -1 && ProgressResponseBody.getListener(ProgressResponseBody.this) != null) {
                    // contentLength can be -1 when the length is unknown; done is passed as false
                    // from here.
                    ProgressResponseBody.getListener(ProgressResponseBody.this).onProgress(bytesRead, contentLength(), false);
                }
                return read;
            }
        };
    }
}
