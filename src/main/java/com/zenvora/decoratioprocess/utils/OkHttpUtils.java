/*
 * Sends files to a server as one multipart upload and reports its progress. postFile builds the
 * form body, wraps it in ProgressRequestBody and enqueues it on the shared client from ApiClient.
 * The wrapper then counts bytes as OkHttp writes the body and passes them to the listener.
 */
package com.zenvora.decoratioprocess.utils;

import com.zenvora.decoratioprocess.api.ApiClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class OkHttpUtils {
    /**
     * Posts the files as multipart/form-data, one part named "file" per file, and reports the
     * bytes written so far as the body goes out. The call is enqueued; the callback runs on
     * OkHttp's thread.
     */
    public static Call postFile(String url, ProgressListener listener, Callback callback, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Every part shares the field name file and the type application/octet-stream; an
            // empty list makes build() below throw, since a multipart body needs at least one
            // part.
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request request = new Request.Builder().url(url).post(new ProgressRequestBody(builder.build(), listener)).build();
        Call call = ApiClient.getOkHttpClient().newCall(request);
        call.enqueue(callback);
        // Returned so the caller can cancel the upload.
        return call;
    }

    /**
     * Wraps a body and counts the bytes that pass into the sink.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing, so every report compares against the same total.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counted only after the bytes pass through, so a write that fails reports no
                    // progress for that chunk.
                    super.write(source, byteCount);
                    written += byteCount;
                    if (listener != null)
                        listener.onProgress(written, total, written == total);
                }
            });
            body.writeTo(counting);
            // The counting wrapper buffers, so without this flush the last bytes could stay in it,
            // never reaching the request or the count.
            counting.flush();
        }
    }
}
