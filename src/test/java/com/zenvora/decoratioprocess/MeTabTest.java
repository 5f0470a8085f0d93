/*
 * Drives MainMeFragment inside MainActivity. openMeTab builds the activity, clicks the me tab and
 * keeps the controller and fragment for view, text and shownUrl. Data is set up through the API
 * and UserManager before the tab opens, and results are checked on screen and on the server
 * through serverLogin. The avatar tests follow a chain of activity results: the picker dialog,
 * permission answers, the camera or pick intent, then UCrop's intent in cropUploadAndSave. That
 * chain ends with the upload, the saved URL and the size of the served image. clickOpens keeps the
 * last started intent, so a test can build the opened screen from it.
 */
package com.zenvora.decoratioprocess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zenvora.decoratioprocess.activity.EditNickNameActivity;
import com.zenvora.decoratioprocess.activity.FAQActivity;
import com.zenvora.decoratioprocess.activity.LoginActivity;
import com.zenvora.decoratioprocess.activity.MainActivity;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.fragment.MainMeFragment;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.views.GravityDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.Request;
import okhttp3.Response;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab inside MainActivity: profile, counts and pages, nickname, avatar, logout and the
 * forced re-login. Where the phone's own apps act (camera, picker, UCrop's screen, media store),
 * the test answers as they would.
 */
