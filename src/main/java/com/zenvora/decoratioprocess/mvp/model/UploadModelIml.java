/*
 * Gets photos and videos from the camera or from a picker, compresses them and uploads them,
 * reporting each stage to an UploadPresenter. Camera capture and video recording write to a
 * timestamped file exposed through a FileProvider. The file's path and URI are kept in fields so
 * the matching result callback can find the file after the external app returns. Every route ends
 * in addFiles, which cancels any earlier upload, picks image or video compression, posts the
 * resulting files with OkHttp and hands the parsed FilePath list to the presenter. A launch method
 * must run before its result method, and destroy cancels whatever is still running.
 */
package com.zenvora.decoratioprocess.mvp.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;

import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.json.JsonUtils;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.iceteck.silicompressorr.VideoCompress;
import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.mvp.presenter.UploadPresenter;
import com.zenvora.decoratioprocess.upload_file.FilePath;
import com.zenvora.decoratioprocess.utils.CacheUtils;
import com.zenvora.decoratioprocess.utils.OkHttpUtils;
import com.zenvora.decoratioprocess.utils.ProgressListener;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

import top.zibin.luban.Luban;

public class UploadModelIml {
    /**
     * addFiles tests only for FILE_TYPE_IMAGE; any other value, FILE_TYPE_VIDEO included, takes
     * the video compression path.
     */
    public static final int FILE_TYPE_IMAGE = 62291;
    public static final int FILE_TYPE_VIDEO = 62292;

    Context context;
    /**
     * Holds the FileProvider authority used for every capture URI and the isPublic flag that picks
     * the storage directory for new capture files.
     */
    private CaptureStrategy mCaptureStrategy;
    private final UploadPresenter presenter;
    /**
     * Written by openCaputureForReulst and read by the result callbacks, so the pair links the
     * camera launch to its later result.
     */
    private String mCurrentPhotoPath;
    private Uri mCurrentPhotoUri;
    /**
     * The subscriber of the current upload, kept so a new addFiles call or destroy can unsubscribe
     * it and cancel the work behind it.
     */
    private SubscriberNetWorkWithString<List<FilePath>> subscriber;

    /**
     * Written by recordVideo and read by onRecordVideoResult, which uploads the file at this path.
     */
    private Uri recordVideoUri;
    private File recordVideoFile;

    public UploadModelIml(UploadPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        // The authority is the package name plus ".imagefileprovider"; isPublic is true, so
        // capture files go to the shared Pictures directory.
        mCaptureStrategy = new CaptureStrategy(true, getContext().getPackageName() + ".imagefileprovider");
    }

    public Context getContext() {
        return context;
    }


