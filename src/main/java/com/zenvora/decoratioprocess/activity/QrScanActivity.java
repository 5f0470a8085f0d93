/*
 * Polls the camera through FrameSource on the main thread. scanTask takes a frame, decodes it with
 * a QRCodeReader and reposts itself until a code is found. It then hands the text and stationId to
 * the result screen. onResume starts the loop and onPause removes it, so no frames are taken while
 * the screen is not resumed.
 */
package com.zenvora.decoratioprocess.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.chen.library.activity.BaseActivity;
import com.chen.library.views.TitleLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.uuzuche.lib_zxing.camera.FrameSource;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.manager.IntentManager;

/**
 * 扫描设备二维码：界面可见时每隔 FRAME_INTERVAL 向相机取一帧解码，扫到后带着启动 URI 里的
 * stationId（没有为 null）进入扫描结果页并关闭本页。
 */
public class QrScanActivity extends BaseActivity {
    /**
     * In milliseconds, as postDelayed takes it, so at most five attempts a second plus decode
     * time.
     */
    private static final long FRAME_INTERVAL = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private String stationId;

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            String text = decode(FrameSource.takeFrame());
            if (text == null) {
                // Only a miss reposts. A hit does not, so the loop ends with finish.
                handler.postDelayed(this, FRAME_INTERVAL);
                return;
            }
            IntentManager.startQrResultAcitivty(QrScanActivity.this, text, stationId);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        ((TitleLayout) findViewById(R.id.title_layout)).setTitle("扫一扫");
        // The scan frame is a square of two thirds of the screen's shorter side.
        if (ZXingLibrary.screenWidth > 0) {
            View frame = findViewById(R.id.qr_scan_frame);
            // A 1080 by 1920 screen gives min 1080, times 2/3, so 720 pixels per side. When
            // screenWidth is 0 this is skipped and the layout's own size stays.
            int side = Math.min(ZXingLibrary.screenWidth, ZXingLibrary.screenHeight) * 2 / 3;
            frame.getLayoutParams().width = side;
            frame.getLayoutParams().height = side;
        }
        Uri uri = getIntent().getData();
        // isHierarchical guards getQueryParameter, which throws on opaque URIs such as "mailto:x".
        stationId = uri != null && uri.isHierarchical() ? uri.getQueryParameter("stationId") : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(scanTask);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(scanTask);
        super.onPause();
    }

    /**
     * The frame's text, or null when there is no frame or no code in it.
     */
    private String decode(FrameSource.Frame frame) {
        if (frame == null) {
            return null;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height,
                    0, 0, frame.width, frame.height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The same reader is reused for every frame, so its state is cleared after each
            // attempt, hit or miss.
            reader.reset();
        }
    }
}
