// Stand-in for the downloader's DownloadImpl, which no registry here serves: fetches a URL into the
// target file over okhttp off the main thread, reporting start, progress and result to the
// listener; cancel(url) stops it (a cancelled download reports nothing more and leaves no file).
package com.download.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each download here starts from byte zero and overwrites the target file. A failure or an HTTP
 * error deletes the partial file and is not retried. The calls map is keyed by URL, so a second
 * enqueue of the same URL replaces the first call's entry, and cancel(url) then reaches only the
 * newer call.
 */
public class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();
    private final OkHttpClient client = new OkHttpClient();
    private final ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    /** The context is not needed here. */
    public ResourceRequest with(Context context) {
        return new ResourceRequest();
    }

    public void cancel(String url) {
        Call call = calls.remove(url);
        if (call != null)
            call.cancel();
    }

    public class ResourceRequest extends Extra {
        public ResourceRequest target(File file) {
            target = file;
            return this;
        }

        /** The app always passes false: the target name is used as it is. */
        public ResourceRequest setUniquePath(boolean unique) {
            return this;
        }

        /** Downloads here always run, whatever the network. */
        public ResourceRequest setForceDownload(boolean force) {
            return this;
        }

        public ResourceRequest url(String url) {
            this.url = url;
            return this;
        }

        public void enqueue(DownloadListenerAdapter listener) {
            final File out = target;
            final String userAgent = okhttp3.internal.Version.userAgent();
            Call call = client.newCall(new Request.Builder().url(url).header("User-Agent", userAgent).build());
            calls.put(url, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finish(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful())
                            throw new IOException("HTTP " + response.code());
                        long length = body.contentLength();
                        listener.onStart(url, userAgent, response.header("Content-Disposition"),
                                response.header("Content-Type"), length, ResourceRequest.this);
                        File parent = out.getParentFile();
                        if (parent != null && !parent.exists() && !parent.mkdirs())
                            throw new IOException("cannot create " + parent);
                        long start = System.currentTimeMillis(), reported = 0, done = 0;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(out)) {
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                os.write(buffer, 0, n);
                                done += n;
                                // Progress at most every 200 ms, and at the end.
                                long now = System.currentTimeMillis();
                                if (now - reported >= 200 || done == length) {
                                    reported = now;
                                    listener.onProgress(url, done, length, now - start);
                                }
                            }
                        }
                        finish(call, null);
                    } catch (IOException e) {
                        out.delete();
                        finish(call, e);
                    }
                }

                private void finish(Call call, Throwable e) {
                    calls.remove(url, call);
                    if (!call.isCanceled())
                        listener.onResult(e, Uri.fromFile(out), url, ResourceRequest.this);
                }
            });
        }
    }
}
