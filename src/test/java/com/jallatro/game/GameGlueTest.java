/*
 * Robolectric tests for the bridge between the game activity and Lua. Calls go in through
 * PlatformHandler's static methods, and answers come back as lines "Lua <- handler N: value" on
 * standard output, which is captured per test. start() runs the splash, lets its 1.5 s delay pass,
 * launches AppActivity with the splash's intent and waits for "onInit 0", so every PlatformHandler
 * call meets an initialised SDK. lua(n) reads the latest answer for a handler from the captured
 * output, and logged() searches the channel stub's log. ROLE is a role JSON template whose level
 * and isNew slots are filled per test.
 */
package com.jallatro.game;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cz.test.R;
import com.sun.net.httpserver.HttpServer;
import com.velleto.CzUser;
import com.velleto.view.DialogExit;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SplashActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import support.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameGlueTest extends AppTest {

    /**
     * The first %s is the role level and the second is isNew. Keys are unquoted and values
     * single-quoted, a lenient form that org.json parses.
     */
    private static final String ROLE = "{roleID:'1',roleName:'r',roleLevel:'%s',vip:'0',serverID:'1',serverName:'s',partyName:'p',isNew:%s}";
    /**
     * These are the permissions the init path asks for, in this order; the requested array is
     * compared against it directly.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Filled in captureOut() and put back by restoreOut().
     */
    private PrintStream stdout;
    private AppActivity game;

    @Before
    public void captureOut() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1500);
        game = launch(AppActivity.class, shadowOf(splash).getNextStartedActivity());
        waitFor(() -> callbacks.contains("onInit 0"));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean printed(String line) {
        return out.toString().contains(line);
    }

    /** The last value handed to the Lua handler, or null. */
    private String lua(int handler) {
        String value = null;
        // Every line is scanned and later matches overwrite earlier ones, so the last answer wins.
        // The prefix ends in ": ", so handler 1 never matches a line for handler 10.
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("Lua <- handler " + handler + ": ")) {
                // The value is the text after the first ": ", trimmed. For example, "Lua <-
                // handler 3: {\"result\":\"success\"}" gives the JSON object.
                value = line.substring(line.indexOf(": ") + 2).trim();
            }
        }
        return value;
    }

    private void waitLua(int handler) throws Exception {
        // Waits until any answer has been printed for the handler.
        waitFor(() -> lua(handler) != null);
    }

    private static boolean logged(String part) {
        return ShadowLog.getLogsForTag("quicksdk-stub").stream().anyMatch(l -> l.msg.contains(part));
    }

    private String clip() {
        // Reads the first item of the primary clip, which assumes something has been copied.
        return game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void splashShowsLoadRecordsShortcutAndStartsAppActivityAfterOneAndAHalfSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The first child of the content view must have a background created from cz_splash.
        assertEquals(R.drawable.cz_splash, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        // The splash records a "shortcut" flag in the "SimpleData" preferences.
        assertTrue(splash.getSharedPreferences("SimpleData", 0).getBoolean("shortcut", false));
        idle(1000);
        // Nothing has started after 1000 ms. The next check shows the start happens by 1500 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(500);
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // left with the back key before the delay, the splash starts nothing
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving with back and then destroying the splash before the delay must cancel its
        // pending start.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(1500);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void appActivityInitsCzSdkAndPluginsAndForwardsLifecycle() throws Exception {
        start();
        assertSame(game, AppActivity.mInstance);
        // Exactly these two plugins are registered. Comparing sets ignores order.
        assertEquals(new HashSet<>(Arrays.asList("Bugly", "Talking")), PluginManager.getInstance().mPluginMap.keySet());
        assertTrue(printed("TalkingData: init app YOUR_TALKINGDATA_APP_ID channel Zhijian_YX2"));
        // Plugin init leaves one CrashReport log entry.
        assertEquals(1, ShadowLog.getLogsForTag("CrashReport").size());
        ShadowLog.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        // The stub's lifecycle lines include the activity's toString, which ties them to this
        // instance.
        assertTrue(logged("onPause " + game) && logged("onResume " + game));
    }

    @Test
    public void initSdkAnswersAfterInitAndReplaysOnceThePermissionsAreGranted() throws Exception {
        start();
        // Once init is done, initSDK answers its handler at once with result "success".
        PlatformHandler.initSDK(3);
        assertEquals("success", new JSONObject(lua(3)).getString("result"));
        shadowOf(game.getApplication()).denyPermissions(PERMS);
        PlatformHandler.initSDK(4);
        // While permissions are denied there is no answer. Instead both permissions are requested,
        // in PERMS order.
        assertNull(lua(4));
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        shadowOf(game.getApplication()).grantPermissions(PERMS);
        // new int[2] holds zeros, and zero is PERMISSION_GRANTED, so both permissions are reported
        // as granted.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, PERMS, new int[2]);
        // The held-back initSDK call is replayed after the grant and answers handler 4.
        waitLua(4);
        assertEquals("success", new JSONObject(lua(4)).getString("result"));
    }

    @Test
    public void loginLogoutAndSwitchAccountAnswerTheirHandlers() throws Exception {
        start();
        PlatformHandler.login(5);
        waitLua(5);
        PlatformHandler.login(6, 1);
        waitLua(6);
        // The answer's "data" field is itself a JSON string, so it is parsed a second time.
        JSONObject data = new JSONObject(new JSONObject(lua(6)).getString("data"));
        assertEquals("success", new JSONObject(lua(5)).getString("result"));
        assertEquals(CzUser.getUid(), data.getString("uid"));
        // Both cid and channelName carry the channel name.
        assertEquals("Zhijian_YX2", data.getString("cid"));
        assertEquals("Zhijian_YX2", data.getString("channelName"));
        PlatformHandler.setLogoutListener(7);
        PlatformHandler.logout();
        // logout() answers the listener handler before the app exits.
        assertEquals("success", new JSONObject(lua(7)).getString("result"));
        assertThrows(Exit.class, () -> waitFor(() -> false));
        assertTrue(callbacks.contains("onLogout 0"));
        PlatformHandler.switchAccount(8);
        // switchAccount exits first and then answers handler 8.
        assertThrows(Exit.class, () -> waitFor(() -> false));
        waitLua(8);
        assertEquals("success", new JSONObject(lua(8)).getString("result"));
    }

    @Test
    public void payMapsThePriceToItsProductId() throws Exception {
        start();
        PlatformHandler.login(5);
        waitLua(5);
        // Each case gives the price, the product suffix and the amount. The amount is the price
        // divided by 100 with the fraction dropped: 3000 gives 30, 600 gives 6 and 1234 gives 12.
        // Only 3000 maps to 001; the other two map to 003.
        String[][] cases = {{"3000", "001", "30"}, {"600", "003", "6"}, {"1234", "003", "12"}};
        for (String[] c : cases) {
            // Clearing keeps the previous iteration's "pay order" line from ending the wait early.
            ShadowLog.clear();
            PlatformHandler.pay("{strOrderID:'A1',nPrice:'" + c[0] + "',nGenNum:'1',strName:'gems'}", String.format(ROLE, 5, false), 9);
            waitFor(() -> logged("pay order"));
            assertTrue(logged(" goods mssgzf.yx." + c[1] + " amount " + c[2] + ".0 role 1"));
        }
    }

    @Test
    public void setRoleDataReportsANewRoleAsCreatedAndLaterOnesAsUpdates() throws Exception {
        start();
        PlatformHandler.setRoleData(String.format(ROLE, 5, true));
        // isNew true is reported as created. The next call, with isNew false, is reported as
        // updated.
        assertTrue(logged("setGameRoleInfo role 1 r level 5 server 1 (created)"));
        PlatformHandler.setRoleData(String.format(ROLE, 6, false));
        assertTrue(logged("setGameRoleInfo role 1 r level 6 server 1 (updated)"));
    }

    @Test
    public void simpleCallsAnswerLuaAndActOnTheDevice() throws Exception {
        start();
        PlatformHandler.getChannel(1);
        PlatformHandler.getAppName(2);
        PlatformHandler.getDeviceID(3);
        PlatformHandler.getPhoneNum(4);
        assertEquals("Zhijian_YX2", lua(1));
        assertEquals("CzSDK Demo", lua(2));
        // The device id must be 32 lowercase hex characters.
        assertTrue(lua(3).matches("[0-9a-f]{32}"));
        // With no phone number available, the answer is the literal "unknowed".
        assertEquals("unknowed", lua(4));
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network must answer "Yes". The disconnected one set next must answer
        // "No".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        PlatformHandler.checkWifiConnected(5);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.DISCONNECTED));
        PlatformHandler.checkWifiConnected(6);
        assertEquals("Yes", lua(5));
        assertEquals("No", lua(6));
        PlatformHandler.copyToClipboard("abc");
        // idle(0) runs posted tasks without moving the clock, because the clipboard is written
        // from a posted task.
        idle(0);
        assertEquals("abc", clip());
        PlatformHandler.askExitGame(7);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogExit && ShadowDialog.getLatestDialog().isShowing());
        // restart() throws Exit directly. Before that it starts the package's launch activity and
        // finishes the game activity.
        assertThrows(Exit.class, PlatformHandler::restart);
        assertEquals(game.getPackageManager().getLaunchIntentForPackage("com.cz.test").getComponent(),
                shadowOf(game).getNextStartedActivity().getComponent());
        assertTrue(game.isFinishing());
        PlatformHandler.exit();
        // exit() kills the current process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void recordingAnswersWholeSecondsAndPlaybackAnswersFinish() throws Exception {
        start();
        String dir = game.getCacheDir() + "/";
        // The path is joined to file names by concatenation, hence the trailing slash.
        PlatformHandler.setPackStoragePath(dir);
        PlatformHandler.startRecord();
        idle(2999);
        // After 2999 ms the answer is "2", because the length is reported in whole seconds with
        // the fraction dropped.
        PlatformHandler.stopRecord(10);
        assertEquals("2", lua(10));
        // The handler is released once it has been answered.
        assertTrue(printed("Lua release handler 10"));
        PlatformHandler.stopRecord(11);
        // A second stopRecord with no recording in progress answers nothing.
        assertFalse(printed("handler 11"));
        // Registers the recorded file as 1000 ms of media so that playback can complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "lastRecord.caf"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlatformHandler.playRecord(dir + "lastRecord.caf", 12);
        // No answer is given until the 1000 ms of playback have passed. Then the answer is
        // "finish" and the handler is released.
        assertNull(lua(12));
        idle(1000);
        assertEquals("finish", lua(12));
        assertTrue(printed("Lua release handler 12"));
    }

    @Test
    public void talkingDataInfoReachesTheAnalyticsForEachActionType() throws Exception {
        start();
        // Each case holds the action type, its JSON argument and the text expected after
        // "TalkingData: ". Numbers such as price 6 are printed as 6.0.
        String[][] cases = {{"MissionBegan", "{Name:'m1'}", "mission begin m1"},
                {"MissionCompleted", "{Name:'m1'}", "mission completed m1"},
                {"MissionFailed", "{Name:'m2',Reason:'r'}", "mission failed m2 cause r"},
                {"Account", "{ID:'u1',AccountName:'n',Level:5,Age:20,GameServer:'s1'}", "account u1 level 5"},
                {"ChargeRequest", "{OrderID:'o1',GoodsID:'g',Price:6,CurrentType:'CNY',Gem:60,PayType:'wx'}",
                        "charge request o1 item g 6.0 CNY virtual 60.0 via wx"},
                {"ChargeSuccess", "{OrderID:'o1'}", "charge success o1"}};
        for (String[] c : cases) {
            PlatformHandler.onCollectTalkingDataInfo(c[0], c[1]);
            assertTrue(c[2], printed("TalkingData: " + c[2]));
        }
    }

    @Test
    public void shareOpensInstalledAppsWithTheTextAndSavesImages() throws Exception {
        start();
        PlatformHandler.gotoWeChat("hi");
        idle(0);
        assertEquals("hi", clip());
        // Without the app installed the text is still copied, and a "not installed" toast is
        // shown.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A component with a MAIN/LAUNCHER filter makes the package count as installed, so its
        // launcher can be started.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        PlatformHandler.share("{type:'custom',target:'wechat',url:'http://u'}");
        idle(0);
        // A custom share copies the url and then opens the installed target.
        assertEquals("http://u", clip());
        assertEquals(weChat, shadowOf(game).getNextStartedActivity().getComponent());
        PlatformHandler.shareTo("{target:'qq'}");
        idle(0);
        // No QQ app is registered, so sharing to it only shows the toast.
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        PlatformHandler.evaluation1();
        Intent store = shadowOf(game).getNextStartedActivity();
        // evaluation1 opens the store page for this package through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.cz.test", store.getAction() + " " + store.getData());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            x.getResponseHeaders().add("Content-Type", "image/png");
            // The server sends three bytes typed as image/png.
            x.sendResponseHeaders(200, 3);
            x.getResponseBody().write(new byte[]{1, 2, 3});
            x.close();
        });
        http.start();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Captures whatever is written to the first inserted image uri, id 1.
        shadowOf(game.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        PlatformHandler.saveToImg("{url:'http://127.0.0.1:" + http.getAddress().getPort() + "/a.png'}");
        // The wait ends only once all three downloaded bytes have been written.
        waitFor(() -> saved.size() == 3);
        http.stop(0);
        // The first insert must record the image's MIME type.
        assertEquals("image/png", shadowOf(game.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
