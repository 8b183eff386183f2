/*
 * Gathers device, SIM, network and app identifiers into one '&'-joined key=value string and caches
 * it and its parts in static fields. init, getDeviceInfo and refresh all lead into the
 * synchronized buildDeviceInfo. It recomputes only when no string exists yet, when the user id
 * from AppInfoConstant has changed, or when refresh has set forceRefresh, and otherwise returns
 * the cached string. Identifier lookups ask the platform APIs first and turn to PhoneSimInfo's
 * slot-1 reflection when those yield nothing. Most values pass through padTo16 or normalize before
 * they are joined.
 */
package com.um.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.um.getuserdata1.getclientID;
import com.um.sdk.AppInfoConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceInfo {
    /**
     * Cached result of the last build; while it is empty the next build always recomputes.
     */
    private static String deviceParams = "";
    private static String cacheKey = "";
    /**
     * User id the cache was built for; a different id from AppInfoConstant triggers a rebuild.
     */
    private static String userId = "";
    /**
     * Holds the subscriber id at first, then takes the fallback chain and is padded to 16
     * characters before it is sent as imei.
     */
    private static String imei = "";
    private static String imsi = "";
    private static String nimei = "";
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static String platform = "";
    private static String platformVersion = "";
    private static String model = "";
    private static String sourceId = "";
    private static String manufacturer = "";
    private static String clientId = "";
    private static String reserved = "";
    private static int countryCode = 0;
    private static String networkType = "";
    private static String language = "";
    private static String channel = "";
    private static int operator = 0;
    private static int networkTypeCode = 0;
    private static String appId = "";
    private static String appVersion = "";
    private static String buildDate = "";
    private static int terminalType = 0;
    private static int serviceType = 0;
    private static String scValue = "";
    private static String cgSource = "";
    /**
     * Sent as publicv; it starts at 1 and is set to 0 when the metadata names a source other than
     * the default, and nothing here sets it back to 1.
     */
    private static int publicVersion = 1;
    private static String brand = "";
    private static long elapsedTime = 0;
    private static String buildTime = "";
    private static String macAddress = "";
    private static String androidId = "";
    private static String bluetoothId = "";
    /**
     * Set only by refresh, for the span of its own rebuild, so buildDeviceInfo recomputes even
     * when the user id is unchanged.
     */
    private static boolean forceRefresh = false;
    /**
     * Becomes 1 after the first SIM wait, so later rebuilds skip the sleeping loop.
     */
    private static int simChecked = 0;

    /**
     * Returns the code from the last build: 0 before any build or with no active network, 3 for
     * Wi-Fi, 2 for mobile UMTS or CDMA, 1 for other mobile subtypes.
     */
    public static int getNetworkType() {
        return networkTypeCode;
    }

    /**
     * Null or empty input gives "", so callers can append the result without null checks; for
     * example "Galaxy Note+" becomes "Galaxy_Note_".
     */
    private static String normalize(String str) {
        return TextUtils.isEmpty(str) ? "" : str.replaceAll(" ", "_").replaceAll("\\+", "_").toString();
    }

    /**
     * Builds and caches the string but discards it; later getDeviceInfo calls reuse it while the
     * user id stays the same.
     */
    public static void init(Context context) {
        buildDeviceInfo(context);
    }

    /**
     * Tries the standard API first; a platform that refuses it to this app (SecurityException)
     * counts as no id. It falls back to vendor slot 1 only if an ICC card reports present, so the
     * result can still be null.
     */
    private static String getSubscriberIdWithFallback(Context context) {
        String subscriberId = null;
        try {
            subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
        }
        if (TextUtils.isEmpty(subscriberId)) {
            PhoneSimInfo phoneSimInfo = new PhoneSimInfo(context);
            if (phoneSimInfo.hasIccCard()) {
                subscriberId = phoneSimInfo.getSubscriberId();
            }
        }
        return subscriberId;
    }

    /**
     * Returns the cached string, building it first when needed; a null context yields "".
     */
    public static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context);
    }

    /**
     * Holding the class lock across setting the flag, rebuilding and clearing it keeps other
     * callers from running a build while forceRefresh is set, since buildDeviceInfo takes the same
     * lock.
     */
    public static synchronized void refresh(Context context) {
        if (context != null) {
            forceRefresh = true;
            buildDeviceInfo(context);
            forceRefresh = false;
        }
    }

    /**
     * The whole method holds the class lock, so any other caller blocks while the SIM wait loop
     * below sleeps.
     */
    private static synchronized String buildDeviceInfo(Context context) {
        String result;
        if (context != null) {
            String currentUserId = AppInfoConstant.getUserId(context);
            boolean userChanged = false;
            // An empty cache also counts as a user change, which is what makes the very first call
            // compute everything.
            if (TextUtils.isEmpty(deviceParams) || !userId.equals(currentUserId)) {
                userId = currentUserId;
                userChanged = true;
            }
            if (userChanged || forceRefresh) {
                imei = getSubscriberIdWithFallback(context);
                if (TextUtils.isEmpty(imei)) {
                    boolean simPresent = context == null
                            || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState()
                            != TelephonyManager.SIM_STATE_ABSENT;
                    // The wait runs only when the SIM state is not absent: up to 10 tries at 300
                    // ms each, roughly 3 seconds under the lock, ending early once an id arrives.
                    if (simPresent) {
                        // Give the SIM a few moments to become readable, only once per process
                        for (int attempt = 0; attempt < 10 && simChecked != 1; attempt++) {
                            SystemClock.sleep(300L);
                            if (TextUtils.isEmpty(imei)) {
                                imei = getSubscriberIdWithFallback(context);
                                if (!TextUtils.isEmpty(imei)) {
                                    break;
                                }
                            } else {
                                continue;
                            }
                        }
                        simChecked = 1;
                    }
                }
                // Copying here, before the fallback chain below, limits imsi to a real subscriber
                // id; moving it later would send the android id or MAC as imsi.
                imsi = imei;
                if (imsi == null) {
                    imsi = "";
                }
                // The device id follows the same path as the subscriber id: standard API first,
                // then slot 1 if a card reports present.
                String deviceId = null;
                try {
                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (SecurityException e) {
                    // refused like the subscriber id; the fallbacks below stand in for it
                }
                if (TextUtils.isEmpty(deviceId)) {
                    PhoneSimInfo phoneSimInfo = new PhoneSimInfo(context);
                    if (phoneSimInfo.hasIccCard()) {
                        deviceId = phoneSimInfo.getDeviceId();
                    }
                }
                // nimei holds only the device id, or "" when none was found.
                nimei = deviceId;
                if (nimei == null) {
                    nimei = "";
                }
                androidId = getAndroidId(context);
                String wifiMac = getWifiMac(context);
                macAddress = "";
                if (!TextUtils.isEmpty(wifiMac)) {
                    // Colons are stripped before padding, so aa:bb:cc:dd:ee:ff becomes
                    // aabbccddeeff0000.
                    macAddress = padTo16(wifiMac.replace(":", ""));
                }
                String macValue = macAddress;
                // With no subscriber id, imei falls back in order to the android id, the device
                // id, the MAC value, and last a fixed 17-character string.
                if (TextUtils.isEmpty(imei)) {
                    imei = androidId;
                    if (TextUtils.isEmpty(imei)) {
                        imei = nimei;
                    }
                    if (TextUtils.isEmpty(imei)) {
                        imei = macAddress;
                    }
                    if (TextUtils.isEmpty(imei)) {
                        imei = "01234567890123456";
                    }
                }
                // The fixed fallback is 17 characters, so padTo16 cuts it to its first 15,
                // 012345678901234; shorter ids gain trailing zeros.
                imei = padTo16(imei);
                String rawBluetoothAddress = getRawBluetoothAddress();
                bluetoothId = "";
                if (!TextUtils.isEmpty(rawBluetoothAddress)) {
                    bluetoothId = padTo16(rawBluetoothAddress.replace(":", ""));
                }
                String bluetoothValue = bluetoothId;
                // The underscore separators let the date pass through normalize unchanged.
                buildTime = new SimpleDateFormat("yyyy_MM_dd").format(new Date(Build.TIME));
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                // Swapping keeps sw/sh in portrait terms whichever way the screen is held.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = displayMetrics.heightPixels;
                    screenHeight = displayMetrics.widthPixels;
                } else {
                    screenWidth = displayMetrics.widthPixels;
                    screenHeight = displayMetrics.heightPixels;
                }
                // For example SDK level 19 gives AND_19, and a release of 4.4.2 gives AND_4.4.2
                // for platformVersion.
                platform = normalize("AND_" + Build.VERSION.SDK_INT);
                platformVersion = "AND_" + normalize(Build.VERSION.RELEASE);
                model = normalize(Build.MODEL.toString());
                // An empty brand falls back to the manufacturer name; the manufacturer field then
                // holds brand_model.
                String brandName = normalize(Build.BRAND);
                if (TextUtils.isEmpty(brandName)) {
                    brandName = normalize(Build.MANUFACTURER);
                }
                manufacturer = brandName + "_" + model;
                brand = brandName;
                // Only the text before the first && is used, trimmed; if the lookup yields
                // nothing, clientId keeps its value from an earlier build, so sourceId becomes
                // sxmktdefault only while clientId has never been set.
                String clientIdData = new getclientID().getClientId(context);
                if (!TextUtils.isEmpty(clientIdData)) {
                    String[] clientIdParts = clientIdData.split("&&");
                    if (!TextUtils.isEmpty(clientIdParts[0])) {
                        clientId = clientIdParts[0].trim();
                    }
                }
                if (!TextUtils.isEmpty(clientId)) {
                    sourceId = clientId;
                } else {
                    sourceId = "sxmktdefault";
                }
                String sourceValue = sourceId;
                String userDataFromMetaData = getclientID.getUserDataFromMetaData(context);
                if (!TextUtils.isEmpty(userDataFromMetaData)) {
                    String[] userDataParts = userDataFromMetaData.split("&&");
                    if (userDataParts[0] != null && !TextUtils.isEmpty(userDataParts[0].trim())
                            && !userDataParts[0].equals("sxmktdefault")) {
                        publicVersion = 0;
                    }
                    // cgsrc is taken only when the metadata splits into exactly two parts;
                    // otherwise cgSource keeps its earlier value.
                    if (userDataParts.length == 2 && !TextUtils.isEmpty(userDataParts[1])) {
                        cgSource = userDataParts[1].trim();
                    }
                }
                // Any non-empty SIM country ISO other than cn gives 44; a null or empty ISO keeps
                // the default 86.
                int code = 86;
                String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
                if (simCountryIso != null && simCountryIso.length() > 0) {
                    if (simCountryIso.equals("cn")) {
                        code = 86;
                    } else {
                        code = 44;
                    }
                }
                countryCode = code;
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Wi-Fi reports its type name and mobile its subtype name with spaces turned into
                // underscores.
                String typeName = "UNKNOWN";
                if (activeNetworkInfo != null) {
                    int type = activeNetworkInfo.getType();
                    // Any other type stays "UNKNOWN".
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        typeName = activeNetworkInfo.getTypeName();
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        typeName = activeNetworkInfo.getSubtypeName().replaceAll(" ", "_");
                    }
                }
                networkType = normalize(typeName);
                language = Locale.getDefault().getLanguage().toLowerCase();
                channel = AppInfoConstant.CHANNEL_NO;
                elapsedTime = 0;
                String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
                // Operator codes from the current network are grouped into 0, 1 or 2; an empty or
                // unlisted code stays -1.
                int operatorCode = -1;
                if (networkOperator.equals("46000") || networkOperator.equals("46002") || networkOperator.equals("46007")) {
                    operatorCode = 0;
                } else if (networkOperator.equals("46001") || networkOperator.equals("46006")) {
                    operatorCode = 1;
                } else if (networkOperator.equals("46003") || networkOperator.equals("46005")) {
                    operatorCode = 2;
                }
                operator = operatorCode;
                // The active network is queried again here for the numeric nt code, independent of
                // the ntp name above.
                NetworkInfo networkInfoForCode = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                int typeCode = 0;
                if (networkInfoForCode == null) {
                    typeCode = 0;
                } else {
                    int typeForCode = networkInfoForCode.getType();
                    if (typeForCode == ConnectivityManager.TYPE_WIFI) {
                        typeCode = 3;
                    } else if (typeForCode == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = networkInfoForCode.getSubtype();
                        if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                            typeCode = 2;
                        } else {
                            typeCode = 1;
                        }
                    }
                }
                networkTypeCode = typeCode;
                // Copied from AppInfoConstant on each rebuild.
                appId = AppInfoConstant.APP_APPID;
                appVersion = AppInfoConstant.APP_VER;
                buildDate = AppInfoConstant.APP_COMPILE_DATE;
                terminalType = AppInfoConstant.TERM_TYPE;
                serviceType = AppInfoConstant.SERVICE_TYPE;
                StringBuilder sb = new StringBuilder();
                sb.append("pf=" + normalize(platform)).append("&").append("pfs=" + normalize(platformVersion)).append("&").append("md=" + normalize(sourceValue)).append("&").append("rhv=" + normalize(model)).append("&").append("sw=" + screenWidth).append("&").append("sh=" + screenHeight).append("&").append("ntp=" + networkType).append("&").append("op=" + operator).append("&").append("cc=" + countryCode).append("&").append("sc=" + scValue).append("&").append("imei=" + normalize(imei)).append("&").append("imsi=" + normalize(imsi)).append("&").append("nimei=" + normalize(nimei)).append("&").append("lan=" + language).append("&").append("mac=" + macValue).append("&").append("nt=" + networkTypeCode).append("&").append("uid=" + userId).append("&").append("chn=" + normalize(channel)).append("&").append("aid=" + appId).append("&").append("ver=" + appVersion).append("&").append("abd=" + buildDate).append("&").append("mf=" + normalize(manufacturer)).append("&").append("ttp=" + terminalType).append("&").append("svctp=" + serviceType).append("&").append("rbd=" + buildTime).append("&").append("cgsrc=" + cgSource).append("&").append("publicv=" + publicVersion).append("&").append("brand=" + brand).append("&").append("tht=" + elapsedTime).append("&").append("adrid=" + androidId).append("&").append("btid=" + bluetoothValue);
                // Normalizing the joined string turns a space or + in any value, including uid,
                // cgsrc and adrid which were not normalized on their own, into an underscore.
                deviceParams = normalize(sb.toString());
                // The sysapp flag is appended after normalization: 1 when the app carries
                // FLAG_SYSTEM, else 0.
                if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    deviceParams = deviceParams + "&sysapp=1";
                } else {
                    deviceParams = deviceParams + "&sysapp=0";
                }
                // cacheKey joins the padded imei, the platform tag and the source id with no
                // separator.
                cacheKey = imei + platform + sourceValue;
            }
            result = deviceParams;
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Also stores the result in androidId as a side effect; an exception or empty setting leaves
     * it "", and a non-empty value is padded by padTo16.
     */
    private static String getAndroidId(Context context) {
        androidId = "";
        try {
            String rawAndroidId = Settings.System.getString(context.getContentResolver(), "android_id");
            if (!TextUtils.isEmpty(rawAndroidId)) {
                androidId = padTo16(new String(rawAndroidId));
            }
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * Returns "" when there is no adapter or the call throws; getAddress may still return null,
     * which the caller's isEmpty check covers.
     */
    private static String getRawBluetoothAddress() {
        String address = "";
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null) {
                address = defaultAdapter.getAddress();
            }
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * Returns "" when the Wi-Fi service is missing or on any exception; getMacAddress may still
     * return null, which the caller treats as empty.
     */
    private static String getWifiMac(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                mac = "";
            } else {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    mac = connectionInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Shorter input gets zeros up to exactly 16, so abc gains 13 zeros; 16 characters stay as is;
     * longer input keeps only its first 15. Callers pass only non-null strings, since str.length()
     * would fail on null.
     */
    private static String padTo16(String str) {
        String padded = str;
        for (int i = 0; i < 16 - str.length(); i++) {
            padded = padded + "0";
        }
        if (padded.length() > 16) {
            padded = padded.substring(0, 15);
        }
        return padded;
    }
}
