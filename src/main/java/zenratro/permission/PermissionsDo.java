/*
 * Runs a caller's action once a set of runtime permissions is held, and reports failure otherwise.
 * requestAndDo creates a fresh PermissionWorker for each call and gives it a listener. That
 * listener rechecks the worker's full permission set, releases the worker, and posts either
 * DoApi.doSth or OnRequestListener.onFail to the main looper. On platforms before the runtime
 * model, the action is posted straight away without any check.
 */
package zenratro.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class PermissionsDo {
	
	public interface DoApi{
		public void doSth();
	}
	
	public interface OnRequestListener{
		/**
		 * Called when not all requested permissions are granted.
		 */
		public void onFail(); 
	}
	
	public void requestAndDo(final Activity activity, final String[] permissions, final DoApi api, 
			final OnRequestListener listener) {
		// The request code is derived from the permission groups; for example, CAMERA alone gives
		// 0x2, and a null or empty array gives -1.
		requestAndDo(activity, permissions, PermissionWorker.genRequestCode(permissions), 
				api, listener);
	}
	
	public void requestAndDo(final Activity activity, final String[] permissions, final int requestCode, 
			final DoApi api, final OnRequestListener listener) {
		// Without an action there is nothing to run, so no worker is created and neither callback
		// is ever invoked.
		if(api == null) {
			if (LibDebug.isLogOn) LogUtils.log(TAG, "requestAndDo(activity)", 
					"mDoApi == null, do nothing");
			return;
		}

		final PermissionWorker worker = new PermissionWorker(activity);
		
		// Diagnostics only: the target SDK read here affects nothing but these log lines.
		if(LibDebug.isLogOn) {
			if(PermissionWorker.isNewPermissionModel() && getTargetSdkVersion(activity) >= 23) {
				if (LibDebug.isLogOn) LogUtils.log(TAG, "Do(params)",  
						"running >= 6.0, manifest target >= 6.0");
			} else if(PermissionWorker.isNewPermissionModel()) {
				if (LibDebug.isLogOn) LogUtils.log(TAG, "Do(params)", 
						"running >= 6.0, manifest target < 6.0");
			} else if(getTargetSdkVersion(activity) >= 23){
				if (LibDebug.isLogOn) LogUtils.log(TAG, "Do(params)", 
						"running < 6.0, manifest target >= 6.0");
			} else {
				if (LibDebug.isLogOn) LogUtils.log(TAG, "Do(params)", 
						"running < 6.0, manifest target < 6.0");
			}
		}
		if(PermissionWorker.isNewPermissionModel()) {
			worker.request(
					permissions, 
					requestCode, new OnRequestPermissionsResultListener(){
	
						@Override
						public boolean onRequestPermissionsResult(
								int requestCodeReturn,
								String[] permissionsReturn, int[] grantResults) {
							if(LibDebug.isLogOn) {
								for(int i = 0; i < grantResults.length; ++i) {
									LogUtils.log(TAG, "onRequestPermissionsResult(activity, requestCode, permissions, grantResults)", 
											"permissions[" + i + "]=" + permissionsReturn[i]
													+ ":" + (grantResults[i] == PackageManager.PERMISSION_GRANTED 
													? "PERMISSION_GRANTED" : "PERMISSION_DENIED"));
								}
							}
							// Decides on the live grant state of every requested permission rather
							// than on grantResults, which may cover only the groups this worker
							// itself asked the system for.
							if(worker.isMyPermissionsGranted()) {
								// The worker is released before posting, so a registered worker is
								// dropped by PermissonManager after the current dispatch. Posting
								// also means doSth never runs inside request, even when the
								// all-granted answer arrives synchronously.
								worker.release();
								if (LibDebug.isLogOn) LogUtils.log(TAG, "onRequestPermissionsResult(requestCodeReturn, permissions, grantResults)",
										"isMyPermissionsGranted = true");
								new Handler(Looper.getMainLooper()).post(new Runnable(){
									@Override
									public void run() {
										api.doSth();
									}
								});
								return true;
							} else if(worker.isMyRequestPending()) {
								if (LibDebug.isLogOn) LogUtils.log(TAG, "onRequestPermissionsResult(requestCodeReturn, permissions, grantResults)",
										"still pending, waiting on");
								return false;
							} else {
								//all done and permissions not granted.
								worker.release();
								if (LibDebug.isLogOn) LogUtils.logw(TAG, "onRequestPermissionsResult(requestCodeReturn, permissions, grantResults)",
										"all responded, but not all my permissions are granted.");
								new Handler(Looper.getMainLooper()).post(new Runnable(){
									@Override
									public void run() {
										if(listener != null) {
											listener.onFail();
										}
									}
								});
								return true;
							}
						}
						
					});
		} else {
			// Without the runtime model no request is made, but the action is still posted, so it
			// runs later on the main thread and never inside this call.
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				@Override
				public void run() {
					api.doSth();
				}
			});
		}
	}
	
	/**
	 * Returns -1 when the package lookup fails; the logging above then treats the target as below
	 * 23.
	 */
	private static int getTargetSdkVersion(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), 0);
			return appInfo.targetSdkVersion;
		} catch (Exception e) {
			if (LibDebug.isLogOn) LogUtils.log(TAG, "getTargetSdkVersion(context)", 
					"Exception: " + e);
		}
		return -1;
	}
	
	private static final String TAG = "PermissionsDo";
}
