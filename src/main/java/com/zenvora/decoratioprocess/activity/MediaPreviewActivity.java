package com.zenvora.decoratioprocess.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.chen.library.json.JsonUtils;
import com.zenvora.decoratioprocess.upload_file.FilePath;
import com.zenvora.decoratioprocess.upload_file.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the media that a page's "/preview" URI (the intent data) names, paging and deleting as
 * ImagePreviewActivity does. Query format:
 * {@code ?data=<URL-encoded JSON array of {"url": server path or full URL, "fileType": 1 image | 2 video}>&position=<start index, default 0>},
 * e.g. {@code waming://decoration/preview?data=%5B%7B%22url%22%3A%22a.jpg%22%2C%22fileType%22%3A1%7D%5D&position=0}.
 * A query that does not parse leaves the list empty, so the viewer shows its error message.
 */
public class MediaPreviewActivity extends ImagePreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                List<FilePath> list = JsonUtils.fromJsonToList(uri.getQueryParameter("data"), FilePath.class);
                if (list != null)
                    intent.putExtra(IMAGE_PATH_KEY, new ArrayList<FilePath>(list));
                String position = uri.getQueryParameter("position");
                if (!TextUtils.isEmpty(position))
                    intent.putExtra(IMAGE_POSITION_KEY, Integer.parseInt(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
    }
}
