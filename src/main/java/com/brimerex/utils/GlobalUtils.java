/*
 * Static helpers that read app, device and network details through one application Context stored
 * by init. init must run before any other method, because they use the stored Context without a
 * null check; isNetWorkConnected is the exception and returns false when it is null. Where the
 * code catches failures, it returns fallback values instead: emulator for a missing Android ID,
 * unknown or 0 for version data, and the empty string for missing meta-data.
 */
package com.brimerex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public final class GlobalUtils {

    private final static String TAG = "GlobalUtils";

    private static Context applicationContext;

    private GlobalUtils() {
        // Throwing here blocks instances even through reflection, which keeps the class purely
        // static.
        throw new UnsupportedOperationException("Sorry, You Can't Init GlobalUtils!");
    }

    public static void init(Context context) {
        // Keeps the application Context rather than the one passed in, so an Activity given here
        // is not held by this static field.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public  static String getAndroidId() {
        String androidId = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ID is replaced by the fixed text emulator, so callers always get a
        // non-empty string.
        if (androidId == null || androidId.length() <= 0) {
            androidId = "emulator";
        }
        return androidId;
    }

    public static String getAppVersionName() {
        Context context = getApplicationContext();
        String versionName = "unknown";
        try {
            PackageManager packageMng = context.getPackageManager();
            if (packageMng != null) {
                PackageInfo packageInfo = packageMng.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        return versionName;
    }

    public static int getAppVersionCode() {
        Context context = getApplicationContext();
        // Stays 0 when the package can't be found.
        int versionCode = 0;
        try {
            PackageManager packageMng = context.getPackageManager();
            if (packageMng != null) {
                PackageInfo packageInfo = packageMng.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        return versionCode;
    }

    public static String getImeiId() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @SuppressLint("DefaultLocale")
    public static String getSDK() {
        // Joins SDK level and release with a dash, for example 30-11 for SDK_INT 30 and RELEASE
        // 11.
        return String.format("%d-%s", Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
    }

    public static String getMetaValue(String metaKey) {
        String metaValue = "";
        Context context = getApplicationContext();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data, and get returns null for a
            // missing key. The resulting NullPointerException, like any other exception, is caught
            // below and leaves the empty string.
            Object value = ai.metaData.get(metaKey);
            metaValue = value.toString();
        } catch (Exception e) {

        }
        return metaValue;
    }

    public static String getChannel() {
        String channelValue = getMetaValue("UMENG_CHANNEL");
        // An empty meta value, from a missing key or any read failure, falls back to the fixed
        // channel name woqu.
        if (channelValue.isEmpty()) {
            channelValue = "woqu";
        }
        return channelValue;
    }

    public static boolean isExistSdcard() {
        // Only the fully mounted state counts, so read-only or removed storage gives false.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getNetworkType() {
        String networkType = "wifi";

        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();

        if (netWrokInfo != null && netWrokInfo.isAvailable()) {
            String info = netWrokInfo.getExtraInfo();

            // WAP access point names are matched case-insensitively after trimming. ctwap maps to
            // ctwap and the other three names map to cmwap. Any other available network keeps the
            // initial wifi, and when there is no available active network the result is the empty
            // string.
            if ((info != null)
                    && (info.trim().toLowerCase().equals("cmwap")
                    || info.trim().toLowerCase().equals("uniwap")
                    || info.trim().toLowerCase().equals("3gwap")
                    || info.trim().toLowerCase().equals("ctwap"))) // 判断是否是wap接入点
            {
                if (info.trim().toLowerCase().equals("ctwap")) // 电信wap
                {
                    networkType = "ctwap";
                } else {
                    networkType = "cmwap";
                }
            }
        } else {
            networkType = "";
        }

        return networkType;
    }

    public static boolean isNetWorkConnected() {
        Context context = getApplicationContext();
        if (null != context) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Reports whether the active network is available, not whether a connection is
                // established.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
