package com.zenvora.decoratioprocess.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse's image engine: loads the picker's thumbnails and previews with Glide.
 */
public class MyGlideEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).into(imageView);
    }
}
