/*
 * Lets the user add images and videos from the camera, a gallery picker or a recording, and shows
 * them in a three-column grid. Added media is capped at nine images and one video. Picks and
 * captures start activities for a result; onActivityResult hands each outcome to UploadPresenter,
 * which calls back through IUploadView with compress and upload progress and finally the uploaded
 * FilePath list, appended to fileList. Loading messages are posted through handler so that
 * completion or an error can drop progress updates still queued before dismissing.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.api.ApiUtils;
import com.chen.library.fragment.BaseFragment;
import com.chen.library.rxjava.RxSubscriber;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.mvp.model.UploadModelIml;
import com.zenvora.decoratioprocess.mvp.presenter.UploadPresenter;
import com.zenvora.decoratioprocess.mvp.view.IUploadView;
import com.zenvora.decoratioprocess.utils.MyGlideEngine;
import com.zenvora.decoratioprocess.views.GravityDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FileUploadFragment extends BaseFragment implements IUploadView {

    /**
     * Per-type caps: checkCount subtracts the current count of each type from these to get the
     * remaining slots, and neither picker allows more than its cap.
     */
    public static final int MAX_VIDEO_LENGTH = 1;
    public static final int MAX_IMAGE_LENGTH = 9;

    @BindView(R.id.file_recyclerview)
    RecyclerView fileRecyclerview;

    /**
     * Created in initFileRecyclerview, so it is null until onCreateView runs; setList checks for
     * that.
     */
    private AddFilePreviewAdapter filePreviewAdapter;

    /**
     * Never reassigned, only cleared and appended, so the object given to the adapter and returned
     * by getFilePath stays the current list.
     */
    private List<FilePath> fileList = new ArrayList<>();


    /**
     * Request codes checked in onActivityResult; each must differ from the others and from
     * UploadModelIml.FILE_TYPE_IMAGE and FILE_TYPE_VIDEO.
     */
    private static final int REQUEST_CODE_CAPTURE = 3858;
    private static final int REQUEST_PREVIEW = 3860;
    private static final int REQUEST_CODE_RECORD_VIDEO = 3859;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    UploadPresenter uploadPresenter;

    /**
     * A no-arg Handler binds to the looper of the thread that constructs the fragment;
     * showLoadingViewByHandler posts to it and the terminal callbacks clear its queue.
     */
    private Handler handler = new Handler();

    /**
     * requestEach emits one Permission per requested permission. A denied camera or storage grant
     * is thrown from doOnNext as RxRunTimeException, which ends the stream with onError. A
     * subscriber's completion action therefore runs only when both were granted, and the exception
     * message is the text shown to the user.
     */
    public static Observable<Permission> getPermissionObservable(RxPermissions rxPermissions){
        return rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .doOnNext(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (!permission.granted){
                            if (Manifest.permission.CAMERA.equalsIgnoreCase(permission.name)){
                                throw new ApiUtils.RxRunTimeException("请打开调用摄像头权限");
                            }

                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permission.name)){
                                throw new ApiUtils.RxRunTimeException("请打开存储权限");
                            }
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_updaload, container, false);

        // Binding must come before initViews, which uses fileRecyclerview.
        unbinder = ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the presenter exists by the time initViews may
        // call it.
        uploadPresenter = new UploadPresenter(getContext(), this);
    }

    /**
     * Reads resourceType to start one action at once. 0 asks for the camera permission and opens
     * the camera; 1 opens the image picker with the full cap of nine; 2 opens the video picker. No
     * arguments, or any other value, gives -1 and starts nothing.
     */
    private void initViews() {
        initFileRecyclerview();

        int type = -1;
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("resourceType", -1);
        }

        // This path asks only for the camera permission, while the dialog's camera entry also asks
        // for storage.
        if (type == 0) {
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                uploadPresenter.openCaputure();
                            } else {
                                ToastUtils.showShort("请打开调用摄像头权限");
                            }
                        }
                    });
        } else if (type == 1) {
            //照片
            selectImage(MAX_IMAGE_LENGTH);
        }else if (type == 2){
            //视频
            selectVideo();
        }
    }

    /**
     * Preview taps start an activity with REQUEST_PREVIEW whose result replaces fileList; the add
     * tile opens the pick dialog.
     */
    private void initFileRecyclerview() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        fileRecyclerview.setLayoutManager(gridLayoutManager);

        filePreviewAdapter = new AddFilePreviewAdapter(getContext(), fileList);

        filePreviewAdapter.setGridLayoutManager(gridLayoutManager);
        filePreviewAdapter.setOnFileAdapterListener(new FilePreviewAdapter.onFileAdapterListener() {
            @Override
            public void onStartActivityResult(Intent intent) {
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });

        filePreviewAdapter.setOnAddFileListener(new AddFilePreviewAdapter.onAddFileListener() {
            @Override
            public void onClick() {
                FileUploadFragment.this.showPickMedia();
            }
        });

        fileRecyclerview.setAdapter(filePreviewAdapter);
    }


    /**
     * Builds the pick dialog from the remaining slots of both types, with checkCount(1) for images
     * and checkCount(2) for videos paired once by zip. For example, with 3 images and 1 video
     * listed, imageCount is 6 and videoCount is 0. The record and pick-video entries are then
     * hidden, and picking images allows 6 more.
     */
    private void showPickMedia() {

        KeyboardUtils.hideSoftInput(getActivity());

        // Both sources deliver on the main thread, so this function, which inflates and wires
        // views, runs there.
        rx.Observable.zip(checkCount(1), checkCount(2), new Func2<Integer, Integer, Dialog>() {
            @Override
            public Dialog call(final Integer imageCount, final Integer videoCount) {
                View inflate = getLayoutInflater().inflate(R.layout.layout_pick_file, null);
                final GravityDialog dialog = new GravityDialog(getContext(), inflate);


                // When neither type has room, the exception reaches onErrorM, which shows its
                // message; no dialog is built or shown.
                if (imageCount <= 0 && videoCount <= 0) {
                    throw new ApiUtils.RxRunTimeException("已到达上传限制");
                }

                if (imageCount <= 0) {
                    inflate.findViewById(R.id.carmera).setVisibility(View.GONE);
                    inflate.findViewById(R.id.pick_image).setVisibility(View.GONE);
                }
                if (videoCount <= 0) {
                    inflate.findViewById(R.id.record_video).setVisibility(View.GONE);
                    inflate.findViewById(R.id.pick_video).setVisibility(View.GONE);
                }

                // The camera needs both the camera and storage grants. Capture opens only from the
                // completion action, which is skipped when getPermissionObservable errors.
                inflate.findViewById(R.id.carmera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        RxPermissions rxPermissions = new RxPermissions(FileUploadFragment.this);
                        getPermissionObservable(rxPermissions)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showMsg(throwable.getMessage());
                                    }
                                }, new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        uploadPresenter.openCaputure();
                                    }
                                });


                    }
                });
                inflate.findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new RxPermissions(FileUploadFragment.this)
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            // imageCount is the number of remaining image slots,
                                            // so this pick cannot take the image total past nine.
                                            FileUploadFragment.this.selectImage(imageCount);
                                        } else {
                                            ToastUtils.showShort("请打开存储权限");
                                        }

                                    }
                                });
                    }
                });
                // The video picker always allows MAX_VIDEO_LENGTH; this entry is visible only when
                // videoCount is positive.
                inflate.findViewById(R.id.pick_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                        new RxPermissions(FileUploadFragment.this)
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            FileUploadFragment.this.selectVideo();
                                        } else {
                                            ToastUtils.showShort("请打开存储权限");
                                        }

                                    }
                                });
                    }
                });
                // Same permission gate as the camera entry; recording starts only after both
                // grants.
                inflate.findViewById(R.id.record_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        RxPermissions rxPermissions = new RxPermissions(FileUploadFragment.this);
                        getPermissionObservable(rxPermissions).subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                showMsg(throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                uploadPresenter.recordVideo();
                            }
                        });
                    }
                });

                return dialog;
            }
        }).subscribe(new RxSubscriber<Dialog>() {
            @Override
            public void onErrorM(String msg, Throwable throwable) {
                showMsg(msg);
            }

            @Override
            public void onNext(Dialog dialog) {
                dialog.show();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Counts the non-null entries of fileList whose type equals fileType and returns the cap minus
     * that count. fileType 2 uses the video cap and any other value uses the image cap. With 4
     * images listed, checkCount(1) returns 5. The result can be negative if the list already
     * exceeds a cap.
     */
    private rx.Observable<Integer> checkCount(final int fileType) {

        // just captures the fileList reference; the loop reads its contents when the map runs on
        // the computation scheduler.
        return rx.Observable.just(fileList)
                .observeOn(Schedulers.computation())
                .map(new Func1<List<FilePath>, Integer>() {
                    @Override
                    public Integer call(List<FilePath> list) {

                        int count = 0;

                        for (FilePath path : list) {
                            if (path != null && path.getFileType() == fileType) {
                                count++;
                            }
                        }

                        return fileType == 2 ? MAX_VIDEO_LENGTH - count : MAX_IMAGE_LENGTH - count;

                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Video-only picker capped at one item; FILE_TYPE_VIDEO is both the request code and the file
     * type that onActivityResult passes to addFiles.
     */
    public void selectVideo() {
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(MAX_VIDEO_LENGTH)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(UploadModelIml.FILE_TYPE_VIDEO);

    }

    /**
     * maxLength is clamped to nine, so 12 becomes 9 and 6 stays 6; it is unboxed, so null would
     * throw. FILE_TYPE_IMAGE is both the request code and the type later passed to addFiles.
     */
    public void selectImage(Integer maxLength) {

        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(maxLength <= MAX_IMAGE_LENGTH ? maxLength : MAX_IMAGE_LENGTH)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(UploadModelIml.FILE_TYPE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch requires RESULT_OK, so cancelled activities are ignored. Camera results go
        // on with crop false, so the capture is uploaded without cropping.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == Activity.RESULT_OK) {
            //调系统相机
            uploadPresenter.onOpenCaptureResult(false);
        } else if ((requestCode == UploadModelIml.FILE_TYPE_IMAGE || requestCode == UploadModelIml.FILE_TYPE_VIDEO) && resultCode == Activity.RESULT_OK) {
            // The request code becomes the file type; obtainPathResult reads the picked paths from
            // data.
            uploadPresenter.addFiles(Matisse.obtainPathResult(data), requestCode);
        } else if (requestCode == REQUEST_CODE_RECORD_VIDEO && resultCode == Activity.RESULT_OK) {
            // data is not passed on; it only has to be non-null for the recording to be handled.
            if (data != null) {
                uploadPresenter.onRecordVideoResult();
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The preview screen returns its edited list as a Serializable ArrayList under
                // "data". setList replaces fileList with it, and a missing extra yields null,
                // which clears the list.
                ArrayList<FilePath> filePaths = (ArrayList<FilePath>) data.getSerializableExtra("data");
                setList(filePaths);
            }
        }

    }

    @Override
    public void startOpenCaptureForResult(Intent intent) {
        // This code routes the camera result back to the capture branch of onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    public void startCropActivity(Uri uri) {

    }

    @Override
    public void onStartCompressVideo() {
        showLoadingViewByHandler("正在压缩");
    }

    @Override
    public void onCompressProgress(float progress) {
        // Progress is truncated, not rounded: 42.7 shows as 42%.
        showLoadingViewByHandler("正在压缩" + (int) progress + "%");
    }

    @Override
    public void onStartUploadFile() {
        showLoadingViewByHandler("正在上传");
    }

    @Override
    public void onUploadFilePogress(int progress) {
        showLoadingViewByHandler("正在上传:" + progress + "%");
    }

    @Override
    public void onCompleted() {
        // Queued progress posts are removed first, so none can reopen the loading view after it is
        // dismissed.
        handler.removeCallbacksAndMessages(null);
        dismissLoadingView();
    }

    @Override
    public void onUploadError(String msg, Throwable throwable) {
        // Clears the queue as onCompleted does before showing the error message.
        handler.removeCallbacksAndMessages(null);
        dismissLoadingView();
        showMsg(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, fileRecyclerview is null until the view is created again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The model's teardown runs before the fragment's own.
        uploadPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onUploadServerResult(List<FilePath> filePaths) {
        // Drops queued loading posts but does not dismiss the loading view itself. A null list
        // appends nothing, yet the grid still refreshes.
        handler.removeCallbacksAndMessages(null);

        if (filePaths != null)
            fileList.addAll(filePaths);

        filePreviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void startRecorVideoForResult(Intent intent) {
        // This code routes the recording result to the record-video branch of onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
    }


    /**
     * Posting runs the update on the handler's looper in call order;
     * removeCallbacksAndMessages(null) cancels the posts that have not yet run.
     */
    private void showLoadingViewByHandler(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileUploadFragment.this.showLoadingView(msg);
            }
        });
    }


    /**
     * Replaces the contents in place, and null just clears them; the adapter check covers calls
     * made before onCreateView.
     */
    public void setList(List<FilePath> list) {
        this.fileList.clear();
        if (list != null) {
            this.fileList.addAll(list);
        }
        if (filePreviewAdapter != null) {
            filePreviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy; callers that modify it change fileList itself.
     */
    public List<FilePath> getFilePath() {
        return fileList;
    }

}
