/*
 * Starts activities, services, web pages and the package installer or uninstaller through Intents.
 * The boolean methods wrap the start call in a try block, log the exception when LibDebug.isLogOn
 * is set, and return false instead of throwing. launchIntent, openWebpage and
 * getLaunchIntentForPackageRef let exceptions reach the caller instead. Activities in other
 * packages are found either by explicit package and class names or by asking PackageManager for
 * the package's launcher activity. The methods that add FLAG_ACTIVITY_NEW_TASK can be called from
 * a non-Activity context such as a service or the application context.
 */
package zenratro.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

import com.calranix.lib.update.TransApi;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.info.SystemInfo;
import zenratro.utils.clazz.ReflectUtils;

public class LaunchUtils {

    // / <summary>
    // / 打开指定activity
    // / </summary>
    // / <returns>true 成功打开</returns>
    public static boolean launchActivity(Context context, Class<?> clazz) {
        try {
            // No task flag is added, so the context is expected to be an Activity; if the platform
            // rejects the call from another context, the exception is caught and false is
            // returned.
            context.startActivity(new Intent(context, clazz));
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchActivity(context, activityClass)",
                        "Exception: " + e);
            }
            return false;
        }
        return true;
    }

    public static boolean launchActivity(Context context, Class<?> clazz, Bundle bundle) {
        try {
            final Intent intent = new Intent(context, clazz);
            // The bundle's entries are copied into the intent before it starts, so the target
            // reads them from its intent extras.
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchActivity(context, activityClass)",
                        "Exception: " + e);
            }
            return false;
        }
        return true;
    }

    public static boolean launchNewActivity(Context context, Class<?> clazz) {
        try {
            final Intent intent = new Intent(context, clazz);
            // Differs from launchActivity(context, clazz) only by FLAG_ACTIVITY_NEW_TASK, which
            // lets the activity start in a new task from outside an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchActivity(context, activityClass)",
                        "Exception: " + e);
            }
            return false;
        }
        return true;
    }

    // / <summary>
    // / 打开其他apk中的activity
    // / </summary>
    // / <param name="appContext">当前应用程序上下文</param>
    // / <param name="packageName">包名</param>
    // / <param name="activityName">类名</param>
    // / <returns></returns>
    // 需要主动输入完整的Activity的消息！
    public static boolean launchActivity(Context context, String packageName, String activityName) {
        if (LibDebug.isLogOn) {
            LogUtils.log("LaunchUtils", "launchActivity(context, pkg, activity)", "context = "
                    + context + ", starting activity " + activityName + " of " + packageName);
        }

        try {
            // activityName must be the fully qualified class name; an absent or non-exported
            // activity throws ActivityNotFoundException or SecurityException, which becomes false.
            final ComponentName aComponentName = new ComponentName(packageName, activityName);
            final Intent aIntent = new Intent();
            aIntent.setComponent(aComponentName);
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(aIntent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchActivity(context, pkg, activity)",
                        "Exception: " + e);
            }
            return false;
        }

        return true;
    }

    // / <summary>
    // / 打开其他apk中的activity
    // / </summary>
    // / <param name="appContext">当前应用程序上下文</param>
    // / <param name="packageName">包名</param>
    // / <param name="activityName">类名</param>
    // / <returns></returns>
    // 需要主动输入完整的Activity的消息！
    public static boolean launchActivityLauncher(Context context, String packageName,
            String activityName) {
        if (LibDebug.isLogOn) {
            LogUtils.log("LaunchUtils", "launchActivityLauncher(context, pkg, activity)",
                    "context = " + context + ", starting launcher activity " + activityName
                            + " of " + packageName);
        }

        try {
            final Intent aIntent = new Intent();
            // The component is set explicitly, so resolution ignores the category and the same
            // activity starts as with launchActivity(context, pkg, activity).
            aIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            aIntent.setComponent(new ComponentName(packageName, activityName));
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(aIntent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchActivityLauncher(context, pkg, activity)",
                        "Exception: " + e);
            }
            return false;
        }

        return true;
    }

    // / <summary>
    // / 打开其他apk中的启动activity，不关心名字是什么
    // / </summary>
    // / <param name="appContext">当前应用程序上下文</param>
    // / <param name="packageName">包名</param>
    // / <returns></returns>
    // 只需要输入包名！
    public static boolean launchActivityLauncherDefault(Context context, String packageName) {
        if (LibDebug.isLogOn) {
            LogUtils.log("LaunchUtils", "launchActivityLauncherDefault(context, pkg)",
                    "context = " + context + ", launch application " + packageName);
        }

        try {
            // 根据包名，找到该包中的主类，之后就可以启动了。
            final PackageManager pckman = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is not installed, so a
            // missing app returns false.
            final PackageInfo pcinfo = pckman.getPackageInfo(packageName, 0);

            // ACTION_MAIN with CATEGORY_LAUNCHER, limited by setPackage, matches only the
            // entry-point activities of that package.
            final Intent tempIntent = new Intent(Intent.ACTION_MAIN, null);
            tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            tempIntent.setPackage(pcinfo.packageName);
            final List<?> mlist = pckman.queryIntentActivities(tempIntent, 0);
            // Takes the first match; an empty list makes next() throw NoSuchElementException,
            // which also returns false.
            final ResolveInfo re = (ResolveInfo) mlist.iterator().next();
            final String cls_name = re.activityInfo.name;
            final String pck_name = re.activityInfo.packageName;
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);  // for multiple launcher activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both the package and the class name come from the resolved ResolveInfo, so they are
            // the ones the system reported.
            intent.setComponent(new ComponentName(pck_name, cls_name));

            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchActivityLauncherDefault(context, pkg)",
                        "launch activity " + cls_name);
            }
            context.startActivity(intent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchActivityLauncherDefault(context, pkg)",
                        "Exception: " + e);
            }
            return false;
        }

        return true;
    }

    /** 通过反射调用PackageManager.getLaunchIntentForPackage */
    public static Intent getLaunchIntentForPackageRef(Context context, String packageName)
            throws Exception {
        final PackageManager packageManager = context.getPackageManager();
        ReflectUtils.Result ret;

        // ReflectUtils.invokeMethod receives the target, its declaring class name, the method
        // name, the parameter types, the arguments and the expected return type; its Result
        // carries isSuccess and the returned object.
        ret = ReflectUtils.invokeMethod(packageManager, "android.content.pm.PackageManager",
                "getLaunchIntentForPackage", new Class<?>[] { String.class },
                new Object[] { packageName }, Class.forName("android.content.Intent"));
        // A null or unsuccessful result is turned into an exception, so callers never receive a
        // failed call as a normal return.
        if (ret == null || !ret.isSuccess) {
            throw new RuntimeException("getLaunchIntentForPackageRef");
        }

        return (Intent) ret.object;
    }

    public static void launchIntent(Context context, Intent intent) throws Exception {
        // Unlike the boolean launchers, this lets any failure reach the caller, and it adds no
        // flags.
        context.startActivity(intent);
    }

    /**
     * 启动其他应用的主页activity
     */
    public static boolean launchApplication(Context context, String packageName) {
        if (LibDebug.isLogOn) {
            LogUtils.log("LaunchUtils", "launchApplication(context, pkg)", "context = " + context
                    + ", launch application " + packageName);
        }

        try {
            final Intent localIntent = new Intent();
            final PackageManager localPackageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launcher activity or
            // is not installed; the setFlags call then throws NullPointerException, which is
            // caught below as false.
            final Intent intent = localPackageManager.getLaunchIntentForPackage(packageName);
            // setFlags replaces any flags on the returned intent: a new task, CLEAR_TOP to drop
            // activities above an existing instance, and RESET_TASK_IF_NEEDED to bring an existing
            // task forward as a launcher would.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            );
            context.startActivity(intent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "launchApplication(context, pkg)", "Exception: " + e);
            }
            return false;
        }

        return true;
    }

    /**
     * 根据包名找到启动activity并启动
     *
     * @return : true - 启动成功
     */
    public static boolean runNewActivity(Context context, String packageName) {
        PackageInfo packageInfo;

        try {
            // 根据包名，找到该包中的主类，之后就可以启动了。
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Same lookup as launchActivityLauncherDefault: the package's launcher activities are
            // queried and the first match is taken.
            resolveIntent.setPackage(packageInfo.packageName);
            ResolveInfo launchResolveInfo = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0).iterator().next();
            if (launchResolveInfo == null) {
                return true;
            }

            String className = launchResolveInfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            intent.setComponent(new ComponentName(packageName, className));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "runNewActivity(ctx, packageName)", "Exception: " + e);
            }
            return false;
        }

        return true;
    }

    // / <summary>
    // / 打开指定url网页
    // / </summary>
    // / <returns></returns>
    public static boolean openWebpageSilently(Context context, String url) {
        try {
            // Any exception from openWebpage, such as no app handling the URL, is turned into
            // false.
            openWebpage(context, url);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "openWebpageSilently(context, url)", "Exception: " + e);
            }
            return false;
        }
        return true;
    }

    // / <summary>
    // / 打开指定url网页
    // / </summary>
    // / <returns></returns>
    public static void openWebpage(Context context, String url) throws Exception {
        if (LibDebug.isLogOn) {
            LogUtils.log("LaunchUtils", "openWebpage(context, url)",
                    "context = " + context + ", url = " + url);
        }

        // Uri.parse does not validate the string; if no installed app can open the URL,
        // startActivity throws ActivityNotFoundException.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // / <summary>
    // / 安装指定apk
    // / </summary>
    // / <param name="appContext"></param>
    // / <param name="file">apk path</param>
    // / <returns></returns>
    public static boolean installApp(Context context, String file) {
        if (LibDebug.isLogOn) {
            LogUtils.log("LaunchUtils", "installApp(appContext, file)",
                    "context = " + context + ", file = " + file);
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 a file: Uri may not leave the app; the app's FileProvider hands the
            // file to the installer instead, with read permission.
            final Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + TransApi.FILE_PROVIDER_SUFFIX, new File(file))
                    : Uri.fromFile(new File(file));
            // An IllegalArgumentException from FileProvider.getUriForFile, such as for a file
            // outside the provider's configured paths, is caught below and returns false. The APK
            // MIME type routes the intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open a content Uri, and EXCLUDE_FROM_RECENTS keeps
            // the install screen out of the recent tasks list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "installApp(appContext, file)", "Exception: " + e);
            }
            return false;
        }
        return true;
    }

    // / <summary>
    // / 卸载指定包
    // / </summary>
    // / <param name="appContext"></param>
    // / <param name="packageName"></param>
    // / <returns></returns>
    public static boolean uninstallApp(Context context, String packageName) {
        if (LibDebug.isLogOn) {
            LogUtils.log("LaunchUtils", "uninstallApp(context, packageName)",
                    "context = " + context + ", packageName = " + packageName);
        }
        try {
            // ACTION_DELETE with a package: Uri opens the system uninstall prompt; a failure
            // returns false without logging.
            final Uri packageURI = Uri.parse("package:" + packageName);
            final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            context.startActivity(uninstallIntent);
        } catch (final Exception e) {
            return false;
        }
        return true;
    }

    // / <summary>
    // / 启动service
    // / <p>
    // / 例子：LaunchUtils.startService(context, "zenratro.test", "custom.service.action.Launch", null);
    // / </summary>
    // / <param name="context">当前应用程序上下文</param>
    // / <param name="packageName">需要运行的服务apk</param>
    // / <param name="actionStr">对应服务的action字符串</param>
    // / <param name="bundle">包裹</param>
    // / <returns></returns>
    public static boolean startService(Context context, String packageName, String actionStr,
            Bundle bundle) {
        try {
            final Intent intent = new Intent(actionStr);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            final Intent explicitServiceIntent = SystemInfo.getExplicitServiceIntentOfPackage(
                    context, packageName, intent);
            // The action-only intent is passed with packageName to
            // SystemInfo.getExplicitServiceIntentOfPackage, because implicit service intents are
            // rejected from Android 5 on. A null result is thrown so that it is logged and returns
            // false like any other failure.
            if (explicitServiceIntent == null) {
                throw new IllegalArgumentException("explicitIntent == null");
            }

            // startService returns null when no matching service exists, and this path returns
            // false without logging.
            final ComponentName serviceName = context.startService(explicitServiceIntent);
            if (serviceName == null) {
                return false;
            }
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "startService(appContext, packageName, action, bundle)",
                        "Exception: " + e);
            }
            return false;
        }
        return true;
    }

    public static boolean stopService(Context context, String packageName, String actionStr) {
        try {
            final Intent intent = new Intent(actionStr);
            final Intent explicitServiceIntent = SystemInfo.getExplicitServiceIntentOfPackage(
                    context, packageName, intent);
            if (explicitServiceIntent == null) {
                throw new IllegalArgumentException("explicitIntent == null");
            }
            // stopService returns true only if a running service was stopped, so false also covers
            // a service that was not running.
            return context.stopService(explicitServiceIntent);
        } catch (final Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("LaunchUtils", "stopService(appContext, packageName, action)",
                        "Exception: " + e);
            }
            return false;
        }
    }

}
