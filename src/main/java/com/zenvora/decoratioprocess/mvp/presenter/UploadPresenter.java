/*
 * Connects an IUploadView with the UploadModelIml it creates. Requests from the view, such as
 * opening the camera, recording video or adding picked files, go to the model. The model reports
 * compress and upload progress, errors, the server's file list and intents to launch back through
 * this presenter to the view. destroy passes teardown on to the model.
 */
package com.zenvora.decoratioprocess.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvora.decoratioprocess.mvp.model.UploadModelIml;
import com.zenvora.decoratioprocess.mvp.view.IUploadView;
import com.zenvora.decoratioprocess.upload_file.FilePath;

import java.net.URISyntaxException;
import java.util.List;

public class UploadPresenter {
    UploadModelIml iUploadModel;
    IUploadView iUploadView;

    /**
     * The view is stored before the model is built with a reference to this presenter, so the view
     * is already set if the model calls back during its construction.
     */
    public UploadPresenter(Context context, IUploadView iUploadView) {
        this.iUploadView = iUploadView;
        iUploadModel = new UploadModelIml(this, context);

    }

    public void openCaputure() {
        iUploadModel.openCaputureForReulst();
    }

    /**
     * Intents built by the model return here so that the view, which receives activity results,
     * can launch them.
     */
    public void startOpenCaptureActivityForResult(Intent intent) {
        iUploadView.startOpenCaptureForResult(intent);
    }

    public void startRecorVideoActivityForResult(Intent intent){
        iUploadView.startRecorVideoForResult(intent);
    }


    /**
     * Called after the camera returns RESULT_OK: with true to crop the photo first, with false to
     * upload it directly.
     */
    public void onOpenCaptureResult(boolean crop) {
        iUploadModel.onOpenCaptureResult(crop);
    }

    /**
     * A URISyntaxException raised by the model propagates to the caller unchanged.
     */
    public void onSelectImageResult(Uri uri) throws URISyntaxException {
        iUploadModel.onSelectImageResult(uri);
    }

    public void onStartCompressVideo() {
        iUploadView.onStartCompressVideo();
    }

    public void onCompressProgress(float progress) {
        iUploadView.onCompressProgress(progress);
    }

    public void onStartUploadFile() {
        iUploadView.onStartUploadFile();
    }

    public void onUploadFilePogress(int progress) {
        iUploadView.onUploadFilePogress(progress);
    }

    public void onCompleted() {
        iUploadView.onCompleted();
    }

    public void onUploadError(String msg, Throwable throwable) {
        iUploadView.onUploadError(msg, throwable);
    }

    public void onUploadServerResult(List<FilePath> filePaths) {
        iUploadView.onUploadServerResult(filePaths);
    }

    public void destroy() {
        iUploadModel.destroy();
    }

    public void startCropActivity(Uri uri) {
        iUploadView.startCropActivity(uri);
    }

    /**
     * requestCode is passed through as the file type of the picked paths.
     */
    public void addFiles(List<String> paths, int requestCode) {
        iUploadModel.addFiles(paths, requestCode);
    }

    public void recordVideo(){
        iUploadModel.recordVideo();
    }

    public void onRecordVideoResult() {
        iUploadModel.onRecordVideoResult();
    }
}
