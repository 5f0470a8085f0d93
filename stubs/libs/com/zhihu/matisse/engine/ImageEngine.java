// Stand-in for Matisse's ImageEngine, which no registry here serves: loads a picked item's image.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, ImageView imageView, Uri uri);
}
