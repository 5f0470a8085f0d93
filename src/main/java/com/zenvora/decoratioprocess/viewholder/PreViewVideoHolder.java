/*
 * Builds the page for one video and keeps the play mark in step with playback. The constructor
 * points the VideoView at the file's full address and wires the taps; onPageChange and release are
 * the hooks through which the owning screen pauses and frees it.
 */
package com.zenvora.decoratioprocess.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.upload_file.FilePath;
import com.zenvora.decoratioprocess.upload_file.ImagePreviewActivity;

/**
 * Video page of the preview: the play button starts the video, a tap on the video pauses it, and
 * it pauses when another page is selected or the screen pauses.
 */
public class PreViewVideoHolder implements ImagePreviewActivity.OnViewHolderLister {
    private final int position;
    private final View rootView;
    private final VideoView videoView;
    private final View playView;

    public PreViewVideoHolder(int position, View rootView, FilePath filePath) {
        this.position = position;
        this.rootView = rootView;
        videoView = rootView.findViewById(R.id.video_view);
        playView = rootView.findViewById(R.id.video_play);
        videoView.setVideoURI(Uri.parse(filePath.getFullUrl()));
        playView.setOnClickListener(v -> {
            // Hides the mark before starting, so it is not drawn over the playing video.
            playView.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnClickListener(v -> pause());
        // On completion only the mark comes back; nothing here rewinds the video.
        videoView.setOnCompletionListener(mp -> playView.setVisibility(View.VISIBLE));
    }

    private void pause() {
        videoView.pause();
        playView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageChange(int position) {
        // Any page other than this holder's own pauses it; selecting its own page does not start
        // it again.
        if (position != this.position) {
            pause();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void release() {
        // Stops playback and frees the VideoView's media player.
        videoView.stopPlayback();
    }
}
