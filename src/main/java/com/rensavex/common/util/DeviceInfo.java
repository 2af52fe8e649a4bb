/*
 * Static helpers read device identity, build, screen, network and app-version details from Android
 * system services, the package manager and the default locale, and substitute fixed values such as
 * "0", "0*0", 0, -1 or "" when a lookup gives nothing. There is no shared state: each call queries
 * the platform afresh, and no call order is required. getNetWorkType relies on the private
 * is3GNetwork for mobile links. getDeviceInfo gathers many of these getters, together with
 * ApkParser, SdkVersionInfo and SystemProperty lookups, into one ordered map of named string
 * values.
 */
package com.rensavex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息,网络,android id ...
 *
 */
public class DeviceInfo {

    /**
     * 得到区域参数
     *
     * @return
     */
    public static String getRegionFlag() {
        // Always the constant "1"; nothing about the device is consulted.
        return "1";
    }

    // 得到CountryCode 参数
    public static String getCountryCode() {
        String language;
        String CountryCode = "1";
        // Despite the variable name, this holds the country code of the default locale, for
        // example "CN" or "US", not a language.
        language = Locale.getDefault().getCountry();
        if (StringUtils.isEmpty(language)) {
            return CountryCode;
        }
        // The country maps case-insensitively to a code: "CN" gives "2" and "TW" (or "tw") gives
        // "3". Anything else, such as "US", gives "1", which is the same value returned for an
        // empty country.
        return language.equalsIgnoreCase("CN") ? "2" : (language
                .equalsIgnoreCase("TW") ? "3" : "1");
    }

    /**
     * 得到Android ID
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        String deviceID;
        // The ANDROID_ID setting is returned exactly as read, with no placeholder substitution,
        // unlike the IMEI, IMSI and MAC getters.
        deviceID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceID;
    }

    /**
     * 得到IMSI, 如果为空, 默认使用0
     *
     * @param context
     * @return
     */
    public static String getImsi(Context context) {
        TelephonyManager tm;
        String imsi;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty subscriber id is replaced by "0", so callers such as getDeviceInfo get a
        // placeholder instead of a blank value.
        imsi = tm.getSubscriberId();
        if (StringUtils.isEmpty(imsi)) {
            imsi = "0";
        }

        return imsi;
    }

    /**
     * 得到imei号, 如果为空, 默认使用0
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        String imei;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Same fallback rule as getImsi: an empty device id becomes "0".
        imei = tm.getDeviceId();

        if (StringUtils.isEmpty(imei)) {
            imei = "0";
        }

        return imei;
    }

    /**
     * 得到Mac, 如果为空, 默认为0:0:0:0:0:0
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The MAC comes from the current Wi-Fi connection info. When it is empty, the placeholder
        // "0:0:0:0:0:0" is used: six unpadded zero groups.
        macAddress = wifiInfo.getMacAddress();
        if (StringUtils.isEmpty(macAddress)) {
            macAddress = "0:0:0:0:0:0";
        }

        return macAddress;
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getModel() {
        // Manufacturer and model are joined by a single space, so manufacturer "M" and model "X1"
        // give "M X1".
        return getManufacturer() + " " + Build.MODEL;
    }

    /**
     * 获取设备制造商
     *
     * @return
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取SDK INT
     *
     * @return
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context
     * @return
     */
    public static String getScreenSize(Context context) {
        // The size can only be measured through an Activity's window manager here, so any other
        // Context returns "0*0". Otherwise the format is width*height in pixels, for example
        // "1080*1920".
        String size = "0*0";
        if (context instanceof Activity) {

            DisplayMetrics displaysMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displaysMetrics);
            size = displaysMetrics.widthPixels + "*"
                    + displaysMetrics.heightPixels;
        }
        return size;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Stays 0 unless the context is an Activity, mirroring getScreenSize.
        int w = 0;

