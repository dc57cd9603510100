/*
 * Requests Android runtime permissions for one caller and reports the outcome to an
 * OnRequestPermissionsResultListener. Permissions are sorted into nine dangerous-permission
 * groups, and each group maps to one bit. A static mask, guarded by a static lock, records which
 * groups some worker currently has a system request out for, so a second worker asking for the
 * same group waits instead of asking again. request classifies the permissions and answers at once
 * when nothing is missing or the platform predates runtime permissions; otherwise it registers the
 * worker with PermissonManager, which later hands it the system result by matching request codes.
 * release clears this worker's groups from the mask and lets PermissonManager drop it.
 */
package zenratro.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.ArrayUtils;
import zenratro.utils.Object2Json;
import zenratro.utils.VersionUtils;

/**
 * Considering simplicity, the requested permissions, once the permissions are
 * granted by the user in system permission dialog, will never be requested
 * again, event if these permissions are again requested through PermissionWorker.
 *
 */
public class PermissionWorker {
	private static final String TAG = "PermissionWorker";
	
	public static final String[] PERMISSION_GROUP_CALENDAR = new String[]{  
		Manifest.permission.READ_CALENDAR,
	    Manifest.permission.WRITE_CALENDAR
	};
	
	public static final String[] PERMISSION_GROUP_CAMERA = new String[]{  
	    Manifest.permission.CAMERA
	};
	
	public static final String[] PERMISSION_GROUP_CONTACTS = new String[]{  
		Manifest.permission.READ_CONTACTS,
	    Manifest.permission.WRITE_CONTACTS,
	    Manifest.permission.GET_ACCOUNTS
	};
	
	public static final String[] PERMISSION_GROUP_LOCATION = new String[]{  
		Manifest.permission.ACCESS_FINE_LOCATION,
	    Manifest.permission.ACCESS_COARSE_LOCATION
	};
	
	public static final String[] PERMISSION_GROUP_MICROPHONE = new String[]{  
		Manifest.permission.RECORD_AUDIO
	};
	
	public static final String[] PERMISSION_GROUP_PHONE = new String[]{  
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.READ_PHONE_NUMBERS,
	    Manifest.permission.CALL_PHONE,
	    Manifest.permission.ANSWER_PHONE_CALLS,
	    
	    Manifest.permission.READ_CALL_LOG,
	    Manifest.permission.WRITE_CALL_LOG,
	    Manifest.permission.ADD_VOICEMAIL,
	    Manifest.permission.USE_SIP,
	    Manifest.permission.PROCESS_OUTGOING_CALLS
	};
	
	public static final String[] PERMISSION_GROUP_SENSORS = new String[]{  
		Manifest.permission.BODY_SENSORS
	};
	
	public static final String[] PERMISSION_GROUP_SMS = new String[]{  
		Manifest.permission.SEND_SMS,
	    Manifest.permission.RECEIVE_SMS,
	    Manifest.permission.READ_SMS,
	    Manifest.permission.RECEIVE_WAP_PUSH,
	    Manifest.permission.RECEIVE_MMS
	};

	public static final String[] PERMISSION_GROUP_STORAGE = new String[]{  
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
	    Manifest.permission.READ_EXTERNAL_STORAGE
	};
	
	/**
	 * Group order fixes the bit each group gets: index i maps to 1 << i, so CALENDAR at index 0
	 * gets 0x1 and STORAGE at index 8 gets 0x100, matching the REQUEST_CODE constants below.
	 * Reordering or inserting groups changes every computed request code.
	 */
	public static final String[][] PERMISSION_GROUP_ALL = new String[][]{
		PERMISSION_GROUP_CALENDAR,
		PERMISSION_GROUP_CAMERA,
		PERMISSION_GROUP_CONTACTS,
		PERMISSION_GROUP_LOCATION,
		PERMISSION_GROUP_MICROPHONE,
		PERMISSION_GROUP_PHONE,
		PERMISSION_GROUP_SENSORS,
		PERMISSION_GROUP_SMS,
		PERMISSION_GROUP_STORAGE
	};
	/**
	 * Returned by getGroupBit for a permission that is in no group; it is the sign bit, so it
	 * cannot equal any group bit from 1 << 0 to 1 << 8.
	 */
	public static final int REQUEST_CODE_INVALID = 0x80000000;
	public static final int REQUEST_CODE_CALENDAR = 0x00000001;
	public static final int REQUEST_CODE_CAMERA = 0x00000002;
	public static final int REQUEST_CODE_CONTACTS = 0x00000004;
	public static final int REQUEST_CODE_LOCATION = 0x00000008;
	public static final int REQUEST_CODE_MICROPHONE = 0x00000010;
	public static final int REQUEST_CODE_PHONE = 0x00000020;
	public static final int REQUEST_CODE_SENSORS = 0x00000040;
	public static final int REQUEST_CODE_SMS = 0x00000080;
	public static final int REQUEST_CODE_STORAGE = 0x00000100;
	
