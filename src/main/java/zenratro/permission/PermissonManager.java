/*
 * Keeps a process-wide list of PermissionWorkers that wait for a system permission result, and
 * routes each incoming result to them by request code. PermissionWorker.request registers a worker
 * before asking the system. onRequestPermissionsResult delivers the result to every worker with
 * the same code, then removes the workers that have released themselves. All access to the list is
 * synchronized on the list itself.
 */
package zenratro.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class PermissonManager {
	/**
	 * Static and shared by all activities; a worker stays here until it is released and a later
	 * dispatch runs.
	 */
	private static List<PermissionWorker> workers = new ArrayList<PermissionWorker>();
	
	public static void registPermissionWorker(PermissionWorker worker) {
		synchronized(workers) {
			if (LibDebug.isLogOn) LogUtils.log("PermissonManager", "registPermissionWorker(worker)", 
					"worker = " + worker);
			workers.add(worker);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		if (LibDebug.isLogOn) LogUtils.log("PermissonManager", "onRequestPermissionsResult(activity, requestCode, permissions, grantResults)",
				"requestCode = " + requestCode);
		synchronized(workers) {
			if(workers == null || workers.isEmpty() == true) {
				return;
			}
			//distribute the request code to workers.
			if (LibDebug.isLogOn) LogUtils.log("PermissonManager", "onRequestPermissionsResult(activity, requestCode, permissions, grantResults)",
					"mPermissionWorkers.size() = " + workers.size());
			// Every worker whose code matches receives the same result, not just the first one.
			// Their return values are only logged and never stop the loop.
			for(PermissionWorker worker : workers) {
				if(requestCode != worker.getRequestCode()) {
					continue;
				} 
				if(worker.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
					if (LibDebug.isLogOn) LogUtils.log("PermissonManager", "onRequestPermissionsResult(activity, requestCode, permissions, grantResults)",
							"worker = " + worker + " result true");
				} else {
					if (LibDebug.isLogOn) LogUtils.log("PermissonManager", "onRequestPermissionsResult(activity, requestCode, permissions, grantResults)",
							"worker = " + worker + " result false");
				}
			}
			//remove all the workers which are already released.
	        Iterator<PermissionWorker> iter = workers.iterator();
	        // Removal happens in a separate pass with the iterator because a worker can release
	        // itself inside the callback above, as PermissionsDo's listener does. Removing from
	        // the list during the for-each loop would throw ConcurrentModificationException.
	        while (iter.hasNext()) { 
	        	PermissionWorker worker = iter.next();
	            if (worker.isReleased()) { 
	                iter.remove(); 
	                if (LibDebug.isLogOn) {
	                	LogUtils.log("PermissonManager", "onRequestPermissionsResult(activity, requestCode, permissions, grantResults)",
	                    "---remove worker = " + worker);
	                	LogUtils.log("PermissonManager", "onRequestPermissionsResult(activity, requestCode, permissions, grantResults)",
		                    "mPermissionWorkers.size() = " + workers.size());
	                }
	            } 
	        } 
		}
	}
}
