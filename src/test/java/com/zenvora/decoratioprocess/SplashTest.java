package com.zenvora.decoratioprocess;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zenvora.decoratioprocess.activity.LoginActivity;
import com.zenvora.decoratioprocess.activity.MainActivity;
import com.zenvora.decoratioprocess.activity.SplashActivity;
import com.zenvora.decoratioprocess.activity.WelcomeGuideActivity;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only one splash lives at a time: start() destroys the previous one before building the next,
     * and tearDown destroys the last.
     */
    private ActivityController<SplashActivity> splash;

    @After
    public void tearDown() {
        // The backend is static and shared by every test, so this undoes the version answer that
        // startWithUpdate changes.
        backend.setVersion(3, "1.2.0", "", false, null);
        if (splash != null) splash.pause().stop().destroy();
    }

    private SplashActivity start() {
        if (splash != null) splash.pause().stop().destroy();
        splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return splash.get();
    }

    /** The next screen started, past the system's permission dialogs. */
    private Intent nextScreen() {
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the queue, so permission-request intents are
        // dropped until a real screen appears.
        waitFor(() -> {
            next[0] = next();
            // The system permission screen is started as an activity too, which is why it is
            // skipped here.
            return next[0] != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction());
        });
        return next[0];
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startWaitsTwoSecondsAndThePermissionThenOpensTheGuide() {
        assertTrue(app instanceof MyApplication);
        long started = System.currentTimeMillis();
        SplashActivity activity = start();
        // Polls for 2.5 s, half a second past the two seconds the test name gives the splash, so
        // the delay has surely run out.
        waitFor(() -> System.currentTimeMillis() - started > 2500);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        // Until the permission is answered nothing else is started.
        assertNull(next());
        answerPermissions(activity, true, Manifest.permission.ACCESS_FINE_LOCATION);
        assertScreen(WelcomeGuideActivity.class, nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideIsShownOnceThenLogin() {
        // Granted before start, so no permission request sits in the queue of started intents.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A tap on enter routes at once, so next() needs no wait here.
        click(start().findViewById(R.id.enter_bt));
        Intent guide = next();
        assertScreen(WelcomeGuideActivity.class, guide);
        WelcomeGuideActivity activity = Robolectric.buildActivity(WelcomeGuideActivity.class, guide).setup().get();
        click(activity.findViewById(R.id.welcome_enter));
        assertScreen(LoginActivity.class, next());
        assertTrue(activity.isFinishing());
        assertFalse(PreferencesUtils.getIsFirstInstall());
        // Second launch: the first-install flag was cleared by the guide, so the route goes
        // straight to login.
        click(start().findViewById(R.id.enter_bt));
        assertScreen(LoginActivity.class, next());
    }

    @Test
    public void routeFollowsTheSavedLogin() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferencesUtils.putFirstInstall(false);
        LoginInfo user = loginNewUser();
        click(start().findViewById(R.id.enter_bt));
        assertScreen(MainActivity.class, next());
        assertEquals(user.getUserId(), UserManager.getInstance().getUserId());

        // A saved login holding only a mobile number: the splash sends it to login and clears both
        // the login and the domain id.
        LoginInfo broken = new LoginInfo();
        broken.setMobileNo(user.getMobileNo());
        UserManager.getInstance().saveUserLoginData(broken);
        UserManager.getInstance().setDomainId("110101");
        click(start().findViewById(R.id.enter_bt));
        assertScreen(LoginActivity.class, next());
        assertNull(UserManager.getInstance().getLoginUserInfo());
        assertNull(UserManager.getInstance().getDomainId());

        // A denied permission shows the toast and still routes on (here: no login, to login).
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity activity = start();
        // Waits for the request to be made rather than sleeping a fixed time.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        answerPermissions(activity, false, Manifest.permission.ACCESS_FINE_LOCATION);
        assertScreen(LoginActivity.class, nextScreen());
        assertTrue(ShadowToast.showedToast("请打开定位权限"));
    }

    private long started;
    private static final byte[] APK = new byte[200000];

    static {
        // A fixed seed gives the same bytes on each run, so the downloaded file can be compared
        // byte for byte.
        new Random(5).nextBytes(APK);
    }

    private SplashActivity startWithUpdate(boolean force) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The backend then answers a newer version with release notes and this APK; force decides
        // whether it may be skipped.
        backend.setVersion(4, "1.3.0", "修复问题", force, APK);
        started = System.currentTimeMillis();
        SplashActivity activity = start();
        // The update view takes the place of the enter button.
        waitFor(() -> activity.findViewById(R.id.now_update_tv) != null);
        assertNull(activity.findViewById(R.id.enter_bt));
        return activity;
    }

    @Test
    public void newerVersionShowsUpdateThatDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        // As on a phone, the app's external files lie below the external storage root.
        File root = app.getExternalFilesDir(null);
        while (!root.getName().equals("Android")) root = root.getParentFile();
        // Storage root becomes the folder above "Android", so the app's download folder lies on
        // mounted external storage.
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        SplashActivity activity = startWithUpdate(false);
        assertEquals(View.GONE, activity.findViewById(R.id.update_progress_layout).getVisibility());
        click(activity.findViewById(R.id.now_update_tv));
        // Waits until the download has finished and the installer intent is started.
        Intent install = nextScreen();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_progress_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.update_opretion_layout).getVisibility());
        assertEquals(100, ((NumberProgressBar) activity.findViewById(R.id.update_progress)).getProgress());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // The APK goes to the installer through the app's FileProvider authority, not as a file
        // URI.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".imagefileprovider", apk), install.getData());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void optionalUpdateCanBeSkippedOrFailTowardsTheRouteAForcedOneCannot() {
        SplashActivity activity = startWithUpdate(false);
        // An optional update does not route on its own after the delay; only the skip button does.
        waitFor(() -> System.currentTimeMillis() - started > 2500);
        assertNull(next());
        click(activity.findViewById(R.id.entry_tv));
        assertScreen(WelcomeGuideActivity.class, next());

        // No installer on the phone: the update fails; confirming goes on.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting the installer intent throws because no activity
        // resolves it.
        SplashActivity failing = startWithUpdate(false);
        click(failing.findViewById(R.id.now_update_tv));
        Dialog dialog = waitForDialog();
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertScreen(WelcomeGuideActivity.class, nextScreen());

        SplashActivity forced = startWithUpdate(true);
        // A forced update hides the skip button.
        assertEquals(View.GONE, forced.findViewById(R.id.entry_tv).getVisibility());
        click(forced.findViewById(R.id.now_update_tv));
        // A different dialog from the earlier one, so the forced failure shows its own.
        assertTrue(waitForDialog() != dialog);
        // Its button would end the process (System.exit), so it stays unpressed here.
        assertNull(next());
        assertFalse(forced.isFinishing());
    }

    private static Dialog waitForDialog() {
        Dialog[] shown = new Dialog[1];
        // Assigning inside the condition keeps the dialog that the passing poll saw.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing());
        String message = ((TextView) shown[0].findViewById(android.R.id.message)).getText().toString();
        // Each failure dialog must say something to the user.
        assertFalse(message.trim().isEmpty());
        return shown[0];
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesSplashAndLogin() throws Exception {
        assertBackTwiceExits(start());
        assertBackTwiceExits(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    private static void press(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * First press toasts and arms the exit; after isExit resets, a second press only toasts again
     * and re-arms; a third press inside the window calls System.exit. Toast count therefore rises
     * by two before the exit.
     */
    private static void assertBackTwiceExits(Activity activity) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        press(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Read by reflection, so each activity class must declare its own field named isExit.
        Field armed = activity.getClass().getDeclaredField("isExit");
        armed.setAccessible(true);
        waitFor(() -> {
            try {
                return Boolean.FALSE.equals(armed.get(activity));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        press(activity);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        int[] status = {-1};
        // Blocks System.exit for this one press (surefire allows a SecurityManager).
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // The code is kept before the throw, since the throw is what stops the process
                // from ending.
                status[0] = code;
                throw new SecurityException("exit blocked");
            }
        });
        try {
            press(activity);
            // Reached only when the press returned without calling System.exit.
            fail("System.exit was not called");
        } catch (SecurityException expected) {
        } finally {
            // Restored even on failure, so later tests run without this manager.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        // The activity is finished as well as the process asked to end with code 0.
        assertTrue(activity.isFinishing());
    }
}