public class MeTabTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private MainMeFragment me;

    @Test
    public void meTabShowsProfileCountsDotsAndOpensPages() throws Exception {
        // Each of the two users shares a station with the other, so the current user owns one
        // device and has one shared with them. The shared-device dot lights while the device dot
        // stays invisible.
        LoginInfo other = loginNewUser();
        LoginInfo user = loginNewUser();
        addStation(user.getUserId(), other.getMobileNo());
        addStation(other.getUserId(), user.getMobileNo());
        // The avatar path is relative, and the tab puts ApiClient.IMAGE_DOWNLOAD in front of it
        // before handing it to Glide.
        user.setAvatarUrl("upload/me.png");
        UserManager.getInstance().saveUserLoginData(user);
        openMeTab();
        waitFor(() -> "1".equals(text(R.id.my_share_count)) && view(R.id.share_device_red_circle).getVisibility() == VISIBLE);
        assertEquals("1", text(R.id.my_device_count));
        assertEquals(INVISIBLE, view(R.id.my_device_red_circle).getVisibility());
        assertEquals("未设置昵称", text(R.id.nick_name_tv));
        // The expected text masks digits four to seven: for 13800138000 the regex keeps 138 and
        // replaces the next four, giving 138****8000.
        assertEquals(user.getMobileNo().replaceAll("^(\\d{3})\\d{4}", "$1****"), text(R.id.phone));
        assertEquals(ApiClient.IMAGE_DOWNLOAD + "upload/me.png", shownUrl(view(R.id.avatar)));

        String host = WebViewFragment.HOST;
        assertEquals("WebActivity " + host + "/myEquipment.html", clickOpens(view(R.id.my_devices)));
        assertEquals("WebActivity " + host + "/sharingDevice.html", clickOpens(view(R.id.my_share)));
        assertEquals("WebActivity https://app.vendor.example/decoration/aboutus.html", clickOpens(view(R.id.about_us)));
        assertEquals("WebActivity https://app.vendor.example/decoration/address.html", clickOpens(view(R.id.contact_us)));
        assertEquals("WebActivity " + host + "/myFeedback.html", clickOpens(view(R.id.issue_feedback)));
        assertEquals("FAQActivity " + host + "/commonProblem.html", clickOpens(view(R.id.FAQ)));
        // The FAQ screen is built from the intent the click produced, and its right title-bar
        // action opens the problem feedback page.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, lastIntent).setup().get();
        assertEquals("问题反馈", ((TextView) faq.findViewById(com.chen.library.R.id.right_text)).getText().toString());
        assertEquals("WebActivity " + host + "/problemFeedback.html", clickOpens(faq.findViewById(com.chen.library.R.id.right_layout)));
    }

    @Test
    public void editNickNameSavesOnServerAndShowsOnTab() throws Exception {
        LoginInfo user = loginNewUser();
        openMeTab();
        assertEquals("EditNickNameActivity", clickOpens(view(R.id.nick_name_tv)));
        // Pausing main before the edit screen and resuming it afterwards makes the tab show the
        // new nickname on resume.
        main.pause();
        EditNickNameActivity edit = Robolectric.buildActivity(EditNickNameActivity.class, lastIntent).setup().get();
        // Saving an empty name is refused with a toast. Saving " 小明 " stores the trimmed name both
        // in UserManager and on the server, then finishes the edit screen.
        click(edit.findViewById(R.id.search_clear));
        click(edit.findViewById(R.id.save));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edittext)).setText(" 小明 ");
        click(edit.findViewById(R.id.save));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", UserManager.getInstance().getLoginUserInfo().getNickName());
        assertEquals("小明", serverLogin(user.getMobileNo()).getNickName());
        main.resume();
        assertEquals("小明", text(R.id.nick_name_tv));
    }

    @Test
    public void avatarFromCameraWhoseCropFailsIsUploadedUncroppedAndSaved() throws Exception {
        LoginInfo user = loginNewUser();
        playPhone();
        openMeTab();
        click(view(R.id.avatar));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof GravityDialog);
        // The avatar picker shows only the camera and picture choices; both video choices stay
        // gone.
        assertEquals(Arrays.asList(VISIBLE, VISIBLE, GONE, GONE), Arrays.asList(picker.findViewById(R.id.carmera).getVisibility(),
                picker.findViewById(R.id.pick_image).getVisibility(), picker.findViewById(R.id.pick_video).getVisibility(),
                picker.findViewById(R.id.record_video).getVisibility()));
        click(picker.findViewById(R.id.carmera));
        assertFalse(picker.isShowing());
        // The camera and storage permissions are both granted before the capture intent starts.
        answerPermissions(main.get(), true, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent capture = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".imagefileprovider", photo.getAuthority());
        // The camera app writes through the FileProvider, whose "external" root is the storage root.
        File shot = new File(Environment.getExternalStorageDirectory(), photo.getPath().replaceFirst("^/external/", ""));
        // A 64x48 JPEG is written where the camera would save it; because the crop fails, the
        // uploaded avatar must keep that size.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The result carries no data, because the photo already sits at the EXTRA_OUTPUT uri.
        shadowOf(main.get()).receiveResult(capture, Activity.RESULT_OK, null);
        cropUploadAndSave(photo, shot, user, true);
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedAndSaved() throws Exception {
        LoginInfo user = loginNewUser();
        Media media = playPhone();
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "album.png");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", image);
        // Registering the file with the media helper from playPhone gives a content uri that
        // resolves back to the file, which becomes the picked result.
        Uri picked = media.add("images", image.getPath());
        openMeTab();
        click(view(R.id.avatar));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pick_image));
        answerPermissions(main.get(), true, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        cropUploadAndSave(picked, image, user, false);
    }

    @Test
    public void logoutAsksThenOpensLoginWithLoginCleared() {
        loginNewUser();
        openMeTab();
        click(view(R.id.logout));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出当前登录账户?", shadowOf(ask).getMessage().toString());
        // The negative button leaves the activity running and the login saved. The positive one
        // finishes it, opens LoginActivity and clears the login.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(main.get().isFinishing());
        assertTrue(UserManager.getInstance().getLoginUserInfo() != null);
        click(view(R.id.logout));
        // Queued intents are cleared first, so assertLoggedOut reads the intent that the logout
        // itself started.
        shadowOf(app).clearNextStartedActivities();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.get().isFinishing());
        assertLoggedOut();
    }

    @Test
    public void unknownUserGetsNonCancelableReloginDialogThatLogsOut() {
        LoginInfo ghost = new LoginInfo();
        // The server has never seen this user id. Opening the tab then shows a relogin dialog that
        // neither back nor an outside touch can dismiss, and confirming it logs out.
        ghost.setUserId("no-user-" + newPhone());
        ghost.setMobileNo(newPhone());
        UserManager.getInstance().saveUserLoginData(ghost);
        openMeTab();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog relogin = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(relogin).isCancelable());
        assertFalse(shadowOf(relogin).isCancelableOnTouchOutside());
        shadowOf(app).clearNextStartedActivities();
        click(relogin.getButton(DialogInterface.BUTTON_POSITIVE));
        assertLoggedOut();
    }

    @Test
    public void phoneMaskKeepsPreviousTextForShortOrMissingNumbers() {
        LoginInfo user = loginNewUser();
        openMeTab();
        // The first number sets the masked text. The six-digit number and null each leave it
        // unchanged, so the first number's mask is still shown after every resume.
        for (String number : new String[]{"12345678901", "123456", null}) {
            user.setMobileNo(number);
            UserManager.getInstance().saveUserLoginData(user);
            // Pausing and resuming makes the tab read the saved login again.
            main.pause().resume();
            assertEquals("123****8901", text(R.id.phone));
        }
    }

    private void openMeTab() {
        // setup runs through resume, and no "action" extra is given, so the activity opens on its
        // default tab before the me tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.main_tab_me));
        // The me tab's fragment is tagged "main_tab_3", the fourth tab.
        me = (MainMeFragment) main.get().getSupportFragmentManager().findFragmentByTag("main_tab_3");
    }

    private View view(int id) {
        return me.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent lastIntent;

    /** Clicks and names the screen it starts, with the page it shows if it is a web screen. */
    private String clickOpens(View view) {
        // Queued intents are cleared first, so getNextStartedActivity returns the one this click
        // started.
        shadowOf(app).clearNextStartedActivities();
        click(view);
        lastIntent = shadowOf(app).getNextStartedActivity();
        // Only web screens carry a WebBean under "data"; for others page is null and just the
        // screen name is returned.
        WebViewFragment.WebBean page = (WebViewFragment.WebBean) lastIntent.getSerializableExtra("data");
        // The greedy regex removes everything up to the last dot, so a full class name becomes its
        // simple name, such as FAQActivity.
        String screen = lastIntent.getComponent().getClassName().replaceAll(".*\\.", "");
        return page == null ? screen : screen + " " + page.url;
    }

    /** The address of the image that Glide was last asked to show in the view. */
    private static String shownUrl(View view) throws Exception {
        // A new target on the same view reads the request Glide attached to that view. Reflection
        // then reads the request's private model field, which holds what was passed to load.
        Object request = new DrawableImageViewTarget((ImageView) view).getRequest();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    private void assertLoggedOut() {
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(UserManager.getInstance().getLoginUserInfo());
    }

    private static void addStation(String userId, String sharerPhone) {
        EquipmentAddDTO station = new EquipmentAddDTO();
        station.setUserId(userId);
        // An equipment id built from a fresh phone number keeps each station's id distinct.
        station.setEquipmentId("EQ" + newPhone());
        station.setStationName("客厅监测");
        station.setMoName("客厅");
        Sharer sharer = new Sharer();
        sharer.setPhone(sharerPhone);
        station.setShares(new ArrayList<>(Arrays.asList(sharer)));
        ApiClient.getApi().appStationAddOrUpdateEquipment(station).toBlocking().first();
    }

    /**
     * Plays UCrop's screen (a square cut of the source, or a failure that leaves the source to be
     * uploaded), then follows the upload to the end.
     */
    private void cropUploadAndSave(Uri source, File sourceFile, LoginInfo user, boolean cropFails) throws Exception {
        // UCrop's screen must be started next with the source as its input uri; its output uri is
        // where a successful crop is written.
        Intent crop = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(source, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        BufferedImage image = ImageIO.read(sourceFile);
        // The side is the shorter edge: 80x60 gives a 60x60 cut from the top-left corner.
        int side = Math.min(image.getWidth(), image.getHeight());
        // On failure an error result is sent and image stays the whole source, so the served
        // avatar is expected at the source size, 64x48 in the camera test.
        if (cropFails) {
            shadowOf(main.get()).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("crop failed")));
        } else {
            image = image.getSubimage(0, 0, side, side);
            ImageIO.write(image, "png", new File(cropped.getPath()));
            shadowOf(main.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        }
        // The wait ends once the upload has finished and the new avatar URL is saved in the local
        // login.
        waitFor(() -> UserManager.getInstance().getLoginUserInfo().getAvatarUrl() != null);
        String url = UserManager.getInstance().getLoginUserInfo().getAvatarUrl();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ApiClient.IMAGE_DOWNLOAD + url, shownUrl(view(R.id.avatar)));
        assertEquals(url, serverLogin(user.getMobileNo()).getAvatarUrl());
        // The avatar is downloaded from the image host, and its size is compared with the expected
        // image, showing which file was uploaded.
        try (Response served = ApiClient.getOkHttpClient().newCall(new Request.Builder().url(ApiClient.IMAGE_DOWNLOAD + url).build()).execute()) {
            assertEquals(200, served.code());
            BufferedImage avatar = ImageIO.read(served.body().byteStream());
            assertEquals(Arrays.asList(image.getWidth(), image.getHeight()), Arrays.asList(avatar.getWidth(), avatar.getHeight()));
        }
    }
}