    /**
     * Does nothing when no camera app resolves the intent or when createImageFile fails or returns
     * null because storage isn't mounted.
     */
    public void openCaputureForReulst() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                // The camera app gets a content URI from the FileProvider rather than a raw path;
                // the absolute path is kept alongside for the upload.
                mCurrentPhotoUri = FileProvider.getUriForFile(context, mCaptureStrategy.authority, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Before Lollipop, the grant flag on the intent alone does not cover the
                // EXTRA_OUTPUT URI, so each matching camera package gets explicit read and write
                // grants; onOpenCaptureResult revokes them afterwards.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, mCurrentPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                presenter.startOpenCaptureActivityForResult(takePictureIntent);
            }
        }
    }

    /**
     * Turns a file or content URI into a filesystem path, or null for other schemes. For file URIs
     * the decoded path is returned, replaced by the DATA value of a matching media-store row if
     * one is found. For content URIs the DATA column of the first row is returned, or null when
     * the query finds no row.
     */
    public static String getFileByUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            String temp = uri.getEncodedPath();
            if (temp != null) {
                // Decoding turns escapes such as "%20" back into spaces, so "/sdcard/My%20Pic.jpg"
                // becomes "/sdcard/My Pic.jpg" and can match the DATA column.
                temp = Uri.decode(temp);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,},
                        buff.toString(), new String[]{temp}, null);
                cur.moveToFirst();
                int index = 0;
                // When several rows match, the last row's id and path win.
                while (!cur.isAfterLast()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    temp = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    cur.moveToNext();
                }
                cur.close();
                // The rebuilt media URI is only logged; the method still returns the path in temp.
                if (index != 0) {
                    Uri path = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + path);
                }
            }
            if (temp != null) {
                return temp;
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            String path = null;
            // moveToFirst is false for an empty result, so path stays null.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
            return path;
        }
        return null;
    }

    public void recordVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            recordVideoFile = createVideoFile();
            // Without mounted storage there is nowhere to record to, as with the camera.
            if (recordVideoFile == null) return;
            recordVideoUri = FileProvider.getUriForFile(getContext(),
                    mCaptureStrategy.authority, recordVideoFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, recordVideoUri);
        // For EXTRA_VIDEO_QUALITY, 1 asks the recorder for high quality and 0 for low.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        presenter.startRecorVideoActivityForResult(takeVideoIntent);
    }


    /**
     * Builds only the path; nothing is created on disk. The name is "MP4_" plus a yyyyMMdd_HHmmss
     * timestamp, so two calls in the same second get the same name. Returns null when external
     * storage isn't mounted.
     */
    private File createVideoFile() throws IOException { // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String videoFileName = String.format("MP4_%s.mp4", timeStamp);
        File storageDir;
        // Videos also go under a Pictures directory: the shared one when isPublic, otherwise the
        // app's own external one.
        if (mCaptureStrategy.isPublic) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File videoFile = new File(storageDir, videoFileName);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(videoFile))) {
            return null;
        }
        return videoFile;
    }

    /**
     * Same scheme as createVideoFile, with a "JPEG_" prefix and ".jpg" suffix; returns null when
     * storage isn't mounted.
     */
    private File createImageFile() throws IOException { // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);
        File storageDir;
        if (mCaptureStrategy.isPublic) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File image = new File(storageDir, imageFileName);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(image))) {
            return null;
        }
        return image;
    }

    /**
     * A null path is ignored; otherwise the single path is wrapped in a one-element list for
     * addFiles.
     */
    public void addFile(String webPath, int fileType) {
        if (webPath != null) {
            List<String> filePath = new ArrayList<>();
            filePath.add(webPath);
            addFiles(filePath, fileType);
        }

    }

    /**
     * The presenter is told compression has started when this observable is built, not when it is
     * subscribed. Only the first path is compressed, into a timestamped "VID_" file in the cache
     * directory. If compression fails, the original file is emitted instead, so the upload still
     * goes ahead uncompressed. The stream emits exactly one one-element list and then completes.
     */
    @NonNull
    private Observable<List<File>> getCompressVideoObservable(final List<String> filesPath) {
        presenter.onStartCompressVideo();
        return Observable.just(filesPath)
                .flatMap(new Func1<List<String>, Observable<List<File>>>() {
                    // Kept as a field of the Func1 so the unsubscribe and terminate actions can
                    // reach the task created inside OnSubscribe.
                    VideoCompress.VideoCompressTask videoCompressTask = null;

                    @Override
                    public Observable<List<File>> call(final List<String> strings) {
                        return Observable.create(new Observable.OnSubscribe<List<File>>() {
                            @Override
                            public void call(final Subscriber<? super List<File>> subscriber) {
                                final String inputPath = strings.get(0);
                                final String destPath = CacheUtils.getCacheFilePath().getAbsolutePath() + File.separator
                                        + "VID_"
                                        + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                                        + ".mp4";
                                videoCompressTask = VideoCompress.compressVideoLow(inputPath, destPath, new VideoCompress.CompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        List<File> result = new ArrayList<>();
                                        result.add(new File(destPath));
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onFail() {
                                        List<File> result = new ArrayList<>();
                                        result.add(new File(inputPath));
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onProgress(float percent) {
                                        // Compression progress goes straight to the presenter as
                                        // the library's float percent.
                                        presenter.onCompressProgress(percent);
                                    }
                                });
                            }
                        }).doOnUnsubscribe(new Action0() {
                            // Unsubscribing, as addFiles and destroy do through unsubscribe, stops
                            // a compression still in progress.
                            @Override
                            public void call() {
                                if (videoCompressTask != null) {
                                    videoCompressTask.cancel(true);
                                }
                            }
                        }).doOnTerminate(new Action0() {
                            // Termination also cancels the task, so the compressor is not left
                            // running once the stream has ended.
                            @Override
                            public void call() {
                                if (videoCompressTask != null) {
                                    videoCompressTask.cancel(true);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Compresses each path with Luban synchronously inside map, so the list keeps one File per
     * input and in the same order. If a file fails, the error is reported through
     * Constants.reportError and the original file is kept in its place.
     */
    @NonNull
    private Observable<List<File>> getCompressImageObservable(final List<String> filesPath) {
        return Observable.just(filesPath)
                .map(new Func1<List<String>, List<File>>() {
                    @Override
                    public List<File> call(List<String> strings) {
                        List<File> result = new ArrayList<>();
                        for (String path : strings) {
                            try {
                                File file = Luban.with(getContext())
                                        .load(path)
                                        .get(path);
                                result.add(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Constants.reportError(e);
                                result.add(new File(path));
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Each call first cancels the previous upload, then chains compression, upload and presenter
     * callbacks. The chain is composed with ApiUtils.applySchedulers before it is subscribed, and
     * the stored subscriber forwards completion, results and errors to the presenter.
     */
    public void addFiles(List<String> filesPath, int fileType) {
        unsubscribe();
        Observable<List<File>> compressObservable = null;
        if (fileType == FILE_TYPE_IMAGE) {
            compressObservable = getCompressImageObservable(filesPath);
        } else {
            compressObservable = getCompressVideoObservable(filesPath);
        }
        // The string given to the subscriber is its default failure message, the same "upload
        // failed" text used for parse errors below.
        subscriber = new SubscriberNetWorkWithString<List<FilePath>>("上传失败") {
            @Override
            public void onCompleted() {
                presenter.onCompleted();
            }

            @Override
            public void onNext(List<FilePath> s) {
                presenter.onUploadServerResult(s);
            }

            @Override
            public void onErrorM(String msg, Throwable throwable) {
                presenter.onUploadError(msg, throwable);
            }
        };

        // Each compressed list becomes one multipart post; the Call is kept in this Func1's field
        // so unsubscribing can cancel the request.
        compressObservable.flatMap(new Func1<List<File>, Observable<List<FilePath>>>() {
            Call call = null;

            @Override
            public Observable<List<FilePath>> call(final List<File> files) {
                return Observable.create(new Observable.OnSubscribe<List<FilePath>>() {
                    @Override
                    public void call(final Subscriber<? super List<FilePath>> subscriber) {
                        // The presenter hears of the upload start only when compression has
                        // finished and this inner observable is subscribed.
                        presenter.onStartUploadFile();
                        // The system property decoratio.upload points the upload at another server.
                        call = OkHttpUtils.postFile(System.getProperty("decoratio.upload", "https://upload.example/file/uploads")
                                , new ProgressListener() {
                                    @Override
                                    public void onProgress(long currentBytes, long contentLength, boolean done) {
                                        // The byte count is multiplied before dividing, in long
                                        // arithmetic, so integer division keeps the percent: 512
                                        // of 2048 bytes gives 51200 / 2048 = 25.
                                        int progress = (int) (currentBytes * 100 / contentLength);
                                        presenter.onUploadFilePogress(progress);
                                    }
                                }, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A network failure reaches presenter.onUploadError
                                        // through the outer subscriber.
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        try {
                                            // The body is parsed as a Result, its result field is
                                            // re-serialised and parsed again as a FilePath list,
                                            // and null becomes an empty list. Any exception while
                                            // parsing becomes a RxRunTimeException carrying the
                                            // failure message.
                                            Result result = JsonUtils.fromJson(response.body().string(), Result.class);
                                            List<FilePath> urlBeans = JsonUtils.fromJsonToList(JsonUtils.toJson(result.result), FilePath.class);
                                            if (urlBeans == null) {
                                                urlBeans = new ArrayList<FilePath>();
                                            }
                                            subscriber.onNext(urlBeans);
                                            subscriber.onCompleted();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            subscriber.onError(new ApiUtils.RxRunTimeException("上传失败"));
                                        }
                                    }
                                }, files);
                    }
                })
                        .doOnUnsubscribe(new Action0() {
                            // Unsubscribing cancels the HTTP call so the request and its callbacks
                            // stop.
                            @Override
                            public void call() {
                                if (call != null) {
                                    call.cancel();
                                }
                            }
                        })
                        .doOnTerminate(new Action0() {
                            // The call is cancelled on termination too, after success or error.
                            @Override
                            public void call() {
                                if (call != null) {
                                    call.cancel();
                                }
                            }
                        });
            }
        })
                .compose(ApiUtils.<List<FilePath>>applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * Unsubscribing also fires the doOnUnsubscribe actions above, so any running compression task
     * or HTTP call for the old upload is cancelled.
     */
    private void unsubscribe() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }

    /**
     * With crop set, the captured URI goes to the presenter's crop step and is not uploaded here;
     * otherwise the captured file is uploaded and the pre-Lollipop URI grants made at launch are
     * revoked.
     */
    public void onOpenCaptureResult(boolean crop) {
        if (crop) {
            presenter.startCropActivity(mCurrentPhotoUri);
        } else {
            addFile(mCurrentPhotoPath, FILE_TYPE_IMAGE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getContext().revokeUriPermission(mCurrentPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    public void onSelectImageResult(Uri resultUri) throws URISyntaxException {
        List<String> files = new ArrayList<>();
        // The camera's FileProvider URI names no media-store row; its file is the captured one.
        files.add(resultUri.equals(mCurrentPhotoUri) ? mCurrentPhotoPath : getFileByUri(resultUri, getContext()));
        // The list always holds one entry, which addFiles sends through image compression.
        addFiles(files, FILE_TYPE_IMAGE);
    }

    /**
     * Cancels any compression or upload still running.
     */
    public void destroy() {
        unsubscribe();
    }

    /**
     * Uploads the file at the path chosen by the last recordVideo call, through video compression.
     */
    public void onRecordVideoResult() {
        List<String> files = new ArrayList<>();
        files.add(recordVideoFile.getAbsolutePath());
        addFiles(files, FILE_TYPE_VIDEO);
    }
}
