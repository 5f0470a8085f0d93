/*
 * Runs the "me" tab: it shows the logged-in user's nickname, masked phone number, avatar, device
 * and share counts and red-dot hints, and opens web pages or screens for each menu row. Changing
 * the avatar goes through a permission check, then either a camera capture handled by
 * UploadPresenter or a Matisse gallery pick that is cropped square by UCrop and passed to the
 * presenter. The presenter reports back through the IUploadView callbacks, which post loading text
 * through a Handler. Once the server returns a file URL, the avatar is updated on the backend and
 * in the cached LoginInfo. Each onResume reloads the profile and sends two requests, one for the
 * hint flags and one for the counts.
 */
package com.zenvora.decoratioprocess.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.fragment.BaseFragment;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.activity.FAQActivity;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.mvp.presenter.UploadPresenter;
import com.zenvora.decoratioprocess.mvp.view.IUploadView;
import com.zenvora.decoratioprocess.upload_file.FilePath;
import com.zenvora.decoratioprocess.upload_file.FileUploadFragment;
import com.zenvora.decoratioprocess.utils.ImageLoadUtils;
import com.zenvora.decoratioprocess.utils.MyGlideEngine;
import com.zenvora.decoratioprocess.views.GravityDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class MainMeFragment extends BaseFragment implements IUploadView {
    /**
     * Request code for the camera intent the presenter builds; onActivityResult routes a
     * successful result under this code back to the presenter.
     */
    private static final int REQUEST_CODE_CAPTURE = 62001;
    /**
     * Request code for the Matisse gallery picker; a successful result under this code starts the
     * crop step.
     */
    private static final int IMAGE = 62002;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.my_devices)
    LinearLayout myDevices;
    @BindView(R.id.my_device_count)
    TextView myDeviceCount;
    @BindView(R.id.my_share)
    LinearLayout myShare;
    @BindView(R.id.my_share_count)
    TextView myShareCount;
    @BindView(R.id.FAQ)
    LinearLayout FAQ;
    @BindView(R.id.about_us)
    LinearLayout aboutUs;
    @BindView(R.id.contact_us)
    LinearLayout contactUs;
    @BindView(R.id.issue_feedback)
    LinearLayout issueFeedback;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.nick_name_tv)
    TextView nickNameTv;
    @BindView(R.id.phone)
    TextView phone;
    /**
     * Binding from the first inflation only; the binding that onDestroyView releases is held in
     * unbinder.
     */
    Unbinder inflateUnbinder;
    @BindView(R.id.my_device_red_circle)
    TextView myDeviceRedCircle;
    @BindView(R.id.share_device_red_circle)
    TextView shareDeviceRedCircle;
    public UploadPresenter uploadPresenter;
    private Handler handler = new Handler();
    /**
     * Last picked gallery image, kept so the crop-error branch of onActivityResult can upload it
     * uncropped.
     */
    private Uri source;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated only the first time
        // this fragment builds its view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_me, container, false);
            inflateUnbinder = ButterKnife.bind(this, rootView);
        }
        // A cached rootView may still be attached to its old container, and a View with a parent
        // cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        // Binding is redone each time so unbinder always matches the current view cycle that
        // onDestroyView will release.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One presenter per fragment instance, created before any view exists and released in
        // onDestroy.
        uploadPresenter = new UploadPresenter(getContext(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 选择图像
     */
    public void selectImage() {
        // Opens the picker for a single image of image types only; the chosen Uri comes back in
        // onActivityResult under the IMAGE code.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(IMAGE);
    }

    @OnClick(R.id.avatar)
    public void onAvatarClicked() {
        // Builds the pick dialog from a shared file-pick layout and hides its two video options,
        // so only camera and gallery remain.
        View filePickView = getLayoutInflater().inflate(R.layout.layout_pick_file, null);
        GravityDialog dialogView = new GravityDialog(getContext(), filePickView);
        dialogView.show();
        filePickView.findViewById(R.id.pick_video).setVisibility(View.GONE);
        filePickView.findViewById(R.id.record_video).setVisibility(View.GONE);//关闭录制视频按钮
        filePickView.findViewById(R.id.carmera).setOnClickListener(
                v -> {
                    dialogView.dismiss();
                    // The camera is opened only when the permission stream completes; onNext
                    // values are ignored, and an error shows its message and never reaches
                    // openCaputure.
                    FileUploadFragment.getPermissionObservable(new RxPermissions(MainMeFragment.this))
                            .subscribe(permission -> {
                            }, throwable -> showMsg(throwable.getMessage()), () ->
                                    uploadPresenter.openCaputure());
                });
        filePickView.findViewById(R.id.pick_image).setOnClickListener(v -> {
            dialogView.dismiss();
            RxPermissions rxPermissions = new RxPermissions(this);
            // The gallery needs storage read access; if it is denied, a toast asks the user to
            // enable storage permission and the picker is not opened.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                selectImage();
                            } else {
                                ToastUtils.showShort("请打开存储权限");
                            }
                        }
                    });
        });
    }

    /**
     * IUploadView hook: the intent is started from this fragment under REQUEST_CODE_CAPTURE so
     * that onActivityResult receives the result.
     */
    @Override
    public void startOpenCaptureForResult(Intent intent) {
        this.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    public void startRecorVideoForResult(Intent recordVideoIntent) {

    }

    @Override
    public void onStartCompressVideo() {
        showLoadingViewByHandler("正在压缩");
    }

    @Override
    public void onCompressProgress(float percent) {
        // The float percent is truncated, not rounded, so 42.9 shows as "42%".
        showLoadingViewByHandler("正在压缩" + (int) percent + "%");
    }

    /**
     * Progress callbacks may arrive off the UI thread, so the loading text is posted to the
     * Handler, which is created with the fragment and so bound to its creating thread's looper.
     */
    private void showLoadingViewByHandler(String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingView(text);
            }
        });
    }

    @Override
    public void onStartUploadFile() {
        showLoadingViewByHandler("正在上传");
    }

    @Override
    public void onUploadFilePogress(int percent) {
        showLoadingViewByHandler("正在上传:" + percent + "%");
    }

    /**
     * Pending posts are removed before dismissing so a queued progress update cannot show the
     * loading view again after the upload ends.
     */
    @Override
    public void onCompleted() {
        handler.removeCallbacksAndMessages(null);
        dismissLoadingView();
    }

    @Override
    public void onUploadError(String msg, Throwable e) {
        handler.removeCallbacksAndMessages(null);
        dismissLoadingView();
        showMsg(msg);
    }

    /**
     * Only the first returned file's URL is used; with a null or empty list, no update request is
     * sent.
     */
    @Override
    public void onUploadServerResult(List<FilePath> list) {
        showLoadingView();
        if (list != null && list.size() > 0) {
            String url = list.get(0).getUrl();
            HashMap<String, Object> postParam = new HashMap<>();
            // The avatar update is keyed by the logged-in user's mobile number, read from the
            // cached LoginInfo.
            postParam.put("phoneNum", UserManager.getInstance().getLoginUserInfo().getMobileNo());
            postParam.put("avatarUrl", url);
            flatResult(ApiClient.getApi().appUserUpdateAvatar(postParam))
                    .subscribe(new SubscriberNetWorkWithString<Object>() {
                        @Override
                        public void onCompleted() {
                            dismissLoadingView();
                            showMsg("修改成功");
                            // The stored URL is relative: it is shown with the
                            // ApiClient.IMAGE_DOWNLOAD prefix, but saved into LoginInfo without
                            // it, the same form onResume reads back.
                            ImageLoadUtils.loadImageCircle(avatar, ApiClient.IMAGE_DOWNLOAD + url);
                            LoginInfo info = UserManager.getInstance().getLoginUserInfo();
                            info.setAvatarUrl(url);
                            UserManager.getInstance().saveUserLoginData(info);
                        }

                        @Override
                        public void onErrorM(String msg, Throwable e) {
                            dismissLoadingView();
                            showMsg(msg);
                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        uploadPresenter.destroy();
        super.onDestroy();
    }

    @SuppressWarnings("all")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is handled independently of the chain below; the presenter only learns
        // that the capture succeeded and works out the file itself.
        if (requestCode == REQUEST_CODE_CAPTURE && Activity.RESULT_OK == resultCode) {
            uploadPresenter.onOpenCaptureResult(true);
        }
        // Gallery pick, then crop, then upload: a picked image goes to UCrop, and UCrop's result
        // returns here under UCrop.REQUEST_CROP.
        if (requestCode == IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = Matisse.obtainResult(data);
            source = uris.get(0);
            startCropActivity(source);
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {
                Uri resultUri = UCrop.getOutput(data);
                uploadPresenter.onSelectImageResult(resultUri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                showMsg("读取文件错误");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
            try {
                uploadPresenter.onSelectImageResult(source);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                showMsg("读取文件错误");
            }
        }
    }

    @Override
    public void startCropActivity(Uri source) {
        // Kept for the crop-error branch, which uploads the uncropped picture.
        this.source = source;
        // Cropped files are written to a folder named AItect at the root of external storage;
        // mkdir creates only that last folder.
        String destinationFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AItect";
        File file = new File(destinationFileName);
        if (!file.exists())
            file.mkdir();//创建目录
        // Each crop writes a new PNG named by the current millisecond time, forced to a 1:1 ratio
        // and at most 500x500 pixels, and UCrop returns it to this fragment.
        UCrop.of(source, Uri.fromFile(new File(destinationFileName, System.currentTimeMillis() + ".png")))
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(500, 500)
                .start(getContext(), this);
    }

    @OnClick(R.id.nick_name_tv)
    public void onNickNameClicked() {
        IntentManager.startEditNickNameActivity(getContext());
    }

    /**
     * Runs on every return to this tab, so edits made elsewhere, such as a new nickname, show up
     * without a manual refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoginInfo loginInfo = UserManager.getInstance().getLoginUserInfo();
        String nickName = loginInfo.getNickName();
        nickNameTv.setText(TextUtils.isEmpty(nickName) ? "未设置昵称" : nickName);
        try {
            String phoneNumber = loginInfo.getMobileNo();
            // Masks the middle four digits: "12345678901" becomes "123****8901". A number shorter
            // than seven characters, or null, throws, is caught, and leaves the phone text
            // unchanged.
            phone.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoadUtils.loadImageCircle(avatar, ApiClient.IMAGE_DOWNLOAD + loginInfo.getAvatarUrl());
        HashMap<String, Object> postParam = new HashMap<>();
        postParam.put("userId", UserManager.getInstance().getUserId());
        // The hint flags are applied in doOnNext; the subscriber below has no handlers, so a
        // request error leaves both dots as they were.
        flatResult(ApiClient.getApi().appUserTipMine(postParam)).doOnNext(new Action1<Map<String, Integer>>() {
            @Override
            public void call(Map<String, Integer> stringIntegerMap) {
                int myTip = stringIntegerMap.get("myTip");
                // A flag of exactly 1 shows the dot, and any other value hides it. INVISIBLE keeps
                // the dot's layout space, so the row does not shift.
                myDeviceRedCircle.setVisibility(1 == myTip ? View.VISIBLE : View.INVISIBLE);
                int shareTip = stringIntegerMap.get("shareTip");
                shareDeviceRedCircle.setVisibility(1 == shareTip ? View.VISIBLE : View.INVISIBLE);
            }
        }).subscribe(new SubscriberNetWorkWithString<Map<String, Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onErrorM(String msg, Throwable e) {

            }

            @Override
            public void onNext(Map<String, Integer> stringIntegerMap) {

            }
        });
        mineCount();
    }

    private void mineCount() {
        HashMap<String, Object> postParam = new HashMap<>();
        // This request sends the same user id under the key openId; the counts are server strings
        // set directly as text, and errors are ignored.
        postParam.put("openId", UserManager.getInstance().getUserId());
        flatResult(ApiClient.getApi().appletMineCount(postParam))
                .subscribe(new SubscriberNetWorkWithString<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        if (stringStringMap != null) {
                            myDeviceCount.setText(stringStringMap.get("bindCount"));
                            myShareCount.setText(stringStringMap.get("shareCount"));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {

                    }
                });
    }


    @OnClick(R.id.my_devices)
    public void onMyDevicesClicked() {
        WebViewFragment.WebBean bean = new WebViewFragment.WebBean();
        // WebViewFragment.getUrl builds the page address from a relative path, while the about-us
        // and contact-us rows pass full addresses.
        bean.url = WebViewFragment.getUrl("/myEquipment.html");
        IntentManager.startWebActivity(getContext(), bean);
    }

    @OnClick(R.id.about_us)
    public void onAboutUsClicked() {
        WebViewFragment.WebBean bean = new WebViewFragment
                .WebBean("https://app.vendor.example/decoration/aboutus.html");
        IntentManager.startWebActivity(getContext(), bean);
    }

    @OnClick(R.id.contact_us)
    public void onContactUsClicked() {
        WebViewFragment.WebBean bean = new WebViewFragment
                .WebBean("https://app.vendor.example/decoration/address.html");
        IntentManager.startWebActivity(getContext(), bean);
    }

    @OnClick(R.id.my_share)
    public void onMyShareClicked() {
        WebViewFragment.WebBean bean = new WebViewFragment.WebBean();
        bean.url = WebViewFragment.getUrl("/sharingDevice.html");
        IntentManager.startWebActivity(getContext(), bean);
    }

    @OnClick(R.id.FAQ)
    public void onFAQClicked() {
        WebViewFragment.WebBean bean = new WebViewFragment.WebBean();
        bean.url = WebViewFragment.getUrl("/commonProblem.html");
        // The FAQ page opens in FAQActivity rather than the default web activity used by the other
        // rows.
        IntentManager.startWebActivity(getContext(), bean, FAQActivity.class);
    }

    @OnClick(R.id.issue_feedback)
    public void onIssueFeedbackClicked() {
        IntentManager.startIssueFeedbackActivity(getContext());
    }

    @OnClick(R.id.logout)
    public void onLogoutClicked() {
        new AlertDialog.Builder(getContext(), R.style.blueDialog)
                .setMessage("是否确认退出当前登录账户?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The hosting activity is finished before MyApplication starts the
                        // re-login flow, with false as the flag.
                        getActivity().finish();
                        MyApplication.getInstance().reLoginByException(false);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
