/*
 * Static entry points that the Lua side of a Cocos2d-x game calls through Cocos2dxLuaJavaBridge.
 * Most take an int handler, a Lua function reference that receives the answer as a single string
 * through callLuaFunctionWithString. Account, payment and sharing calls are passed on to the
 * SDKManager singleton, and plugin features go through PluginManager.executePluginMethod with a
 * Vector of arguments. Device queries are answered directly from Android services on
 * AppActivity.mInstance, which must be set before any call. The one piece of shared state is
 * mPackStorage: setPackStoragePath has to run before startRecord, which builds its file path from
 * it.
 */
package com.jallatro.game;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler {
	
	/**
	 * Directory prefix for the recording file. It is joined to the file name by plain
	 * concatenation, so it must end with a separator. Until setPackStoragePath runs it is empty,
	 * and the path becomes just "lastRecord.caf".
	 */
	private static String mPackStorage = "";
	
	/**
	 * The activity is ignored; every member of the class is static.
	 */
	public PlatformHandler(Activity activity) {
	}
	
	/**
	 * The handler is called once here and is not released, unlike in stopRecord.
	 */
	public static void getChannel(int handler) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, SDKManager.getInstance().getChannelName());
	}
	
	public static void getAppName(int handler) {
        Resources resources = AppActivity.mInstance.getResources();  
        // getIdentifier looks the string resource up by name at run time and returns 0 if no such
        // resource exists, in which case getString throws Resources.NotFoundException.
        int id = resources.getIdentifier("app_name", "string", AppActivity.mInstance.getPackageName());  
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, AppActivity.mInstance.getString(id));
	}
	
	public static void setPackStoragePath(String path) {
		mPackStorage = path;
	}
	
	public static void startRecord() {
		// RecordControl is told to release everything before each new recording. The same fixed
		// file name under mPackStorage is passed every time.
		RecordControl.getInstance().releaseAll();
		RecordControl.getInstance().startRecord(mPackStorage + "lastRecord.caf");
	}
	
	public static void stopRecord(int handler) {
		// With no recording in progress, the method returns without calling or releasing the
		// handler.
		if(!RecordControl.getInstance().isRecording()) {
			return;
		}
		final long time = RecordControl.getInstance().stopRecord();
		// The stopRecord value is divided by 1000 with integer division before it is sent as text,
		// so 2999 reaches Lua as "2".
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, time / 1000 + "");
		// The Lua reference is released after its single callback, so the handler cannot be used
		// again.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
	}
	
	public static void playRecord(String fileName, int handler) {
		RecordControl.getInstance().releaseAll();
		RecordControl.getInstance().playRecord(fileName, handler);
	}
	
	public static void exit() {
		AppActivity.mInstance.finish();
		// finish() only schedules the activity to close, so the process is then killed outright
		// and nothing after this point runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Relaunches the app through its launcher intent with FLAG_ACTIVITY_CLEAR_TOP, then ends the
	 * current process with System.exit(0) so the new launch starts in a fresh process.
	 */
	public static void restart() {
		final PackageManager pm = AppActivity.mInstance.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(AppActivity.mInstance.getPackageName());
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AppActivity.mInstance.startActivity(intent);
		AppActivity.mInstance.finish();  
        System.exit(0);
	}
	
	public static String getUniqueId(Context context) {
		// The ID is ANDROID_ID with Build.SERIAL appended. It is hashed below, and if MD5 is
		// unavailable the unhashed concatenation is returned instead.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
		try {
			return toMD5(id);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	private static String toMD5(String text) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		// getBytes() uses the platform default charset, so the digest depends on that encoding.
		byte[] digest = messageDigest.digest(text.getBytes());
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Masking turns the signed byte into the range 0..255. For example, byte -1 becomes
			// 255 and gives "ff"; without the mask it would give "ffffffff".
			int v = digest[i] & 0xFF;
			String key = Integer.toHexString(v);
			// Single-digit values get a leading zero, so 10 becomes "0a". Each byte then always
			// adds two characters, and the result is 32 lowercase hex characters.
			if (key.length() < 2) {
				hexString.append(0);
			}
			hexString.append(key);
		}
		return hexString.toString();
	}
	
	public static void getDeviceID(int handler) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, getUniqueId(AppActivity.mInstance));
	}
	
	/**
	 * Sends the device's phone number to the handler. The SIM line number is tried first, then the
	 * primary phone entry of the owner's profile, and if both fail the string "unknowed" is sent.
	 */
	public static void getPhoneNum(int handler) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) AppActivity.mInstance.getSystemService( AppActivity.TELEPHONY_SERVICE );

        String[] PERMISSIONS = {
        		Manifest.permission.READ_PHONE_STATE,
    			Manifest.permission.READ_PHONE_NUMBERS,
        		Manifest.permission.READ_CONTACTS
        };
        
        // On API 23 and later, any one of the three permissions missing returns "unknowed" at
        // once; READ_PHONE_NUMBERS only counts from API 26, where it exists. Below 23, there is
        // no check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        	for (int i = 0; i < PERMISSIONS.length; i++) { 
        		String permission = PERMISSIONS[i];
        		if (permission.equals(Manifest.permission.READ_PHONE_NUMBERS) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        			continue;
        		}
        		if (AppActivity.mInstance.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "unknowed");
					return;
        		}
        	}
        }

        String phoneNumber = mTelephonyMgr.getLine1Number();
        // A value shorter than 5 characters counts as missing. For example, "123" sends the lookup
        // on to the profile query.
        if(phoneNumber == null || phoneNumber.equals("") || phoneNumber.length() < 5) {
            // the number is read from column 4 of the owner's profile
            String[] PROFILE_PROJECTION = new String[] {  
                    "data1",
                    "is_primary",
                    "data3",
                    "data2",
                    "data1",
                    "is_primary",
                    "photo_uri",
                    "mimetype"};
            // Queries the data rows of the device owner's profile, keeps only phone-number MIME
            // types, and sorts primary entries first.
            Cursor mCursor = AppActivity.mInstance.getContentResolver().query(  
                    Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY), PROFILE_PROJECTION,  
                    Data.MIMETYPE + "=?",  
                    new String[] { Phone.CONTENT_ITEM_TYPE },  
                    Data.IS_PRIMARY + " DESC");  
            if (mCursor != null) {  
                if (mCursor.moveToNext()) {  
                	// Index 4 is the second "data1" in the projection. Only the first row is read,
                	// so in IS_PRIMARY DESC order the primary number is kept.
                	phoneNumber = mCursor.getString(4);  
                }  
                mCursor.close();
            }
        }
        // The same length test is applied after the fallback, so a profile number of 4 characters
        // also ends up as "unknowed".
        if(phoneNumber == null || phoneNumber.equals("") || phoneNumber.length() < 5) {
        	phoneNumber = "unknowed";
        }
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, phoneNumber);
	}
	
	public static void checkWifiConnected(int handler) {
		ConnectivityManager cm = (ConnectivityManager) AppActivity.mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo(TYPE_WIFI) reports on the Wi-Fi network only, so a device online through
		// mobile data still gets "No".
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo.isConnected()) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "Yes");
		}
		else {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "No");
		}
	}
	
	public static void onAccountRegistered(String accountId) {
	}
	
	public static void onAccountLogined(String accountId) {
	}
	
	public static void onPaymentStarted(String productName, String amount, String uid, int count) {
	}
	
	public static void onPaymentSuccess(String amount, String accountId, String sdkChannelId, int count) {
	}
	
	public static void onProfileModified(String profile) {
	}
	
	public static void addPushNotification(int nid, String info, String title, int offsetSec) {
	}

	public static void addPushNotification2(int nid, String info, String title, int offsetSec, int weekday, int hourOfDay, int minute,String sound, String intervals) {
		// Only sound, title, info and offsetSec are passed on, in that order. nid, weekday,
		// hourOfDay, minute and intervals are not forwarded.
		Vector<Object> vector = new Vector<Object>();
		vector.add(sound);
		vector.add(title);
		vector.add(info);
		vector.add(offsetSec);
		PluginManager.getInstance().executePluginMethod("JPush", "localPush", vector);
	}
	
	public static void initSDK(int handler) {
		Log.e("PlatformHandler", "initSDK:" + handler);
		 SDKManager.getInstance().initSDK(handler);		
	}
	
	public static void login(int handler) {
		  Log.e("PlatformHandler", "login:" + handler);
		  // The overload without a type passes -1 as the login type.
		  SDKManager.getInstance().login(handler, -1);
	}
	
	public static void login(int handler, int type) {
		  Log.e("PlatformHandler", "login:" + handler);
		  SDKManager.getInstance().login(handler, type);
	}
	
	public static void logout() {
		Log.e("PlatformHandler", "logout:");
		SDKManager.getInstance().logout();
	}
	
	public static void switchAccount(int handler) {
		SDKManager.getInstance().switchAccount(handler);
	}
	
	public static void pay(String order, String info, int handler) {
		Log.e("PlatformHandler", "pay:" + handler);
		 // The parameter order is swapped: this method takes (order, info), while SDKManager.pay
		 // takes (info, order, handler).
		 SDKManager.getInstance().pay(info, order, handler);
	}
	
	public static void setSwitchAccountListener(int handler) {
		Log.e("PlatformHandler", "setSwitchAccountListener:" + handler);
		 SDKManager.getInstance().setSwitchAccountHandler(handler);		
	}
	
	public static void setLogoutListener(int handler) {
		Log.e("PlatformHandler", "setLogoutListener:" + handler);
		 SDKManager.getInstance().setLogoutHandler(handler);
	}
	
	public static void setRoleData(String info) {
		Log.e("PlatformHandler", "setRoleData:" + info);
		 SDKManager.getInstance().setGameRoleInfo(info);
	}
	
	public static void askExitGame(int handler) {
		Log.e("PlatformHandler", "askExitGame:" + handler);
		 SDKManager.getInstance().exit(handler);
	}
	
	public static void bindFB(int handler) {
		Log.e("PlatformHandler", "bindFB:" + handler);
		 SDKManager.getInstance().bindFB(handler);
	}

	public static void inviteFriends(int handler) {
		Vector<Object> vector = new Vector<Object>();
		// The Lua handler goes to the plugin boxed as an Integer inside the argument Vector.
		vector.add(handler);
		PluginManager.getInstance().executePluginMethod("GameRequestHelper", "inviteFriends", vector);
	}

	public static void evaluation(String url) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(url);
		PluginManager.getInstance().executePluginMethod("GameRequestHelper", "evaluation", vector);
	}
	
	public static void onCustomEvent(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject msg = new JSONObject(value);
			Iterator<String> it = msg.keys();
			while (it.hasNext()) {
				String valkey = it.next();
				// getString turns non-string JSON values into strings, so {"lv":5} stores "5". Any
				// parse error is printed, and the entries read so far stay in the map.
				map.put(valkey, msg.getString(valkey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void onCollectTalkingDataInfo(String key, String value) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(key);
		vector.add(value);
		PluginManager.getInstance().executePluginMethod("Talking","onCollectTalkingDataInfo", vector);
	}

	public static void copyToClipboard(final String strContent) {
		// The clipboard is set on the UI thread. Below Honeycomb the older setText API is used;
		// otherwise a plain-text ClipData labelled "Label" is set.
		AppActivity.mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		ClipboardManager cm=(ClipboardManager) AppActivity.mInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        		if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB) {
					cm.setText(strContent);
				}
				else {
					cm.setPrimaryClip(ClipData.newPlainText("Label",strContent));
				}
            }
        });
	}

	public static void showUserCenter() {
		SDKManager.getInstance().showUserCenter();
	}
	
	public static void showCustomerServer() {
		SDKManager.getInstance().showCustomerService();
	}

	public static void saveToImg(String json) {
		try {
			JSONObject data = new JSONObject(json);
			// The JSON must contain "url". If it is missing, getString throws, the exception is
			// printed, and saveToImg is never called.
			String url = data.getString("url");
			SDKManager.getInstance().saveToImg(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void shareTo(String json) {
		try {
			JSONObject data = new JSONObject(json);
			String target = data.getString("target");
			// Only the exact string "qq" goes to gotoQQ. Any other target, including a
			// missing-case variant such as "QQ", goes to gotoWeChat. Both receive an empty string.
			if (target.equals("qq")) {
				SDKManager.getInstance().gotoQQ("");
			} else {
				SDKManager.getInstance().gotoWeChat("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void share(String json) {
		Vector<Object> vector = new Vector<Object>();				
		try {
			JSONObject data = new JSONObject(json);
			String type = data.getString("type");
			// Both "type" and "target" must be present even for the non-custom branch, which never
			// uses target. getString throws on a missing key, and the whole call is then dropped.
			String target = data.getString("target");
			if (type.equals("custom")) {//自定义
				// Only the exact target "wechat" selects gotoWeChat; every other target in the
				// custom branch goes to gotoQQ with the same "url" value.
				if (target.equals("wechat")) {
					String url = data.getString("url");
					SDKManager.getInstance().gotoWeChat(url);
				}
				else {
					String url = data.getString("url");
					SDKManager.getInstance().gotoQQ(url);
				}
			}
			else {
				// Non-custom shares ignore the JSON beyond type and target and send the fixed
				// arguments "" and "moment".
				vector.add("");
				vector.add("moment");
				PluginManager.getInstance().executePluginMethod("WechatShare", "shareToMomment", vector);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void generateQRCode(String info, int size) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(info);
		// size is boxed as an Integer, so the plugin receives it as an object in the Vector.
		vector.add(size);
		PluginManager.getInstance().executePluginMethod("QRCode", "generate", vector);
	}
	
	public static void gotoWeChat(String info)  {
		SDKManager.getInstance().gotoWeChat(info);
	}

	public static void getOpenInstallData(int handler) {
		Vector<Object> vector = new Vector<Object>();
		// The handler is passed to the plugin as an Integer in the argument Vector.
		vector.add(handler);
		PluginManager.getInstance().executePluginMethod("Openinstall", "getInstallData", vector);
	}
	
	public static void evaluation1() {
		SDKManager.getInstance().evaluation1();
	}
	
	public static void getLocalLanguage(int handler)
    {
		String lan = Locale.getDefault().getLanguage();
    }
    
	public static void authName(int handler,int age)
	{
		Log.e("PlatformHandler", "authName:" + age);
		// Both the handler and the age are passed on unchanged; the age is also written to the
		// error log first.
		SDKManager.getInstance().authName(handler,age);
	}
	
 }
