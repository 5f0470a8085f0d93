/*
 * Drives LoginActivity the way a user would. Helpers type into fields, request an SMS code and
 * read back the code `backend` recorded for that phone, then submit it and wait for the
 * first-login dialog or the next started activity. The tests cover the code button's countdown,
 * the saved login, each first-login dialog choice and the "action" extra it hands MainActivity,
 * the validation toasts and submit looks, the clear buttons and the contract link. Results are
 * awaited with waitFor on a condition rather than read at once after a click.
 */
package com.zenvora.decoratioprocess;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvora.decoratioprocess.activity.LoginActivity;
import com.zenvora.decoratioprocess.activity.MainActivity;
import com.zenvora.decoratioprocess.activity.ServiceContractActivity;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and fully sets up a fresh LoginActivity on each call, so a second login in the same
     * test gets a new screen instead of reusing the first.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The field gets focus before its text is set, as when a user types, because which clear
     * button shows depends on the focused field.
     */
    private static void type(LoginActivity activity, int field, String text) {
        EditText edit = activity.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Types the phone and asks for a code; returns the code the backend sent. */
    private static String requestCode(LoginActivity activity, String phone) {
        type(activity, R.id.phone, phone);
        click(activity.findViewById(R.id.get_code));
        // The disabled button shows the request went out and the countdown began; only then is the
        // code for this phone read from `backend`.
        waitFor(() -> !activity.findViewById(R.id.get_code).isEnabled());
        return backend.lastSmsCode(phone);
    }

    private static void submit(LoginActivity activity, String code) {
        type(activity, R.id.sms_code, code);
        click(activity.findViewById(R.id.submit));
    }

    private static Dialog firstLoginDialog() {
        // The one-element array lets the lambda hand back the dialog it saw, and the add_device
        // check keeps other dialogs from matching.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.add_device) != null);
        return shown[0];
    }

    private Intent nextStarted() {
        // getNextStartedActivity takes the intent off the queue, so the value seen inside the wait
        // is kept rather than read a second time.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private void assertOpensMain(int action) {
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // -1 is the default for a missing extra, so an intent without "action" fails even when 0
        // is expected.
        assertEquals(action, main.getIntExtra("action", -1));
    }

    @Test
    public void smsCodeCountdownThenLoginSavesUserAndFirstLoginDialogOpensMain() {
        // A phone from newPhone has not logged in before, so this login shows the first-login
        // dialog; the repeat login on the same phone below goes straight to MainActivity with
        // action 0.
        String phone = newPhone();
        LoginActivity activity = open();
        String code = requestCode(activity, phone);
        assertEquals(6, code.length());
        assertEquals("60s后重新获取", text(activity, R.id.get_code));
        // idleFor moves the main looper's clock forward, so the countdown runs at once: 60s drops
        // to 30s, and another 30 s ends it and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s后重新获取", text(activity, R.id.get_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取验证码", text(activity, R.id.get_code));
        assertTrue(activity.findViewById(R.id.get_code).isEnabled());

        submit(activity, code);
        Dialog dialog = firstLoginDialog();
        LoginInfo saved = UserManager.getInstance().getLoginUserInfo();
        assertEquals(phone, saved.getMobileNo());
        assertTrue(saved.getUserId().length() > 0);
        // Choosing add_device opens MainActivity with action 62004 and closes the dialog.
        click(dialog.findViewById(R.id.add_device));
        assertOpensMain(62004);
        assertFalse(dialog.isShowing());

        LoginActivity again = open();
        submit(again, requestCode(again, phone));
        assertOpensMain(0);
        // Across both logins exactly one first-login dialog was shown, so the repeat login skipped
        // it.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.add_device) != null).count());
    }

    @Test
    public void firstLoginDialogOtherChoices() {
        // Each pair is a dialog button and the action MainActivity must receive; cancel still
        // opens MainActivity, with action 0. Each round uses a new phone so the dialog shows
        // again.
        int[][] choices = {{R.id.product_intro, 62005}, {R.id.dialog_cancel, 0}};
        for (int[] choice : choices) {
            LoginActivity activity = open();
            submit(activity, requestCode(activity, newPhone()));
            click(firstLoginDialog().findViewById(choice[0]));
            assertOpensMain(choice[1]);
        }
    }

    @Test
    public void phoneAndCodeChecks() {
        LoginActivity activity = open();
        click(activity.findViewById(R.id.get_code));
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A ten-digit number and an eleven-digit one starting with 2 are both refused before any
        // request, so `backend` holds no code for either.
        for (String wrong : new String[]{"1380013800", "23800138000"}) {
            type(activity, R.id.phone, wrong);
            click(activity.findViewById(R.id.get_code));
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
            assertNull(backend.lastSmsCode(wrong));
        }

        // A short phone, a five-digit code and an empty phone each get the incomplete-input toast
        // and leave submit disabled. The eleven-digit number starting with 2 passes that check but
        // fails the format check.
        String[][] incomplete = {{"1380013800", "123456"}, {newPhone(), "12345"}, {"", "123456"}};
        for (String[] input : incomplete) {
            type(activity, R.id.phone, input[0]);
            submit(activity, input[1]);
            assertEquals("请输入完整的手机号码和验证码", ShadowToast.getTextOfLatestToast());
            assertSubmitLook(activity, R.drawable.login_submit_disable);
        }
        type(activity, R.id.phone, "23800138000");
        submit(activity, "123456");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertSubmitLook(activity, R.drawable.login_submit_disable);

        String phone = newPhone();
        String code = requestCode(activity, phone);
        // This always sends a wrong code: if the real one is 000000, 111111 goes instead. Complete
        // input makes submit look enabled, but the rejected code leaves no saved user and starts
        // nothing.
        submit(activity, code.equals("000000") ? "111111" : "000000");
        assertSubmitLook(activity, R.drawable.login_submit_enable);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserManager.getInstance().getLoginUserInfo());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void assertSubmitLook(LoginActivity activity, int drawable) {
        // getCreatedFromResId names the drawable resource the background was inflated from, so the
        // look is checked without comparing pixels.
        assertEquals(drawable, shadowOf(activity.findViewById(R.id.submit).getBackground()).getCreatedFromResId());
    }

    @Test
    public void clearButtonsFollowTheFields() {
        LoginActivity activity = open();
        View phoneClear = activity.findViewById(R.id.phone_clear);
        View codeClear = activity.findViewById(R.id.smscode_clear);
        type(activity, R.id.phone, newPhone());
        assertEquals(View.VISIBLE, phoneClear.getVisibility());
        type(activity, R.id.sms_code, "123456");
        // With focus on the code field, the phone's clear button hides even though the phone still
        // has text.
        assertEquals(View.INVISIBLE, phoneClear.getVisibility());
        assertEquals(View.VISIBLE, codeClear.getVisibility());
        assertSubmitLook(activity, R.drawable.login_submit_enable);
        click(codeClear);
        assertEquals("", text(activity, R.id.sms_code));
        assertEquals(View.INVISIBLE, codeClear.getVisibility());
        assertSubmitLook(activity, R.drawable.login_submit_disable);
        // Focusing the phone field again, while it still has text, brings its clear button back.
        activity.findViewById(R.id.phone).requestFocus();
        assertEquals(View.VISIBLE, phoneClear.getVisibility());
        click(phoneClear);
        assertEquals("", text(activity, R.id.phone));
        assertEquals(View.INVISIBLE, phoneClear.getVisibility());
    }

    @Test
    public void contractLinkOpensTheServiceContract() {
        click(open().findViewById(R.id.login_service_contract));
        Intent intent = nextStarted();
        assertEquals(ServiceContractActivity.class.getName(), intent.getComponent().getClassName());
        ServiceContractActivity contract = Robolectric.buildActivity(ServiceContractActivity.class, intent).setup().get();
        assertEquals("服务协议", ((TextView) contract.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) contract.findViewById(R.id.service_contract_text)).getText().toString().contains("短信验证码登录"));
    }
}
