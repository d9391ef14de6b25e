/*
 * Robolectric tests that drive the demo's main activity end to end. Each test launches the
 * activity through the AppTest helpers, taps rows of its list, and waits for expected strings in
 * the shared callbacks list. Back-end traffic is checked by redirecting standard output into a
 * buffer before each test and restoring it afterwards; served() then searches the printed lines,
 * such as a path followed by its JSON reply. Channel behaviour is checked through log lines under
 * the "quicksdk-stub" tag. Row indices tie the tests to the list order: 0 login, 1 create role, 2
 * pay, 3 logout, 4 exit, 5 re-init.
 */
package com.cz.test;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.sun.net.httpserver.HttpServer;
import com.velleto.CzUser;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.RequestParams;
import com.velleto.view.DialogExit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.stream.Collectors;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemoAppTest extends AppTest {

    /**
     * Set by start() or directly by a test; tap() looks up the list inside it, so it must be
     * assigned before any row is tapped.
     */
    private VelleToMainActivity main;
    /**
     * Collects everything written to System.out during one test and is never reset, so served()
     * matches anything printed since the test began.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Captured when the instance is built, which JUnit 4 does once per test method, so
     * restoreOut() puts back whatever stream was in place before this test.
     */
    private final PrintStream stdout = System.out;

    @Before
    public void captureServerLines() {
        // Autoflush is on, so each println reaches the buffer at once and a check made right after
        // a request can already see it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private boolean served(String line) {
        // This is a plain substring search over the whole captured output, so a match anywhere
        // counts and the order of lines is not checked.
        return out.toString().contains(line);
    }

    private static String stubLog() {
        // Joining the messages with newlines lets one contains() or regex call search every stub
        // log line at once.
        return ShadowLog.getLogsForTag("quicksdk-stub").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private long count(String callback) {
        // Only exact matches are counted, so two identical reports, such as two "onRole 0", can be
        // told apart from one.
        return callbacks.stream().filter(callback::equals).count();
    }

    private static long initLogs() {
        // Counts log messages under the "chengzi" tag that equal the init success text. Each such
        // line marks one run of the demo's own init listener.
        return ShadowLog.getLogsForTag("chengzi").stream().filter(l -> l.msg.equals("初始化成功")).count();
    }

    /**
     * Returns only after "onInit 0" has been recorded, so the SDK is initialised before any row is
     * tapped.
     */
    private VelleToMainActivity start() throws Exception {
        main = launch(VelleToMainActivity.class, null);
        waitFor(() -> callbacks.contains("onInit 0"));
        return main;
    }

    private void signIn() throws Exception {
        // Row 0 is the login row.
        tap(0);
        waitFor(() -> callbacks.contains("onLogin 0"));
    }

    private void tap(int row) {
        ListView list = main.findViewById(R.id.lv);
        // performItemClick needs a row view, so getView builds a fresh one with no recycled view.
        // The row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private void expectExit() {
        // The condition never holds, so this waitFor can only end by throwing. The test requires
        // that throw to be AppTest.Exit, which marks the app leaving after a logout.
        assertThrows(AppTest.Exit.class, () -> waitFor(() -> false));
    }

    @Test
    public void splashOpensTheMainActivityWithItsSixRows() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by two seconds lets the splash's delayed start of the next
        // activity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VelleToMainActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is built from the splash's own intent, so any extras it carries are
        // kept. Its list must show six rows.
        main = Robolectric.buildActivity(VelleToMainActivity.class, next).setup().get();
        assertEquals(6, ((ListView) main.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void loginRowSignsInThroughTheChannelAndTheBackEnd() throws Exception {
        start();
        tap(0);
        waitFor(() -> callbacks.contains("onLogin 0"));
        assertNotNull(CzUser.getUid());
        assertEquals(CzUser.getUid(), StoreUtils.getUid(main));
        assertEquals(CzUser.getToken(), StoreUtils.getAccessToken(main));
        // The back end's printed reply must contain the uid as a JSON field followed by a comma,
        // and the stored refresh token must also appear somewhere in the output.
        assertTrue(served("\"uid\":\"" + CzUser.getUid() + "\",") && served(StoreUtils.getRefreshToken(main)));
    }

    @Test
    public void initReportsOnceAfterServerAndChannelAndRowFiveReportsAtOnce() throws Exception {
        start();
        // settle() gives any duplicate report time to arrive, so a count of exactly 1 shows init
        // reported once.
        settle();
        assertEquals(1, count("onInit 0"));
        // Both the server's init reply with code "1" and the channel stub's "init done" line are
        // required.
        assertTrue(served("api/home/init -> {\"code\":\"1\"") && stubLog().contains("init done"));
        // row 5 puts the demo's own listener back: its log line shows the callback
        assertEquals(1, initLogs());
        tap(5);
        // One tap of row 5 takes the count from 1 to 2, showing the listener ran immediately
        // rather than after another init.
        assertEquals(2, initLogs());
    }

    @Test
    public void initGoesOnWithoutAskingAgainWhenStorageIsDenied() throws Exception {
        // Storage is denied before launch, so the activity has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = launch(VelleToMainActivity.class, null);
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The result reports two permissions, the first granted and the second denied. Init is
        // still expected to finish.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> callbacks.contains("onInit 0"));
        // assertSame shows that no new permission request was issued after the denial.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void initFailsOnAnErrorPageABodyThatIsNotJsonOrABackEndThatCannotBeReached() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            // Paths under /down/ get status 503 and every other path gets 200. Both send the
            // 4-byte body "busy", which is not JSON.
            x.sendResponseHeaders(x.getRequestURI().getPath().startsWith("/down/") ? 503 : 200, 4);
            x.getResponseBody().write("busy".getBytes());
            x.close();
        });
        http.start();
        // Opening and then closing a socket yields a port that nothing listens on, which stands
        // for a back end that refuses connections.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String local = "http://127.0.0.1:";
        // The three cases are an error status, a 200 page that is not JSON, and an unreachable
        // port.
        for (String url : new String[]{local + http.getAddress().getPort() + "/down/",
                local + http.getAddress().getPort() + "/page/", local + closed.getLocalPort() + "/"}) {
            // This rewrites the CZ_SERVER_URL meta-data in the installed package info, so the next
            // launch reads the new back-end address.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.cz.test")
                    .applicationInfo.metaData.putString("CZ_SERVER_URL", url);
            // Clearing prevents the previous URL's "onInit 1" from satisfying this iteration's
            // wait.
            callbacks.clear();
            main = launch(VelleToMainActivity.class, null);
            // the unreachable back end is tried again every 3 s before init reports failure
            waitFor(() -> {
                // Each poll advances the looper by one second, so delayed retries actually run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return callbacks.contains("onInit 1");
            });
            // The URL is the assertion message, naming which case reported success.
            assertFalse(url, callbacks.contains("onInit 0"));
        }
        http.stop(0);
    }

    @Test
    public void createRoleRowReachesTheServerAndReportsOnRole() throws Exception {
        start();
        signIn();
        tap(1);
        // The wait lasts until two "onRole 0" reports are recorded. The stub line checked below
        // marks the role as created.
        waitFor(() -> count("onRole 0") == 2);
        assertTrue(served("api/home/create-role -> {\"code\":\"1\",\"data\":{\"uid\":\"" + CzUser.getUid()));
        assertTrue(stubLog().contains("setGameRoleInfo role 1 1 level 12 server 1 (created)"));
    }

    @Test
    public void payRowLogsInWithoutUidThenHandsTheServerOrderToTheChannel() throws Exception {
        start();
        tap(2);
        // Paying before any login shows this toast, and a login follows.
        assertEquals("超时，重新登陆游戏", ShadowToast.getTextOfLatestToast());
        waitFor(() -> callbacks.contains("onLogin 0"));
        tap(2);
        // The stub completes the first real pay attempt as unpaid.
        waitFor(() -> stubLog().contains(" unpaid"));
        // (?s) lets .* span the newlines of the joined log. The order id is "CZ" plus digits,
        // goods and amount are fixed, and the callback points at the test server's notify path.
        assertTrue(stubLog().matches("(?s).*pay order CZ\\d+ goods mssgzf.yx.003 amount 6.0 role 1 callback http://127.0.0.1:"
                + server.getPort() + "/api/pay/notify.*"));
        waitFor(() -> callbacks.contains("onPay 1"));
        // An unpaid order reports "onPay 1" and never "onPay 0".
        assertFalse(callbacks.contains("onPay 0"));
        // Once the stub is marked as paid, the third tap must report success.
        Payment.setPaidForTest(true);
        tap(2);
        waitFor(() -> callbacks.contains("onPay 0"));
    }

    @Test
    public void logoutRowClearsTheUserAndRestartsTheLauncher() throws Exception {
        start();
        signIn();
        tap(3);
        // The uid is already cleared when the tap returns, before waiting for the exit.
        assertNull(StoreUtils.getUid(main));
        expectExit();
        assertTrue(callbacks.contains("onLogout 0"));
        // The restart intent targets the splash with the extra REBOOT set to "reboot".
        Intent reboot = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), reboot.getComponent().getClassName());
        assertEquals("reboot", reboot.getStringExtra("REBOOT"));
    }

    @Test
    public void exitRowAndBackKeyExitThroughTheDialogOrTheChannel() throws Exception {
        start();
        signIn();
        // Pressing the back key on the signed-in activity must show a DialogExit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back instanceof DialogExit && back.isShowing());
        back.dismiss();
        tap(4);
        Dialog exit = ShadowDialog.getLatestDialog();
        // Row 4 builds a new DialogExit instead of reusing the dismissed one.
        assertTrue(exit instanceof DialogExit && exit != back);
        exit.findViewById(R.id.btn_confirm).performClick();
        // Confirming kills the process, which ShadowProcess records for the current pid.
        waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(callbacks.contains("onExit 0") && served("api/user/logout -> {\"code\":\"1\""));
        callbacks.clear();
        // With the stub set to show its own exit dialog, the back key goes through the channel,
        // which logs "exit confirmed".
        QuickSDK.setShowExitDialogForTest(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> callbacks.contains("onExit 0"));
        assertTrue(stubLog().contains("exit confirmed"));
    }

    @Test
    public void responsesRefreshAnExpiredTokenLogOutWhenRefusedOrWithoutOneAndSuccessClearsPendingPayments() throws Exception {
        start();
        // Inserts one pending payment row into the pay_verify table.
        SqLiteDBUtils.insertData(new RequestParams(), "1");
        // The same database file is opened directly so rows can be counted.
        SQLiteDatabase db = main.openOrCreateDatabase("cz_pay.db", 0, null);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "pay_verify"));
        // Any HttpCallBack answered with code "1" must empty pay_verify, even with empty handlers.
        new HttpCallBack(main, false) {
            public void onFailure(String response) {
            }

            public void onSuccess(JSONObject obj) {
            }
        }.onResponse("{\"code\":\"1\",\"msg\":\"success\"}");
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "pay_verify"));
        signIn();
        String uid = StoreUtils.getUid(main), name = StoreUtils.getDefaultUserName(main), token = StoreUtils.getAccessToken(main);
        String spent = StoreUtils.getRefreshToken(main);
        // Stores the invalid access token "bogus" next to the still-valid refresh token.
        StoreUtils.saveUserInfo(main, uid, name, "bogus", spent);
        tap(1);
        // Creating a role with the bogus token makes the app refresh. The wait ends once the
        // stored token changes.
        waitFor(() -> !"bogus".equals(StoreUtils.getAccessToken(main)));
        assertNotEquals(token, StoreUtils.getAccessToken(main));
        // The refreshed token is also the one CzUser holds.
        assertEquals(StoreUtils.getAccessToken(main), CzUser.getToken());
        // a refresh that the back end refuses (the spent token) logs out, as no refresh token does
        for (String refresh : new String[]{spent, null}) {
            // In the first pass the refresh token is the one already spent by the refresh above.
            // In the second pass there is none.
            StoreUtils.saveUserInfo(main, uid, name, "bogus", refresh);
            tap(1);
            expectExit();
            // remove() both checks the report and drops it, so the second pass needs a fresh
            // "onLogout 0".
            assertTrue(callbacks.remove("onLogout 0"));
            assertNull(StoreUtils.getUid(main));
            assertEquals("reboot", shadowOf(main).getNextStartedActivity().getStringExtra("REBOOT"));
        }
    }

    @Test
    public void lifecycleCallsReachTheChannelAndStopReportsLogout() throws Exception {
        // Only create() runs before recordCallbacks(). The remaining lifecycle steps follow it,
        // and then the test waits for init.
        ActivityController<VelleToMainActivity> controller = Robolectric.buildActivity(VelleToMainActivity.class).create();
        recordCallbacks();
        main = controller.start().postCreate(null).resume().visible().get();
        waitFor(() -> callbacks.contains("onInit 0"));
        signIn();
        // Clearing the logs leaves only the lifecycle calls below in the comparison.
        ShadowLog.clear();
        controller.pause().resume().pause().stop();
        // Only the first word of each stub message is kept, so the exact order of the four
        // lifecycle calls is compared.
        assertEquals("onPause,onResume,onPause,onStop", ShadowLog.getLogsForTag("quicksdk-stub").stream()
                .map(l -> l.msg.split(" ")[0]).collect(Collectors.joining(",")));
        // Stopping the activity also ends with the back end answering a logout with code "1".
        waitFor(() -> served("api/user/logout -> {\"code\":\"1\""));
    }
}
