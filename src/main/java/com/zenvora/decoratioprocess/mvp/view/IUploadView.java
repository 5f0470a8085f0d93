/*
 * Callbacks that UploadPresenter forwards to its view: launching the camera and recording screens,
 * crop, compress and upload progress, completion, errors, and the server's list of uploaded
 * FilePath entries.
 */
package com.zenvora.decoratioprocess.mvp.view;

import android.content.Intent;
import android.net.Uri;

import com.zenvora.decoratioprocess.upload_file.FilePath;

import java.util.List;

public interface IUploadView {
    void startOpenCaptureForResult(Intent intent);

    void startRecorVideoForResult(Intent intent);

    void onStartCompressVideo();

    void onCompressProgress(float progress);

    void onStartUploadFile();

    void onUploadFilePogress(int progress);

    void onCompleted();

    void onUploadError(String msg, Throwable throwable);

    void onUploadServerResult(List<FilePath> filePaths);

    void startCropActivity(Uri uri);

}
