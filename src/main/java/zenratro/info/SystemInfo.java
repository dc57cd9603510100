/*
 * Gathers device, SIM, network, display, memory, location and installed-app details through static
 * helpers; the class keeps no instances. Most getters catch every Exception, log it only when
 * LibDebug.isLogOn is set, and return a sentinel such as null, 0, -1 or an empty string, so
 * callers must check results rather than catch errors. SIM-related getters share one slot
 * convention: 0 and 1 go to DualSIMUtils, while -1 or any other value uses the default
 * TelephonyManager, and the one-argument overloads pass -1. IMSI lookups feed carrier
 * classification, slot matching and the service-number lookup, and LibDebug.SysInfoTest flags can
 * override those results before any device query runs. The only mutable shared state is the
 * used-memory high and low marks kept by logMemoryInfo and the last value issued by getTimeForId.
 */
package zenratro.info;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import zenratro.codec.digest.Digest;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.dualsim.DualSIMUtils;
import zenratro.utils.Object2Json;
import zenratro.utils.StringUtils;
import zenratro.utils.VersionUtils;

/**
 * Every member is static. The IMSITYPE_* ints below serve as return codes, and the SLOT*_INDEX
 * ints serve as slotId arguments, in the methods that follow.
 */
public final class SystemInfo {
    // IMSI 运营商分类
    public static final int IMSITYPE_UNKNOWN = -1;
    /**
     * Carrier codes returned by getIMSIType and getOperatorByNetworkOperatorOrApn.
     * IMSITypeToString and getSupplierNumber(int) switch on these same values, and any other int
     * falls to their default branch.
     */
    public static final int IMSITYPE_CHINA_MOBILE = 0;
    public static final int IMSITYPE_CHINA_UNICOM = 1;
    public static final int IMSITYPE_CHINA_TELECOM = 2;

    // 双卡需要
    public static final int SLOT1_INDEX = 0;
    /**
     * Slot indices accepted by the slotId overloads. Only these two values are routed to
     * DualSIMUtils; -1, and any other number such as 2, selects the default TelephonyManager path.
     */
    public static final int SLOT2_INDEX = 1;
    public static final int SLOTCOUNT = 2;
    public static final int SLOTDEFAULT_INDEX = SLOT1_INDEX;

    /**
     * 获得Android设备型号
     * 
     * @return 设备型号字符串，(exp: "XT701")
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }


    /**
     * 获得 AndroidId
     * 
     * @param context
     * @return AndroidId，发生异常时返回null
     */
    public static String getAndroidId(Context context) {
        try {
            // Any failure in the Settings lookup, including one caused by a null context, becomes
            // a null result. getUniqueDeviceIdNotImei treats that null as a signal to try its next
            // source.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getAndroidId(context)", "Exception: " + e);

            return null;
        }
    }

    /**
     * 获得 Android 版本号
     * 
     * @return 如: "2.2"
     */
    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获得 Android 版本int值
     * 
     * @return
     */
    public static int getAndroidVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 从应用信息列表中提取包名
     * 
     * @return List<String> 列表为null时返回空列表
     */
    public static List<String> getPackageNames(List<ApplicationInfo> app_list) {
        // Always returns a new list, never null. A null input yields an empty list, and null
        // entries or entries without a package name are skipped, so the output can be shorter than
        // the input. Duplicates in the input are kept as they are.
        List<String> list = new ArrayList<String>();

        if (app_list == null)
            return list;

        for (ApplicationInfo info : app_list) {
            if (info == null || info.packageName == null)
                continue;

            list.add(info.packageName);
        }

        return list;
    }

    /**
     * 获得当前运行的所有进程的信息
     * 
     * @param context
     * @return List<ActivityManager.RunningAppProcessInfo> 当发生异常时，返回null
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        try {
            // A missing ActivityManager or a failing call surfaces as an exception and becomes
            // null, which callers must tell apart from an empty list.
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningAppProcesses();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getRunningAppProcesses(context)", "Exception = " + e);

            return null;
        }
    }

    /**
     * @param context
     * @return 最近使用的程序包名
     */
    @SuppressLint("NewApi")
    public static String getCurrentApp(Context context) {
        try {
            // Usage statistics exist only from Lollipop on. Older versions skip this block and
            // reach the final return null.
            if (VersionUtils.hasLollipop()) {
                String currentApp = null;
                UsageStatsManager user = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                // The query window is the last 1000 * 1000 ms, that is 1,000,000 ms or about 16.7
                // minutes, using daily buckets. A null or empty answer leaves currentApp null.
                List<UsageStats> lists = user.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
                if (lists != null && lists.size() > 0) {
                    // A TreeMap keyed by last-used time keeps entries sorted ascending, so
                    // lastKey() is the most recent use. Two stats with the same timestamp collide,
                    // and the later one in the list replaces the earlier. For example, entries
                    // used at 500 and 900 leave 900 as lastKey, and that entry's package is
                    // returned.
                    SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : lists) {
                        runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (runningTask != null && !runningTask.isEmpty()) {
                        currentApp = runningTask.get(runningTask.lastKey()).getPackageName();
                    }
                }
                return currentApp;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getCurrentApp(context)", "Exception: " + e);

            return null;
        }
        return null;
    }

    /**
     * 获得当前运行的所有应用程序进程的名字列表
     * 
     * @param context
     * @return List<String> 当发生异常时，返回null
     */
    @SuppressLint("DefaultLocale")
    public static List<String> getRunningAppProcessNames(Context context) {
        try {
            /* 获取正在运行的所有进程信息 */
            File[] files = (new File("/proc")).listFiles();

            List<String> result = new ArrayList<String>();
            // 获得进程包名信息
            for (File file : files) {
                // "/Proc" 目录中含有数字的文件夹即 进程文件夹
                if (!file.isDirectory())
                    continue;

                // 进程编号
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (Exception e) {
                    continue;
                }

                try {
                    // 根据进程编号获得 进程名称，解析 cmdline 文件
                    String packageName = readFile(String.format("/proc/%d/cmdline", pid));
                    if (packageName == null)
                        continue;

                    String packname = packageName.trim();

                    // 查找空字符
                    int index = packname.indexOf("\0");
                    if (index != -1) {
                        packname = packname.substring(0, index);
                    }
                    // 检查包名是否合法
                    if (TextUtils.isEmpty(packname))
                        continue;
                    // Drops the literal text that readFile produces for an empty cmdline, in any
                    // letter case. The startsWith check that follows drops names given as absolute
                    // paths.
                    if (packname.equalsIgnoreCase("null"))
                        continue;
                    // 系统进程
                    if (packname.startsWith("/"))
                        continue;
                    // Names without a dot are dropped, and then names containing the fixed
                    // substring tested next are dropped, so only dotted, package-like names reach
                    // the result.
                    if (packname.indexOf(".") == -1)
                        continue;
                    // 排除Google 相关
                    if (packname.indexOf("google") != -1)
                        continue;

                    result.add(packname);
                } catch (Exception e) {
                    // 继续执行，用于调试
                    if (LibDebug.isLogOn)
                        LogUtils.log("SystemInfo", "getRunningAppProcessNames(ctx)", pid + " Exception: " + e);
                    // A failure on one pid is logged and skipped, so one unreadable entry does not
                    // discard the names already collected.
                    continue;
                }
            }
            return result;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getRunningAppProcessNames(ctx)", "Exception: " + e);

            return null;
        }
    }

    /**
     * 执行 "ps" 命令，获得所有运行中的进程名
     * 
     * @param verbose 输出调试信息
     * 
     * @return List<String> 无法执行命令时，返回null
     */
    public static List<String> ps(boolean verbose) {
        BufferedReader br = null;
        List<String> list = null;

        try {
            // Runs the external ps command. If exec or opening the stream fails before the list is
            // created, the method returns null. If reading fails midway, the lines gathered so far
            // are returned.
            Process proc = Runtime.getRuntime().exec("ps");
            br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            list = new ArrayList<String>();
            while ((line = br.readLine()) != null) {
                if (LibDebug.isLogOn && verbose)
                    LogUtils.log("SystemInfo", "ps(log)", "line = " + line);

                // A line counts as the column header only when it contains all eight labels, so
                // data rows whose process name holds just one label are still kept.
                if (line.contains("VSIZE") && line.contains("PID") && line.contains("PPID")
                    && line.contains("USER") && line.contains("RSS") && line.contains("WCHAN")
                    && line.contains("PC") && line.contains("NAME"))
                    // header of table
                    continue;

                // get the last one of blank
                int index = line.lastIndexOf(" ");
                // Keeps the text after the last space, which is the last column; a row ending in S
                // com.example.app yields com.example.app. A line with no space is added whole. A
                // line ending in a space yields an empty string, because substring at the length
                // is legal.
                if (index != -1) {
                    try {
                        line = line.substring(index + 1);
                    } catch (Exception e) {
                        if (LibDebug.isLogOn)
                            LogUtils.log("SystemInfo", "ps(log)", "substring Exception: " + e);
                    }
                }

                list.add(line);
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn && verbose)
                LogUtils.log("SystemInfo", "ps(log)", "Exception: " + e);
        } finally {
            // The finally block runs on both the normal and the exception path. A close failure is
            // logged only when verbose logging is requested.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    if (LibDebug.isLogOn && verbose)
                        LogUtils.log("SystemInfo", "ps(log)", "br.close Exception: " + e);
                }
            }
        }

