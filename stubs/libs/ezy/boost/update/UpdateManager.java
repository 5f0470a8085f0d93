// Stand-in for the ezy update library's UpdateManager, which no registry here serves.
package ezy.boost.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * check() runs the checker with the url off the main thread; what it sets goes to the parser,
 * then to the prompter when there is an update, else to the failure listener (codes in
 * UpdateError). The agent's update() downloads info.url over okhttp and hands the APK to the
 * system's installer. Listeners are called on the main thread.
 */
public class UpdateManager {
    /** The app always checks on any network. */
    public static void setWifiOnly(boolean wifiOnly) {
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder implements ICheckAgent, IUpdateAgent {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Context context;
        private String url;
        private OnDownloadListener downloadListener;
        private IUpdateChecker checker;
        private OnFailureListener failureListener;
        private IUpdatePrompter prompter;
        private IUpdateParser parser;
        private UpdateInfo info;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setOnDownloadListener(OnDownloadListener listener) {
            this.downloadListener = listener;
            return this;
        }

        public Builder setChecker(IUpdateChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder setOnFailureListener(OnFailureListener listener) {
            this.failureListener = listener;
            return this;
        }

        public Builder setPrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        /** No ignore list is kept here, so a manual check and an automatic one behave alike. */
        public Builder setManual(boolean manual) {
            return this;
        }

        /** Progress goes to the OnDownloadListener only; no notification is posted. */
        public Builder setNotifyId(int notifyId) {
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public void check() {
            new Thread(() -> checker.check(this, url)).start();
        }

        /** Called by the checker with what it fetched: parses it, then prompts or reports. */
        @Override
        public void setInfo(String source) {
            main.post(() -> {
                try {
                    info = parser.parse(source);
                } catch (Exception e) {
                    fail(UpdateError.CHECK_PARSE, "更新信息解析失败");
                    return;
                }
                if (info.hasUpdate) {
                    prompter.prompt(this);
                } else {
                    fail(UpdateError.UPDATE_NO_NEWER, "已是最新版本");
                }
            });
        }

        @Override
        public UpdateInfo getInfo() {
            return info;
        }

        @Override
        public void update() {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getCacheDir(), "update");
            }
            dir.mkdirs();
            File apk = new File(dir, "update.apk");
            Request request;
            try {
                request = new Request.Builder().url(info.url).build();
            } catch (IllegalArgumentException e) {
                fail(UpdateError.DOWNLOAD_FAILED, "下载失败：地址无效");
                return;
            }
            main.post(downloadListener::onStart);
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downloadFailed(apk, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body();
                         InputStream in = body.byteStream();
                         OutputStream out = new FileOutputStream(apk)) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        long total = body.contentLength(), done = 0;
                        int last = -1;
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : -1;
                            if (progress > last) {
                                last = progress;
                                main.post(() -> downloadListener.onProgress(progress));
                            }
                        }
                    } catch (IOException e) {
                        downloadFailed(apk, e);
                        return;
                    }
                    main.post(() -> {
                        downloadListener.onFinish();
                        install(apk);
                    });
                }
            });
        }

        private void downloadFailed(File apk, IOException e) {
            apk.delete();
            fail(UpdateError.DOWNLOAD_FAILED, "下载失败：" + e.getMessage());
        }

        /** Opens the system's installer on the APK (through the app's FileProvider from N on). */
        private void install(File apk) {
            Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".imagefileprovider", apk);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(apk);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (RuntimeException e) {
                fail(UpdateError.INSTALL_FAILED, "无法打开安装程序：" + e.getMessage());
            }
        }

        private void fail(int code, String message) {
            main.post(() -> failureListener.onFailure(new UpdateError(code, message)));
        }
    }
}
