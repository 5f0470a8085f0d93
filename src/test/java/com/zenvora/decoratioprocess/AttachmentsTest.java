/*
 * Tests the event-publishing screen's attachment grid end to end under Robolectric: capturing and
 * picking images and videos, uploading them, previewing and deleting them, and the limits on how
 * many of each can be added. Each test logs in a fresh user and opens PublishEventActivity.
 * Helpers then tap the grid's add cell and check the picker dialog's options, answer whatever
 * camera or picker intent the activity starts, and wait for the upload progress dialog to finish.
 * The fragment's FilePath list is then compared with what the server stores for the event. File
 * types are compared as numbers, 1 for images and 2 for videos, as the assertions show.
 */
package com.zenvora.decoratioprocess;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenvora.decoratioprocess.activity.PublishEventActivity;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.upload_file.FilePath;
import com.zenvora.decoratioprocess.upload_file.FileUploadFragment;
import com.zenvora.decoratioprocess.upload_file.ImagePreviewActivity;
import com.zenvora.decoratioprocess.views.GravityDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import okhttp3.Request;

import static com.zenvora.decoratioprocess.PublishEventTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttachmentsTest extends AppTestBase {
    /**
     * View-id names of the picker dialog's four options, in the order pickDialog checks them; each
     * is resolved by name as an id resource, so the spelling must match the layout's ids exactly.
     */
    private static final String[] OPTIONS = {"carmera", "pick_image", "record_video", "pick_video"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fake media store from playPhone, replaced before every test, so gallery URIs from one test
     * are not seen by the next.
     */
    private Media media;

    /** The phone's parts: media store, pictures folder, camera app. */
    @Before
    public void phone() {
        media = playPhone();
    }

    /**
     * Encodes a new, all-black 64x48 RGB image as JPEG, giving small but valid image bytes for
     * both the camera answer and the gallery files.
     */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A file in the phone's gallery and its media-store URI. */
    Uri gallery(String kind, String name, byte[] bytes) throws Exception {
        // The bytes go under the app's external files dir, and the path is then registered with
        // the media store under kind ("images" or "video" here); the returned URI is what a picker
        // would hand back.
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), bytes);
        return media.add(kind, file.getPath());
    }

    static List<FilePath> files(PublishEventActivity activity) {
        // Reads the upload fragment's own list rather than the grid, so assertions see the
        // FilePath objects that get saved, with their URL and file type.
        return ((FileUploadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_file_updaload)).getFilePath();
    }

    static int cells(Activity activity) {
        // The count includes the add cell while slots remain: 1 on an empty event, 5 after four
        // files, 2 after one file is left.
        return ((RecyclerView) activity.findViewById(R.id.file_recyclerview)).getAdapter().getItemCount();
    }

    static View cell(Activity activity, int position) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.file_recyclerview);
        // findViewHolderForAdapterPosition is null until the RecyclerView has bound that position,
        // so this waits for layout before taking the item view.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the add cell and returns the picker dialog's shown options. */
    static Dialog pickDialog(PublishEventActivity activity, String... shown) {
        // Keeps the current latest dialog so the wait below can tell a newly shown picker from one
        // left over by an earlier tap.
        Dialog before = ShadowDialog.getLatestDialog();
        // The add cell sits right after the last file, so its position equals the file count, e.g.
        // position 0 on an empty event.
        click(cell(activity, files(activity).size()));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GravityDialog);
        // Each option must be visible exactly when listed in shown; with shown = record_video,
        // pick_video, the carmera and pick_image views must be hidden.
        for (int i = 0; i < OPTIONS.length; i++)
            assertEquals(OPTIONS[i], Arrays.asList(shown).contains(OPTIONS[i]),
                    dialog.findViewById(activity.getResources().getIdentifier(OPTIONS[i], "id", activity.getPackageName())).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** Waits until the list holds count files, returning the last loading text. */
    static String uploaded(PublishEventActivity activity, int count) {
        // Waiting for loading() to end as well as the count means the progress dialog holds its
        // final message before it is read.
        waitFor(() -> files(activity).size() == count && !loading());
        // Walks the shown dialogs from newest back to the latest ProgressDialog; the loop only
        // stops on finding one, so an upload must have shown a progress dialog before this is
        // called.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; ; i--)
            if (ShadowDialog.getShownDialogs().get(i) instanceof ProgressDialog)
                return shadowOf((ProgressDialog) ShadowDialog.getShownDialogs().get(i)).getMessage().toString();
    }

    /** Answers the started picker with the given media. */
    static void answerPicker(Activity activity, String type, Uri... picks) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(type, request.intent.getType());
        // Multiple selection must be requested exactly when more than one item is answered.
        assertEquals(picks.length > 1, request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent data = new Intent();
        // One pick comes back as the intent's data URI; several come back as ClipData, the first
        // as the clip's initial item and the rest appended after it.
        if (picks.length == 1) {
            data.setData(picks[0]);
        } else {
            ClipData clip = ClipData.newRawUri("media", picks[0]);
            for (int i = 1; i < picks.length; i++)
                clip.addItem(new ClipData.Item(picks[i]));
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Plays the camera or recorder app: writes into EXTRA_OUTPUT and answers RESULT_OK. */
    void answerCapture(Activity activity, String action, byte[] bytes, Intent data) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // The capture intent must carry EXTRA_OUTPUT; the bytes are written to that URI through
        // the content resolver before the result is delivered, as a camera app would. data is null
        // for image capture here and an empty Intent for video.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(bytes);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    static FilePath file(String url, int type) {
        FilePath f = new FilePath();
        f.setUrl(url);
        f.setFileType(type);
        return f;
    }

    /**
     * Flattens each file to "url#type", e.g. "upload/a.jpg#1", so lists from the screen and the
     * server compare in order with one equals.
     */
    static List<String> urls(List<FilePath> files) {
        return files.stream().map(f -> f.getUrl() + "#" + f.getFileType()).collect(Collectors.toList());
    }

    /**
     * The first camera tap is answered with a denial, which must show the toast and start nothing;
     * the second, granted, must start ACTION_IMAGE_CAPTURE.
     */
    @Test
    public void attachesPhotoImagesAndVideoThenPublishesThem() throws Exception {
        LoginInfo user = loginNewUser();
        String stationId = newStation(user)[0];
        PublishEventActivity activity = open("stationId=" + stationId);
        assertEquals(1, cells(activity));

        click(pickDialog(activity, OPTIONS).findViewById(R.id.carmera));
        answerPermissions(activity, false, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("请打开调用摄像头权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(pickDialog(activity, OPTIONS).findViewById(R.id.carmera));
        answerPermissions(activity, true, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        answerCapture(activity, MediaStore.ACTION_IMAGE_CAPTURE, jpeg(), null);
        assertEquals("正在上传:100%", uploaded(activity, 1));

        click(pickDialog(activity, OPTIONS).findViewById(R.id.pick_image));
        // Two gallery images picked at once travel as ClipData and become files 2 and 3.
        answerPicker(activity, "image/*", gallery("images", "a.jpg", jpeg()), gallery("images", "b.jpg", jpeg()));
        assertEquals("正在上传:100%", uploaded(activity, 3));

        // A 300000-byte video from a fixed seed, downloaded back from the file's full URL and
        // compared byte for byte, so the upload must store the content unchanged.
        byte[] video = new byte[300000];
        new Random(1).nextBytes(video);
        click(pickDialog(activity, OPTIONS).findViewById(R.id.pick_video));
        answerPicker(activity, "video/*", gallery("video", "clip.mp4", video));
        assertEquals("正在上传:100%", uploaded(activity, 4));
        assertEquals(Arrays.asList(1, 1, 1, 2), files(activity).stream().map(FilePath::getFileType).collect(Collectors.toList()));
        assertArrayEquals(video, ApiClient.getOkHttpClient().newCall(new Request.Builder()
                .url(files(activity).get(3).getFullUrl()).build()).execute().body().bytes());
        assertEquals(5, cells(activity));

        type(activity, R.id.event_overview, "拍照");
        type(activity, R.id.event_description, "现场图片和视频");
        pickTime(activity, 2023, 3, 4, 5, 6);
        save(activity);
        // After saving, the server's event files must match the screen's files in URL, type and
        // order.
        assertEquals(urls(files(activity)), urls(stationEvent(user, stationId).getEventFileDTOS()));
    }

    @Test
    public void previewPagesPlaysVideoAndDeletesIntoTheGrid() {
        LoginInfo user = loginNewUser();
        // Image, video, image, so paging covers both page kinds and a video in the middle.
        List<FilePath> stored = Arrays.asList(file("upload/a.jpg", 1), file("upload/v.mp4", 2), file("upload/b.jpg", 1));
        String id = saveEvent(user, newStation(user)[0], 1, stored);
        PublishEventActivity activity = open("eventId=" + id);
        assertEquals(urls(stored), urls(files(activity)));
        click(cell(activity, 0));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The preview is built from the very intent the cell tap started, standing in for the
        // screen Android would launch.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, request.intent).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpager);
        assertEquals("1/3", text(preview, R.id.text));
        assertTrue(pager.findViewById(R.id.drag_image_viewer) instanceof PhotoView);

        swipe(pager, 1);
        assertEquals("2/3", text(preview, R.id.text));
        // Pages 1 to 3 are built now; each image page's spinner goes once its own load ends.
        waitFor(() -> IntStream.range(0, pager.getChildCount()).mapToObj(i -> pager.getChildAt(i).<View>findViewById(R.id.progress))
                .allMatch(spinner -> spinner == null || spinner.getVisibility() == View.GONE));
        VideoView video = (VideoView) pager.findViewById(R.id.video_view);
        assertEquals(stored.get(1).getFullUrl(), shadowOf(video).getVideoURIString());
        View play = pager.findViewById(R.id.video_play);
        click(play);
        // Leaving the video page pauses it; coming back and tapping play starts it again.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        swipe(pager, 2);
        assertEquals("3/3", text(preview, R.id.text));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        swipe(pager, 1);
        click(play);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Deleting the current (video) page stops playback and leaves 2 pages, showing b.jpg as
        // 2/2; a second delete leaves only a.jpg, and the result's "data" extra holds that one
        // file.
        click(preview, R.id.delete_iv);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals("2/2", text(preview, R.id.text));
        click(preview, R.id.delete_iv);
        assertEquals("1/1", text(preview, R.id.text));
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals(Arrays.asList("upload/a.jpg#1"), urls((List<FilePath>) result.getSerializableExtra("data")));

        // Feeding the preview's result back shrinks the grid to one file plus the add cell, and
        // saving stores just that file.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(2, cells(activity));
        save(activity);
        assertEquals(Arrays.asList("upload/a.jpg#1"), urls(readEvent(user, id).getEventFileDTOS()));
    }

    static void swipe(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        // Idles after the page change so listeners and page loads run before the next assertion.
        idle();
    }

    static List<FilePath> images(int count) {
        // Image files named 0.jpg, 1.jpg and so on, used to fill image slots.
        return IntStream.range(0, count).mapToObj(i -> file("upload/" + i + ".jpg", 1)).collect(Collectors.toList());
    }

    @Test
    public void pickerOffersOnlyWhatHasSlotsLeft() throws Exception {
        LoginInfo user = loginNewUser();
        String stationId = newStation(user)[0];
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Nine saved images leave only the video options, so nine is the image limit.
        PublishEventActivity nineImages = open("eventId=" + saveEvent(user, stationId, 1, images(9)));
        pickDialog(nineImages, "record_video", "pick_video").dismiss();

        // Seven images leave two image slots plus room for a video.
        PublishEventActivity activity = open("eventId=" + saveEvent(user, stationId, 1, images(7)));
        // With storage unmounted there is nowhere to record to: no recorder starts, and nothing
        // reaches the thread's uncaught-exception handler, which ends the app on a phone.
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_UNMOUNTED);
        // The current handler is swapped out around the tap so any exception sent to it lands in
        // crash for the assertion, then put back.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        click(pickDialog(activity, OPTIONS).findViewById(R.id.record_video));
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertNull(crash.get());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Remounted, the recorder starts, and its output uploads as file 8 with type 2.
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        click(pickDialog(activity, OPTIONS).findViewById(R.id.record_video));
        answerCapture(activity, MediaStore.ACTION_VIDEO_CAPTURE, new byte[5000], new Intent());
        uploaded(activity, 8);
        assertEquals(2, files(activity).get(7).getFileType());
        // Two image slots left: of three picks the picker hands back two.
        click(pickDialog(activity, "carmera", "pick_image").findViewById(R.id.pick_image));
        answerPicker(activity, "image/*", gallery("images", "c.jpg", jpeg()), gallery("images", "d.jpg", jpeg()), gallery("images", "e.jpg", jpeg()));
        uploaded(activity, 10);
        // Seven seeded plus two picked is nine images; e.jpg is dropped, and the total of 10
        // includes the video.
        assertEquals(9, files(activity).stream().filter(f -> f.getFileType() == 1).count());

        // With nine images and one video, position 10 is the add cell; tapping it gives the limit
        // toast and no picker.
        click(cell(activity, 10));
        waitFor(() -> "已到达上传限制".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