    /** Used to request permissions and check rationale on API level >= 23.
     */
    private Activity activity;
	
	/**
	 * Static so that every worker in the process synchronizes on the same monitor when reading or
	 * changing requestingGroupMask.
	 */
	private static Object lock = new Object();
	
	/**
	 * This is added to prevent multi-requesting for the 
	 * same permission group which the framework displays dialogs for.
	 */
	private static int requestingGroupMask;
	
	/**
	 * Stored by request and read later by the result callback, isMyPermissionsGranted and release;
	 * it is null until request runs.
	 */
	private String[] permissions;
	/**
	 * PermissonManager compares incoming result codes against this value to decide which results
	 * this worker receives; it is 0 until request stores it.
	 */
	private int requestCode;
	private OnRequestPermissionsResultListener listener;
	private boolean requested;
	/**
	 * Set by release; PermissonManager removes released workers at the end of each dispatch.
	 */
	private boolean released;
	
	/**
	 * The activity is required because checkSelfPermission, requestPermissions and
	 * shouldShowRequestPermissionRationale are all called on it.
	 */
	public PermissionWorker(Activity activity) {
		if(activity == null) {
			throw new NullPointerException("activity == null");
		}
		this.activity = activity;
	}
	
	/**
	 * Return true whenever there is one denied perssion which should show rationale.
	 * @param permissions
	 * @return
	 */
	public boolean isRationaleNeeded(Activity context, String[] permissions) {
		// Index 2 of the grouping holds the not-granted permissions for which the system asks for
		// a rationale, and one such permission is enough to return true. Grant state comes from
		// the passed activity, but the rationale check uses this worker's own activity.
		String[][] results = groupPermissions(context, permissions);
		String[] shouldShowRationaleList = results[2];
		if(shouldShowRationaleList != null && shouldShowRationaleList.length > 0) {
			if (LibDebug.isLogOn) LogUtils.log(TAG, "isRationaleNeeded(permissions)",
				"rationale needed.");
			return true;
		}

		if (LibDebug.isLogOn) LogUtils.log(TAG, "isRationaleNeeded(permissions)",
			"no rationale needed.");
		return false;
	}
	
	/**
	 * Returns four arrays in fixed positions: 0 is granted, 1 is not granted, 2 is not granted and
	 * needing a rationale, and 3 is not granted and in a group that no worker is currently
	 * requesting. Arrays 2 and 3 are subsets of array 1, and none of the four is ever null, only
	 * empty. The permissions array must not be null, because the loop dereferences it.
	 */
	public String[][] groupPermissions(Activity until, String[] permissions) {
		List<String> _granted = new ArrayList<String>();
		List<String> _notGranted = new ArrayList<String>();
		List<String> _shouldShowSystemPermissionRationale = new ArrayList<String>();
		List<String> _notRequesting = new ArrayList<String>();
		for(String pms : permissions) {
			if(isGranted(until, pms)) {
				_granted.add(pms);
			} else {
				_notGranted.add(pms);
				// A group already set in the shared mask has a system dialog pending from some
				// worker, so its permissions stay out of array 3 and are not asked for again.
				if(!isRequesting(pms)) {
					_notRequesting.add(pms);
				}
				if(shouldShowRationale(pms)) {
					_shouldShowSystemPermissionRationale.add(pms);
				}
			}
		}
		String[] granted = _granted.toArray(new String[_granted.size()]);
		String[] notGranted = _notGranted.toArray(new String[_notGranted.size()]);
		String[] shouldShowSystemPermissionRationale = _shouldShowSystemPermissionRationale.toArray(
			new String[_shouldShowSystemPermissionRationale.size()]);
		String[] notRequestingList = _notRequesting.toArray(new String[_notRequesting.size()]);
		String[][] results = new String[][]{granted, notGranted, shouldShowSystemPermissionRationale, 
			notRequestingList};
		return results;
	}
	