        if (context instanceof Activity) {

            DisplayMetrics displaysMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displaysMetrics);
            w = displaysMetrics.widthPixels;
        }
        return w;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // Stays 0 unless the context is an Activity, mirroring getScreenSize.
        int h = 0;
        if (context instanceof Activity) {

            DisplayMetrics displaysMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displaysMetrics);
            h = displaysMetrics.heightPixels;
        }
        return h;
    }

    /**
     * 获取IP地址
     *
     * @return
     */
    public static String getIpAddress() {
        try {
            // Walks every interface and each of its addresses in enumeration order, and returns
            // the first one that is not loopback. The result is "" when none is found or when
            // listing the interfaces throws a SocketException, which is logged.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // There is no IPv4 filter, so depending on enumeration order the first
                        // match can be an IPv6 literal as well as a dotted IPv4 string.
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.d("TAG", ex.toString());
        }
        return "";
    }

    /**
     * 获取应用程序版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Remains 0 if the package manager cannot find this app's own package name.
        int versionCode = 0;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用程序版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Remains "" if the package lookup fails; getDeviceInfo uses "unknown" in that case
        // instead.
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取网络类型 -1 表示无网络
     *
     * @param context
     * @return
     */
    public static int getActiveNetworkType(Context context) {
        // -1 means no usable network. Otherwise the value is the ConnectivityManager type constant
        // of the active network, such as TYPE_WIFI or TYPE_MOBILE.
        int netWorkType = -1;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // This check requires only isAvailable, whereas getNetWorkType requires isConnected,
            // so the two methods can disagree on a network that is available but not yet
            // connected.
            if (info != null && info.isAvailable()) {
                netWorkType = info.getType();
            }
        } catch (Exception e) {
            // Any exception, for instance a missing permission or a null service, also collapses
            // to -1.
            netWorkType = -1;
        }

        return netWorkType;
    }

    /**
     * 判断当前的网络为3G
     *
     * @param context
     * @return
     */
    private static boolean is3GNetwork(Context context) {
        boolean is3g = false;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Every listed radio type, LTE included, counts as "3G". Every other value, such as GPRS,
        // EDGE or unknown, gives false.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_LTE:
                is3g = true;
                break;
            default:
                is3g = false;
                break;
        }
        return is3g;
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return
     */
    public static String getNetWorkType(Context context) {
        // Possible results are "WIFI", "3G", "2G", "Wap" and "". A connected network whose type
        // name is neither WIFI nor MOBILE also leaves "".
        String mNetWorkType = "";
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // A non-empty default proxy host marks the link as "Wap" before the radio type is
                // looked at. Without a proxy, an LTE link gives "3G" and an EDGE link gives "2G".
                String proxyHost = Proxy.getDefaultHost();
                mNetWorkType = TextUtils.isEmpty(proxyHost) ? (is3GNetwork(context) ? "3G"
                        : "2G")
                        : "Wap";
            }
        } else {
            mNetWorkType = "";
        }
        return mNetWorkType;
    }

    // check SIM ready
    public static Boolean isSimReady(Context context) {
        /*
         * SIM_STATE_UNKNOWN 未知状态，也许是sim权限没打开
         *
         * SIM_STATE_ABSENT 手机没有检测到sim卡
         *
         * SIM_STATE_PIN_REQUIRED 需要PIN码
         *
         * SIM_STATE_PUK_REQUIRED 需要PUK码
         *
         * SIM_STATE_NETWORK_LOCKED 被网络锁定，只能用与该网络
         *
         * SIM_STATE_READY 手机已经检测到sim卡
         */
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int state = mTelephonyMgr.getSimState();
        Boolean bResult = false;
        // Only SIM_STATE_READY yields true; every other state listed above yields false. The boxed
        // result is never null.
        switch (state) {
            case TelephonyManager.SIM_STATE_READY:
                bResult = true;
                break;
        }
        return bResult;
    }


    /**
     * 获取默认浏览器信息
     *
     * @param context
     * @return
     */
    public static ActivityInfo getDefaultBrowserInfo(Context context) {
        final String SCHEME = "http://";

        final String action = Intent.ACTION_VIEW;
        final String category = Intent.CATEGORY_DEFAULT;
        final String category2 = Intent.CATEGORY_BROWSABLE;

        Intent browserIntent = new Intent(action);
        browserIntent.addCategory(category);
        browserIntent.addCategory(category2);
        browserIntent.setDataAndType(Uri.parse(SCHEME), null);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> matchBrowserList = packageManager
                .queryIntentActivities(browserIntent, 32);

        final int size = matchBrowserList.size();
        // With no matching activities, null is returned and resolveActivity is never called.
        if (size > 0) {
            // 用户选定的默认浏览器；未选定时系统返回选择界面（包名 android），取第一个
            ResolveInfo chosen = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // A null resolution, or one owned by the "android" package, falls back to the first
            // entry of the query list, in the order the package manager returned it.
            if (chosen != null && !"android".equals(chosen.activityInfo.packageName)) {
                return chosen.activityInfo;
            }
            return matchBrowserList.get(0).activityInfo;
        }

        return null;
    }

    public static Map<String, String> getDeviceInfo(Context ctx) {
        // LinkedHashMap keeps insertion order, so keys iterate in the order of the put calls
        // below. Each call builds a new map.
        Map<String, String> infos = new LinkedHashMap<String, String>();
        infos.put("AppName", ApkParser.getAppName(ctx));
        infos.put("PackageName", ctx.getPackageName());
        infos.put("Process", ApkParser.getProcessName(ctx));
        // The capture time is formatted with the default time zone as a 19-character "yyyy-MM-dd
        // HH:mm:ss" string.
        infos.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        // Any failure here, not just NameNotFoundException, records "-1" and "unknown", which
        // differ from the 0 and "" fallbacks of getVersionCode and getVersionName.
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            infos.put("AppVersionCode", String.valueOf(pi.versionCode));
            infos.put("AppVersionName", pi.versionName);
        } catch (Exception e) {
            infos.put("AppVersionCode", "-1");
            infos.put("AppVersionName", "unknown");
        }
        // Host version values come from SdkVersionInfo constants, not from the installed package.
        infos.put("hostversioncode", String.valueOf(SdkVersionInfo.SDK_VC));
        infos.put("hostversionname", SdkVersionInfo.SDK_VN);
        // Each system property read passes "unknown" as its second argument, and the key is reused
        // verbatim as the map key.
        infos.put("ro.product.device", SystemProperty.get("ro.product.device", "unknown"));
        infos.put("ro.build.version.release", SystemProperty.get("ro.build.version.release", "unknown"));
        infos.put("ro.build.version.sdk", SystemProperty.get("ro.build.version.sdk", "unknown"));
        // These reuse the getters above, so their placeholders ("0" or the zero MAC) appear here.
        // DeviceID is stored as getAndroidId returned it, since this map accepts null values.
        infos.put("IMEI", getImei(ctx));
        infos.put("IMSI", getImsi(ctx));
        infos.put("MacAddress", getMacAddress(ctx));
        infos.put("DeviceID", getAndroidId(ctx));
        // Here the map key "Board" differs from the property name ro.product.board that is read.
        infos.put("Board", SystemProperty.get("ro.product.board", "unknown"));
        infos.put("gsm.version.baseband", SystemProperty.get("gsm.version.baseband", "unknown"));
        infos.put("ro.bootloader", SystemProperty.get("ro.bootloader", "unknown"));
        infos.put("ro.product.brand", SystemProperty.get("ro.product.brand", "unknown"));
        infos.put("ro.product.cpu.abi", SystemProperty.get("ro.product.cpu.abi", "unknown"));
        infos.put("ro.product.cpu.abi2", SystemProperty.get("ro.product.cpu.abi2", "unknown"));
        infos.put("ro.product.cpu.abilist", SystemProperty.get("ro.product.cpu.abilist", "unknown"));
        infos.put("ro.product.cpu.abilist32", SystemProperty.get("ro.product.cpu.abilist32", "unknown"));
        infos.put("ro.product.cpu.abilist64", SystemProperty.get("ro.product.cpu.abilist64", "unknown"));
        infos.put("ro.build.display.id", SystemProperty.get("ro.build.display.id", "unknown"));
        infos.put("ro.build.fingerprint", SystemProperty.get("ro.build.fingerprint", "unknown"));
        infos.put("ro.hardware", SystemProperty.get("ro.hardware", "unknown"));
        infos.put("ro.build.host", SystemProperty.get("ro.build.host", "unknown"));
        infos.put("ro.build.id", SystemProperty.get("ro.build.id", "unknown"));
        infos.put("ro.product.manufacturer", SystemProperty.get("ro.product.manufacturer", "unknown"));
        infos.put("ro.product.model", SystemProperty.get("ro.product.model", "unknown"));
        infos.put("ro.product.name", SystemProperty.get("ro.product.name", "unknown"));
        infos.put("ro.product.locale", SystemProperty.get("ro.product.locale", "unknown"));
        infos.put("ro.board.platform", SystemProperty.get("ro.board.platform", "unknown"));
        infos.put("ro.build.tags", SystemProperty.get("ro.build.tags", "unknown"));
        infos.put("ro.build.type", SystemProperty.get("ro.build.type", "unknown"));
        infos.put("ro.build.user", SystemProperty.get("ro.build.user", "unknown"));
        infos.put("ro.build.version.codename", SystemProperty.get("ro.build.version.codename", "unknown"));
        infos.put("ro.build.version.incremental", SystemProperty.get("ro.build.version.incremental", "unknown"));
        // The caller owns the returned map; nothing else holds a reference to it.
        return infos;
    }
}
