/*
 * Binds each file to a grid cell with a Glide-loaded image and a play mark for videos, and builds
 * a preview intent when a cell is tapped. The adapter never starts the activity itself: it passes
 * the intent to the listener, so taps do nothing until setOnFileAdapterListener is called.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.decoratioprocess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of uploaded files; a video shows a play mark. A tap on a file hands the listener the
 * ImagePreviewActivity intent for a copy of the list at that position.
 */
public class FilePreviewAdapter extends BaseAdapterRecylerView<FilePath> {
    private onFileAdapterListener onFileAdapterListener;

    public FilePreviewAdapter(Context context, List<FilePath> list) {
        super(context, list);
    }

    public void setOnFileAdapterListener(onFileAdapterListener onFileAdapterListener) {
        this.onFileAdapterListener = onFileAdapterListener;
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new FileHolder(parent);
    }

    private void openPreview(int position) {
        if (onFileAdapterListener == null) {
            // Without a listener a tap does nothing, and the intent is not even built.
            return;
        }
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        // Copies the list into an ArrayList, which is Serializable, so later changes to the
        // adapter's list do not reach the preview.
        intent.putExtra(ImagePreviewActivity.IMAGE_PATH_KEY, new ArrayList<FilePath>(list));
        intent.putExtra(ImagePreviewActivity.IMAGE_POSITION_KEY, position);
        onFileAdapterListener.onStartActivityResult(intent);
    }

    class FileHolder extends BaseViewHolder<FilePath> {
        private final ImageView image;
        private final View play;

        FileHolder(ViewGroup parent) {
            super(parent, R.layout.item_file_preview);
            image = itemView.findViewById(R.id.file_preview_image);
            play = itemView.findViewById(R.id.file_preview_play);
            // The position comes from the view's tag, read at tap time rather than fixed here,
            // since a holder is rebound to other positions.
            itemView.setOnClickListener(v -> openPreview((Integer) v.getTag()));
        }

        @Override
        public void onBindViewHolder(FilePath file) {
            // Only fileType 2 shows the play mark; a null file hides it.
            play.setVisibility(file != null && file.getFileType() == 2 ? View.VISIBLE : View.GONE);
            Glide.with(getContext()).load(file == null ? null : file.getFullUrl()).into(image);
        }
    }

    public interface onFileAdapterListener {
        void onStartActivityResult(Intent intent);
    }
}
