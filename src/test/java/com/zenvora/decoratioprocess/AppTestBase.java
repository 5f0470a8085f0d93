package com.zenvora.decoratioprocess;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backendstub.BackendStub;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started once per Robolectric
 * sandbox on a free local port before the app's ApiClient reads its base URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendStub backend = BackendStub.start(0);
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

    static {
        System.setProperty("decoratio.api", backend.apiUrl());
        System.setProperty("decoratio.upload", backend.uploadUrl());
    }

    /**
     * Statics that outlive a test: ButterKnife takes one click until a message it posts re-enables
     * clicks, and FileProvider keeps the storage roots it read first, while each test gets new
     * folders.
     */
    @Before
    public void resetStatics() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Runs the main looper, letting network answers arrive, until the condition holds (10 s at
     * most).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 10 s");
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap that a click listener takes, then the main looper runs (butterknife's click debounce resets). */
    protected static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /**
     * A tap on the view with the id, idling before and after: butterknife takes one click per
     * main-loop turn and re-arms by a post that a test must not leave pending.
     */
    protected static void click(Object root, int id) {
        idle();
        view(root, id).performClick();
        idle();
    }

    /** The view with the id in an activity or below a view. */
    protected static View view(Object root, int id) {
        return (root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root).findViewById(id);
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Object root, int id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    protected static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /**
     * Plays the system's permission screen for the activity's pending request, which asks for
     * exactly the permissions given: the user grants or denies them all.
     */
    protected static void answerPermissions(Activity activity, boolean grant, String... asked) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(asked, names);
        int[] results = new int[names.length];
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        else
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** A new mobile number for each call. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** Logs a new user in through the app's API and stores the login, as LoginActivity does. */
    protected static LoginInfo loginNewUser() {
        LoginInfo info = serverLogin(newPhone());
        UserManager.getInstance().saveUserLoginData(info);
        return info;
    }

    /** Logs the phone's user in through the app's API (SMS code, then login) without storing it. */
    protected static LoginInfo serverLogin(String phone) {
        HashMap<String, Object> sms = new HashMap<>();
        sms.put("pno", phone);
        sms.put("ttype", 1);
        ApiClient.getApi().appSmsSendSMS(sms).toBlocking().first();
        HashMap<String, Object> login = new HashMap<>();
        login.put("phoneNum", phone);
        login.put("smsCode", backend.lastSmsCode(phone));
        return ApiClient.getApi().appUserlogin(login).toBlocking().first().result;
    }

    /** Mounted storage with a pictures folder, a camera app and the media store, as a phone has them. */
    protected static Media playPhone() {
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        packages.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, filter);
        Media media = new Media();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        return media;
    }

    /** The phone's media store: rows (id, file path), found by their content URI or by path. */
    protected static class Media extends ContentProvider {
        private final List<Uri> uris = new ArrayList<>();
        private final List<String> paths = new ArrayList<>();

        /** Adds the file under the kind's collection ("images", "video") and returns its URI. */
        protected Uri add(String kind, String path) {
            uris.add(Uri.parse("content://media/external/" + kind + "/media/" + (uris.size() + 1)));
            paths.add(path);
            return uris.get(uris.size() - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= paths.size(); id++) {
                if (args != null ? paths.get(id - 1).equals(args[0]) : uris.get(id - 1).equals(uri)) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++)
                        row[i] = MediaStore.MediaColumns._ID.equals(projection[i]) ? (Object) id : paths.get(id - 1);
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
