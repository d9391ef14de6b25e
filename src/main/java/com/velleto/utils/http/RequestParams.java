/*
 * Collects the string fields of one request in a key-sorted map, starting with common app and
 * device fields, and turns them into a form-encoded body that ends in an MD5 sign. HttpUtil calls
 * getUrlStr at send time, and the sign is computed over that same sorted map, so every field must
 * be added before the request is posted. File lists are kept apart and enter neither the body nor
 * the sign.
 */
package com.velleto.utils.http;

import android.os.Build;

import com.velleto.tools.Md5;
import com.velleto.utils.ConfigUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {

    private Map<String, List<File>> fileParams;
    /**
     * The TreeMap keeps keys in alphabetical order, which fixes the order used by both the body
     * and the sign.
     */
    private TreeMap<String, String> stringParams;

    public RequestParams() {
        addBodyParameter("sdk_type", "android");
        addBodyParameter("app_id", ConfigUtils.getAppId());
        addBodyParameter("channel", ConfigUtils.getPromoteId());
        addBodyParameter("device_id", ConfigUtils.getUniqueID());
        addBodyParameter("model", Build.BRAND + "-" + Build.MODEL);
        addBodyParameter("packageName", ConfigUtils.getPackageName());
        addBodyParameter("czimei", ConfigUtils.getUniquIMEI() == null ? "" : ConfigUtils.getUniquIMEI());
        addBodyParameter("czoaid", ConfigUtils.getUniquOAID() == null ? "" : ConfigUtils.getUniquOAID());
        // Sends the Wi-Fi name and id when ConfigUtils has a non-empty one, and the general
        // network state otherwise.
        if (ConfigUtils.getWifiNameAndID() == null || ConfigUtils.getWifiNameAndID().equals("")) {
            addBodyParameter("network", ConfigUtils.getNetworkState());
        } else {
            addBodyParameter("network", ConfigUtils.getWifiNameAndID());
        }

        // A language type of 100 is sent as "3". Every other value is sent as its decimal string,
        // so 5 becomes "5".
        if (ConfigUtils.getLanguageType() == 100) {
            addBodyParameter("language", String.valueOf(3));
        } else {
            addBodyParameter("language", String.valueOf(ConfigUtils.getLanguageType()));
        }
    }

    public void addBodyParameter(String key, String value) {
        // Null keys or values are ignored, so passing null cannot produce an empty field. A
        // repeated key keeps the last value, because both branches below end in put.
        if (key == null || value == null) {
            return;
        }
        if (stringParams == null) {
            stringParams = new TreeMap<String, String>();
        }
        if (!stringParams.containsKey(key)) {
            stringParams.put(key, value);
        }
        if (stringParams.containsKey(key)) {
            stringParams.put(key, value);
        }
    }

    /**
     * A null list is ignored, and a repeated key replaces the earlier list.
     */
    public void addBodyParameter(String key, List<File> value) {
        if (value != null) {
            if (fileParams == null) {
                fileParams = new HashMap<String, List<File>>();
            }
            fileParams.put(key, value);
        }

    }

    public TreeMap<String, String> getStringParameter() {
        // Returns the map itself, so changes made through it also change the body and the sign.
        return stringParams;
    }

    public Map<String, List<File>> getFileParameter() {
        return fileParams;
    }

    /**
     * Joins key=value& in key order using the raw, unencoded values, then appends key= and the app
     * key, and returns the lowercased result of Md5.MD5. For fields a=1 and b=2, the hashed text
     * is a=1&b=2&key= followed by the app key.
     */
    public static String getSign(TreeMap<String, String> stringParameter) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String key : stringParameter.keySet()) {
            stringBuffer.append(key + "=" + stringParameter.get(key) + "&");
        }
        stringBuffer.append("key=" + ConfigUtils.getAppKey());
        return Md5.MD5(stringBuffer.toString()).toLowerCase();
    }

    public String getUrlStr() {
        StringBuffer string = new StringBuffer();
        for (String key : stringParams.keySet()) {
            // stringParams is never null here, because the constructor always adds sdk_type.
            string.append(encode(key) + "=" + encode(this.stringParams.get(key)) + "&");
        }
        // The sign covers the unencoded values, so a value like "a b" is sent as a+b but signed as
        // a b. The check on the other side has to use the decoded values.
        string.append("sign=" + getSign(stringParams));
        return string.toString();
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so this catch only satisfies the checked
            // exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
