package com.zenvora.decoratioprocess.utils;

import android.content.Context;

import com.zenvora.decoratioprocess.application.MyApplication;

import java.io.File;

/**
 * 缓存与下载文件的目录
 */
public class CacheUtils {
    /**
     * The application's external cache folder, or its internal one when no external storage is
     * mounted; created if missing.
     */
    public static File getCacheFilePath() {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalCacheDir();
        if (dir == null)
            dir = context.getCacheDir();
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