	/**
	 * ORs the group bit of each permission together. For example, {CAMERA, RECORD_AUDIO} gives 0x2
	 * | 0x10 = 0x12. Several permissions of one group set the same bit only once, and permissions
	 * outside every group are only logged, so an all-unknown array yields 0.
	 */
	public int buildRequestCode(String[] permissions) {
		int code = 0;
		int groupBit = 0;
		for(String pm : permissions) {
			groupBit = getGroupBit(pm);
			if(groupBit != REQUEST_CODE_INVALID) {
				code |= groupBit;
			} else {
				if (LibDebug.isLogOn) LogUtils.loge(TAG, "buildRequestCode(permissions)",
					"not a dangrous permission, permission = " + pm);
			}
		}
		return code;
	}
	
	/**
	 * The first matching group wins; no permission appears in two groups here, so each known
	 * permission has exactly one bit.
	 */
	private int getGroupBit(String pm) {
		for(int i = 0; i < PERMISSION_GROUP_ALL.length; ++i) {
			if(ArrayUtils.contains(PERMISSION_GROUP_ALL[i], pm)) {
				return 1 << i;
			}
		}
		return REQUEST_CODE_INVALID;
	}
	
	/**
	 * @param permissions
	 * @param requestCode
	 * @param resultListener
	 */
    @SuppressLint("NewApi")
	public void request(String[] permissions, int requestCode, OnRequestPermissionsResultListener resultListener) {
    	if(requested) {
    		throw new RuntimeException("already requested, new another worker if needed");
    	}
    	this.permissions = permissions;
    	this.requestCode = requestCode;
    	this.listener = resultListener;
		// Older platforms take the else branch, which reports every permission as granted without
		// showing a dialog.
		if(isNewPermissionModel()) {
			String[][] ary = groupPermissions(activity, permissions);
			String[] notGranted = ary[1];
			String[] notRequesting = ary[3];
			// When nothing is missing, the listener is called synchronously, before request
			// returns, with PERMISSION_GRANTED for the full permissions array.
			if(notGranted == null || notGranted.length <= 0) {
				if (LibDebug.isLogOn) LogUtils.log(TAG, "request(permissions, requestCode, startListener, resultListener)", 
						"isNewPermissionModel == true, all permissions granted.");
				int[] grantResults = new int[permissions.length];
				Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
				onRequestPermissionsResult(requestCode, permissions, grantResults);
			} else {
				if (LibDebug.isLogOn) {
					String[] granted = ary[0];
					LogUtils.log(TAG, "request(permissions, requestCode, startListener, resultListener)", 
						"isNewPermissionModel == true, granted = " + Object2Json.toJson(granted)
						+ ", notGranted = " + Object2Json.toJson(notGranted)
						+ ", notGrantedNotRequesting = " + Object2Json.toJson(notRequesting)
						);
				}
				// Registration comes before the system request so that PermissonManager can route
				// the result to this worker, including when another worker's pending dialog is the
				// one that answers.
				PermissonManager.registPermissionWorker(this);
				//request permissions and wait
				if(notRequesting != null && notRequesting.length > 0) {
					// Only groups that are not already pending are asked for. The system result
					// then arrives through PermissonManager under this requestCode and lists only
					// those permissions, not the full array.
					try {
						if (activity != null) {
							activity.requestPermissions(notRequesting, requestCode);
						} else {
							if (LibDebug.isLogOn) LogUtils.log("PermissionWorker", "request(permissions, requestCode, resultListener)", "mActivity == null");
							int[] grantResults = new int[permissions.length];
							Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
							onRequestPermissionsResult(requestCode, permissions, grantResults);
						}
						// Marking after the request lets later workers see these groups as pending
						// and wait instead of asking again. The bits stay set until a worker
						// holding one of these permissions calls release.
						markRequesting(notRequesting);
					} catch(Exception e) {
						if(LibDebug.isLogOn) {
							LogUtils.log(TAG, "request(permissions, requestCode, resultListener)", "Exception: " + e);
							if (LibDebug.isLogOn) LogUtils.log(TAG, "request(permissions, requestCode, startListener, resultListener)", 
								"return as all permissions not granted.");
						}
						// On failure the listener hears every permission as denied, and the groups
						// stay unmarked because markRequesting was skipped.
						int[] grantResults = new int[permissions.length];
						Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
						onRequestPermissionsResult(requestCode, permissions, grantResults);
						return;
					}
				} else {
					// Every missing group is already pending for another worker, so this worker
					// makes no system call of its own. It relies on PermissonManager delivering a
					// result whose code equals its own requestCode.
					if (LibDebug.isLogOn) LogUtils.log(TAG, "request(permissions, requestCode, resultListener)",
							"some one else is requesting the same permissions, so just waiting.");
				}
			}
        } else {
			if (LibDebug.isLogOn) LogUtils.log(TAG, "request(permissions, requestCode, startListener, resultListener)", 
					"isNewPermissionModel == false, return as all granted.");
			int[] grantResults = new int[permissions.length];
			Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
			onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCodeReturn The request code of the request.
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}.
     * @return return true to consume the result.
     *
     * @see android.content.pm.PackageManager#PERMISSION_GRANTED
     * @see android.content.pm.PackageManager#PERMISSION_DENIED
     */
	public boolean onRequestPermissionsResult(int requestCodeReturn, String permissions[],
            int[] grantResults) {
		// Both the synchronous answers from request and the results dispatched by PermissonManager
		// pass through here. PermissonManager only logs the return value, and with no listener the
		// result counts as consumed.
		if (listener != null) {
			if (LibDebug.isLogOn) LogUtils.log(TAG, "onRequestPermissionsResult(requestCodeReturn, permissions, grantResults)",
					"mRequestCode = " + requestCode + ", requestCodeReturn = " + requestCodeReturn 
					+ ",\r\nmPermissions = " + Object2Json.toJson(this.permissions)
					+ ",\r\ngrantResults = " + Object2Json.toJson(grantResults));
    		return listener.onRequestPermissionsResult(requestCodeReturn, permissions, grantResults);
		} else {
			if (LibDebug.isLogOn) LogUtils.loge(TAG, "onRequestPermissionsResult(requestCodeReturn, permissions, grantResults)", 
					"mOnRequestPermissionsResultListener == null");
	        return true;
		}
	}
    
    /**
     * Tests the permission's group bit against the shared mask while holding the static lock.
     */
    private boolean isRequesting(String pms) {
    	synchronized(lock) {
    		int mask = requestingGroupMask;
    		int groupBit = getGroupBit(pms);
			return  (mask & groupBit) > 0;
    	}
    }
    
    public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Clearing works per group, not per worker: a group marked by another worker is freed as well
	 * if this list contains any of that group's permissions.
	 */
	private void clearRequesting(String[] pmsList) {
    	synchronized(lock) {
        	for(String pms : pmsList) {
        		requestingGroupMask = requestingGroupMask & ~ getGroupBit(pms);
        	}
    	}
    }
    
    /**
     * Sets the group bit of each listed permission while holding the lock; setting a bit that is
     * already set changes nothing.
     */
    private void markRequesting(String[] pmsList) {
    	synchronized(lock) {
        	for(String pms : pmsList) {
        		requestingGroupMask = requestingGroupMask | getGroupBit(pms);
        	}
    	}
    }

    /**
     * Rechecks the live grant state of the full array given to request, so it gives the complete
     * answer even when a result covered only a subset. It returns false before request has stored
     * any permissions, because isGranted treats null as not granted.
     */
    public boolean isMyPermissionsGranted() {
    	return isGranted(activity, permissions);
    }
	
    /**
     * Always returns false, so the waiting branch in PermissionsDo's callback is never taken.
     */
    public boolean isMyRequestPending() {
    	return false;
    }
    
    private void clearMyRequesting() {
    	clearRequesting(permissions);
    }

	/**
	 * Call this after the final result: it frees this worker's groups in the shared mask, and the
	 * released flag makes PermissonManager drop the worker after its current dispatch.
	 */
	public void release() {
		this.released = true;
		clearMyRequesting();
	}
	
	public boolean isReleased() {
		return released;
	}
	
    @SuppressLint("NewApi")
	public static boolean isGranted(Activity activity, String permission) {
        // Below API 23 every permission counts as granted.
        boolean granted = true;
        if (isNewPermissionModel()) {
            granted = (PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission(permission));
        }
        return granted;
    }
	
    /**
     * Null or empty input counts as not granted; otherwise the result is true only when every
     * permission passes the single-permission check.
     */
    public static boolean isGranted(Activity activity, String[] permissions) {
    	if(permissions == null || permissions.length == 0) {
    		if (LibDebug.isLogOn) LogUtils.log(TAG, "isGranted(permissions)", "permissions = " + permissions);
    		return false;
    	}
    	for(String pms : permissions) {
    		if(!isGranted(activity, pms)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Uses this worker's activity; before the runtime model this always returns false.
     */
    @SuppressLint("NewApi")
    public boolean shouldShowRationale(String permission) {
        if (isNewPermissionModel()) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
    
    /**
     * Every version branch in this class (request, isGranted and shouldShowRationale) goes through
     * this single VersionUtils test.
     */
    public static boolean isNewPermissionModel() {
        return VersionUtils.hasMarshmallow();
    }

    /**
     * Null or empty results count as failure, and a single PERMISSION_DENIED entry fails the whole
     * set; any other value passes.
     */
    public static boolean isAllGranted(int[] grantResults) {
		if(grantResults == null || grantResults.length == 0) {
    		if (LibDebug.isLogOn) LogUtils.log(TAG, "isAllGranted(grantResults)", "grantResults = " + grantResults);
    		return false;
		}
		for(int result : grantResults) {
			if(PackageManager.PERMISSION_DENIED == result) {
				return false;
			}
		}
		return true;
	}
    
    /**
     * 根据 <b>PERMISSION_GROUP_ALL</b> 和 <b> permissions </b>
     * 产生一个 <b>requestCode</b>.
     * 
     * 
     * @param permissions 权限数组
     */
    public static int genRequestCode(String[] permissions) {
        // Returns -1 for null or empty input, a value no combination of the nine group bits can
        // produce. Otherwise it builds the same OR of group bits as buildRequestCode, silently
        // skipping empty strings and unknown permissions. For example, {READ_CONTACTS, SEND_SMS}
        // gives 1 << 2 | 1 << 7 = 0x84.
        if (permissions == null || 0 == permissions.length) {
            return -1;
        }

        int requestCode = 0;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            int findIndex = findGroupIndex(PERMISSION_GROUP_ALL, permission);
            if (findIndex == -1) {
                continue;
            }
            requestCode |= 1 << findIndex;
        }
        return requestCode;
    }
    
    /**
     * Returns the index of the first group that contains target, or -1 when target is null, the
     * group table is null or empty, or no group holds it.
     */
    private static int findGroupIndex(String[][] source, String target) {
        if (target == null) {
            return -1;
        }
        if (source == null || 0 == source.length) {
            return -1;
        }

        for (int i = 0; i < source.length; i++) {
            if (containsPermission(source[i], target)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * 判断该权限是否存在于参数数组 <b>source</b> 中 。
     */
    private static boolean containsPermission(String[] source, String target) {
        if (target == null) {
            return false;
        }
        if (source == null || 0 == source.length) {
            return false;
        }

        // A linear search using equals that stops at the first match.
        boolean result = false;
        for (int i = 0; i < source.length; i++) {
            if (target.equals(source[i])) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Keeps only permissions that belong to some group, in first-seen order and without
     * duplicates. It returns null for null or empty input, but an empty array when nothing
     * matches.
     */
    public static final String[] getRuntimePermissions(String[] permissions) {
		if(permissions == null || permissions.length == 0) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for(String pm : permissions) {
	    	for(int i = 0; i < PERMISSION_GROUP_ALL.length; ++i) {
	    		if(ArrayUtils.contains(PERMISSION_GROUP_ALL[i], pm)) {
	    			if(list.contains(pm)) {
	    				if (LibDebug.isLogOn) LogUtils.log(TAG, "getRuntimePermissions(permissions)", 
	    						"duplicated permission: " + pm);
	    			} else {
	    				list.add(pm);
	    			}
	    		}
	    	}
		}
    	return list.toArray(new String[list.size()]);
    }
}
