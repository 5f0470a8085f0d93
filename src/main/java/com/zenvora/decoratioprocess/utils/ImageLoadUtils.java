package com.zenvora.decoratioprocess.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvora.decoratioprocess.api.ApiClient;

/**
 * 图片地址与加载
 */
public class ImageLoadUtils {
    /**
     * A server's relative path becomes ApiClient.IMAGE_DOWNLOAD + path; a full "http" URL (or
     * null) is returned as is.
     */
    public static String createAbsoluteUrl(String path) {
        if (path == null || path.startsWith("http"))
            return path;
        return ApiClient.IMAGE_DOWNLOAD + path;
    }

    public static void loadImageCircle(ImageView imageView, String url) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
