/*
 * Runs one JUnit test under Robolectric that boots an app, replays scripted steps against it and
 * prints what happens; main lets it run from a plain java command. run stores the resumed activity
 * in a field that step, call, id and printStarted all read, so it must be set before any step.
 * After every step, run wraps the SDK listener again with printCallbacks, advances the looper with
 * settle and drains started intents with printStarted. It stops early on a killed process or on an
 * exit caught by its security manager.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.CzManager;
import com.velleto.Listener.CzListener;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, in Robolectric: starts the demo app (-Dapp=demo) or the game (-Dapp=game) from its splash
 * activity with the permissions a user would allow, then carries out the steps given (-Dtaps for the demo,
 * -Dcalls for the game, separated by ';' or ','), running the main looper, and prints the log, the toasts and
 * the SDK's callbacks. A step is one of:
 * <ul>
 * <li>{@code 3}: tap that row of the demo's list;</li>
 * <li>{@code name(args)}: a static call, args as a JSON array's items: PlatformHandler's for the game, or
 * {@code Class.method(args)} of com.velleto (CzManager, utils.LoadUtils, ...) with the activity first;</li>
 * <li>{@code id=text}: types text into the view of that id name on the last dialog still showing or the activity;</li>
 * <li>{@code id}: taps the view of that id name there; {@code back}: the back key; {@code wait}: 3 s more.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * JUnitCore runs the test in this JVM; each failure's trace is printed, and the exit status is
     * 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity activity;
    private int toasts;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        boolean game = "game".equals(System.getProperty("app"));
        // Granted before any activity starts, so SDKWrapper.checkAndRequestPermission finds both
        // of its permissions and never asks; the third is the microphone permission that recording
        // needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 2000 ms duration and no preparation delay, so a player
        // started by a step completes within the 3000 ms settle that follows it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Class<? extends Activity> splash = game ? org.cocos2dx.lua.SplashActivity.class : com.cz.test.SplashActivity.class;
        Activity first = Robolectric.buildActivity(splash).setup().get();
        settle(2000);
        // Robolectric records started activities without launching them, so the recorded intent is
        // rebuilt here as a real activity.
        Intent next = shadowOf(first).getNextStartedActivity();
        say("started " + next.getComponent().getClassName());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
        // Wrapped between create and start, so a listener set during create already prints the
        // callbacks that arrive during start and resume.
        printCallbacks();
        activity = controller.start().postCreate(null).resume().visible().get();
        // Turns an app's System.exit into a SecurityException so the run can report it; every
        // other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            settle(3000);
            // Game calls are split only on ';' because their JSON arguments hold commas:
            // "login(0,1);logout()" gives two steps, and the demo taps "3,back" also give two.
            String steps = System.getProperty(game ? "calls" : "taps", "");
            for (String step : steps.split(game ? ";" : "[;,]")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                say("step " + step.trim());
                step(step.trim(), game);
                printCallbacks();
                settle(3000);
                printStarted();
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    say("the process was killed");
                    return;
                }
            }
        } catch (Exception e) {
            // Reflective calls wrap the exit's exception, so the cause chain is searched; anything
            // else is rethrown and fails the test.
            Throwable cause = e;
            while (cause != null && !(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
            printStarted();
            say("the process ended: " + cause.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void step(String step, boolean game) throws Exception {
        // Ids are looked up in the last dialog, in shown order, that is still showing, or in the
        // activity's window when none is.
        View root = activity.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                root = dialog.getWindow().getDecorView();
            }
        }
        // Checks run in order, so a step holding both '(' and '=' is a call; only text after the
        // first '=' is typed, so "name=a=b" types "a=b".
        int open = step.indexOf('(');
        // Rows are zero-based: "3" builds the fourth row's view from the adapter and clicks it
        // with position 3 and id 3.
        if (step.matches("\\d+")) {
            ListView list = activity.findViewById(com.cz.test.R.id.lv);
            int row = Integer.parseInt(step);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        } else if (step.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (step.equals("wait")) {
            settle(3000);
        } else if (open > 0) {
            // The text between the first '(' and the last ')' becomes a JSON array: "f(\"a\",2)"
            // gives two items, and "f()" gives none.
            call(step.substring(0, open), new JSONArray("[" + step.substring(open + 1, step.lastIndexOf(')')) + "]"), game);
        } else if (step.contains("=")) {
            ((TextView) root.findViewById(id(step.substring(0, step.indexOf('='))))).setText(step.substring(step.indexOf('=') + 1));
        } else {
            root.findViewById(id(step)).performClick();
        }
    }

    /** A static call by name: PlatformHandler's for the game, else com.velleto's Class.method with the activity first. */
    private void call(String name, JSONArray args, boolean game) throws Exception {
        Class<?> owner = game ? com.jallatro.game.PlatformHandler.class : null;
        if (!game) {
            String cls = name.substring(0, name.lastIndexOf('.'));
            // "CzManager.init" loads com.velleto.CzManager, "LoadUtils.showLogin" loads
            // com.velleto.utils.LoadUtils, and a dotted "view.X.m" loads com.velleto.view.X.
            owner = Class.forName(cls.contains(".") ? "com.velleto." + cls : cls.equals("CzManager") ? "com.velleto.CzManager" : "com.velleto.utils." + cls);
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        // Demo methods take the activity as an extra first parameter, so "CzManager.showLoginUI()"
        // looks for one parameter.
        int given = args.length() + (game ? 0 : 1);
        // getMethods includes inherited public methods; the first static one with a matching name
        // and parameter count is invoked, whatever its types.
        for (Method method : owner.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != given || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Object[] values = new Object[given];
            for (int i = 0; i < given; i++) {
                int at = game ? i : i - 1;
                // Demo position 0 gets the activity; int and boolean parameters read the item as
                // such, and every other parameter gets its string form, so 5 becomes "5".
                values[i] = at < 0 ? activity : types[i] == int.class ? args.getInt(at)
                        : types[i] == boolean.class ? args.getBoolean(at) : args.getString(at);
            }
            method.invoke(null, values);
            return;
        }
        throw new IllegalArgumentException("no such call: " + name + " with " + args);
    }

    private void printStarted() {
        // Drains every intent this activity has started since the last drain; intents started by
        // other activities are not seen.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            say("started " + started + " " + started.getExtras());
        }
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The listener that CzManager keeps, wrapped (again after a new init) so that each callback is printed. */
    private void printCallbacks() throws Exception {
        for (Field field : CzManager.class.getDeclaredFields()) {
            if (field.getType() == CzListener.class && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                final Object listener = field.get(null);
                // A null field means init has not run, and a proxy is already wrapped, so proxies
                // never nest while a new init's listener is still caught.
                if (listener == null || Proxy.isProxyClass(listener.getClass())) {
                    continue;
                }
                field.set(null, Proxy.newProxyInstance(CzListener.class.getClassLoader(), new Class<?>[]{CzListener.class},
                        (proxy, method, args) -> {
                            say("callback " + method.getName() + Arrays.toString(args));
                            return method.invoke(listener, args);
                        }));
            }
        }
    }

    /** Runs the main looper for a while, letting the SDK's requests come back, and prints new toasts. */
    private void settle(long millis) throws InterruptedException {
        // Each pass advances the looper clock by 50 ms and sleeps 10 ms so background threads can
        // post back; settle(3000) makes 60 passes.
        for (long spent = 0; spent < millis; spent += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                say("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void say(String line) {
        System.out.println("[host] " + line);
    }
}
