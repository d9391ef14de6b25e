/*
 * Robolectric tests for the SDK's dialogs and helper screens: phone registration and reset,
 * account registration, real-name checks, permission prompts, web script dialogs and the wx entry
 * activity. Dialogs are opened through LoadUtils or CzManager, their fields are filled by id and
 * their buttons clicked. Results are read from the latest toast, the callbacks list, stored user
 * data or CzUser. shown() also asserts that every dialog uses the SDK's dialog style. The phone
 * flows read the SMS code from standard output, where the test back end prints it.
 */
package com.velleto.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.test.R;
import com.cz.test.VelleToMainActivity;
import com.valmefen.zj.wxpai.WXEntryActivity;
import com.quicksdk.Extend;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.tools.CZProgressDialog;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.login.LoginUtil;
import com.velleto.utils.permission.ManifestUtils;
import com.velleto.utils.web.MyWebChromeClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import support.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    private VelleToMainActivity main;

    private void start() throws Exception {
        main = launch(VelleToMainActivity.class, null);
        waitFor(() -> callbacks.contains("onInit 0"));
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void toast(Dialog d, int id, String expected) {
        // Resetting first means a click that shows no toast yields null, not an older toast.
        ShadowToast.reset();
        d.findViewById(id).performClick();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    // the dialog last shown, themed with the SDK's own style (a style not found would fall back silently)
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's context is the theme wrapper built with the style, so its theme resource id
        // identifies the style in use.
        assertEquals(R.style.cz_style_dialog, ((ContextThemeWrapper) d.getContext()).getThemeResId());
        return d;
    }

    private static String verification() {
        // Gives "status age sex" in one string, for example "1 30" followed by the sex text.
        return CzUser.getVerify_status() + " " + CzUser.getAge() + " " + CzUser.getSex();
    }

    private Dialog phoneDialog(boolean register, String phone, String password) throws Exception {
        // Opens the dialog in register mode or in password-reset mode and requests a code. It
        // fills the password and the printed code, then submits. It returns without waiting for
        // the result.
        LoadUtils.showDialogPhone(main, register);
        Dialog d = shown();
        type(d, R.id.et_user_name, phone);
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured only while the code is requested. The finally block restores the
        // console even if the wait fails.
        System.setOut(new PrintStream(out, true));
        try {
            d.findViewById(R.id.bt_vc).performClick();
            waitFor(() -> out.toString().contains("SMS code for " + phone));
        } finally {
            System.setOut(console);
        }
        type(d, R.id.et_user_password, password);
        // Extracts the six digits printed after "SMS code for <phone>: ". For example, "SMS code
        // for 13912345678: 123456" gives "123456". The phone holds only digits, so it is safe
        // inside the regex.
        type(d, R.id.et_user_vc, out.toString().replaceAll("(?s).*SMS code for " + phone + ": (\\d{6}).*", "$1"));
        d.findViewById(R.id.btn_submit).performClick();
        return d;
    }

    @Test
    public void phoneDialogChecksItsFieldsTogglesThePasswordAndGoesToLogin() throws Exception {
        start();
        LoadUtils.showDialogPhone(main, true);
        Dialog d = shown();
        // An empty number and "12345678901" are rejected by both buttons, each with its own toast.
        toast(d, R.id.bt_vc, "手机号码输入有误");
        toast(d, R.id.btn_submit, "输入的手机格式有误");
        type(d, R.id.et_user_name, "12345678901");
        toast(d, R.id.bt_vc, "手机号码输入有误");
        toast(d, R.id.btn_submit, "输入的手机格式有误");
        type(d, R.id.et_user_name, "13912345678");
        // A valid number passes, and then the password and the code are required, in that order.
        toast(d, R.id.btn_submit, "密码不能为空");
        type(d, R.id.et_user_password, "pw");
        toast(d, R.id.btn_submit, "验证码不能为空");
        EditText password = d.findViewById(R.id.et_user_password);
        d.findViewById(R.id.iv_password_state).performClick();
        // The first toggle shows plain text. The second restores the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        d.findViewById(R.id.iv_password_state).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        d.findViewById(R.id.bt_go_login).performClick();
        assertFalse(d.isShowing());
        // Going to login closes the dialog and a login follows.
        waitFor(() -> callbacks.contains("onLogin 0"));
    }

    @Test
    public void phoneDialogRegistersWithTheSmsCodeAndResetsThePassword() throws Exception {
        start();
        // Adding 10000000 to a value below 90000000 always gives eight digits, so each run
        // registers a new 11-digit number.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        Dialog d = phoneDialog(true, phone, "old123");
        waitFor(() -> callbacks.contains("onLogin 0"));
        assertFalse(d.isShowing());
        assertEquals(phone, StoreUtils.getDefaultUserName(main));

        d = phoneDialog(false, phone, "new456");
        // Reset mode changes the dialog title.
        assertEquals("找回密码", ((TextView) d.findViewById(R.id.tv_register_title)).getText().toString());
        waitFor(() -> "找回密码成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Boolean> logins = new ArrayList<>();
        LoginUtil login = new LoginUtil(main, (ok, message) -> logins.add(ok));
        login.toLogin(1, phone, "old123");
        waitFor(() -> logins.size() == 1);
        login.toLogin(1, phone, "new456");
        waitFor(() -> logins.size() == 2);
        // After the reset the old password fails and the new one succeeds, in that order.
        assertEquals(Arrays.asList(false, true), logins);
    }

    @Test
    public void registerDialogAsksForBothFieldsThenRegistersAndSignsInUnderAProgressDialog() throws Exception {
        start();
        LoadUtils.showRegisterUi(main);
        Dialog d = shown();
        toast(d, R.id.btn_submit, "账号不能为空");
        // The nanoTime suffix gives a user name that has not been registered before.
        String user = "u" + System.nanoTime();
        type(d, R.id.et_user_name, user);
        toast(d, R.id.btn_submit, "密码不能为空");
        type(d, R.id.et_user_password, "secret1");
        d.findViewById(R.id.btn_submit).performClick();
        // After submitting, the latest dialog is the progress dialog, which also uses the SDK
        // style.
        Dialog progress = shown();
        assertTrue(progress instanceof CZProgressDialog && progress.isShowing());
        waitFor(() -> callbacks.contains("onLogin 0"));
        // The progress dialog and the form are both closed once login completes.
        assertFalse(progress.isShowing());
        assertFalse(d.isShowing());
        assertEquals(user, StoreUtils.getDefaultUserName(main));
    }

    @Test
    public void realNameDialogStoresTheVerificationAndTheServerKeepsIt() throws Exception {
        start();
        CzManager.showLoginUI(main);
        waitFor(() -> callbacks.contains("onLogin 0"));
        CzManager.showRealNameVerfyUI(main);
        Dialog d = shown();
        type(d, R.id.et_real_name, "张三");
        type(d, R.id.et_id_no, "110105199001011224");
        d.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> callbacks.contains("onRealNameVerify 0"));
        assertFalse(d.isShowing());
        // The expected age is the whole years since 1990-01-01, the birth date in the ID number
        // used above.
        String expected = "1 " + Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears() + " 女";
        assertEquals(expected, verification());
        CzUser.setVerify_status(0);
        CzUser.setAge(0);
        CzUser.setSex(0);
        // With CzUser zeroed, fetching the server's record must restore the same values and send a
        // second "onRealNameVerify 0".
        CzManager.getRealNameVerfyInfo(main);
        waitFor(() -> callbacks.stream().filter("onRealNameVerify 0"::equals).count() == 2);
        assertEquals(expected, verification());
    }

    @Test
    public void channelRealNameIsStoredAfterLoginAndStatusTwoOpensTheExitDialog() throws Exception {
        // The stub channel returns status 1, age 30 and sex 1 at login, and these are stored in
        // CzUser.
        Extend.setRealNameForTest(new JSONObject("{verify_status:1,age:30,sex:1}"));
        start();
        CzManager.showLoginUI(main);
        waitFor(() -> callbacks.contains("onRealNameVerify 0"));
        assertEquals("1 30 男", verification());
        Extend.setRealNameForTest(new JSONObject("{verify_status:2,age:12,sex:2}"));
        CzManager.showLoginUI(main);
        // Status 2 opens the exit dialog and leaves the stored values unchanged.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogExit);
        assertEquals("1 30 男", verification());
    }

    @Test
    public void checkSelfPermissionAsksForPhoneStateOnlyWhenNotGranted() throws Exception {
        main = launch(VelleToMainActivity.class, null);
        ManifestUtils.checkSelfPermission(main);
        // Everything is granted by default, so no request is made. After the denial below, only
        // READ_PHONE_STATE is requested.
        assertNull(shadowOf(main).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ManifestUtils.checkSelfPermission(main);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void jsConfirmShowsADialogTitledWithTheUrlWhoseButtonsAnswerTheScript() throws Exception {
        main = launch(VelleToMainActivity.class, null);
        MyWebChromeClient client = new MyWebChromeClient(main);
        List<Boolean> completed = new ArrayList<>();
        JsResult[] answers = new JsResult[2];
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            // The receiver records the result only if the script is answered through the receiver.
            answers[i] = new JsResult(r -> completed.add(r.getResult()));
            // Returning true means the client shows the dialog itself. The loop presses positive
            // first and then negative.
            assertTrue(client.onJsConfirm(null, "http://127.0.0.1/page", "sure?", answers[i]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("http://127.0.0.1/page", shadowOf(dialog).getTitle().toString());
            dialog.getButton(buttons[i]).performClick();
            // settle() lets the button's effect reach the JsResult before the checks.
            settle();
        }
        // Robolectric's JsResult shadow records cancel() instead of answering the receiver
        assertEquals(Arrays.asList(true), completed);
        assertFalse(shadowOf(answers[0]).wasCancelled());
        assertTrue(shadowOf(answers[1]).wasCancelled());
        // an alert left with the back key is cancelled too, so the script goes on
        JsResult alert = new JsResult(r -> completed.add(r.getResult()));
        client.onJsAlert(null, "http://127.0.0.1/page", "hi", alert);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        assertTrue(shadowOf(alert).wasCancelled());
    }

    @Test
    public void wxEntryHandsItsIntentToTheChannelAndFinishes() throws Exception {
        start();
        // The activity is only created; it must already be finishing, with its intent's action
        // passed to the stub's onNewIntent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent("wx.answer")).create().get();
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("quicksdk-stub").stream().anyMatch(l -> l.msg.startsWith("onNewIntent") && l.msg.contains("wx.answer")));
    }
}
