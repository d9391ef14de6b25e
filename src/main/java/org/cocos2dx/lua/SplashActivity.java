/*
 * Shows a splash layout, then after a delay loads the native library named in the manifest and
 * starts AppActivity. During onCreate it checks, once per install, whether the launcher's
 * favorites provider lists a shortcut titled with the app name, and keeps a "shortcut" flag in
 * SharedPreferences. The shortcut helpers resolve the app name and icon by resource name through
 * getIdentifier.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

public class SplashActivity extends Activity {
    private final Handler mHandler = new Handler();
    private static Activity mActivity;

    /**
     * The library name comes from the "android.app.lib_name" meta-data. UnsatisfiedLinkError is an
     * Error, not an Exception, so it is caught separately or it would escape. This runs before
     * AppActivity is started, so the library is loaded first.
     */
    protected void onLoadNativeLibraries() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String libName = bundle.getString("android.app.lib_name");
            System.loadLibrary(libName);

        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // The layout is looked up by the name "load". If no such layout exists, the id is 0 and
        // setContentView throws.
        setContentView(getResources().getIdentifier("load",
                "layout", getPackageName()));// 显示启动图片
        // Runs on the main thread after 1500 ms, so the splash image stays visible for about 1.5
        // s; onDestroy drops it when the user leaves before then.
        mHandler.postDelayed(new splashhandler(), 1500);

        SharedPreferences shortcutSharedPreferences = getSharedPreferences("SimpleData", MODE_PRIVATE);
        boolean shortcut = shortcutSharedPreferences.getBoolean("shortcut", false);
        // After the flag is stored once, later launches skip the provider query. For example, on a
        // first launch with no shortcut found, the flag is stored as true; on the next launch
        // getBoolean returns true and hasShortcut is not called.
        if(!shortcut && !hasShortcut()){
            SharedPreferences.Editor editor = shortcutSharedPreferences.edit();
            editor.putBoolean("shortcut",true);
            editor.commit();
        }
        
    }

    @Override
    protected void onDestroy() {
        // Removes the pending splashhandler, so that AppActivity is not started and finish is not
        // called after the splash is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 安装图标.
     */
    public Intent getShortcutToDesktopIntent(Context context){
        // The shortcut opens the class of the given context, and the broadcast intent is returned
        // without being sent.
        Intent shortcut = new Intent();
        shortcut.setClass(context, context.getClass());
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        addIntent.putExtra("duplicate", false);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())));
        Intent.ShortcutIconResource iconShortCutResourse = Intent.ShortcutIconResource.fromContext(context,
                context.getResources().getIdentifier("icon","drawable",context.getPackageName()));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconShortCutResourse);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        return addIntent;
    }

    /**
     * Goes through every installed package's providers in list order. It returns the authority of
     * the first provider whose read or write permission equals the argument, or null if the
     * permission is empty or nothing matches.
     */
    private String getAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packInfos == null) {
            return null;
        }
        for (PackageInfo info : packInfos) {
            ProviderInfo[] providers = info.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission)
                            || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 是否已有安装快捷方式.
     */
    private boolean hasShortcut() {
        String appName = getString(getResources().getIdentifier("app_name","string",getPackageName()));
        String authority = getAuthorityFromPermission(getApplicationContext(),"com.android.launcher.permission.READ_SETTINGS");
        // If no provider declares the permission, the authority is chosen by SDK level. For
        // example, SDK 21 is at or above KITKAT (19), so it gives
        // "com.android.launcher3.settings".
        if(TextUtils.isEmpty(authority)){
            int systemVersion = Build.VERSION.SDK_INT;
            if(systemVersion < Build.VERSION_CODES.FROYO){
                authority = "com.android.launcher.settings";
            }else if(systemVersion < Build.VERSION_CODES.KITKAT){
                authority = "com.android.launcher2.settings";
            }else{
                authority = "com.android.launcher3.settings";
            }
        }
        boolean flag = false;
        try {
            // Any favorites row whose title equals the app name counts as an existing shortcut.
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri,
                    new String[] { "title" }, "title=?",
                    new String[] { appName }, null);
            if (cursor != null && cursor.moveToNext()) {
                flag = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            // A failed query counts as the shortcut being present, so onCreate does not store the
            // flag.
            flag = true;
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * 是否需要安装短方式.
     */
    public boolean isNeedInstallShortcut(){
        // Returns true only for a manufacturer containing the lowercase word "samsung" on SDK 9 or
        // higher whose model does not contain "google" or "nexus". For example, "samsung", SDK 23
        // and "SM-G930F" give true.
        String manufacturer = Build.MANUFACTURER;
        int sdkVersion = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        String version = Build.DISPLAY;
        String BRAND = Build.BRAND;
        String PRODUCT = "Product: " + Build.PRODUCT;
        String PRODUCT1 = PRODUCT + ", CPU_ABI: " + Build.CPU_ABI;
        PRODUCT1 += ", TAGS: " + Build.TAGS;
        PRODUCT1 += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
        PRODUCT1 += ", MODEL: " + Build.MODEL;
        PRODUCT1 += ", SDK: " + Build.VERSION.SDK;
        PRODUCT1 += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        PRODUCT1 += ", DEVICE: " + Build.DEVICE;
        PRODUCT1 += ", DISPLAY: " + Build.DISPLAY;
        PRODUCT1 += ", BRAND: " + Build.BRAND;
        PRODUCT1 += ", BOARD: " + Build.BOARD;
        PRODUCT1 += ", FINGERPRINT: " + Build.FINGERPRINT;
        PRODUCT1 += ", ID: " + Build.ID;
        PRODUCT1 += ", MANUFACTURER: " + Build.MANUFACTURER;
        PRODUCT1 += ", USER: " + Build.USER;
        String target = Build.DEVICE;

        if(manufacturer != null && manufacturer.trim().contains("samsung")){
            if(sdkVersion >= Build.VERSION_CODES.GINGERBREAD){
                if(model != null ) {
                    if (model.trim().toLowerCase().contains("google") || model.trim().toLowerCase().contains("nexus")){
                        // 是google的Nexus 无需安装短方式.
                        return false;
                    }
                }
                return true;
            }
         }
        return false;
    }
    /**
     * The Handler runs this on the main thread. overridePendingTransition(0, 0) turns off the
     * switch animation, and finish takes the splash off the back stack.
     */
    class splashhandler implements Runnable {
        public void run() {
            onLoadNativeLibraries();

            Intent intent = new Intent(getApplication(), AppActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
