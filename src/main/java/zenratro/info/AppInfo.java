/*
 * Reads facts about the running app and its processes from the Android framework. It covers
 * manifest values, version data, component meta-data, icons, a digest of the packaged MANIFEST.MF,
 * and which services, processes, tasks and activities are running. All methods are static and
 * share no state. Most wrap their framework call in a try/catch and turn any failure into a fixed
 * fallback (-1, null, false, an empty string or IMPORTANCE_GONE), logging only when
 * LibDebug.isLogOn is set. The process-name lookups are layered: two resolvers try the
 * ActivityManager list and the /proc cmdline file in opposite orders, and the main and sub-process
 * checks compare their result with the package name from SystemInfo.
 */
package zenratro.info;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;

import zenratro.codec.digest.Digest;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.Object2Json;

/**
 * Every method is static and the class keeps no fields, so callers need no instance.
 */
@TargetApi(16)
public class AppInfo
{
	public AppInfo()
	{
	}

	/***** 获取Manifest文件中 <uses-sdk android:targetSdkVersion="****"/> 的targetSdkVersion值 *****/
	public static int getTargetSdkVersion(Context appContext) 
	{
		try 
		{
			PackageManager pm = appContext.getPackageManager();
			String packageName = appContext.getPackageName();
			// Flag 0 asks for no extra data, because targetSdkVersion is filled in on the basic
			// ApplicationInfo. An unknown package or a null context lands in the catch and yields
			// -1.
			ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
			return applicationInfo.targetSdkVersion;
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getTargetSdkVersion(context)", "Exception: " + e);
			}
		}
		return -1;
	}
	
	/***** 获取应用的versionCode值 *****/
	public static int getVersionCode(Context appContext)
	{
		try 
		{
			PackageManager pm = appContext.getPackageManager();
			String packageName = appContext.getPackageName();
			// The GET_CONFIGURATIONS flag asks for configuration data that this method never
			// reads; only versionCode is used.
			PackageInfo pack = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			return pack.versionCode;
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getVersionCode(context)", "Exception: " + e);
			}
		}
		// -1 is the failure marker, so callers cannot tell it apart from a real versionCode of -1.
		return -1;
	}

	/***** 获取应用的versionName值 *****/
	public static String getVersionName(Context appContext)
	{
		try 
		{
			PackageManager pm = appContext.getPackageManager();
			String packageName = appContext.getPackageName();
			PackageInfo pack = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			return pack.versionName;
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getVersionName(context)", "Exception: " + e);
			}
		}
		// A null return means the lookup failed. It can also mean the package simply has no
		// versionName set.
		return null;
	}
	
	/***** 获取app的packageName *****/
	public static String getPackageName(Context appContext)
	{
		try 
		{
			// Guarded only so that a null context turns its NullPointerException into a null
			// result.
			return appContext.getPackageName();
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getPackageName(context)", "Exception: " + e);
			}
		}
		return null;
	}

	/***** 获取Manifest文件中 <application> 节点内的 <meta-data android:name="****" android:value="****"/> 的值 *****/
	public static Object getMetaDataOfApplication(Context appContext, String name)
	{
		Object data = null;
		try 
		{
			PackageManager pm = appContext.getPackageManager();
			String packageName = appContext.getPackageName();
			// GET_META_DATA is required, because without it metaData is left null.
			ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			// When the application declares no meta-data at all, bundle is null and this throws
			// NullPointerException, which the catch turns into a null result. A missing key also
			// gives null, so callers cannot tell the two cases apart.
			data = bundle.get(name);
			
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getMetaDataOfApplication(context, name)", "data = " + data);
			}
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.logw("AppInfo", "getMetaDataOfApplication(context, name)", "Exception: " + e);
			}
		}
		return data;
	}

	/***** 获取Manifest文件中 <activity android:name="****"> 节点内的 <meta-data android:name="****" android:value="****"/> 的值 *****/
	public static Object getMetaDataOfActivity(Activity curActivity, String name)
	{
		// Passes the activity's own class name, but the three-argument overload ignores that name
		// whenever its context is an Activity.
		return getMetaDataOfActivity(curActivity, curActivity.getClass().getName(), name);
	}
	
	/***** 获取Manifest文件中 <activity android:name="****"> 节点内的 <meta-data android:name="****" android:value="****"/> 的值 *****/
	public static Object getMetaDataOfActivity(Context appContext, String className, String name)
	{
		Object data = null;
		try 
		{
			ComponentName componentName = null;
			
			// An Activity context always uses its own component, so className is only consulted
			// for non-Activity contexts. For example, passing an Activity with another class name
			// still reads the passed activity's meta-data.
			if (appContext instanceof Activity)
			{
				Activity curActivity = (Activity) appContext;
				componentName = curActivity.getComponentName();
			}
			else
			{
				// A ComponentName built from a context takes that context's package, so className
				// must be an activity of this same package. Otherwise getActivityInfo throws
				// NameNotFoundException and null is returned.
				componentName = new ComponentName(appContext, className);
			}
			
			PackageManager pm = appContext.getPackageManager();
			ActivityInfo activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			Bundle bundle = activityInfo.metaData;
			// Null metaData (no meta-data tags) throws here and is reported through the catch as a
			// null result.
			data = bundle.get(name);
			
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getMetaDataOfActivity(activity, name)", "data = " + data);
			}
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.logw("AppInfo", "getMetaDataOfActivity(activity, name)", "Exception: " + e);
			}
		}
		return data;
	}
	
	/***** 获取Manifest文件中 <service android:name="****"> 节点内的 <meta-data android:name="****" android:value="****"/> 的值 *****/
	@SuppressWarnings("rawtypes")
	public static Object getMetaDataOfService(Service service, String name)
	{
		Class clazz = service.getClass();
		// A Service is itself a Context, so the overload resolves the component within the
		// service's own package.
		return getMetaDataOfService(service, clazz.getName(), name);
	}
	
	/***** 获取Manifest文件中 <service android:name="****"> 节点内的 <meta-data android:name="****" android:value="****"/> 的值 *****/
	public static Object getMetaDataOfService(Context appContext, String className, String name)
	{
		Object data = null;
		try 
		{
			ComponentName componentName = new ComponentName(appContext, className);
			
			PackageManager pm = appContext.getPackageManager();
			// Needs GET_META_DATA for metaData to be populated. An unknown class name throws
			// NameNotFoundException, caught below.
			ServiceInfo serviceInfo = pm.getServiceInfo(componentName, PackageManager.GET_META_DATA);
			Bundle bundle = serviceInfo.metaData;
			data = bundle.get(name);
			
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getMetaDataOfService(activity, className, name)", "data = " + data);
			}
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.logw("AppInfo", "getMetaDataOfService(activity, className, name)", "Exception: " + e);
			}
		}
		return data;
	}

	/***** 获取Manifest文件中 <receiver android:name="****"> 节点内的 <meta-data android:name="****" android:value="****"/> 的值 *****/
	public static Object getMetaDataOfReceiver(Context appContext, String className, String name)
	{
		Object data = null;
		try 
		{
			ComponentName componentName = new ComponentName(appContext, className);
			
			PackageManager pm = appContext.getPackageManager();
			// Receivers are described by ActivityInfo, so getReceiverInfo returns that type rather
			// than a receiver-specific one.
			ActivityInfo receiverInfo = pm.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
			Bundle bundle = receiverInfo.metaData;
			data = bundle.get(name);
			
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getMetaDataOfReceiver(context, className, name)", "data = " + data);
			}
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.logw("AppInfo", "getMetaDataOfReceiver(context, className, name)", "Exception: " + e);
			}
		}
		return data;
	}

	/***** 获取当前应用apk中MANIFEST.MF文件的MD5字串 *****/
	public static String getManifestFileMd5(Context appContext)
	{
		try
		{
			Class<?> cz = appContext.getClass();
			// getResources may return several MANIFEST.MF entries, one per archive visible to the
			// class loader, so the loop below picks this app's copy.
			Enumeration<URL> en = cz.getClassLoader().getResources("META-INF/MANIFEST.MF");

			do
			{
				// This break is the normal exit when no entry matched, leading to the empty-string
				// return.
				if (!en.hasMoreElements())
				{
					break;
				}

				URL manifestURL = en.nextElement();
				String filePath = manifestURL.getPath();
				// Only a URL whose path contains both the package name and ".apk" is hashed, and
				// the first such match wins. Any other archive's manifest is skipped.
				if (filePath.contains(appContext.getPackageName()) && filePath.contains(".apk"))
				{
					// The stream is hashed by Digest.md5Hex and its result is returned directly.
					return Digest.md5Hex(manifestURL.openStream());
				}
			}
			while (true);
		}
		catch (Exception e) 
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getManifestFileMd5(context)", "Exception: " + e);
			}
		}
		
		// An empty string means no matching manifest was found or an exception occurred.
		return "";
	}
	
	/***** 获取<application>节点中指定的icon值 *****/
	public static int getAppIcon(Context appContext)
	{
		try
		{
			ApplicationInfo appInfo = appContext.getApplicationInfo();
			// The icon is a resource id, and 0 means none was declared. -1 is only returned when
			// the call throws.
			return appInfo.icon;
		}
		catch (Exception e) 
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getAppIcon(context)", "Exception: " + e);
			}
		}
		return -1;
	}
	
	/***** 获取<activity>节点中指定的icon值 *****/
    public static int getActivityIcon(Activity curActivity)
    {
		try
		{
			// 通过activity的ComponentName获取对应的节点
			ComponentName componentName = curActivity.getComponentName();
	        // The icon comes from the activity's own manifest entry. GET_META_DATA is not needed
	        // to read the icon field.
	        ActivityInfo activityInfo = curActivity.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
	        return activityInfo.icon;
		}
		catch (Exception e) 
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.logw("AppInfo", "getActivityIcon(activity)", "Exception: " + e);
			}
		}
		return -1;
    }
    
	/***** 查询指定的Service当前是否在运行 *****/
	public static boolean isServiceRunning(Context appContext, String serviceClass)
	{
		// Null arguments short-circuit to false before any system call.
		if (appContext == null || serviceClass == null)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isServiceRunning(appContext, serviceClass)", "appContext = " + appContext + ", serviceClass = " + serviceClass);
			}
			return false;
		}

		try
		{
	        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE); 
	        // Integer.MAX_VALUE asks for every running service the system will report to this
	        // caller.
	        List<RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
	        if (serviceList == null || serviceList.size() <= 0)
	        {
	        	return false;
	        }
	        
	        for (RunningServiceInfo serviceInfo : serviceList)
	        {
	        	// Matching is on class name alone, so a running service with the same class name
	        	// in another package also counts.
	        	if (serviceClass.equals(serviceInfo.service.getClassName()))
	        	{
	        		return true;
	        	}
	        }
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isServiceRunning(appContext, serviceClass)", "Exception: " + e);
			}
		}

		return false;
	}
	
	
	/***** 查询指定的应用当前是否在运行中 *****/
	public static boolean isAppRunning(Context appContext, String packageName)
	{
		if (appContext == null || packageName == null)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isAppRunning(appContext, packageName)", "appContext = " + appContext + ", packageName = " + packageName);
			}
			return false;
		}

		try
		{
	        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			if (LibDebug.isLogOn)
			{
				// Serializes the whole process list to JSON for the log on every call while
				// logging is on.
				LogUtils.log("AppInfo", "isAppRunning(appContext, packageName)", "getRunningAppProcesses list = " + Object2Json.list2Json(list, true));
			}
			
	        if (list == null || list.size() <= 0)
	        {
	        	return false;
	        }
	        
	        for (ActivityManager.RunningAppProcessInfo process : list)
	        {
	        	// An exact match on process name, so only a process named exactly after the
	        	// package counts. For example, with package "a.b", a process "a.b:push" alone does
	        	// not count.
	        	if (packageName.equals(process.processName))
	        	{
	        		return true;
	        	}
	        }
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isAppRunning(appContext, packageName)", "Exception: " + e);
			}
		}

		return false;
	}
	
	/**
	 * Same exact-name check as isAppRunning, but the names come from
	 * SystemInfo.getRunningAppProcessNames instead of ActivityManager.
	 */
	public static boolean isAppRunningLollipop(Context appContext, String packageName) 
	{
		if (appContext == null || packageName == null) 
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isAppRunningLollipop(appContext, packageName)", "appContext = " + appContext + ", packageName = " + packageName);
			}
			return false;
		}

		// Held in a flag rather than returned early, so every path, including the catch, ends at
		// the single return below.
		boolean isAppRunning = false;
		
		try
		{
	        List<String> list = SystemInfo.getRunningAppProcessNames(appContext);
	        if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isAppRunningLollipop(appContext, packageName)", "getRunningAppProcesses list = " + Object2Json.list2Json(list, true));
			}
	        
	        if (list != null && list.size() > 0)
	        {
				for (String proceName : list)
				{
					if (packageName.equals(proceName))
					{
						isAppRunning = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isAppRunningLollipop(appContext, packageName)", "Exception: " + e);
			}
		}

		return isAppRunning;
	}
	
	
	/***** getAppImportance(packageName) *****/
	public static int getAppImportance(Context appContext, String packageName)
	{
		if (appContext == null || packageName == null)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getAppImportance(appContext, packageName)", "appContext = " + appContext + ", packageName = " + packageName);
			}
			// IMPORTANCE_GONE doubles as the answer for bad input, no matching process and errors.
			return RunningAppProcessInfo.IMPORTANCE_GONE;
		}

		int importance = RunningAppProcessInfo.IMPORTANCE_GONE;
		try
		{
	        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
	        if (list == null || list.size() <= 0)
	        {
	        	return importance;
	        }
	        
	        for (ActivityManager.RunningAppProcessInfo process : list)
	        {
	        	// Takes the importance of the first process whose name equals packageName exactly.
	        	// Sub-processes named "package:suffix" are ignored.
	        	if (packageName.equals(process.processName))
	        	{
	        		importance = process.importance;
	        		break;
	        	}
	        }
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getAppImportance(appContext, packageName)", "Exception: " + e);
			}
		}

		return importance;
	}
	
	
	/***** 查询指定Activity是否在前台 *****/
	@SuppressWarnings("deprecation")
	public static boolean isActivityOnTop(Context appContext, String packageName, String activityClass)
	{
		if (appContext == null || packageName == null || activityClass == null)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isActivityOnTop(appContext, packageName, activityClass)", 
						"appContext = " + appContext + ", packageName = " + packageName + ", activityClass = " + activityClass);
			}
			return false;
		}

		try
		{
	        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE); 
			// The task list comes back with the most recent task first.
			List<RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
			if (list == null || list.size() <= 0)
			{
				return false;
			}
			
			// Only the first non-null task is examined, because the return inside the loop ends
			// it. The result therefore reflects the most recent task alone.
			for (RunningTaskInfo task : list)
			{
				if (task == null)
				{
					continue;
				}
				
				ComponentName activity = task.topActivity;
				// A null topActivity throws NullPointerException here, which the catch converts to
				// false.
				return packageName.equals(activity.getPackageName()) && activityClass.equals(activity.getClassName()) ;
			}
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isActivityOnTop(appContext, packageName, activityClass)", "Exception: " + e);
			}
		}
		
		return false;
	}
	
	
	/***** 查询指定Activity是否在任务栈栈顶 *****/
	@SuppressWarnings("deprecation")
	public static boolean isActivityOnTaskTop(Context appContext, String packageName, String activityClass)
	{
		if (appContext == null || packageName == null || activityClass == null)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isActivityOnTaskTop(appContext, packageName, activityClass)", 
						"appContext = " + appContext + ", packageName = " + packageName + ", activityClass = " + activityClass);
			}
			return false;
		}

		try
		{
	        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE); 
			List<RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
			if (list == null || list.size() <= 0)
			{
				return false;
			}
			
			// Unlike isActivityOnTop, every task is scanned, and the method answers true if the
			// given activity tops any of them.
			for (RunningTaskInfo task : list)
			{
				if (task == null)
				{
					continue;
				}
				
				ComponentName activity = task.topActivity;
				if (packageName.equals(activity.getPackageName()) 
					&& activityClass.equals(activity.getClassName()))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "isActivityOnTaskTop(appContext, packageName, activityClass)", "Exception: " + e);
			}
		}
		
		return false;
	}
	
	
	/***** 获取所有正在运行的task栈 *****/
	@SuppressWarnings("deprecation")
	public static List<RunningTaskInfo> getRunningTasks(Context appContext)
	{
		if (appContext == null)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getRunningTasks(appContext)", "appContext = " + appContext);
			}
			return null;
		}

		try
		{
	        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE); 
	        // Returns the framework list as is; null signals a null context or an exception.
	        return am.getRunningTasks(Integer.MAX_VALUE);
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getRunningTasks(appContext)", "Exception: " + e);
			}
		}
		
		return null;
	}

	/***** 通过apkFile路径获取packageName *****/
	public static String getPackageName(Context appContext, File apkFile)
	{
		try 
		{
			PackageManager pm = appContext.getPackageManager();
			// Reads the archive without installing it. getPackageArchiveInfo returns null for an
			// unreadable or unparsable file, handled below. The GET_ACTIVITIES flag requests
			// activity data that is not used.
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null)
			{
				return packageInfo.applicationInfo.packageName;
			}
		} 
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getPackageName(context, apkFile)", "Exception: " + e);
			}
		}
		return null;
	}
	

	/***** 是否为主进程 *****/
	public static boolean isMainProcess(Context appContext)
	{
		// The main process is identified by its name being exactly the package name.
		String packageName = SystemInfo.getPackageName(appContext);
		if (packageName == null)
		{
			return false;
		}

		// Resolves the name with the ActivityManager list first and falls back to /proc.
		String pName = getMyProcessName(appContext);
		return packageName.equals(pName);
	}
	
	
	/***** 是否为主进程 *****/
	public static boolean isMainProcess2(Context appContext)
	{
		String packageName = SystemInfo.getPackageName(appContext);
		if (packageName == null)
		{
			return false;
		}
		
		// Identical to isMainProcess except that the /proc lookup is tried before the
		// ActivityManager list.
		String pName = getMyProcessName2(appContext);
		return packageName.equals(pName);
	}
	
	
	/***** 是否为子进程 *****/
	public static boolean isSubProcess(Context appContext)
	{
		String packageName = SystemInfo.getPackageName(appContext);
		if (packageName == null)
		{
			return false;
		}
		
		// With package "a.b", a process named "a.b:push" passes. Plain "a.b" fails because the
		// trailing ":" is required, and so does "a.bc:x".
		String pName = getMyProcessName(appContext);
		// 子进程名形如 "包名:后缀"
		return pName != null && pName.startsWith(packageName + ":");
	}

	
	/***** 是否为子进程 *****/
	public static boolean isSubProcess2(Context appContext)
	{
		String packageName = SystemInfo.getPackageName(appContext);
		if (packageName == null)
		{
			return false;
		}
		
		// Same test as isSubProcess, using the /proc-first name lookup.
		String pName = getMyProcessName2(appContext);
		// 子进程名形如 "包名:后缀"
		return pName != null && pName.startsWith(packageName + ":");
	}
	
	
	/***** getpNameOfMyPid *****/
	public static String getMyProcessName(Context appContext)
	{
		String pName = getMyProcessNameSystemApi(appContext);
		// TextUtils.isEmpty treats null and "" alike, so either result triggers the fallback.
		if (!TextUtils.isEmpty(pName))
		{
			return pName;
		}
		
		// If both lookups fail, this returns null from getMyProcessNameProc.
		return getMyProcessNameProc(appContext);
	}
	
	
	/***** getpNameOfMyPid2 *****/
	public static String getMyProcessName2(Context appContext)
	{
		String pName = getMyProcessNameProc(appContext);
		if (!TextUtils.isEmpty(pName))
		{
			return pName;
		}
		
		// If /proc gives nothing usable, the ActivityManager lookup decides, and it may also
		// return null.
		return getMyProcessNameSystemApi(appContext);
	}
	
	
	/***********************************************************************
	 *
	 * getpNameOfMyPid
	 *
	 ***********************************************************************/
	public static String getMyProcessNameSystemApi(Context appContext)
	{
		try
		{
			ActivityManager mActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
			int pid = Process.myPid();
			// A null list throws NullPointerException in the loop condition and ends in the catch
			// with a null result.
			List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
			for (int i = 0; i < processList.size(); i++)
			{
				ActivityManager.RunningAppProcessInfo appProcessInfo = processList.get(i);
				// Matches by pid against this process's own id from Process.myPid, returning the
				// first entry with that pid.
				if (appProcessInfo != null && pid == appProcessInfo.pid)
				{
					return appProcessInfo.processName;
				}
			}
		}
		catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("AppInfo", "getMyProcessNameSystemApi(context)", "Exception: " + e);
			}
		}
		return null;
	}
	
	
	/***********************************************************************
	 *
	 * getpNameOfMyPid2
	 *
	 ***********************************************************************/
	public static String getMyProcessNameProc(Context appContext)
	{
		String pName = null;
		BufferedReader mBufferedReader = null;

		try
		{
			int pid = Process.myPid();
	        // cmdline holds the process's command line with its arguments separated by NUL
	        // characters.
	        File file = new File("/proc/" + pid + "/cmdline");
	        mBufferedReader = new BufferedReader(new FileReader(file));
	        // trim removes every leading and trailing char at or below U+0020, which includes
	        // trailing NUL padding. If the file is empty, readLine returns null and the call
	        // throws, leaving pName null.
	        pName = mBufferedReader.readLine().trim();
		}
        catch (Exception e)
        {
    		if (LibDebug.isLogOn)
    		{
    			LogUtils.log("AppInfo", "getMyProcessNameProc(context)", "Exception: " + e);
    		}
        }
		finally
		{
			// Closed in finally so the reader is released on both the success and the exception
			// path. A failure while closing is only logged.
			if (mBufferedReader != null)
			{
				try 
				{
					mBufferedReader.close();
				} 
				catch (Exception e) 
				{
		    		if (LibDebug.isLogOn)
		    		{
		    			LogUtils.log("AppInfo", "getMyProcessNameProc(context)", "mBufferedReader.close Exception: " + e);
		    		}
				}
			}
		}
		
		return pName;
	}
	
}