        return list;
    }

    /**
     * 读取文件
     * 
     * @param file
     * @return 文件不存在时返回null
     * @throws Exception
     */
    private static String readFile(String file) throws Exception {
        // Returns null only when the file is absent; other I/O errors propagate as declared. Lines
        // are rejoined with single newlines and no trailing newline, so a file holding lines a and
        // b returns a, newline, b. An empty file yields the four characters null, because the
        // first readLine result is appended unchecked.
        StringBuilder sb = new StringBuilder();
        File f = new File(file);
        if (!f.exists())
            return null;

        BufferedReader bufferedReader = new BufferedReader(new FileReader(f));
        String line = bufferedReader.readLine();
        sb.append(line);

        line = bufferedReader.readLine();
        while (line != null) {
            sb.append('\n');
            sb.append(line);
            line = bufferedReader.readLine();
        }
        bufferedReader.close();

        return sb.toString();
    }

    /**
     * 检查某个包名是否存在手机上
     * 
     * @param pack
     * @return
     */
    public static boolean isPackageExists(Context context, String pack) {
        // Null arguments return false at once, with a warning logged when logging is on.
        if (context == null) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "isPackageExists(context, pack)", "context == null");

            return false;
        }
        if (pack == null) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "isPackageExists(context, pack)", "pack == null");

            return false;
        }

        try {
            // Scans every installed application for an exact, case-sensitive package-name match. A
            // null list (the lookup failed) or an empty list is reported as not installed.
            List<ApplicationInfo> apps = getAppListAll(context);
            if (apps == null || apps.isEmpty()) {
                if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "isPackageExists(context, pack)", Object2Json.toJson(apps, true));

                return false;
            }

            for (int i = 0; i < apps.size(); i++) {
                ApplicationInfo app = apps.get(i);
                if (app == null)
                    continue;

                if (pack.equals(app.packageName))
                    return true;
            }
            return false;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "isPackageExists(context, pack)", "Exception: " + e);

            return false;
        }
    }

    /**
     * 获得所有应用程序
     * 
     * @param context
     * @return List<ApplicationInfo> 当发生异常时返回null
     */
    public static List<ApplicationInfo> getAppListAll(Context context) {
        List<ApplicationInfo> applications = null;
        try {
            // The two flags ask the package manager to fill in sharedLibraryFiles and metaData for
            // each ApplicationInfo. On failure, the null initial value is returned.
            applications = context.getPackageManager().getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES
                | PackageManager.GET_META_DATA);
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getAppListAll(context)", "Exception: " + e);
        }
        return applications;
    }

    /**
     * 获得所有应用程序、包括已经卸载的
     * 
     * @param context
     * @return List<ApplicationInfo> 当发生异常时返回null
     */
    public static List<ApplicationInfo> getAppListAllWithUnistalled(Context context) {
        List<ApplicationInfo> applications = null;
        try {
            // Same query as getAppListAll plus GET_UNINSTALLED_PACKAGES, so packages removed while
            // keeping their data are also listed. Failure returns null.
            applications = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES
                | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getAppListAllWithUnistalled(context)", "Exception: " + e);
        }
        return applications;
    }

    /**
     * 获得所有需联网的应用程序
     * 
     * @param context
     * @return List<ApplicationInfo> 当发生异常时返回null
     */
    public static List<ApplicationInfo> getAppListAllNet(Context context) {
        // A null isSysApp turns the system/user filter off, so only the INTERNET requirement
        // applies.
        return getAppList(context, null, true);
    }

    /**
     * 获得所有系统应用，并且需联网
     * 
     * @param context
     * @return List<ApplicationInfo> 当发生异常时返回null
     */
    public static List<ApplicationInfo> getAppListSysNet(Context context) {
        // Keeps apps with FLAG_SYSTEM set that also request INTERNET.
        return getAppList(context, true, true);
    }

    /**
     * 获得所有用户应用，并且需联网
     * 
     * @param context
     * @return List<ApplicationInfo> 当发生异常时返回null
     */
    public static List<ApplicationInfo> getAppListUserNet(Context context) {
        // Keeps apps without FLAG_SYSTEM that request INTERNET.
        return getAppList(context, false, true);
    }

    /**
     * 获得指定属性的应用程序列表
     * 
     * @param context
     * @param isSysApp true: 系统app，false：非系统app，null：不区分系统和非系统
     * @param isNetApp true:需联网，false：不需联网，null：不区分
     * @return List<ApplicationInfo> 当发生异常时返回null
     */
    public static List<ApplicationInfo> getAppList(Context context, Boolean isSysApp, Boolean isNetApp) {
        try {
            // 所有的应用程序
            List<ApplicationInfo> applications = getAppListAll(context);
            if (applications == null) {
                if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "getAppList(context, isSysApp, isNetApp)", "applications == null");

                return null;
            }
            if (applications.isEmpty()) {
                if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "getAppList(context, isSysApp, isNetApp)",
                        "applications.isEmpty()");

                return applications;
            }

            // 获得所有需网络权限的应用程序
            List<PackageInfo> packages = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
            // Collects the names of packages whose requestedPermissions include INTERNET; packages
            // that request no permissions are skipped. Membership is later tested with
            // List.contains, so each candidate costs a linear search of this list.
            List<String> internets = new ArrayList<String>();
            for (PackageInfo packageInfo : packages) {
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions == null || permissions.length == 0)
                    continue;

                boolean isInternet = false;
                for (String permission : permissions) {
                    if ("android.permission.INTERNET".equals(permission)) {
                        isInternet = true;
                    }
                }
                if (isInternet) {
                    internets.add(packageInfo.packageName);
                }
            }

            List<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();
            // The two Boolean arguments act as independent filters, and a null turns its filter
            // off. isSysApp=false with isNetApp=true keeps an app only when it is in internets and
            // its flags lack FLAG_SYSTEM. isSysApp=true with isNetApp=null keeps every system app.
            // FLAG_SYSTEM is tested as a bitmask, so other flag bits do not affect the decision.
            for (ApplicationInfo appInfo : applications) {
                // 按是否联网过滤
                if (isNetApp != null) {
                    if (isNetApp) {
                        // 排除无需联网的
                        if (!internets.contains(appInfo.packageName))
                            continue;
                    } else {
                        // 排除需联网的
                        if (internets.contains(appInfo.packageName))
                            continue;
                    }
                }

                // 获得所有的应用程序
                if (isSysApp == null) {
                    appList.add(appInfo);
                } else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    // 系统应用
                    if (isSysApp)
                        appList.add(appInfo);
                } else {
                    // 非系统应用
                    if (!isSysApp)
                        appList.add(appInfo);
                }
            }

            return appList;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getAppList(context, isSysApp, isNetApp)", "Exception: " + e);

            return null;
        }
    }

    /**
     * IP 获取：
     * <p>
     * 此方法阻塞，需在新线程中使用
     * 
     * @return 获取失败时返回""
     */
    public static String GetNetIp() {
        // Blocking network call. On the main thread, the platform's network-on-main-thread check
        // throws, and the catch below turns that into the empty result. The result starts as the
        // empty string and is replaced only when the HTTP status is 200 and the JSON code field
        // equals 0.
        String iPaddress = "";
        try {
            URL infoUrl = new URL("http://ip.taobao.com/service/getIpInfo2.php?ip=myip");
            URLConnection connection = infoUrl.openConnection();
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            // Disables caching so each call asks the service again.
            httpConnection.setUseCaches(false);

            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream responseStream = httpConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

                String line = null;
                StringBuilder rst_json = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    rst_json.append(line + "\n");
                }
                responseStream.close();
                // 开始解析JSON:
                JSONObject obj = new JSONObject(rst_json.toString());
                String code = obj.getString("code");
                if (code.equals("0")) {
                    JSONObject data = obj.getJSONObject("data");
                    String ip = data.getString("ip");
                    String country = data.getString("country");
                    String area = data.getString("area");
                    String region = data.getString("region");
                    String city = data.getString("city");
                    String isp = data.getString("isp");
                    // Builds the IP followed by the location fields joined without separators
                    // inside parentheses, with the fixed character from the code inserted after
                    // area. For example, ip X with fields A, B, C, D and E gives X(AB, the
                    // character, CDE).
                    String netaddress = "(" + country + area + "区" + region + city + isp + ")";
                    iPaddress = ip + netaddress;
                    if (LibDebug.isLogOn)
                        LogUtils.log("SystemInfo", "GetNetIp()", "您的IP地址是：" + iPaddress);
                } else if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "GetNetIp()", "IP接口异常，无法获取IP地址！");
            } else if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "GetNetIp()", "网络连接异常，无法获取IP地址！");

        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "GetNetIp()", "获取IP地址时出现异常，异常信息是：" + e.toString());
        }
        return iPaddress;
    }

    /**
     * @param context
     * @return 返回 context 所在包的 PackageInfo
     * @see PackageInfo
     */
    public static PackageInfo getConfigPackageInfo(Context context) {

        // A null context throws IllegalArgumentException outside the try. As a result,
        // getVersionCode and getVersionName also throw on null instead of returning their
        // sentinels.
        if (context == null)
            throw new IllegalArgumentException("context == null");

        PackageInfo info = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Looks up the calling app's own package. Any failure, including the package not being
            // found, leaves info null.
            info = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS); // 0x00004000
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getConfigPackageInfo(context)", "Exception: " + e);
        }

        return info;
    }

    /**
     * 获得设备唯一标志，优先IMEI，没拿到时见 getUniqueDeviceIdNotImei(Context)。
     * 
     * @param context
     * @return 设备唯一标志
     */
    public static String getUniqueDeviceId(Context context) {
        // 优先IMEI
        String imei = getIMEI(context);

        // getIMEI already returns null for values that isImei rejects, so a single null test
        // decides whether the IMEI wins.
        if (imei != null)
            return imei;

        // 次选AndroidID
        return getUniqueDeviceIdNotImei(context);
    }

    /**
     * 获得设备唯一标志，依次尝试 AndroidID、WiFi MAC、蓝牙 MAC，都没拿到时拿UUID。
     * 
     * @param context
     * @return 设备唯一标志
     */
    public static String getUniqueDeviceIdNotImei(Context context) {
        // 优先AndroidID
        String andriodId = getAndroidId(context);

        // Sources are tried in a fixed order, and the first non-null value is returned: Android
        // ID, Wi-Fi MAC, Bluetooth MAC, then a random UUID. Only the UUID fallback differs between
        // calls, so any value derived from this id, such as getFakeIMSI, stays the same only while
        // one of the first three sources answers.
        if (andriodId != null)
            return andriodId;

        // 次选 mac_id
        try {
            // VerifyError is caught alongside Exception, so neither escapes and the code moves on
            // to the next source. A null WifiManager or WifiInfo makes the chained call throw,
            // which is handled the same way.
            WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
            WifiInfo wi = wifimanager.getConnectionInfo();
            andriodId = wi.getMacAddress();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getDeviceUniqueString(context)", "Exception: " + e);
        } catch (VerifyError e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getDeviceUniqueString(context)", "VerifyError: " + e);
        }

        if (andriodId != null)
            return andriodId;

        // 次选 bluetooth mac
        try {
            // The Bluetooth address is read only when an adapter exists and is enabled. A disabled
            // adapter leaves the id null, and the code falls through to the UUID.
            BluetoothAdapter instance = BluetoothAdapter.getDefaultAdapter();
            if ((instance != null) && instance.isEnabled()) {
                andriodId = BluetoothAdapter.getDefaultAdapter().getAddress();
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getDeviceUniqueString(context)", "Exception: " + e);
        } catch (VerifyError e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getDeviceUniqueString(context)", "VerifyError: " + e);
        }

        if (andriodId != null)
            return andriodId;

        // 随机生成
        if (andriodId == null)
            andriodId = "" + UUID.randomUUID();

        // Reached only when every earlier source yielded null, so the value here is always a
        // freshly generated UUID string.
        return andriodId;
    }

    /**
     * 获取手机MAC地址.
     * 
     * @param context
     * @return mac address, or null if an exception occurs.
     */
    public static String getMac(Context context) {
        try {
            // Same lookup as the Wi-Fi step of getUniqueDeviceIdNotImei, but returned directly.
            // Failures, including a VerifyError, give null.
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            return mWifiInfo.getMacAddress();
        } catch (VerifyError e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getMac(context)", "VerifyError: " + e);
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getMac(context)", "Exception: " + e);
        }

        return null;
    }

    /**
     * 得到手机IMEI串
     * <p>
     * Calling Process: TelephonyManager.getDeviceId();
     * 
     * @param context
     * @return 手机imei字符串。当发生异常或不存在，返回null
     */
    public static String getIMEI(Context context) {
        String strIMEI = null;
        try {
            // A missing telephony service or a failing getDeviceId is caught. The raw value is
            // then passed through isImei, so empty strings and the literal it rejects also come
            // back as null.
            strIMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getIMEI(context)", "Exception: " + e);
        }

        if (SystemInfo.isImei(strIMEI)) {
            return strIMEI;
        } else {
            return null;
        }
    }

    /**
     * 获得IMSI信息
     * <p>
     * Calling Process: TelephonyManager.getSubscriberId()
     * 
     * @param context
     * @return IMSI 字符串。当发生异常或不存在，返回null
     */
    public static String getIMSI(Context context) {
        return getIMSI(context, -1);
    }

    /**
     * 获得IMSI信息
     * <p>
     * Calling Process: TelephonyManager.getSubscriberId()
     * 
     * @param context
     * @return IMSI 字符串。当发生异常或不存在，返回null
     * @see #getFakeIMSI(Context,int)
     */
    public static String getIMSI(Context context, int slotId) {
        // 【短信】测试：模拟无法获得IMSI的情况
        if (LibDebug.SysInfoTest.test_no_IMSI) {
            if (LibDebug.isLogOn) {
                LogUtils.logw("SystemInfo", DualSIMUtils.SlotName(slotId) + "短信模拟测试：测试无法获取到IMSI");
            }

            return null;
        }

        // 【短信】测试：指定IMSI 域
        if (LibDebug.SysInfoTest.test_IMSI_for_thought != null) {
            if (LibDebug.isLogOn) {
                LogUtils.logw("SystemInfo", DualSIMUtils.SlotName(slotId) + "短信模拟测试：已启用SIM卡信息虚拟功能，指定IMSI为: "
                    + LibDebug.SysInfoTest.test_IMSI_for_thought);
            }

            return LibDebug.SysInfoTest.test_IMSI_for_thought;
        }

        // Reached only when neither test override is active. test_no_IMSI takes precedence over
        // test_IMSI_for_thought, and the forced value skips the isImsi check at the end.
        String strIMSI = null;
        try {
            // Slots 0 and 1 are read through DualSIMUtils; -1 and any other number fall to the
            // default subscriber id. Whichever path runs, the value must pass isImsi, otherwise
            // null is returned.
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    strIMSI = DualSIMUtils.getIMSI(context, slotId);
                    break;
                case -1:
                default:
                    strIMSI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                            .getSubscriberId();
                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getIMSI(context, slotId)", "Exception: " + e);
        }

        // 返回正确格式的IMSI，否则null
        if (SystemInfo.isImsi(strIMSI)) {
            return strIMSI;
        } else {
            return null;
        }
    }

    /**
     * 基于设备唯一标志生成伪 IMSI
     * 
     * @see #getIMSI(Context)
     * @see #getFakeIMSI(Context, int)
     * 
     * @return the fake imsi
     */
    public static String getFakeIMSI(Context context) {
        return getFakeIMSI(context, -1);
    }

    /**
     * 基于设备唯一标志和卡槽生成伪 IMSI
     * 
     * @see #getIMSI(Context)
     * 
     * @return a number as IMSI
     */
    @SuppressWarnings("deprecation")
    public static String getFakeIMSI(Context context, int slotId) {
        // 基于设备唯一标志生成伪IMSI
        String uniqueDeviceId = SystemInfo.getUniqueDeviceId(context);

        // The slot suffix keeps one device's fake IMSIs distinct: slot 0 hashes the unique id plus
        // 1, slot 1 the id plus 2, and -1 or any other slot hashes the id alone. Characters 8 to
        // 23 of the digest string are kept, giving a 16-character value; a digest d0 through d31
        // yields d8 through d23.
        String strExtra = "";
        switch (slotId) {
            case SLOT1_INDEX:
                strExtra = "1";
                break;
            case SLOT2_INDEX:
                strExtra = "2";
                break;
            case -1:
            default:
                break;
        }

        // IMSI码位软件生成
        String strIMSI = Digest.md5Hex(uniqueDeviceId + strExtra).substring(8, 24);

        if (LibDebug.isLogOn)
            LogUtils.logw("SystemInfo", DualSIMUtils.SlotName(slotId) + "构造 IMSI: " + strIMSI);

        return strIMSI;
    }

    /**
     * 获得IMSI对应的运营商类型
     * 
     * @param context
     * @return <b> IMSITYPE_CHINA_MOBILE = 0 <br>
     *         IMSITYPE_CHINA_UNICOM = 1 <br>
     *         IMSITYPE_CHINA_TELECOM = 2 <br>
     *         IMSITYPE_UNKNOWN = -1 </b>
     */
    public static int getIMSIType(Context context) {
        return getIMSIType(context, -1);
    }

    public static int getIMSIType(Context context, int slotId) {
        // Reads the IMSI for the slot and classifies it. getIMSIType(String) applies its test
        // overrides first and returns IMSITYPE_UNKNOWN when the IMSI is null.
        String imsi = getIMSI(context, slotId);
        return getIMSIType(imsi);
    }

    /**
     * 根据IMSI前缀，返回运营商
     * <p>
     * 移动是:460 00;460 02;460 07 <br>
     * 联通是:460 01;460 06 <br>
     * 电信是:460 03;460 05
     * 
     * @param strIMSI
     * @return <b> IMSITYPE_CHINA_MOBILE = 0 <br>
     *         IMSITYPE_CHINA_UNICOM = 1 <br>
     *         IMSITYPE_CHINA_TELECOM = 2 <br>
     *         IMSITYPE_UNKNOWN = -1 </b>
     */
    public static int getIMSIType(String strIMSI) {
        // 【短信】测试：IMSI运营商区分是否手动自己选择
        if (LibDebug.SysInfoTest.test_chose_IMSI_type_manual) {
            if (LibDebug.isLogOn) {
                LogUtils.logw("SystemInfo", "短信模拟测试：测试无法自动区分运营商，直接返回 IMSITYPE_UNKNOWN");
            }
            return SystemInfo.IMSITYPE_UNKNOWN;
        }

        // 【短信】测试：IMSI运营商区分使用指定代码
        if (LibDebug.SysInfoTest.test_IMSI_type != SystemInfo.IMSITYPE_UNKNOWN) {
            if (LibDebug.isLogOn) {
                LogUtils.logw("SystemInfo", "短信模拟测试：测试使用指定运营商类型："
                    + IMSITypeToString(LibDebug.SysInfoTest.test_IMSI_type));
            }
            return LibDebug.SysInfoTest.test_IMSI_type;
        }

        // Both test overrides are checked before the IMSI itself. The manual flag forces
        // IMSITYPE_UNKNOWN, and any test_IMSI_type other than IMSITYPE_UNKNOWN is returned as is.
        // After that, only the first five characters matter: an IMSI starting 46001 gives
        // IMSITYPE_CHINA_UNICOM, while 46011 matches no listed prefix and gives IMSITYPE_UNKNOWN.
        if (TextUtils.isEmpty(strIMSI)) {
            return SystemInfo.IMSITYPE_UNKNOWN;
        }

        // 移动
        if (strIMSI.startsWith("46000") || strIMSI.startsWith("46002")
            || strIMSI.startsWith("46007")) {
            return SystemInfo.IMSITYPE_CHINA_MOBILE;
        } else
        // 联通
        if (strIMSI.startsWith("46001") || strIMSI.startsWith("46006")) {
            return SystemInfo.IMSITYPE_CHINA_UNICOM;
        } else
        // 电信
        if (strIMSI.startsWith("46003") || strIMSI.startsWith("46005")) {
            return SystemInfo.IMSITYPE_CHINA_TELECOM;
        } else {
            return SystemInfo.IMSITYPE_UNKNOWN;
        }
    }

    /**
     * 返回当前虚拟机允许的最大内存，单位是 byte
     * 
     * @return max memory in bytes<br>
     *         if excepiton, the return value is ZERO
     */
    public static long getMaxMemery() {
        try {
            // maxMemory is this VM's heap ceiling in bytes. The 0 returned on exception cannot be
            // mistaken for a real limit.
            return Runtime.getRuntime().maxMemory();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getMaxMemery()", "Exception: " + e);

            return 0L;
        }
    }

    /**
     * Get PackageName
     * 
     * @param context
     * @return String 当发生异常时返回null
     */
    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getPackageName(context)", "Exception: " + e);

            return null;
        }
    }

    /**
     * 获取手机号码信息
     * 
     * @param context
     * @return phone number, null will be returned if an exception occurs.
     */
    public static String getPhoneNumber(Context context) {
        try {
            // getLine1Number can itself return null or an empty string. Only exceptions are
            // converted here, so callers must handle both.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getPhoneNumber(context)", "Exception: " + e);

            return null;
        }
    }

    /**
     * 获得屏幕 竖屏时 的高
     * 
     * @param context
     * @return 当发生异常返回 0
     */
    public static int getScreenHeightPortrait(Context context) {
        try {
            // Takes the larger of the two current dimensions, which gives the portrait height
            // whichever way the device is held. Metrics of 1920 by 1080 in landscape give 1920.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getScreenWidth(context)", "Exception: " + e);

            return 0;
        }
    }

    /**
     * 屏幕显示区域的高
     * 
     * @param context
     * @return 当发生异常返回 0
     */
    public static int getScreenHeight(Context context) {
        try {
            // Unlike getScreenHeightPortrait, this follows the current orientation, so a 1080 by
            // 1920 screen held in landscape gives 1080.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getScreenHeight(context)", "Exception: " + e);

            return 0;
        }
    }

    /**
     * 获得屏幕 竖屏时 的宽
     * 
     * @param context
     * @return 当发生异常返回 0
     */
    public static int getScreenWidthPortrait(Context context) {
        try {
            // Takes the smaller dimension, so the same 1920 by 1080 landscape metrics give 1080.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getScreenWidth(context)", "Exception: " + e);

            return 0;
        }
    }

    /**
     * 屏幕显示区域的宽
     * 
     * @param context
     * @return 当发生异常返回 0
     */
    public static int getScreenWidth(Context context) {
        try {
            // Follows the current orientation, like getScreenHeight.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getScreenWidth(context)", "Exception: " + e);

            return 0;
        }
    }

    /**
     * getScreenOrientaion
     * 
     * @param ctx
     * @return 1： 竖屏，2：横屏 ; 当发生异常时, 返回 0
     */
    public static int getScreenOrientaion(Context ctx) {
        try {
            // Configuration.orientation is 1 for portrait and 2 for landscape, which isPortrait
            // and isLandscape compare against. Both the 0 fallback and an undefined orientation
            // make both of them false.
            return ctx.getResources().getConfiguration().orientation;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getScreenOrientaion(context)", "Exception: " + e);

            return 0;
        }
    }

    /**
     * 是否横屏
     * 
     * @param context The context of the application.
     * @return true, 横屏; otherwise it returns false
     * @see #getScreenOrientaion(Context)
     */
    public static boolean isLandscape(Context context) {
        return 2 == getScreenOrientaion(context);
    }

    /**
     * 是否竖屏
     * 
     * @param context The context of the application.
     * @return true, 竖屏; otherwise it returns false
     * @see #getScreenOrientaion(Context)
     */
    public static boolean isPortrait(Context context) {
        return 1 == getScreenOrientaion(context);
    }

    /**
     * 获得状态栏高度
     * 
     * @param context
     * @return 状态栏高度；获得失败或异常时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        try {
            int statusBarHeight = 0;
            Resources res = context.getResources();
            // Looks up the platform dimen by name in the android package. getIdentifier returns 0
            // when no such resource exists, and the greater-than-zero test turns that into a
            // height of 0.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
            return statusBarHeight;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getStatusBarHeight(context)", "Exception: " + e);

            return 0;
        }
    }

    /**
     * 根据IMSI获得卡槽编号
     * 
     * @param context
     * @param strIMSI
     * @return 卡槽编号，单卡时 -1，未匹配时 Integer.MIN_VALUE
     */
    public static int getSlotIdByImsi(Context context, String strIMSI) {
        // Each comparison calls getIMSI again, so test overrides apply; with a forced test IMSI,
        // all three lookups return the same value and slot 0 matches first. Order is slot 0, slot
        // 1, then the default path, so whenever slot 0's lookup returns the same IMSI as the
        // default path, 0 is reported rather than -1.
        if (strIMSI == null)
            return Integer.MIN_VALUE;

        if (strIMSI.equals(SystemInfo.getIMSI(context, SystemInfo.SLOT1_INDEX))) {
            return SystemInfo.SLOT1_INDEX;
        } else if (strIMSI.equals(SystemInfo.getIMSI(context, SystemInfo.SLOT2_INDEX))) {
            return SystemInfo.SLOT2_INDEX;
        } else if (strIMSI.equals(SystemInfo.getIMSI(context))) {
            return -1;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 转化成中文卡信息
     * 
     * @param context
     * @param strIMSI
     * @return
     */
    public static String getSlotNameByImsi(Context context, String strIMSI) {
        // Uses the same matching order as getSlotIdByImsi but returns a bracketed label. A null
        // IMSI and an unmatched IMSI share the unknown label.
        if (strIMSI == null)
            return "[未知]";

        if (strIMSI.equals(SystemInfo.getIMSI(context, SystemInfo.SLOT1_INDEX))) {
            return "[卡1]";
        } else if (strIMSI.equals(SystemInfo.getIMSI(context, SystemInfo.SLOT2_INDEX))) {
            return "[卡2]";
        } else if (strIMSI.equals(SystemInfo.getIMSI(context))) {
            return "[单卡]";
        } else {
            return "[未知]";
        }
    }

    /**
     * 获得运营商客服号码（移动、联通、电信）
     * 
     * @param context
     * @return 客服号码；当不存在时，返回""
     * @see #getSupplierNumber(int)
     */
    public static String getSupplierNumber(Context context) {
        return getSupplierNumber(context, -1);
    }

    /**
     * 获得运营商客服号码（移动、联通、电信）
     * 
     * @param context
     * @param slotId
     * @return 客服号码；当不存在时，返回""
     * @see #getSupplierNumber(int)
     */
    public static String getSupplierNumber(Context context, int slotId) {
        // Chains getIMSIType(context, slotId) into getSupplierNumber(int), so an unreadable IMSI
        // yields the empty string.
        return SystemInfo.getSupplierNumber(SystemInfo.getIMSIType(context, slotId));
    }

    /**
     * 获取程序版本号（从 manifest 文件中获得）
     * 
     * @param context
     * @return int 版本号; -1 if exception occurs
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getConfigPackageInfo(context);
        // -1 marks a failed lookup, because getConfigPackageInfo returns null on error.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 获取程序版本名称（从 manifest 文件中获得）
     * 
     * @param context
     * @return String 版本号; 如：1.0、V1.1、V1.1.0、V1.1.1…… <br>
     *         null if exception occurs
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getConfigPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * IMSI is a "fake IMSI"?
     * 
     * @param context
     * @param imsi
     * @return true if IMSI is equal to "fake IMSI", otherwise false
     */
    public static boolean isFakeIMSI(Context context, int slotId, String imsi) {
        // Recomputes the fake value on every call. When getUniqueDeviceId falls back to its random
        // UUID, the recomputed value changes, so a match depends on a stable device id. A null
        // imsi simply compares false.
        String tmpImsi = SystemInfo.getFakeIMSI(context, slotId);
        return tmpImsi.equals(imsi);
    }

    /**
     * IMSI is one of the "fake IMSI"s?
     * 
     * @param context
     * @param imsi
     * @return true if IMSI equals any "fake IMSI", otherwise false
     */
    public static boolean isFakeIMSI(Context context, String imsi) {
        // Tries the default, slot 0 and slot 1 variants in turn, which are the three suffix cases
        // of getFakeIMSI, and returns true at the first match. Each attempt hashes the device id
        // again.
        String tmpImsi = SystemInfo.getFakeIMSI(context, -1);
        if (tmpImsi.equals(imsi))
            return true;

        tmpImsi = SystemInfo.getFakeIMSI(context, 0);
        if (tmpImsi.equals(imsi))
            return true;

        tmpImsi = SystemInfo.getFakeIMSI(context, 1);
        if (tmpImsi.equals(imsi))
            return true;

        return false;
    }

    /**
     * 是否华为 S8520
     * 
     * @return
     */
    public static boolean isHuaWeiS8520() {
        // Build.MODEL must contain both substrings, compared case-sensitively. A null model
        // answers false.
        String strName = Build.MODEL;
        if (strName == null)
            return false;

        return (strName.contains("HUAWEI") && strName.contains("S8520"));
    }

    /**
     * IMSI 是否不能区分运营商
     * 
     * @param context
     * @return
     * @see #getIMSIType(Context)
     */
    public static boolean isIMSITypeUnkown(Context context) {
        // -1 checks the IMSI from the default TelephonyManager path.
        return isIMSITypeUnkown(context, -1);
    }

    /**
     * IMSI 是否不能区分运营商
     * 
     * @param context
     * @return
     * @see #getIMSIType(Context)
     */
    public static boolean isIMSITypeUnkown(Context context, int slotId) {
        // IMSI 码
        String strIMSI = SystemInfo.getIMSI(context, slotId);

        // 不能区分运营商
        if (SystemInfo.getIMSIType(strIMSI) == SystemInfo.IMSITYPE_UNKNOWN)
            return true;

        // Reached only when getIMSIType returned a carrier code, either from the IMSI prefix or
        // from a test override.
        return false;
    }

    /**
     * 是否 联想 A789
     * 
     * @return
     */
    public static boolean isLenovoA789() {
        String strName = Build.MODEL;
        if (strName == null)
            return false;

        return (strName.contains("Lenovo") && strName.contains("A789"));
    }

    /**
     * SIM 卡是否不存在，或未准备好
     * 
     * @param context
     * @return SIM State is TelephonyManager.SIM_STATE_READY return false
     */
    public static boolean isSIMAbsent(Context context) {
        return !isSimCardReady(context);
    }
    /**
     * SIM 卡是否不存在，或未准备好
     * 
     * @param context
     * @param slotId
     * @return SIM State is TelephonyManager.SIM_STATE_READY return false
     */
    public static boolean isSIMAbsent(Context context, int slotId) {
        return !isSimCardReady(context, slotId);
    }

    /**
     * Is the SIM card exists and ready for use?
     * <p>
     * Calling Process: TelephonyManager.getSimState()
     * 
     * @param context
     * @return
     */
    public static boolean isSimCardReady(Context context) {
        return isSimCardReady(context, -1);
    }

    /**
     * Is the SIM card exists and ready for use?
     * <p>
     * Calling Process: TelephonyManager.getSimState()
     * 
     * @param context
     * @param slotId
     * @return
     */
    public static boolean isSimCardReady(Context context, int slotId) {
        // Starts as SIM_STATE_UNKNOWN so that an exception counts as not ready. The dual-SIM path
        // reduces DualSIMUtils' boolean to READY or UNKNOWN, while the default path keeps the
        // platform state. Only SIM_STATE_READY yields true, so SIM_STATE_PIN_REQUIRED, for
        // example, returns false.
        int iSIMState = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    iSIMState = DualSIMUtils.isSIMCardReady(context, slotId) ? TelephonyManager.SIM_STATE_READY
                            : TelephonyManager.SIM_STATE_UNKNOWN;
                    break;
                case -1:
                default:
                    iSIMState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                            .getSimState();
                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "isSimCardReady(context, slotId)", "Exception: " + e);

        }

        if (TelephonyManager.SIM_STATE_READY == iSIMState) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return 当前手机的厂商，返回 UNKNOWN 表示无法识别
     */
    @SuppressLint("DefaultLocale")
    public static MANUFACTURER getManufacturer() {
        // Build.MANUFACTURER is matched by case-insensitive substring against each entry's build
        // name in declaration order, and the first hit is returned. A null or empty value returns
        // ERROR, and no hit returns UNKNOWN.
        String manufacturerName = android.os.Build.MANUFACTURER;
        if (LibDebug.isLogOn) {
            LogUtils.logi("SystemInfo", "Build.MANUFACTURER: " + manufacturerName);
        }
        if (StringUtils.isEmpty(manufacturerName)) {
            return MANUFACTURER.ERROR;
        }

        MANUFACTURER[] manufacturerList = MANUFACTURER.values();
        for (MANUFACTURER manufacturer : manufacturerList) {
            // This test does not depend on the loop variable, so it repeats on every pass. When
            // the manufacturer is the literal unknown and the model contains the literal checked
            // below, TOUCH is returned on the first pass. Otherwise, UNKNOWN's build name matches
            // on the second pass, after ERROR's did not.
            if (manufacturerName.equals("unknown")) {
                if (LibDebug.isLogOn) {
                    LogUtils.logv("SystemInfo", "get PhoneManufacturer is unknown!You get Model:"
                        + Build.MODEL);
                }
                if (Build.MODEL.contains("K-Touch")) {
                    if (LibDebug.isLogOn) {
                        LogUtils.logi("SystemInfo",
                            "无法识别手机厂商，手机型号为天语W760!\n测试得到手机型号，Model：" + Build.MODEL);
                    }
                    return MANUFACTURER.TOUCH;
                }
            }
            // Substring matching makes order significant: a manufacturer string that contains two
            // build names returns whichever entry is declared first.
            if (manufacturerName.toLowerCase().contains(manufacturer.getBuildName().toLowerCase())) {
                return manufacturer;
            }
        }
        if (LibDebug.isLogOn) {
            LogUtils.logv("SystemInfo", "未测试手机厂商,型号：" + Build.MODEL + "，厂商："
                + Build.MANUFACTURER);
        }
        return MANUFACTURER.UNKNOWN;
    }

    public static boolean isImsi(String imsi) {
        // A value is accepted when it is non-empty and differs from the one fixed literal compared
        // below. Length and digits are not checked, so any other non-empty string passes.
        if (StringUtils.isEmpty(imsi)) {
            return false;
        }
        if ("000000000000000".equals(imsi)) {
            return false;
        }
        return true;
    }

    public static boolean isImei(String imei) {
        // Same acceptance rule as isImsi.
        if (StringUtils.isEmpty(imei)) {
            return false;
        }
        if ("000000000000000".equals(imei)) {
            return false;
        }
        return true;
    }

    /**
     * 通过网络名称或者apn名称判断手机运营商
     * 
     * @param ctx
     * @return int 0:移动 1:联通 2:电信 -1:未知
     */
    public static int getOperatorByNetworkOperatorOrApn(Context ctx) {
        // 通过网络名称
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator's display name is tried first and must equal one of three fixed
        // names exactly. If it does not, or is empty, the active network's extra info, which
        // carries the APN name for mobile data, is compared next.
        if (tm != null) {
            final String networkOperatorName = tm.getNetworkOperatorName();
            if (!StringUtils.isEmpty(networkOperatorName)) {
                if (networkOperatorName.equals("中国移动")) {
                    return IMSITYPE_CHINA_MOBILE;
                } else if (networkOperatorName.equals("中国联通")) {
                    return IMSITYPE_CHINA_UNICOM;
                } else if (networkOperatorName.equals("中国电信")) {
                    return IMSITYPE_CHINA_TELECOM;
                }
            }
        }
        // 通过apn名称判断
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                final String name = ni.getExtraInfo();
                // APN names are compared only in all-upper-case or all-lower-case forms, so mixed
                // case such as CmNet falls through to IMSITYPE_UNKNOWN. The same happens with no
                // active network or with extra info that matches no name.
                if (!StringUtils.isEmpty(name)) {
                    if (name.equals("CMNET") || name.equals("CMWAP") || name.equals("cmnet")
                        || name.equals("cmwap"))
                        return IMSITYPE_CHINA_MOBILE;
                    else if (name.equals("CTWAP") || name.equals("CTNET") || name.equals("ctwap")
                        || name.equals("ctnet"))
                        return IMSITYPE_CHINA_TELECOM;
                    else if (name.equals("3GNET") || name.equals("3GWAP") || name.equals("UNIWAP")
                        || name.equals("UNINET") || name.equals("WONET") || name.equals("3gnet")
                        || name.equals("3gwap") || name.equals("uniwap") || name.equals("uninet")
                        || name.equals("wonet"))
                        return IMSITYPE_CHINA_UNICOM;
                }
            }
        }
        return IMSITYPE_UNKNOWN;

    }

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code).
     * <p>
     * Calling Process: TelephonyManager.getNetworkOperator();
     * 
     * @param context
     * @return MCC+MNC, null if an exception occurs
     * @see #getMcc(Context) or #getMnc(Context)
     */
    public static String getNetworkOperator(Context context) {
        return getNetworkOperator(context, -1);
    }

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code).
     * <p>
     * Calling Process: TelephonyManager.getNetworkOperator();
     * 
     * @param context
     * @param slotId
     * @return MCC+MNC, null if an exception occurs
     * @see #getMcc(Context) or #getMnc(Context)
     */
    public static String getNetworkOperator(Context context, int slotId) {
        // Returns the raw MCC+MNC string or null. No format check is done here, so getMcc and
        // getMnc parse it themselves.
        String strNetWorkOperator = null;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    strNetWorkOperator = DualSIMUtils.getNetworkOperator(context, slotId);
                    break;
                case -1:
                default:
                    strNetWorkOperator = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE)).getNetworkOperator();
                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getNetworkOperator(context, slotId)", "Exception: " + e);
        }

        return strNetWorkOperator;
    }

    /**
     * Returns the Cell IDs for this receiver.
     * <p>
     * Calling Process: TelephonyManager.getCellLocation()
     * 
     * @param context
     * @return The instance type is either GsmCellLocation or CdmaCellLocation, null if an exception occurs
     * @see #getLac(Context) or #getCid(Context)
     */
    public static CellLocation getCellLocation(Context context) {
        return getCellLocation(context, -1);
    }

    /**
     * Returns the Cell IDs for this receiver.
     * <p>
     * Calling Process: TelephonyManager.getCellLocation()
     * 
     * @param context
     * @param slotId
     * @return The instance type is either GsmCellLocation or CdmaCellLocation, null if an exception occurs
     * @see #getLac(Context) or #getCid(Context)
     */
    public static CellLocation getCellLocation(Context context, int slotId) {
        // On the default path, the result is whatever subclass TelephonyManager returns. getLac
        // and getCid read it only when it is a GsmCellLocation or a CdmaCellLocation.
        CellLocation cellLocation = null;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    cellLocation = DualSIMUtils.getCellLocation(context, slotId);
                    break;
                case -1:
                default:
                    cellLocation = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getCellLocation(context, slotId)", "Exception: " + e);
        }

        return cellLocation;
    }

    /**
     * Returns the Mobile Country Code (MCC)
     * <p>
     * 截取 MCC+MNC 的前 3位
     * 
     * @see #getNetworkOperator(Context)
     * @see #getMnc(Context)
     * @param context
     * @return Mobile Country Code , -1 is returned if an exception occurs.
     */
    public static int getMcc(Context context) {
        return getMcc(context, -1);
    }

    /**
     * Returns the Mobile Country Code (MCC)
     * <p>
     * 截取 MCC+MNC 的前 3位
     * 
     * @see #getNetworkOperator(Context)
     * @see #getMnc(Context)
     * @param context
     * @param slotId
     * @return Mobile Country Code , -1 is returned if an exception occurs.
     */
    public static int getMcc(Context context, int slotId) {
        // Slots 0 and 1 take DualSIMUtils' value directly. Otherwise, the first three characters
        // of the operator string are parsed, so 46001 gives 460. A null operator returns -1 at
        // once. A string shorter than three characters, or one with non-digits, leaves -1 after
        // the logged exception.
        int mcc = -1;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    mcc = DualSIMUtils.getMcc(context, slotId);
                    break;
                case -1:
                default:
                    String strNetworkOperator = getNetworkOperator(context, slotId);
                    if (strNetworkOperator == null)
                        return -1;

                    try {
                        mcc = Integer.parseInt(strNetworkOperator.substring(0, 3));
                    } catch (Exception e) {
                        if (LibDebug.isLogOn)
                            LogUtils.log("SystemInfo", "getMcc(context, slotId)", "Exception: " + e);
                    }

                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getMcc(context, slotId)", "Exception: " + e);
        }

        return mcc;
    }

    /**
     * Returns the Mobile Network Code (MNC)
     * <p>
     * 截取 MCC+MNC 第 3位之后的部分
     * 
     * @see #getMcc(Context)
     * @see #getNetworkOperator(Context)
     * @param context
     * @return Mobile Network Code , -1 is returned if an exception occurs.
     */
    public static int getMnc(Context context) {
        return getMnc(context, -1);
    }

    /**
     * Returns the Mobile Network Code (MNC)
     * <p>
     * 截取 MCC+MNC 第 3位之后的部分
     * 
     * @see #getMcc(Context)
     * @see #getNetworkOperator(Context)
     * @param context
     * @param slotId
     * @return Mobile Network Code , -1 is returned if an exception occurs.
     */
    public static int getMnc(Context context, int slotId) {
        // Everything after the first three characters is parsed: 46001 gives 1 and 310260 gives
        // 260. Leading zeros are lost, so MNCs 01 and 1 both return 1. An operator string of
        // exactly three characters makes parseInt fail on the empty remainder, leaving -1.
        int mnc = -1;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    mnc = DualSIMUtils.getMnc(context, slotId);
                    break;
                case -1:
                default:
                    String strNetworkOperator = getNetworkOperator(context, slotId);
                    if (strNetworkOperator == null)
                        return -1;

                    try {
                        mnc = Integer.parseInt(strNetworkOperator.substring(3));
                    } catch (Exception e) {
                        if (LibDebug.isLogOn)
                            LogUtils.log("SystemInfo", "getMnc(context, slotId)", "Exception: " + e);
                    }

                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getMnc(context, slotId)", "Exception: " + e);
        }

        return mnc;
    }

    /**
     * Returns the Location Area Code (LAC, GSM) or NetworkId (CDMA)
     * <p>
     * Calling Process: TelephonyManager.getCellLocation()
     * 
     * @param context
     * @return LAC (GSM) or NetworkId (CDMA), otherwise -1
     */
    public static int getLac(Context context) {
        return getLac(context, -1);
    }

    /**
     * Returns the Location Area Code (LAC, GSM) or NetworkId (CDMA)
     * <p>
     * Calling Process: TelephonyManager.getCellLocation()
     * 
     * @param context
     * @param slotId
     * @return LAC (GSM) or NetworkId (CDMA), otherwise -1
     */
    public static int getLac(Context context, int slotId) {
        // On the default path, the location area code is read for GSM and the network id for CDMA.
        // Any other location type, or a null one, leaves -1.
        int lac = -1;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    lac = DualSIMUtils.getLac(context, slotId);
                    break;
                case -1:
                default:
                    CellLocation cellLocation = getCellLocation(context, slotId);
                    if (cellLocation instanceof GsmCellLocation) {
                        lac = ((GsmCellLocation) cellLocation).getLac();
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        lac = ((CdmaCellLocation) cellLocation).getNetworkId();
                    }

                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getLac(context, slotId)", "Exception: " + e);
        }

        return lac;
    }

    /**
     * Returns the Cell Identifier (CID, GSM) or BaseStationId (CDMA)
     * <p>
     * Calling Process: TelephonyManager.getCellLocation()
     * 
     * @param context
     * @return CID (GSM) or BaseStationId (CDMA), otherwise -1
     */
    public static int getCid(Context context) {
        return getCid(context, -1);
    }

    /**
     * Returns the Cell Identifier (CID, GSM) or BaseStationId (CDMA)
     * <p>
     * Calling Process: TelephonyManager.getCellLocation()
     * 
     * @param context
     * @param slotId
     * @return CID (GSM) or BaseStationId (CDMA), otherwise -1
     */
    public static int getCid(Context context, int slotId) {
        // On the default path, the cell id is read for GSM and the base-station id for CDMA. Any
        // other location type, or a null one, leaves -1.
        int cid = -1;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    cid = DualSIMUtils.getCid(context, slotId);
                    break;
                case -1:
                default:
                    CellLocation cellLocation = getCellLocation(context, slotId);
                    if (cellLocation instanceof GsmCellLocation) {
                        cid = ((GsmCellLocation) cellLocation).getCid();
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        cid = ((CdmaCellLocation) cellLocation).getBaseStationId();
                    }
                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getCid(context, slotId)", "Exception: " + e);
        }

        return cid;
    }

    /**
     * 获取SimSerialNumber 即 ICCID
     * <p>
     * Calling Process: TelephonyManager.getSimSerialNumber();
     * 
     * @param context
     * @return SimSerialNumber 即 ICCID , null is returned if an exception occurs.
     * @see #getIMSI(Context)
     */
    public static String getSimSerialNumber(Context context) {
        return getSimSerialNumber(context, -1);
    }

    /**
     * 获取SimSerialNumber 即 ICCID
     * <p>
     * Calling Process: TelephonyManager.getSimSerialNumber();
     * 
     * @param context
     * @param slotId
     * @return SimSerialNumber 即 ICCID , null is returned if an exception occurs.
     * @see #getIMSI(Context)
     */
    public static String getSimSerialNumber(Context context, int slotId) {
        // Returns the raw ICCID string, which can also be null without an exception. Unlike
        // getIMSI, no validation is applied.
        String simSerialNumber = null;
        try {
            switch (slotId) {
                case SLOT1_INDEX:
                case SLOT2_INDEX:
                    simSerialNumber = DualSIMUtils.getSimSerialNumber(context, slotId);
                    break;
                case -1:
                default:
                    simSerialNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                    break;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.logw("SystemInfo", "getSimSerialNumber(context, slotId)", "Exception: " + e);
        }

        return simSerialNumber;
    }

    /**
     * Returns the density of the display in dots per inch
     * 
     * @param context
     * @return 当发生异常返回 -1
     * @see android.util.DisplayMetrics#densityDpi
     */
    public static int getDensityDpi(Context context) {
        try {
            // Reads fresh metrics from the default display, rather than the resource metrics used
            // by the screen-size getters.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            return dm.densityDpi;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getDensityDpi(context)", "Exception: " + e);

            return -1;
        }
    }

    /**
     * 通过服务的隐式Intent获得该服务的显式Intent
     * <p>
     * 按类名过滤，多个匹配时选择包名字典序最小的
     * 
     * @param context
     * @param className
     * @param implicitIntent
     * @return 该服务的显式Intent，可用于startService(explicitIntent); 未找到或异常时返回null
     */
    public static Intent getExplicitServiceIntent(Context context, String className, Intent implicitIntent) {
        try {
            // Resolves every service matching the implicit intent. Among those whose class name
            // equals className, or all of them when className is null, it keeps the one with the
            // lexicographically smallest package name. Matches in com.b and com.a give com.a. When
            // package names are equal, the first one found is kept, because compareTo returns 0.
            PackageManager pkgMgr = context.getPackageManager();

            List<ResolveInfo> services = pkgMgr.queryIntentServices(implicitIntent, 0);
            if (services == null) {
                return null;
            }

            ResolveInfo targetService = null;
            for (int i = 0; i < services.size(); i++) {
                ResolveInfo resolveInfo = services.get(i);
                if (resolveInfo == null || resolveInfo.serviceInfo == null)
                    continue;

                // 类名验证
                if (className == null || className.equals(resolveInfo.serviceInfo.name)) {
                    if (targetService == null) {
                        // first found
                        targetService = resolveInfo;
                    } else {
                        String srvPkg = resolveInfo.serviceInfo.packageName;
                        // 选择包名字典序最小的
                        if (targetService.serviceInfo.packageName.compareTo(srvPkg) > 0) {
                            targetService = resolveInfo;
                        }
                    }
                }
            }

            if (targetService == null) {
                return null;
            }

            String targetPackage = targetService.serviceInfo.packageName;
            String targetClass = targetService.serviceInfo.name;
            if (LibDebug.isLogOn) {
                LogUtils.log("SystemInfo", "getExplicitServiceIntent(context, className, implicitIntent)", "targetPackage = "
                    + targetPackage);
                LogUtils.log("SystemInfo", "getExplicitServiceIntent(context, className, implicitIntent)", "targetClass = "
                    + targetClass);
            }

            // Create a component name using target package and target class:
            ComponentName compName = new ComponentName(targetPackage, targetClass);

            // Create an explicit intent from the original intent:

            Intent explicitIntent = new Intent(implicitIntent);
            // Copying the implicit intent keeps its action, data, extras and flags; only the
            // component is added, which makes the intent explicit.
            explicitIntent.setComponent(compName);

            return explicitIntent;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getExplicitServiceIntent(context, className, implicitIntent)",
                    "Exception: " + e);

            return null;
        }

    }

    /**
     * 通过服务的隐式Intent获得该服务的显式Intent
     * <p>
     * 按包名过滤，多个匹配时选择包名字典序最小的
     * 
     * @param context
     * @param pkgFilter
     * @param implicitIntent
     * @return 该服务的显式Intent，可用于startService(explicitIntent); 未找到或异常时返回null
     */
    public static Intent getExplicitServiceIntentOfPackage(Context context, String pkgFilter, Intent implicitIntent) {
        try {
            // Same selection as getExplicitServiceIntent, but the filter compares package names.
            // With a non-null pkgFilter every candidate shares that package, so the tie rule keeps
            // the first match in query order.
            PackageManager pkgMgr = context.getPackageManager();

            List<ResolveInfo> services = pkgMgr.queryIntentServices(implicitIntent, 0);
            if (services == null) {
                return null;
            }

            ResolveInfo targetService = null;
            for (int i = 0; i < services.size(); i++) {
                ResolveInfo resolveInfo = services.get(i);
                if (resolveInfo == null || resolveInfo.serviceInfo == null)
                    continue;

                // 包名验证
                if (pkgFilter == null || pkgFilter.equals(resolveInfo.serviceInfo.packageName)) {
                    if (targetService == null) {
                        // first found
                        targetService = resolveInfo;
                    } else {
                        String srvPkg = resolveInfo.serviceInfo.packageName;
                        // 选择包名字典序最小的
                        if (targetService.serviceInfo.packageName.compareTo(srvPkg) > 0) {
                            targetService = resolveInfo;
                        }
                    }
                }
            }

            if (targetService == null) {
                return null;
            }

            String targetPackage = targetService.serviceInfo.packageName;
            String targetClass = targetService.serviceInfo.name;
            if (LibDebug.isLogOn) {
                LogUtils.log("SystemInfo", "getExplicitServiceIntent(context, className, implicitIntent)", "targetPackage = "
                    + targetPackage);
                LogUtils.log("SystemInfo", "getExplicitServiceIntent(context, className, implicitIntent)", "targetClass = "
                    + targetClass);
            }

            // Create a component name using target package and target class:
            ComponentName compName = new ComponentName(targetPackage, targetClass);

            // Create an explicit intent from the original intent:

            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(compName);

            return explicitIntent;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getExplicitServiceIntent(context, className, implicitIntent)",
                    "Exception: " + e);

            return null;
        }
    }

    // logMemoryInfo 记录的已用内存最大值和最小值
    private static long maxUsedMem;
    /**
     * High and low marks of used memory across logMemoryInfo calls, shared by the whole process.
     * minUsedMem starts at Long.MAX_VALUE and maxUsedMem at 0, so the first reading replaces both.
     */
    private static long minUsedMem = Long.MAX_VALUE;

    /**
     * 打印内存使用详情
     * 
     * @param ctx
     */
    @SuppressLint("NewApi")
    public static void logMemoryInfo(Context ctx) {
        // Does nothing unless logging is on, so the high and low marks advance only while logging
        // is enabled.
        if (!LibDebug.isLogOn)
            return;

        // memClass is in megabytes. The 1L forces long arithmetic before scaling: 2048 MB gives
        // 2,147,483,648 bytes, one more than Integer.MAX_VALUE.
        final int memClass = SystemInfo.getMemoryClass(ctx);
        LogUtils.log(
            "SystemInfo",
            "logMemoryInfo(context)",
            "memory class = " + StringUtils.formatBytes(ctx, 1L * memClass * 1024 * 1024) + "(" + memClass + ")");

        final MemoryInfo info = getMemoryInfo(ctx);
        if (info == null) {
            LogUtils.log("SystemInfo", "logMemoryInfo(context)", "info = null");
        } else {
            LogUtils.log("SystemInfo", "logMemoryInfo(context)", "lowMemory = " + info.lowMemory);
            LogUtils.log(
                "SystemInfo",
                "logMemoryInfo(context)",
                "availMem = " + StringUtils.formatBytes(ctx, info.availMem) + "(" + info.availMem + ")");

            // threshold and totalMem exist only from Jelly Bean on, so the usage figures and marks
            // are computed only on those versions.
            if (VersionUtils.hasJellyBean()) {
                LogUtils.log(
                    "SystemInfo",
                    "logMemoryInfo(context)",
                    "threshold = " + StringUtils.formatBytes(ctx, info.threshold) + "(" + info.threshold
                        + ")");
                LogUtils.log(
                    "SystemInfo",
                    "logMemoryInfo(context)",
                    "totalMem = " + StringUtils.formatBytes(ctx, info.totalMem) + "(" + info.totalMem + ")");

                // Used memory is total minus available. It updates the shared marks before the
                // percentages are worked out.
                final long usedMem = info.totalMem - info.availMem;
                if (usedMem > maxUsedMem)
                    maxUsedMem = usedMem;
                if (usedMem < minUsedMem)
                    minUsedMem = usedMem;
                LogUtils.log("SystemInfo", "logMemoryInfo(context)", "usedMem = " + StringUtils.formatBytes(ctx, usedMem)
                    + "(" + usedMem + ")");

                // Percentages multiply by 100 in long arithmetic, then divide and truncate.
                // availMem 1,500 with totalMem 4,000 gives free 37, since 37.5 truncates, and used
                // 63.
                final int free = (int) (info.availMem * 100 / info.totalMem);
                final int used = 100 - free;
                final int max = (int) (maxUsedMem * 100 / info.totalMem);
                final int min = (int) (minUsedMem * 100 / info.totalMem);
                LogUtils.log("SystemInfo", "logMemoryInfo(context)", "free = " + free + "%, used = " + used
                    + "%, max usage = " + max + "% (" + StringUtils.formatBytes(ctx, maxUsedMem) + " : " + maxUsedMem
                    + "), min usage = " + min + "% (" + StringUtils.formatBytes(ctx, minUsedMem) + " : " + minUsedMem
                    + ")");
            }

        }
    }

    /**
     * 获取内存详情：剩余内存，总内存
     * 
     * @param ctx The context of the application.
     * @return MemoryInfo 当发生异常时返回 null
     */
    public static MemoryInfo getMemoryInfo(Context ctx) {
        try {
            // ActivityManager fills in the MemoryInfo supplied here, and a fresh object is
            // returned on each call.
            final ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            final MemoryInfo info = new MemoryInfo();
            activityManager.getMemoryInfo(info);
            return info;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getMemoryInfo(context)", "Exception: " + e);

            return null;
        }

    }

    /**
     * 返回应用程序在 android 系统中占用内存上限，以M为单位。
     * 
     * @param context
     * @return 当发生异常返回 -1
     */
    public static int getMemoryClass(Context context) {
        try {
            // The per-app heap limit in megabytes; -1 on failure.
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getMemoryClass(context)", "Exception: " + e);

            return -1;
        }
    }

    /**
     * 获取本进程的内存状态信息
     * 
     * @param ctx The context of the application.
     * @return RunningAppProcessInfo 当发生异常时返回 null
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static RunningAppProcessInfo getMyMemoryState(Context ctx) {
        try {
            // Fills a new RunningAppProcessInfo with this process's own state through the static
            // ActivityManager call.
            final RunningAppProcessInfo info = new RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            return info;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getMyMemoryState(context)", "Exception: " + e);

            return null;
        }
    }

    /**
     * 获得当前进程ID
     * 
     * @return Current process ID, -1 if an exception occurs
     */
    public static int getPid() {
        try {
            return android.os.Process.myPid();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getCurrPid()", "Exception: " + e);

            return -1;
        }
    }

    /**
     * 获得最后已知位置的经度
     * 
     * @param ctx The context of the application.
     * @return double 无位置或发生异常时返回 0
     * @see #getLastKnownLatitude(Context)
     * @see #getLastKnownLocation(Context)
     */
    public static double getLastKnownLongitude(Context ctx) {
        try {
            // 0.0 is returned both when no location is known and on failure, which cannot be told
            // apart from a real longitude of zero. getLastKnownLocation distinguishes these cases
            // through its null result.
            final Location location = getLastKnownLocation(ctx);
            if (location == null)
                return 0.0;

            return location.getLongitude();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getLongitude(appContext)", "Exception: " + e);

            return 0.0;
        }
    }

    /**
     * 获得最后已知位置的纬度
     * 
     * @param ctx The context of the application.
     * @return double 无位置或发生异常时返回 0
     * @see #getLastKnownLongitude(Context)
     * @see #getLastKnownLocation(Context)
     */
    public static double getLastKnownLatitude(Context ctx) {
        try {
            // Same conventions as getLastKnownLongitude, reading latitude instead.
            final Location location = getLastKnownLocation(ctx);
            if (location == null)
                return 0.0;

            return location.getLatitude();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getLatitude(appContext)", "Exception: " + e);

            return 0.0;
        }
    }

    /**
     * 获得最后已知的位置信息
     * 
     * @param ctx The context of the application.
     * @return Location 无可用位置源或发生异常时返回 null
     * @see #getLastKnownLongitude(Context)
     * @see #getLastKnownLatitude(Context)
     */
    public static Location getLastKnownLocation(Context ctx) {
        try {
            final LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // Only the provider chosen by getBestProvider is asked, so a cached fix held only by
            // the other provider is not returned. A null provider means neither is enabled.
            final String locationProvider = getBestProvider(ctx);
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getLastKnownLocation(appContext)", "locationProvider = "
                    + locationProvider);

            if (locationProvider == null)
                return null;

            return locationMgr.getLastKnownLocation(locationProvider);
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getLastKnownLocation(appContext)", "Exception: " + e);

            return null;
        }
    }

    /**
     * 请求位置更新，监听器只输出日志
     * 
     * @param ctx The context of the application.
     */
    @SuppressLint("NewApi")
    public static void reqestLocation(Context ctx) {
        final LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Picks the provider the same way as getLastKnownLocation. With none enabled, the method
        // returns without registering anything.
        final String locationProvider = getBestProvider(ctx);
        if (LibDebug.isLogOn)
            LogUtils.log("SystemInfo", "reqestLocation(appContext)", "locationProvider = "
                + locationProvider);

        if (locationProvider == null)
            return;

        // 采集位置信息的时候，会执行onLocationChanged
        LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "reqestLocation::onLocationChanged(location)", "location: "
                        + location);
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "reqestLocation::onProviderDisabled(provider)", "provider = "
                        + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "reqestLocation::onProviderEnabled(provider)", "provider = "
                        + provider);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (LibDebug.isLogOn)
                    LogUtils.log("SystemInfo", "reqestLocation::onStatusChanged(provider, status, extras)",
                        "status = " + status);
            }
        };

        // 注册监听位置事件 1秒 或 1米
        if (VersionUtils.hasGingerbread()) {
            // Registers for updates no more often than every 1000 ms and only after at least 1 m
            // of movement. The anonymous listener above just logs each callback when logging is
            // on.
            locationMgr.requestLocationUpdates(locationProvider, 1000, 1, l);
        } else {
            locationMgr.requestLocationUpdates(locationProvider, 1000, 1, l);
        }
    }

    /**
     * Get the best provider available
     * 
     * @param ctx The context of the application.
     * @return String The best provider that is available. null is returned
     *         if none is available or an exception occurs.
     */
    public static String getBestProvider(Context ctx) {
        try {
            final LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers. GPS is preferred over network, and
            // any other enabled provider, such as passive, is ignored and gives null.
            final List<String> list = locationMgr.getProviders(true);
            if (list.contains(LocationManager.GPS_PROVIDER)) {
                // GPS 首选
                return LocationManager.GPS_PROVIDER;
            } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
                // 次选网络
                return LocationManager.NETWORK_PROVIDER;
            }
            return null;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getBestProvider(appContext)", "Exception: " + e);

            return null;
        }
    }

    /**
     * Return the default user-agent string for the current system.获得默认的用户代理字符串
     * 
     * @return the default user-agent string, null below JELLY_BEAN_MR1 or if an exception occurs
     * @see WebSettings
     */
    @SuppressLint("NewApi")
    public static String getDefaultUserAgent(Context context) {
        try {
            // WebSettings.getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1), so older
            // systems get null without attempting the call.
            if (VersionUtils.hasJellyBeanMr1()) {
                return WebSettings.getDefaultUserAgent(context);
            } else {
                return null;
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log("SystemInfo", "getDefaultUserAgent(context)", "Exception: " + e);

            return null;
        }
    }

    /**
     * 打开软键盘
     * 
     * @param activity
     * @param editText
     */
    public static void openKeybord(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput acts only when editText is the view the input method is currently serving,
        // which normally means it must hold focus.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        // 该方法可打开也可关闭软键盘
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     * 
     * @param activity
     */
    public static void closeKeybord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token. When nothing has focus, a detached View stands in; its
        // token is null, so the hide call still runs without a NullPointerException.
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * 判断键盘是否弹出
     * 
     * @param activity
     * @return
     */
    public static boolean isSoftInputShow(Activity activity) {
        // peekDecorView returns null before the window's decor exists, and the keyboard is then
        // reported hidden. Otherwise, an active input method together with any focused view counts
        // as shown.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getWindow().getCurrentFocus() != null)
                return true;
        }
        return false;
    }

    /**
     * Last value issued by getTimeForId, shared by all callers in the process.
     */
    private static AtomicLong lastTimeId = new AtomicLong(0);
    /**
     * 获得一个基于时间的ID，保证比上一次返回的值大
     * 
     * @return a long type timestamp in ms.
     */
    public static long getTimeForId() {
        // Returns the current time unless it is not greater than the last issued value, in which
        // case the last value plus one is used. Two calls in millisecond 1000 return 1000 and
        // 1001, and a third call still at 1000 returns 1002.
        long time = System.currentTimeMillis();
        if (time <= lastTimeId.get()) {
            time = lastTimeId.get() + 1;
        }
        lastTimeId.set(time);
        return time;
    }

    // 手机厂商
    public enum MANUFACTURER {
        /**
         * Declaration order is the matching order in getManufacturer, so ERROR and UNKNOWN, with
         * build names error and unknown, are tested before any maker. The second argument is the
         * substring looked for in Build.MANUFACTURER, compared case-insensitively.
         */
        ERROR("错误", "error"), UNKNOWN("未知", "unknown"), LENOVO("联想", "LENOVO"), OPPO("OPPO", "OPPO"), HTC("HTC",
                "HTC"), ZTE("中兴", "ZTE"), TOUCH("天语", "Touch"), SAMSUNG("三星", "samsung"), XIAOMI("小米", "Xiaomi"),
        MEIZU("魅族", "Meizu"), ALPS("尼采", "alps"), HUAWEI("华为", "HUAWEI"), BBK("步步高", "BBK"), SONY("索尼", "Sony"),
        JIAYU("佳域", "JIAYU"), ASUS("华硕", "asus"), MOTOROLA("摩托罗拉", "motorola"), YULONG("酷派 ", "YuLong"), LG(
                "LG", "LGE"), BIRD("波导", "bird");

        private String mNameInChina;
        private String mBuildName;

        private MANUFACTURER(String name, String value) {
            mNameInChina = name;
            mBuildName = value;
        }

        public String getNameInChina() {
            return mNameInChina;
        }

        public String getBuildName() {
            return mBuildName;
        }

        @Override
        public String toString() {
            // Formats as the first constructor argument followed by the build name in parentheses;
            // UNKNOWN, for example, prints its first name followed by (unknown).
            return getNameInChina() + "(" + getBuildName() + ")";
        }

    }

    static public String IMSITypeToString(int type) {
        // Maps the IMSITYPE codes to bracketed labels for log messages. -1 and any unrecognised
        // code share the default label.
        switch (type) {
            case IMSITYPE_CHINA_MOBILE:
                return "[移动]";
            case IMSITYPE_CHINA_UNICOM:
                return "[联通]";
            case IMSITYPE_CHINA_TELECOM:
                return "[电信]";
            default:
                return "[未知]";
        }
    }

    static public String getSupplierNumber(int type) {
        // Returns the fixed service number for each carrier code. IMSITYPE_UNKNOWN and any other
        // value give the empty string, which getSupplierNumber(Context) passes through unchanged.
        switch (type) {
            case IMSITYPE_CHINA_MOBILE:
                return "10086";
            case IMSITYPE_CHINA_UNICOM:
                return "10010";
            case IMSITYPE_CHINA_TELECOM:
                return "10000";
            default:
                return "";
        }
    }

}
