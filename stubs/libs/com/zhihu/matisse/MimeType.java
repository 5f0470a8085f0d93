// Stand-in for Matisse's MimeType, which no registry here serves: the media kinds a pick may ask for,
// each with its MIME type and MediaStore collection.
package com.zhihu.matisse;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE("image/*", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
    VIDEO("video/*", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

    final String type;
    final Uri collection;

    MimeType(String type, Uri collection) {
        this.type = type;
        this.collection = collection;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }
}
