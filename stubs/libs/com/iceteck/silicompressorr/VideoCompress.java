// Stand-in for SiliCompressor's VideoCompress, which no registry here serves. No video codec runs
// here, so it does NOT compress: it copies the video to the destination on a background thread,
// reporting start, progress (percent) and success or failure on the main thread.
package com.iceteck.silicompressorr;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public static VideoCompressTask compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srcPath, destPath);
        return task;
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /** The copy; cancel(boolean) stops it and then reports nothing more. */
    public static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
        private final CompressListener listener;

        VideoCompressTask(CompressListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onStart();
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            try (InputStream in = new FileInputStream(paths[0]); OutputStream out = new FileOutputStream(paths[1])) {
                long total = new File(paths[0]).length(), done = 0;
                byte[] buffer = new byte[64 * 1024];
                for (int n, percent = -1; !isCancelled() && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress only when the whole percent changes.
                    if (total > 0 && (int) (done * 100 / total) != percent)
                        publishProgress((float) (percent = (int) (done * 100 / total)));
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            listener.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok)
                listener.onSuccess();
            else
                listener.onFail();
        }
    }
}
