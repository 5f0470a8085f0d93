package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: download progress, on the
 * main thread.
 */
public interface OnDownloadListener {
    void onStart();

    /** @param progress 0 to 100 */
    void onProgress(int progress);

    void onFinish();
}
