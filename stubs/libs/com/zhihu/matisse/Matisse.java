// Stand-in for Matisse, which no registry here serves: forResult starts the system's picker
// (ACTION_PICK on the media type's MediaStore collection) for the chosen type and count, and
// obtainResult / obtainPathResult read the picks back from the result intent, at most the
// maxSelectable that the last forResult asked for.
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Resolves content: picks to paths; kept from the last from(). */
    private static Context appContext;
    /** The picker's cap; kept from the last forResult. */
    private static int maxPicks = 1;
    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new Matisse(fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(fragment, mimeTypes.iterator().next());
    }

    /** The picked items' URIs: the result's data, or each item of its ClipData, up to the cap. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && i < maxPicks; i++)
                uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The picked items' file paths; an item that names no file is left out. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = null;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && appContext != null) {
                try (Cursor c = appContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (c != null && c.moveToFirst() && c.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0)
                        path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (path != null)
                paths.add(path);
        }
        return paths;
    }

    public static final class SelectionCreator {
        private final Fragment fragment;
        private final MimeType mimeType;
        private int maxSelectable = 1;

        SelectionCreator(Fragment fragment, MimeType mimeType) {
            this.fragment = fragment;
            this.mimeType = mimeType;
        }

        /** The system picker shows only the chosen type anyway. */
        public SelectionCreator showSingleMediaType(boolean single) {
            return this;
        }

        /** The system picker draws its own selection marks. */
        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        /** The system picker keeps its own orientation. */
        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        /** The system picker sizes its own thumbnails. */
        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        /** The system picker loads its own thumbnails. */
        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public void forResult(int requestCode) {
            maxPicks = maxSelectable;
            Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(mimeType.collection, mimeType.type);
            if (maxSelectable > 1)
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
