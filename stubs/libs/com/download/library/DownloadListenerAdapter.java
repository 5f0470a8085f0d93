// Stand-in for the downloader's DownloadListenerAdapter, which no registry here serves: the start,
// progress and result callbacks of a download, each doing nothing unless overridden. They run on
// the download's thread.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    /** length is -1 when the server gives none; usedTime is in milliseconds. */
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /** throwable is null on success; path is the downloaded file. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
