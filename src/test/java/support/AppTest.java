package support;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velleto.CzManager;
import com.velleto.Listener.CzListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the back end on a free port that the manifest's CZ_SERVER_URL is pointed at, the
 * permissions a user allows, the static state of the SDK and the game's glue as it was at start, System.exit
 * trapped (it throws {@link Exit}), the SDK's callbacks recorded, and the main looper run until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[] STATEFUL = {"com.velleto.utils.LoadUtils", "com.velleto.utils.ThirdPartySdkUtils",
            "com.velleto.CzManager", "com.velleto.CzUser", "com.velleto.utils.ConfigUtils",
            "com.velleto.utils.SQLite.SqLiteDBUtils", "com.jallatro.game.SDKManager", "com.jallatro.game.PluginManager",
            "com.jallatro.game.RecordControl", "org.cocos2dx.lua.AppActivity", "com.quicksdk.Payment", "com.quicksdk.QuickSDK", "com.quicksdk.Extend"};
    private static final Map<Field, Object> START = new HashMap<>();
    protected static BackendServer server;
    /** The SDK's callbacks, e.g. "onInit 0", "onLogin 0", "onPay 1". */
    protected final List<String> callbacks = new CopyOnWriteArrayList<>();

    /** What System.exit throws in the tests. */
    public static class Exit extends SecurityException {
        public Exit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new BackendServer(0, "cz_demo_app_key").start();
            for (String name : STATEFUL) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        START.put(field, field.get(null));
                    }
                }
            }
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        for (Map.Entry<Field, Object> start : START.entrySet()) {
            start.getKey().set(null, start.getValue());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("CZ_SERVER_URL", "http://127.0.0.1:" + server.getPort() + "/");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void releaseExit() {
        System.setSecurityManager(null);
    }

    /** Starts the activity as the system does, recording the SDK's callbacks from its onCreate on. */
    protected <T extends Activity> T launch(Class<T> activity, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).create();
        recordCallbacks();
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Records each callback of the listener that CzManager keeps, then hands it on. */
    protected void recordCallbacks() throws Exception {
        Field field = CzManager.class.getDeclaredField("mListener");
        field.setAccessible(true);
        final Object listener = field.get(null);
        field.set(null, Proxy.newProxyInstance(CzListener.class.getClassLoader(), new Class<?>[]{CzListener.class},
                (proxy, method, args) -> {
                    callbacks.add(method.getName() + " " + args[0]);
                    return method.invoke(listener, args);
                }));
    }

    /** Runs the main looper (and the requests' threads) until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main looper for a while, so that nothing more is pending. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
